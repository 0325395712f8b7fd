/*
 * Shows one expert's profile, built from two parcelable intent extras, and lets the user pay for
 * that expert, copy a WeChat number or open customer-service chat. initView sets up the title bar,
 * then bindViews reads the extras and binds the views, then fillData fills those views and wires
 * the click handlers. The pay button opens a payment screen for a result, and onActivityResult
 * passes some result codes back to this screen's caller before closing. The customer-service image
 * splits an optional comma-separated intent extra into the two ids used to launch the chat.
 */
package com.fenvenix.howmuch.update.choiceexpert;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.PrefsWriter;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.Pro.Base.View.impl.BaseActivity;
import com.fenvenix.howmuch.Pro.KeFu.KeFuManager;
import com.fenvenix.howmuch.Pro.KeFu.view.IsHxLoginActivity;
import com.fenvenix.howmuch.config.AppConstants;

public class ChoiceExpertDetailsActivity extends BaseActivity {

    /**
     * Both parcelable extras must be present; bindViews and fillData dereference them without
     * checks.
     */
    private ImgInfoBean.Items infoBean;
    private ImgInfoBean.Items.ExpInfoE expInfo;
    private ImageView headImage;
    private TextView expertName;
    private ImageView tieImage;
    private TextView flagText;
    private RecyclerView recyclerView;
    private TextView contentText;//专家的简介
    private TextView showsText;//点击复制微信号
    private ImageView gifImage;//点击进入在线客服
    private TextView payText;//点击进入支付页面
    private ImageView vipImage;
    private TextView wxText;

    /**
     * Read from the "isMycome" extra, false if absent; it picks which analytics event the chat
     * button logs and is forwarded to the payment screen.
     */
    private boolean fromMine;
    private MyChoiceExpertDetaliItemNewAdapter adapter;
    /**
     * Raw "CustomerService_sx" extra, expected as two comma-separated ids; null when the caller
     * sends none.
     */
    private String customerServiceParam;

    @Override
    protected int getLayoutId() {
        return R.layout.choice_expert_detail_activity;
    }

    @Override
    protected void initView() {
        initTitleBar();
        EventTracker.onEvent("鉴定师简介_Android", "", this, true);
        // Must run before fillData, which reads every field and view assigned here.
        bindViews();
        fillData();

    }



    private void bindViews() {
        Bundle extras = getIntent().getExtras();
        infoBean = (ImgInfoBean.Items) extras.get("infoBean");
        expInfo = (ImgInfoBean.Items.ExpInfoE) extras.get("expInfoE");
        fromMine = getIntent().
                getBooleanExtra("isMycome", false);

        //拿到客服的参数
        customerServiceParam = getIntent().getStringExtra("CustomerService_sx");


        headImage = (ImageView) findViewById(R.id.img_head);
        expertName = (TextView) findViewById(R.id.text_expert_name);
        tieImage = (ImageView) findViewById(R.id.img_tie);
        flagText = (TextView) findViewById(R.id.text_flag);

        recyclerView = (RecyclerView) findViewById(R.id.xrecyclerview);
        adapter = new MyChoiceExpertDetaliItemNewAdapter(this);
        adapter.setItems(expInfo.getDetailItems());
        recyclerView.setAdapter(adapter);

        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);//三列显示


