package com.fenvenix.howmuch.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 支付结果：WeChat answers a payment here; the Alipay screens open it too, with "resultId" 0 (paid) or -1.
 * The text is MyApp's pay message (e.g. "打赏") and the outcome. A WeChat answer is also left for the paying
 * screens: "wxback" and "errCode" in the default prefs, and MyApp's WeChat success flag. Closing gives the
 * caller RESULT_OK when paid, with "errCode".
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private TextView resultText;
    private int errCode = BaseResp.ErrCode.ERR_COMM;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxpay_entry;
    }

    @Override
    protected void initView() {
        TitleBarHelper.create(this).setTitle("支付结果").setBackVisible(true).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        resultText = (TextView) findViewById(R.id.pay_result);
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        if (getIntent().hasExtra("resultId")) {
            showResult(getIntent().getIntExtra("resultId", -1));
        } else if (MyApp.getMsgApi() == null || !MyApp.getMsgApi().handleIntent(getIntent(), this)) {
            showResult(BaseResp.ErrCode.ERR_COMM);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (MyApp.getMsgApi() != null) {
            MyApp.getMsgApi().handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        PrefsUtil.getDefaultEditor(this).putInt("errCode", resp.errCode).putBoolean("wxback", true).commit();
        MyApp.setWxRewardSuccess(resp.errCode == BaseResp.ErrCode.ERR_OK);
        showResult(resp.errCode);
    }

    private void showResult(int code) {
        errCode = code;
        String what = MyApp.getPayMsg() == null ? "" : MyApp.getPayMsg();
        resultText.setText(what + (code == BaseResp.ErrCode.ERR_OK ? "支付成功！" : "支付失败！"));
    }

    private void close() {
        Intent data = new Intent();
        data.putExtra("errCode", errCode);
        setResult(errCode == BaseResp.ErrCode.ERR_OK ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
