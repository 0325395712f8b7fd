/*
 * Renders the profile tab from the "UserInfo" preferences and routes its menu taps to other
 * screens. On each resume it reads the avatar, nickname, rank and role flags from those
 * preferences and shows or hides the rank- and role-gated sections. It also asks MinePresenter for
 * score and coupon totals (only when a nickname is stored) and for badge counts. The presenter
 * answers through showCouponAndScore and showRedDots, which apply their view changes inside
 * runnables posted to getHandler(). A single onClick switch starts the target activities, usually
 * with a "page" extra that picks a tab, and sends users who are not logged in to login for the
 * account-bound entries. The support-phone entry shows a dialog, checks the CALL_PHONE permission,
 * and only dials when the permission is already held.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fenvenix.howmuch.Bean.Mine.MineNumRed;
import com.fenvenix.howmuch.Bean.Mine.SocreCouponNunber;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.BrowserActivity;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.MyScoreBrowserActivity;
import com.fenvenix.howmuch.Pro.Mine.api.ServiceApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.MinePresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;
import com.fenvenix.howmuch.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends MvpFragment implements View.OnClickListener{
    public TextView nameText;
    public ImageView headerImage;


    /**
     * Role flags copied from the "UserInfo" preferences; they are read again in initViews and in
     * every onResume, so a change saved elsewhere shows up the next time the fragment resumes.
     */
    public boolean isExpert;
    public boolean isAppraisal;
    public boolean isEvaluation;
    public TextView editText;
    public ImageView vipLevelImage;
    /**
     * These two rows are shown only when the stored rank is 99 or more, and hidden for ranks from
     * 1 to 98.
     */
    public View item1Container;
    public View item5Container;
    /**
     * Visible for any positive rank and hidden when rank is 0 or below.
     */
    public View expertContainer;
    /**
     * These containers change visibility only inside the positive-rank branch of onResume; when
     * rank is 0 or below they keep their previous state while expertContainer is hidden.
     */
    private View jiandingContainer;
    private View gujiaContainer;
    private View huishouContainer;
    /**
     * Both show "0" after resetUserInfo and suffixed text such as "3张优惠券" or "120积分" after
     * showCouponAndScore; the score text is also forwarded as the "myscore" extra when the score
     * row is tapped.
     */
    private TextView couponText;
    private TextView scoreText;

    /**
     * Badge counters; showRedDots hides each one when its count gives no badge.
     */
    private TextView expertWaitEvalText;//专家待评估
    private TextView waitEvalText;//待评估
    private TextView expertHasEvalText;//专家已评估
    private TextView hasEvalText;//评估报告
    private TextView waitCashText;//待提现


    @Override
    protected BasePresenter createPresenter() {
        return createMinePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mine;
    }

    protected MinePresenter createMinePresenter() {
        return new MinePresenter(this,new ServiceApi());
    }


    @Override
    protected void initViews(View view) {

        // Each flag falls back to false when the key is absent, for example before any login has
        // stored it.
        isExpert = PrefsUtil.getPrefs(getActivity(), "UserInfo").getBoolean("isExpert", false);//专家
        isAppraisal = PrefsUtil.getPrefs(getActivity(),"UserInfo").getBoolean("isAppraisal",false);//鉴定师
        isEvaluation = PrefsUtil.getPrefs(getActivity(),"UserInfo").getBoolean("isEvaluation",false);//评估师
        editText = (TextView) view.findViewById(R.id.tv_edit);
        editText.setOnClickListener(this);
        headerImage = (ImageView) view.findViewById(R.id.iv_header);
        view.findViewById(R.id.iv_header).setOnClickListener(this);
        view.findViewById(R.id.wallet).setOnClickListener(this);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        vipLevelImage = (ImageView)view.findViewById(R.id.vip_level);
        item1Container = view.findViewById(R.id.item1_container);
        item5Container = view.findViewById(R.id.item5_container_container);


        view.findViewById(R.id.tv_bind_zhifubao).setOnClickListener(this);
        view.findViewById(R.id.tv_fans).setOnClickListener(this);
        view.findViewById(R.id.tv_concern).setOnClickListener(this);
        view.findViewById(R.id.tv_config).setOnClickListener(this);
        view.findViewById(R.id.tv_collect).setOnClickListener(this);
        view.findViewById(R.id.tv_kefu).setOnClickListener(this);
        view.findViewById(R.id.tv_xieyi).setOnClickListener(this);
        view.findViewById(R.id.tv_address).setOnClickListener(this);
        view.findViewById(R.id.invite_lin).setOnClickListener(this);
        // This is the same view kept in item1Container, so it stops receiving taps while it is
        // hidden for ranks below 99.
        view.findViewById(R.id.item1_container).setOnClickListener(this);
        view.findViewById(R.id.item2_container).setOnClickListener(this);
        view.findViewById(R.id.item3_container).setOnClickListener(this);
        view.findViewById(R.id.item4_container).setOnClickListener(this);
        view.findViewById(R.id.item5_container).setOnClickListener(this);


        view.findViewById(R.id.item6_container).setOnClickListener(this);
        view.findViewById(R.id.item7_container).setOnClickListener(this);

        view.findViewById(R.id.item8_container).setOnClickListener(this);
        view.findViewById(R.id.item9_container).setOnClickListener(this);
        view.findViewById(R.id.item10_container).setOnClickListener(this);

        view.findViewById(R.id.item11_container).setOnClickListener(this);
        view.findViewById(R.id.item12_container).setOnClickListener(this);
        view.findViewById(R.id.item13_container).setOnClickListener(this);
        view.findViewById(R.id.item14_container).setOnClickListener(this);

        view.findViewById(R.id.item15_container).setOnClickListener(this);
        view.findViewById(R.id.item16_container).setOnClickListener(this);
        view.findViewById(R.id.item17_container).setOnClickListener(this);
        view.findViewById(R.id.item18_container).setOnClickListener(this);
        view.findViewById(R.id.item19_container).setOnClickListener(this);


        view.findViewById(R.id.lin_coupon).setOnClickListener(this);//优惠卷
        view.findViewById(R.id.lin_score).setOnClickListener(this);//积分
        view.findViewById(R.id.lin_score_mall).setOnClickListener(this);//积分商城
        // The role-gated containers are kept only so onResume can toggle their visibility; they
        // have no click listener of their own.
        expertContainer = view.findViewById(R.id.expert_container);
        jiandingContainer = view.findViewById(R.id.jianding_container);
        gujiaContainer = view.findViewById(R.id.gujia_container);
        huishouContainer = view.findViewById(R.id.huishou_container);
        couponText = (TextView)view.findViewById(R.id.text_coupon);
        scoreText = (TextView)view.findViewById(R.id.text_score);

        expertWaitEvalText = (TextView)view.findViewById(R.id.text_daigu_flag);//专家待评估
        waitEvalText = (TextView)view.findViewById(R.id.text_daigu_flagge);//待评估
        expertHasEvalText = (TextView)view.findViewById(R.id.text_yigu_flag);//专家已评估
        hasEvalText = (TextView)view.findViewById(R.id.text_yigu_flagge);//评估报告
        waitCashText = (TextView)view.findViewById(R.id.text_daiti_flag);//待提现


        ((MinePresenter) getPresenter()).loadMineNumRed(MyApp.get_id());
    }


    /**
     * Refreshes every preference-driven part of the header on each resume, because login, profile
     * edits or rank changes made in other screens are stored only in preferences. The badge counts
     * are requested again at the end, just before super.onResume.
     */
    @Override
    public void onResume() {
        isExpert = PrefsUtil.getPrefs(getActivity(), "UserInfo").getBoolean("isExpert", false);
        isAppraisal = PrefsUtil.getPrefs(getActivity(),"UserInfo").getBoolean("isAppraisal",false);
        isEvaluation = PrefsUtil.getPrefs(getActivity(),"UserInfo").getBoolean("isEvaluation",false);
        SharedPreferences sp =  PrefsUtil.getPrefs(getActivity(), "UserInfo");
        //头像
        String headImg = sp.getString("headImg", null);
        // A stored avatar URL is loaded through GlideUtil, with the bundled circlehead image used
        // if the load fails; when no URL is stored, that bundled image is loaded directly. Both
        // paths crop to a circle.
        if (headImg != null) {
            GlideUtil.loadImage(this,headImg).error(R.mipmap.circlehead).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(headerImage);
        } else {
            Glide.with(this).load(Integer.valueOf(R.mipmap.circlehead)).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(headerImage);
        }

        String nickName = sp.getString("nickName", "");
        nameText.setText(nickName);

        // An empty nickname is treated as logged out: the button reads as a login prompt, both
        // counters go back to "0" and no score request is sent. Any stored nickname turns the
        // button into the profile-edit entry and starts loadScoreCoupon.
        if("".equals(nickName)){
            editText.setText("   登  录   ");
            resetUserInfo();
        }else{
            editText.setText("编辑个人资料");
            loadMineData();
        }

        // Example: rank 0 hides the VIP icon and expertContainer; rank 50 shows both but hides
        // item1Container and item5Container; rank 120 shows all four. The role containers are then
        // shown or hidden from isAppraisal and isEvaluation.
        int rank = sp.getInt("rank",0);
        if (rank>0){
            vipLevelImage.setVisibility(View.VISIBLE);
            // AppUtil.getVipIcon maps the rank to the drawable shown beside the name.
            vipLevelImage.setImageResource(AppUtil.getVipIcon(rank));
            expertContainer.setVisibility(View.VISIBLE);

            if (isAppraisal){
                jiandingContainer.setVisibility(View.VISIBLE);
            }else{
                jiandingContainer.setVisibility(View.GONE);
            }

            if (isEvaluation){
                gujiaContainer.setVisibility(View.VISIBLE);
                huishouContainer.setVisibility(View.VISIBLE);
            }else{
                gujiaContainer.setVisibility(View.GONE);
                huishouContainer.setVisibility(View.GONE);
            }
            if (rank>=99){
                item1Container.setVisibility(View.VISIBLE);
                item5Container.setVisibility(View.VISIBLE);
            }else{
                item1Container.setVisibility(View.GONE);
                item5Container.setVisibility(View.GONE);
            }
        }else{
            vipLevelImage.setVisibility(View.GONE);
            expertContainer.setVisibility(View.GONE);
        }
        float balance = sp.getFloat("balance", 0);
        boolean isExperts = sp.getBoolean("isExpert", false);
        if(isExpert!=isExperts){
            isExpert = isExperts;
        }

        ((MinePresenter) getPresenter()).loadMineNumRed(MyApp.get_id());
        super.onResume();
    }




    /**
     * Puts plain "0" into both counters, without the suffixes that showCouponAndScore adds.
     */
    private void resetUserInfo() {
        scoreText.setText("0");
        couponText.setText("0");
    }

    /**
     * The presenter's answer comes back through showCouponAndScore.
     */
    private void loadMineData() {
        ((MinePresenter)getPresenter()).loadScoreCoupon(MyApp.get_id());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // When the user is not logged in this tap does nothing; there is no login redirect for
            // the avatar.
            case R.id.iv_header:
                if(MyApp.isLogined()){
                    intent = new Intent(getActivity(),UserInfoActivity.class);
                    intent.putExtra("uid",MyApp.get_id());
                    startActivity(intent);
                }
                break;
            case R.id.tv_edit:
                if(MyApp.isLogined()){
                    // Request code 100 is matched in onActivityResult, which redraws the avatar
                    // and name only when the edit screen also returns result code 100.
                    startActivityForResult(new Intent(getActivity(), MyMsgActivity.class),100);
                }else{
                    AppUtil.gotoLogin(getContext());
                }
                break;
            case R.id.lin_coupon:
                if(MyApp.isLogined()){
                    startActivity(new Intent(getActivity(), MyCouponActivity.class));
                }else{
                    showLoginPrompt();
                }
                break;
            case R.id.lin_score:    //我的积分
                if(MyApp.isLogined()){
                    intent = new Intent(getActivity(), MyScoreActivity.class);  //积分首页
                    // If scoreText is empty the tap does nothing. The extra carries the displayed
                    // text as it is, for example "120积分" after a load or "0" for a logged-out
                    // state.
                    if(scoreText.getText()!=null &&scoreText.getText().length()!=0){
                        intent.putExtra("myscore",scoreText.getText().toString().trim());
                        startActivity(intent);
                    }

                }else{
                    showLoginPrompt();
                }
                break;
            case R.id.lin_score_mall:  //积分商城
                if(MyApp.isLogined()){
                    intent = new Intent(getActivity(), MyScoreBrowserActivity.class);  //积分商城
                    // The mall URL is AppConfig.host applied to the given base, plus a fixed page
                    // path.
                    intent.putExtra("url",AppConfig.host("http://shop.example") + "/apshop/index.html");
                    startActivity(intent);
                }else{
                    showLoginPrompt();
                }
                break;
            case R.id.wallet:
                if(MyApp.isLogined()){
                    intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("title","提现须知");
                    intent.putExtra("url","file:///android_asset/money.html");
                    startActivity(intent);
                }else{
                    showLoginPrompt();
                }
                break;
            // The appraisal rows open without a login check. Mapping: item2 gives page 0, item1
            // page 1, item5 page 4. For rank below 99, item3 gives page 1 and item4 page 2; for
            // rank 99 or more they give pages 2 and 3, next to the item1 row that is visible only
            // at that rank.
            case R.id.item2_container:
                intent = new Intent(getActivity(),MyAppraisalActivity.class);
                intent.putExtra("page",0);
                startActivity(intent);
                break;
            case R.id.item1_container:
                intent = new Intent(getActivity(),MyAppraisalActivity.class);
                intent.putExtra("page",1);
                startActivity(intent);


                break;

            case R.id.item3_container:
                intent = new Intent(getActivity(),MyAppraisalActivity.class);
                // The rank is read fresh from preferences here instead of from a field, so it
                // matches whatever onResume last saw saved.
                SharedPreferences sp =  PrefsUtil.getPrefs(getActivity(), "UserInfo");
                int rank = sp.getInt("rank", 0);//用户等级
                if(rank<99){
                    intent.putExtra("page",1);
                }else{
                    intent.putExtra("page",2);
                }
                startActivity(intent);
                break;
            case R.id.item4_container:
                intent = new Intent(getActivity(),MyAppraisalActivity.class);
                SharedPreferences sp1 =  PrefsUtil.getPrefs(getActivity(), "UserInfo");
                int rank1 = sp1.getInt("rank", 0);//用户等级
                if(rank1<99){
                    intent.putExtra("page",2);
                }else{
                    intent.putExtra("page",3);
                }
                startActivity(intent);
                break;
            case R.id.item5_container:
                intent = new Intent(getActivity(),MyAppraisalActivity.class);
                intent.putExtra("page",4);
                startActivity(intent);
                break;
            // Items 6 and 7 open pages 0 and 1 of GujiaActivity; items 13 and 14 open the same
            // pages with "isUser" set to true.
            case R.id.item6_container:
                intent = new Intent(getActivity(),GujiaActivity.class);
                intent.putExtra("page",0);
                startActivity(intent);
                break;

            case R.id.item7_container:
                intent = new Intent(getActivity(),GujiaActivity.class);
                intent.putExtra("page",1);
                startActivity(intent);
                break;
            // Items 8 to 10 open OrderActivity pages 0 to 2 with "isExpert" true; items 15 to 19
            // open pages 0 to 4 without that extra.
            case R.id.item8_container:
                intent = new Intent(getContext(),OrderActivity.class);
                intent.putExtra("page",0);
                intent.putExtra("isExpert",true);
                startActivity(intent);
                break;
            case R.id.item9_container:
                intent = new Intent(getContext(),OrderActivity.class);
                intent.putExtra("page",1);
                intent.putExtra("isExpert",true);
                startActivity(intent);
                break;
            case R.id.item10_container:
                intent = new Intent(getContext(),OrderActivity.class);
                intent.putExtra("page",2);
                intent.putExtra("isExpert",true);
                startActivity(intent);
                break;
            case R.id.item11_container:
                intent = new Intent(getActivity(),MyPublishActivity.class);
                intent.putExtra("page",0);
                startActivity(intent);
                break;
            case R.id.item12_container:
                intent = new Intent(getActivity(),MyPublishActivity.class);
                intent.putExtra("page",1);
                startActivity(intent);
                break;
            case R.id.item13_container:
                intent = new Intent(getActivity(),GujiaActivity.class);
                intent.putExtra("page",0);
                intent.putExtra("isUser",true);
                startActivity(intent);
                break;
            case R.id.item14_container:
                intent = new Intent(getActivity(),GujiaActivity.class);
                intent.putExtra("page",1);
                intent.putExtra("isUser",true);
                startActivity(intent);
                break;
            case R.id.item15_container:
                intent = new Intent(getContext(),OrderActivity.class);
                intent.putExtra("page",0);
                startActivity(intent);
                break;
            case R.id.item16_container:
                intent = new Intent(getContext(),OrderActivity.class);
                intent.putExtra("page",1);
                startActivity(intent);
                break;
            case R.id.item17_container:
                intent = new Intent(getContext(),OrderActivity.class);
                intent.putExtra("page",2);
                startActivity(intent);
                break;
            case R.id.item18_container:
                intent = new Intent(getContext(),OrderActivity.class);
                intent.putExtra("page",3);
                startActivity(intent);
                break;
            case R.id.item19_container:
                intent = new Intent(getContext(),OrderActivity.class);
                intent.putExtra("page",4);
                startActivity(intent);
                break;



            case R.id.invite_lin:   //邀请有奖
                if(MyApp.isLogined()){
                    intent = new Intent(getActivity(), MyScoreBrowserActivity.class);  //邀请有奖
                    intent.putExtra("url", ApiUrls.inviteViewUrl);
                    startActivity(intent);
                }else{
                    showLoginPrompt();
                }
                break;
            case R.id.tv_address:
                if(MyApp.isLogined()){
                    startActivity(new Intent(getActivity(),AddressListActivity.class));
                }else{
                    showLoginPrompt();
                }
                break;
            case R.id.tv_bind_zhifubao:
                if(MyApp.isLogined()){
                    startActivity(new Intent(getActivity(),BindZhifubaoActivity.class));
                }else{
                    showLoginPrompt();
                }
                break;
            case R.id.tv_fans:
                if(MyApp.isLogined()){
                    intent =new Intent(getActivity(),MyConcernActivity.class);
                    intent.putExtra("type","Fans");
                    intent.putExtra("UserId",MyApp.get_id());
                    startActivity(intent);
                }else{
                    showLoginPrompt();
                }
                break;
            case R.id.tv_collect:
                if(MyApp.isLogined()){
                    startActivity(new Intent(getActivity(),MyCollectionActivity.class));
                }else{
                    showLoginPrompt();
                }
                break;
            case R.id.tv_concern:
                if(MyApp.isLogined()){
                    intent =new Intent(getActivity(),MyConcernActivity.class);
                    intent.putExtra("type","Concern");
                    intent.putExtra("UserId",MyApp.get_id());
                    startActivity(intent);
                }else{
                    showLoginPrompt();
                }
                break;
            // The confirm text "确定" is attached to the negative button and "取消" to the positive
            // one. The call starts only when checkCallPermission returns true. When it instead
            // asks for the permission, no call follows the grant, so the user has to tap again.
            case R.id.tv_kefu:
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("客服电话：000-00000000，现在联系？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(checkCallPermission()){
                                    // ACTION_CALL dials immediately without showing the dialer,
                                    // which is why CALL_PHONE is checked first.
                                    startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:000-00000000")));
                                }
                            }
                        })
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.tv_xieyi:
                intent = new Intent(getActivity(),BrowserActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url","file:///android_asset/agreement.html");
                startActivity(intent);
                break;
            case R.id.tv_config:
                // Request code 1 has no branch in onActivityResult, so returning from the settings
                // screen changes nothing here.
                startActivityForResult(new Intent(getActivity(),ConfigActivity.class),1);
                break;

        }
    }
    /**
     * Opens the login flow through AppUtil.gotoLogin, using the host activity as the context.
     */
    public void showLoginPrompt(){
        AppUtil.gotoLogin(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 100: the request code set when the edit screen was opened, and the
        // result code that screen returns. Any other pair only reaches the superclass.
        if(requestCode==100 && resultCode==100){
            SharedPreferences sp =  PrefsUtil.getPrefs(getActivity(),"UserInfo");

            //头像
            String headImg = sp.getString("headImg", null);
            if (headImg != null) {
                // Unlike onResume, this load sets no error image, so a failed URL load does not
                // fall back to circlehead.
                GlideUtil.loadImage(this,headImg).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(headerImage);
            } else {
                Glide.with(this).load(Integer.valueOf(R.mipmap.circlehead)).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(headerImage);
            }

            //名字
            nameText.setText(sp.getString("nickName",""));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Returns true when a call may start now. Below Android M the permission is granted at install
     * time, so it returns true. From M on it returns true if CALL_PHONE is already granted;
     * otherwise it requests it with request code 0 and returns false. The list-to-array copy
     * builds the request array, which here holds at most one entry.
     */
    private boolean checkCallPermission() {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> listPermissions = new ArrayList<>();
            if (getContext().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                listPermissions.add(Manifest.permission.CALL_PHONE);
            }
            if (listPermissions.size() > 0) {
                String[] permission = new String[listPermissions.size()];
                for (int i = 0; i < listPermissions.size(); i++) {
                    permission[i] = listPermissions.get(i);
                }

                requestPermissions(permission, 0);
            } else {
                ret = true;
            }
        }else{
            ret = true;
        }
        return ret;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                for(int i=0;i<permissions.length;i++){
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                        showToast("权限不足，无法拨打电话");
                        return;
                    }
                }
                break;
        }

    }

    /**
     * Called by the presenter with the score and coupon totals; the view work is posted through
     * getHandler(). On success a coupon count of 3 and balance of 120 become "3张优惠券" and "120积分";
     * on failure the server message is toasted and the old text stays.
     */
    public void showCouponAndScore(final SocreCouponNunber couponNumber) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(couponNumber.isState()){
                    couponText.setText(couponNumber.getCoupon()+"张优惠券");
                    scoreText.setText(couponNumber.getBalance()+"积分");
                }else{
                    showToast(couponNumber.getMsg());
                }
            }
        });
    }

    /**
     * Called by the presenter with the badge counts and applied inside a runnable posted through
     * getHandler(). The user counters are shown only when positive, for example waitEval 2 shows
     * "2" and 0 hides it. The expert counters are updated only when an expert block is present;
     * otherwise they keep their previous state. A failed response only toasts its message.
     */
    public void showRedDots(final MineNumRed numRed) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(numRed.isState()){
                   MineNumRed.NumRed numRedObj = numRed.getObj();
                   MineNumRed.NumRed.UserInfo userInfo = numRedObj.getUser();
                    MineNumRed.NumRed.UsereXpert expertInfo = numRedObj.getExpert();
                    int waitEval = userInfo.getWaitEval();//用户待评估
                    if(waitEval>0){
                        waitEvalText.setText(""+waitEval);
                        waitEvalText.setVisibility(View.VISIBLE);
                    }else{
                        waitEvalText.setVisibility(View.GONE);
                    }
                    int hasEval = userInfo.getHasEval();//用户已评估
                    if(hasEval>0){
                        hasEvalText.setText(""+hasEval);
                        hasEvalText.setVisibility(View.VISIBLE);
                    }else{
                        hasEvalText.setVisibility(View.GONE);
                    }

                    int waitCash = userInfo.getWaitCash();//待提现
                    if(waitCash>0){
                        waitCashText.setText(""+waitCash);
                        waitCashText.setVisibility(View.VISIBLE);
                    }else{
                        waitCashText.setVisibility(View.GONE);
                    }

                    if(expertInfo!=null){
                        //专家
                        int eWaitEval = expertInfo.getWaitEval();//专家待评估
                        if(eWaitEval>0){
                            expertWaitEvalText.setText(""+eWaitEval);
                            expertWaitEvalText.setVisibility(View.VISIBLE);
                        }else{
                            expertWaitEvalText.setVisibility(View.GONE);
                        }
                        int eHasEval = expertInfo.getHasEval();//专家已评估
                        // This badge appears for any non-zero count, while the other badges need a
                        // positive one.
                        if(eHasEval!=0){
                            expertHasEvalText.setText(""+eHasEval);
                            expertHasEvalText.setVisibility(View.VISIBLE);
                        }else{
                            expertHasEvalText.setVisibility(View.GONE);
                        }
                    }
                }else{
                    showToast(numRed.getMsg());
                }
            }
        });
    }
}