        contentText = (TextView) findViewById(R.id.text_content);
        showsText = (TextView) findViewById(R.id.text_shows);
        gifImage = (ImageView) findViewById(R.id.img_gif);
        payText = (TextView) findViewById(R.id.text_pay);
        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("鉴定师简介_立即支付_Android", "", ChoiceExpertDetailsActivity.this, false);
                Intent intent = new Intent(ChoiceExpertDetailsActivity.this, ChoiceExpertZFNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("infoBean", infoBean);
                bundle.putParcelable("expInfoE", expInfo);
                intent.putExtras(bundle);
                intent.putExtra("isMycome", fromMine);
                // Request code 10 is the one checked in onActivityResult; the same two parcelables
                // and flag are forwarded, so the payment screen sees the same order and expert.
                startActivityForResult(intent, 10);

            }
        });
        vipImage = (ImageView) findViewById(R.id.img_vip);
        wxText = (TextView) findViewById(R.id.text_wx);
    }

    private void fillData() {
        //设置flag
        if (expInfo.getFlag() == null || expInfo.getFlag().equals(null)
                || expInfo.getFlag().equals("null") || expInfo.getFlag().equals("")) {
            flagText.setText("");
        } else {
            flagText.setText(expInfo.getFlag());
        }
        payText.setText("立即支付" + infoBean.getPrice() + "元");
        // Only scores strictly above 98 get the hot resources; a score of exactly 98 or lower uses
        // the other pair.
        if (expInfo.getScore() > 98) {//显示红色的
            tieImage.setImageResource(R.mipmap.ic_hot_tie);
            vipImage.setImageResource(R.mipmap.ic_vip_red);
        } else {
            tieImage.setImageResource(R.mipmap.ic_low_tie);
            vipImage.setImageResource(R.mipmap.ic_vip_lan);
        }
        // Overriding setResource replaces Glide's default bitmap display, wrapping the
        // center-cropped bitmap in a circular drawable so the avatar shows round.
        Glide.with(this).load(expInfo.getAvatar()).asBitmap().centerCrop().into(new BitmapImageViewTarget(headImage) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                headImage.setImageDrawable(circularBitmapDrawable);
            }
        });
        expertName.setText(expInfo.getName());

        contentText.setText(expInfo.getIntro());

        // Read from the default preferences under "WX" and empty when unset; the notice then ends
        // with just ";" and the colour and size spans below have zero width.
        final String wxNumber = PrefsUtil.getDefaultPrefs(this).getString("WX", "");

        final SpannableString ss = new SpannableString("1.支付成功后，请注意留意APP提醒，若提示您补图，请及时配合鉴定师完善图片，图片补充完成后，鉴定师方能全面了解您的物品情况，也会尽快给出鉴定结果\n\u00a02.鉴定师在工作时间内会尽快为您完成鉴定服务，在非工作时间还请您耐心等待，工作时间为工作日 9:00 - 18:00；\n3.鉴定师服务属于一对一服务，如未能及时响应请您耐心等待，或点击左下角按钮联系客服人员，微信号: " + wxNumber + ";");

        int length = wxNumber.length();
        ss.setSpan(new LeadingMarginSpan.Standard(0, DensityUtil.dp2px(this, 15)), 0, ss.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The text always ends with the number followed by ";", so this range covers exactly the
        // number. For example, number "abc" in a 200-character string gives start 196 and end 199,
        // styling characters 196 to 198 and leaving ";" at 199 plain.
        ss.setSpan(new ForegroundColorSpan(Color.RED), ss.length() - length - 1, ss.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range is set to 17, and the true argument makes that size density-independent
        // (dp).
        ss.setSpan(new AbsoluteSizeSpan(17, true),
                ss.length() - length - 1, ss.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        showsText.setText(ss);
        showsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the plain number rather than the styled notice, so the clipboard holds
                // only the id.
                clipboard.setText(wxNumber);
                Toast.makeText(ChoiceExpertDetailsActivity.this, "微信号已复制到剪贴板。", Toast.LENGTH_LONG).show();
            }
        });


        // GlideDrawableImageViewTarget plays the image as an animation when it loads as a GIF.
        Glide.with(this).load(AppConstants.CUSTOMER_SERVICE_GIF).into(new GlideDrawableImageViewTarget(gifImage));
        gifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMine) {//判断是否是从我的里面过来的

                    EventTracker.onEvent("客服_选择服务_我的_Android","",ChoiceExpertDetailsActivity.this,true);

                }else {
                    EventTracker.onEvent("客服_选择服务_选择服务_Android","",ChoiceExpertDetailsActivity.this,true);
                }

                // The manager is initialised on every tap, before getInstance() is used below.
                KeFuManager.init(ChoiceExpertDetailsActivity.this);


                //加载传过来的客服参数
                String hxID;//环信id
                String kfID;//客服id
                if (customerServiceParam != null) {
                    // The first part becomes hxID and the second kfID; for example "a,b" gives
                    // hxID "a" and kfID "b".
                    String[] ids = customerServiceParam.split(",");
                    hxID = ids[0];
                    kfID = ids[1];
                } else {
                    // Without the extra, fixed built-in ids are used instead.
                    hxID = "KEFU_IM_ID_PLACEHOLDER";
                    kfID = "support@service.example";
                }

                if (hxID == null) return;

                KeFuManager.getInstance().setHxId(hxID);
                // kfID is stored in preferences under "kfID" and also sent as an extra, while hxID
                // goes to the manager and the extra.
                PrefsWriter.getInstance(ChoiceExpertDetailsActivity.this).putString("kfID", kfID);
                Intent chatIntent = new Intent();
                // Fixed extras for the chat screen: image 0 selected, message target 2 and order
                // number "0".
                chatIntent.putExtra("img_selected", 0);
                chatIntent.putExtra("message_to", 2);
                chatIntent.putExtra("ordernumber", "0");
                chatIntent.putExtra("hxID", hxID);
                chatIntent.putExtra("kfID", kfID);
                chatIntent.setClass(ChoiceExpertDetailsActivity.this, IsHxLoginActivity.class);
                startActivity(chatIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the same event name used at creation, this time as the screen is destroyed.
        EventTracker.onEvent("鉴定师简介_Android", "", this, true);
    }

    private void initTitleBar() {
        TitleBarHelper.with(this)
                .setTitle("鉴定师简介")
                .setBackVisible(true)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back closes without setting a result, so the caller gets RESULT_CANCELED
                        // unless a result was set earlier.
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the payment launch above. Results 10000 (payment cancelled),
        // 10086 (paid) and 10087 (not paid) are passed on to this screen's caller before finishing.
        if (requestCode == 10 && (resultCode == 10000 || resultCode == 10086 || resultCode == 10087)) {
            // Passes the payment screen's code and data through unchanged, so the caller sees the
            // same outcome.
            setResult(resultCode, data);
            finish();
        }
    }
}
