/*
 * Shows a bidding notice that ends with a support WeChat ID read from default preferences under
 * the key WX. open copies that ID to the clipboard, shows a toast, returns result code 543 and
 * closes with a fade.
 */
package com.fenvenix.howmuch.Pro.Common;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;

public class FinshDialogActivity extends BaseActivity{
    private TextView contentText;
    @Override
    protected void initViews() {

        contentText = findViewById(R.id.text_content);
        StringBuffer sb = new StringBuffer();
        // If WX is not stored, the null default is joined into the message as the text null.
        sb.append("竞价期为3天，如需帮助请点击复制客服微信号:"+PrefsUtil.getDefaultPrefs(FinshDialogActivity.this).getString("WX",null));

        contentText.setText(sb);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_finsh_dialog;
    }
    public void open(View view){
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(PrefsUtil.getDefaultPrefs(FinshDialogActivity.this).getString("WX",null));
        Toast.makeText(FinshDialogActivity.this, "微信号已复制到剪贴板。", Toast.LENGTH_LONG).show();

        // Set before finish so the calling activity receives 543 in onActivityResult.
        setResult(543);
        finish();
        // Called after finish so the fade replaces the default closing animation.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);}
}
