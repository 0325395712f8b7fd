/*
 * Prompt screen that offers to open a target chosen by the intent's "type" extra. initViews uses
 * the type to pick the prompt text, and open uses it to pick the screen to start, passing on the
 * "url" or "aId" extra. Both close and open finish with a fade transition.
 */
package com.fenvenix.howmuch.Pro.Common;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Mine.View.MyPublishActivity;
import com.fenvenix.howmuch.R;

public class PushDialogActivity extends BaseActivity {

    public String type;
    public TextView descripView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_dialog;
    }

    @Override
    protected void initViews() {
        descripView = (TextView) this.findViewById(R.id.descrip);
        type = getIntent().getStringExtra("type");
        // Switching on a null String throws, so the intent must carry the "type" extra.
        switch (type){
            case "ReplyArticle":
                break;
            case "Reply":
                break;
            case "repair":
                // Only repair and NotPass replace the prompt text; the other types keep the
                // layout's text.
                descripView.setText("有新消息，是否马上打开？");
                break;
            case "NotPass"://发布审核不通过
                descripView.setText("有新消息，是否马上打开？");
                break;
            default:
                break;
        }
    }

    public void close(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void open(View view) {
        Intent intent = null;
        switch (type){
            case "ReplyArticle":
                intent = new Intent(this, DiscoveryBrowserActivity.class);
                intent.putExtra("url",getIntent().getStringExtra("url"));
                break;
            case "Reply":
                intent = new Intent(this, DetailActivity.class);
                // A missing aId extra is passed on as 0.
                intent.putExtra("aId",getIntent().getIntExtra("aId",0));
                break;
            case "repair":
                intent = new Intent(this, DetailActivity.class);
                intent.putExtra("aId",getIntent().getIntExtra("aId",0));
                break;
            case "NotPass"://发布审核不通过
                intent = new Intent(this, MyPublishActivity.class);
                break;
            default:
                break;

        }
        // An unknown type starts nothing and only closes this screen.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
