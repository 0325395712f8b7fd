/*
 * Builds the "mine" profile screen: initView binds the layout's views, wires click handlers and
 * asks MinePresenter for the unread count, coupon and score figures, and mine data for
 * MyApp.get_id(). Presenter results come back through updateUnreadCount, updateCouponScore and
 * updateUserNumber, each of which posts its view changes to getHandler() rather than touching
 * views on the caller's thread. onResume rereads the "UserInfo" preferences on every return to the
 * screen to redraw the avatar, name, edit button and role-dependent icons, and requests fresh
 * counts. Most entries check MyApp.isLogined() and send the user to login through toLogin
 * otherwise. onActivityResult refreshes the avatar and name after the profile editor returns.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fenvenix.howmuch.Bean.Common.StatusBean;
import com.fenvenix.howmuch.Bean.Mine.SocreCouponNunber;
import com.fenvenix.howmuch.Bean.Mine.UserNumber;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.Views.GlideRoundTransform;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.BrowserActivity;
import com.fenvenix.howmuch.Pro.Discovery.View.MyScoreBrowserActivity;
import com.fenvenix.howmuch.Pro.Home.View.MessageActivity;
import com.fenvenix.howmuch.Pro.Mine.model.MineModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.MinePresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;
import com.fenvenix.howmuch.config.AppConstants;

public class MineNewsFragment extends MvpFragment implements View.OnClickListener {

    /**
     * Count labels: couponText and scoreText are filled by updateCouponScore and zeroed by
     * resetCounts, while collectionsText and concernsText are filled only by updateUserNumber.
     */
    private TextView couponText, scoreText, collectionsText, concernsText;


    private FrameLayout myHsLayout, myJdLayout, myGjLayout, payLayout, shipLayout, receiveLayout;
    private RelativeLayout allOrdersLayout;

    public TextView editButton;
    public TextView nameView;

    public ImageView headerImage, vipLevelIcon, fenzhuanIcon, zhuanIcon;
    public View item5Container, item1Container;
    private ImageView vipImage, vipImage1;
    private TextView unreadText;
    private TextView rewardText;
    /**
     * Role flags read from the "UserInfo" preferences in initView and again in each onResume;
     * onResume uses them to pick the edit-button behaviour and passes them to WorkActivity.
     */
    public boolean expert, appraisal, evaluation;
    public View expertContainer;

    /**
     * The casts to MinePresenter throughout this class rely on newPresenter returning a
     * MinePresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this sets the full-screen flag on the host activity's
        // window on KitKat and later, so it changes the whole activity, not just this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            int flagFullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attributes.flags |= flagFullscreen;
            window.setAttributes(attributes);
        }
        return R.layout.frag_new_mine;
    }

    /**
     * Pairs this fragment, as the view, with a new MineModel.
     */
    protected MinePresenter newPresenter() {
        return new MinePresenter(this, new MineModel());
    }

    /**
     * The badge changes only when the response succeeded and carries an object: unread 3 shows
     * "3", while 0 or less hides it; a failed response leaves the badge as it was.
     */
    public void updateUnreadCount(final StatusBean statusBean) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (statusBean.isState() && statusBean.getObj() != null) {
                    if (statusBean.getObj().getUnread() > 0) {
                        unreadText.setText(statusBean.getObj().getUnread() + "");
                        unreadText.setVisibility(View.VISIBLE);
                    } else {
                        unreadText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        // Each flag defaults to false when the key is missing.
        expert = PrefsUtil.getPrefs(getActivity(), "UserInfo").getBoolean("isExpert", false);
        appraisal = PrefsUtil.getPrefs(getActivity(), "UserInfo").getBoolean("isAppraisal", false);
        evaluation = PrefsUtil.getPrefs(getActivity(), "UserInfo").getBoolean("isEvaluation", false);

        editButton = (TextView) view.findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);

        headerImage = (ImageView) view.findViewById(R.id.iv_header);
        view.findViewById(R.id.iv_header).setOnClickListener(this);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        vipLevelIcon = (ImageView) view.findViewById(R.id.vip_level);
        item1Container = view.findViewById(R.id.item1_container);
        fenzhuanIcon = (ImageView) view.findViewById(R.id.text_fenzhuan);
        zhuanIcon = (ImageView) view.findViewById(R.id.text_zhuan);
        vipImage = (ImageView) view.findViewById(R.id.img_vip);
        vipImage1 = (ImageView) view.findViewById(R.id.img_vip1);
        // Both VIP images follow one preference: a missing "vip" key reads as 0 and hides them.
        // This is set only here, so onResume does not update it.
        if (PrefsUtil.getPrefs(getActivity(), "UserInfo").getInt("vip",0) > 0) {
            vipImage.setVisibility(View.VISIBLE);
            vipImage1.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
            vipImage1.setVisibility(View.GONE);
        }
        rewardText = (TextView) view.findViewById(R.id.text_dashang);
        // The reward label starts hidden, although its click handler is still attached.
        rewardText.setVisibility(View.GONE);
        rewardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.isLogined()) {
                    Intent gotowebcash = new Intent(getActivity(), BrowserActivity.class);
                    gotowebcash.putExtra("title", "提现须知");
                    gotowebcash.putExtra("url", "file:///android_asset/money.html");
                    startActivity(gotowebcash);
                } else {
                    toLogin();
                }
            }
        });
        unreadText = (TextView) view.findViewById(R.id.text_number);
        item5Container = view.findViewById(R.id.item5_container_container);
        payLayout = (FrameLayout) view.findViewById(R.id.lin_daifk);
        shipLayout = (FrameLayout) view.findViewById(R.id.lin_daifh);
        receiveLayout = (FrameLayout) view.findViewById(R.id.lin_daish);
        // The three order shortcuts open MyOrderActivity with page 1, 2 or 3; the all-orders row
        // below passes no page extra. None of these order entries checks login.
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("我的待付款_点击Android","",getActivity(), true);
                Intent mOrderIntent = new Intent(getActivity(), MyOrderActivity.class);
                mOrderIntent.putExtra("page", 1);
                startActivity(mOrderIntent);
            }
        });
        shipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("我的待发货_点击_Android","",getActivity(), true);
                Intent mOrderIntent = new Intent(getActivity(), MyOrderActivity.class);
                mOrderIntent.putExtra("page", 2);
                startActivity(mOrderIntent);
            }
        });
        receiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("我的待收货_点击_Android","",getActivity(), true);
                Intent mOrderIntent = new Intent(getActivity(), MyOrderActivity.class);
                mOrderIntent.putExtra("page", 3);
                startActivity(mOrderIntent);
            }
        });
        allOrdersLayout = (RelativeLayout) view.findViewById(R.id.rel_alldt);
        allOrdersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
            }
        });
        // These views share the fragment as listener, so their taps are dispatched by the id
        // switch in onClick(View).
        view.findViewById(R.id.tv_bind_zhifubao).setOnClickListener(this);
        view.findViewById(R.id.tv_fans).setOnClickListener(this);
        view.findViewById(R.id.tv_address).setOnClickListener(this);
        view.findViewById(R.id.lin_coupon).setOnClickListener(this);
        view.findViewById(R.id.lin_score).setOnClickListener(this);
        view.findViewById(R.id.tv_config).setOnClickListener(this);
        view.findViewById(R.id.tv_kefu).setOnClickListener(this);
        view.findViewById(R.id.tv_concern).setOnClickListener(this);
        view.findViewById(R.id.tv_collect).setOnClickListener(this);
        view.findViewById(R.id.tv_about).setOnClickListener(this);
        view.findViewById(R.id.wallet).setOnClickListener(this);
        view.findViewById(R.id.invite_lin).setOnClickListener(this);
        view.findViewById(R.id.tv_xieyi).setOnClickListener(this);
        view.findViewById(R.id.lin_score_mall).setOnClickListener(this);
        expertContainer = view.findViewById(R.id.expert_container);

        couponText = (TextView) view.findViewById(R.id.text_coupon);
        scoreText = (TextView) view.findViewById(R.id.text_score);

        collectionsText = (TextView) view.findViewById(R.id.text_mysc);
        concernsText = (TextView) view.findViewById(R.id.text_mygz);

        myJdLayout = (FrameLayout) view.findViewById(R.id.lin_myjd);

        myGjLayout = (FrameLayout) view.findViewById(R.id.lin_mygj);
        myHsLayout = (FrameLayout) view.findViewById(R.id.lin_myhs);

        myJdLayout.setOnClickListener(this);
        myGjLayout.setOnClickListener(this);
        myHsLayout.setOnClickListener(this);

        // The local drawable is center-cropped first and then given GlideRoundTransform with the
        // argument 12; the array order sets the order the transforms run.
        Glide.with(this).load(Integer.valueOf(R.mipmap.zhuanjia)).asBitmap()
                .transform(new BitmapTransformation[]{new CenterCrop(getContext()), new GlideRoundTransform(getContext(), 12)}).into(zhuanIcon);

        // The remote image is fit-centered before rounding with argument 8, so unlike the icon
        // above it is scaled to fit rather than cropped.
        Glide.with(getActivity()).load(AppConstants.FENZHUAN_IMG_URL).asBitmap()
                .transform(new BitmapTransformation[]{
                        new com.bumptech.glide.load.resource.bitmap.FitCenter(getActivity()),
                        new GlideRoundTransform(getActivity(), 8)
                })
                .into(fenzhuanIcon);


        // Opens the same invite page as the invite_lin entry in onClick, behind the same login
        // check.
        fenzhuanIcon.setOnClickListener((v) -> {
            if (MyApp.isLogined()) {
                Intent intent = new Intent(getActivity(), MyScoreBrowserActivity.class);
                intent.putExtra("url", AppConstants.INVITE_URL);
                startActivity(intent);
            } else {
                toLogin();
            }
        });

        ((MinePresenter) getPresenter()).loadUnreadCount(MyApp.get_id());
        ((MinePresenter) getPresenter()).loadCouponScore(MyApp.get_id());
        ((MinePresenter) getPresenter()).loadMineData(MyApp.get_id());


    }

    @Override
    public void onResume() {
        // Rereading here lets role changes made elsewhere show on return without recreating the
        // fragment.
        expert = PrefsUtil.getPrefs(getActivity(), "UserInfo").getBoolean("isExpert", false);
        appraisal = PrefsUtil.getPrefs(getActivity(), "UserInfo").getBoolean("isAppraisal", false);
        evaluation = PrefsUtil.getPrefs(getActivity(), "UserInfo").getBoolean("isEvaluation", false);
        SharedPreferences share = PrefsUtil.getPrefs(getActivity(), "UserInfo");
        // A null avatar path falls back to the default circular head image.
        String mHeadImg = share.getString("headImg", null);
        if (mHeadImg != null) {
            // Using the current time as the Glide signature makes each resume a new cache key, so
            // an avatar replaced at the same URL is fetched again instead of served from cache;
            // failures show the default head.
            String timestamp = String.valueOf(System.currentTimeMillis());
            Glide.with(this).load(mHeadImg).signature(new StringSignature(timestamp))
                    .error(R.mipmap.circlehead).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(headerImage);
        } else {
            Glide.with(this).load(Integer.valueOf(R.mipmap.circlehead)).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(headerImage);
        }

        String nickName = share.getString("nickName", "");
        nameView.setText(nickName);
        // An empty or missing nickname is treated as logged out: the button gets the login label
        // and the score and coupon counts are zeroed. Otherwise the user counts and coupon/score
        // figures are requested.
        if ("".equals(nickName)) {
            editButton.setText("   登  录   ");
            resetCounts();
        } else {
            editButton.setText("编辑个人资料");
            loadUserNumber();
            ((MinePresenter) getPresenter()).loadCouponScore(MyApp.get_id());
        }

        // rank defaults to 0 and is captured by the WorkActivity click handler below.
        int rank = share.getInt("rank", 0);
        if (expert != share.getBoolean("isExpert", false)) {
            expert = share.getBoolean("isExpert", false);
        }

        // Any rank above 0, or either role flag, switches the button to password change,
        // overriding the label set just above. setOnClickListener replaces the handler set in
        // initView and on earlier resumes, so the button's behaviour always matches the latest
        // branch taken.
        if (rank > 0 || appraisal || evaluation) {
            editButton.setText("修改密码");
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChangPwdActivity.class);
                    startActivity(intent);
                }
            });
            vipLevelIcon.setVisibility(View.VISIBLE);
            // The rank is mapped to its icon by AppUtil.getVipIcon.
            vipLevelIcon.setImageResource(AppUtil.getVipIcon(rank));
            zhuanIcon.setVisibility(View.VISIBLE);
            zhuanIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WorkActivity.class);
                    intent.putExtra("isAppraisal", appraisal);
                    intent.putExtra("isEvaluation", evaluation);
                    intent.putExtra("isExpert", expert);
                    intent.putExtra("rank", rank);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            // The label is recomputed from the nickname because it was not changed in this branch.
            editButton.setText("".equals(nickName) ? "   登  录   " : "编辑个人资料");
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApp.isLogined()) {
                        Intent intent = new Intent(getActivity(), MyMsgActivity.class);
                        // Request code 100 is what onActivityResult checks for to refresh the
                        // avatar and name.
                        startActivityForResult(intent, 100);
                    } else {
                        AppUtil.gotoLogin(getContext());
                    }
                }
            });
            // Hides the role icons, which may have been shown on an earlier resume when the user
            // had a rank or role.
            vipLevelIcon.setVisibility(View.GONE);
            zhuanIcon.setVisibility(View.GONE);
        }

        float balance = share.getFloat("balance", 0.0f);

        ((MinePresenter) getPresenter()).loadUnreadCount(MyApp.get_id());
        super.onResume();
    }

    /**
     * Only the coupon and score labels are reset; collection and concern counts keep their last
     * values.
     */
    private void resetCounts() {
        scoreText.setText("0");
        couponText.setText("0");
    }

    /**
     * Requests the collection and concern counts for the current user id.
     */
    private void loadUserNumber() {
        ((MinePresenter) getPresenter()).loadUserNumber(MyApp.get_id());
    }

    /**
     * Dispatches taps by view id. The appraisal, valuation, recycling, agreement, settings,
     * service and about entries run without a login check; the others call toLogin when logged
     * out.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header:
                break;
            case R.id.lin_score_mall:
                if (MyApp.isLogined()) {
                    Intent myscorewebcash = new Intent(getActivity(), MyScoreBrowserActivity.class);
                    // The shop URL is the value AppConfig.host returns for the given base, with
                    // the shop path appended.
                    myscorewebcash.putExtra("url", AppConfig.host("http://mall.example") + "/apshop/index.html");
                    startActivity(myscorewebcash);
                } else {
                    toLogin();
                }
                break;
            case R.id.lin_coupon:
                if (MyApp.isLogined()) {
                    EventTracker.track("我的优惠券列表_点击_Android", "", getActivity(),true);
                    startActivity(new Intent(getActivity(), MyCouponActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.lin_score:
                if (MyApp.isLogined()) {
                    EventTracker.track("我的积分_点击_Android","",getActivity(), true);
                    Intent intent = new Intent(getActivity(), MyScoreActivity.class);
                    // The tap is tracked first, but if the score label is empty the screen is not
                    // opened. The passed text is trimmed, so " 120 " is sent as "120".
                    if (scoreText.getText() == null || scoreText.getText().length() == 0) return;
                    intent.putExtra("myscore", scoreText.getText().toString().trim());
                    startActivity(intent);
                } else {
                    toLogin();
                }
                break;
            case R.id.wallet:
                if (MyApp.isLogined()) {
                    Intent gotowebcash = new Intent(getActivity(), BrowserActivity.class);
                    gotowebcash.putExtra("title", "提现须知");
                    gotowebcash.putExtra("url", "file:///android_asset/money.html");
                    startActivity(gotowebcash);
                } else {
                    toLogin();
                }
                break;
            case R.id.lin_myjd:
                EventTracker.track("我的鉴定_点击_Android", "", getActivity(),true);
                // Page 0 is passed to each of these list screens as its starting page.
                Intent intent = new Intent(getActivity(), MyPublishNewActivity.class);
                intent.putExtra("page", 0);
                startActivity(intent);
                break;
            case R.id.lin_mygj:
                EventTracker.track("我的估价_点击_Android", "", getActivity(),true);
                Intent valuationIntent = new Intent(getActivity(), GujiaActivity.class);
                valuationIntent.putExtra("page", 0);
                valuationIntent.putExtra("isUser", true);
                startActivity(valuationIntent);
                break;
            case R.id.lin_myhs:
                EventTracker.track("我的回收_点击_Android","",getActivity(), true);
                Intent recycleIntent = new Intent(getContext(), OrderActivity.class);
                recycleIntent.putExtra("page", 0);
                startActivity(recycleIntent);
                break;
            case R.id.tv_collect:
                if (MyApp.isLogined()) {
                    EventTracker.track("我的收藏_点击_Android", "", getActivity(),true);
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.tv_concern:
                if (MyApp.isLogined()) {
                    EventTracker.track("我的关注_点击_Android","", getActivity(),true);
                    // Concerns and fans open the same activity, told apart by the "type" extra and
                    // given the current user id.
                    Intent concernIntent = new Intent(getActivity(), MyConcernActivity.class);
                    concernIntent.putExtra("type", "Concern");
                    concernIntent.putExtra("UserId", MyApp.get_id());
                    startActivity(concernIntent);
                } else {
                    toLogin();
                }
                break;
            case R.id.tv_fans:
                if (MyApp.isLogined()) {
                    Intent fansIntent = new Intent(getActivity(), MyConcernActivity.class);
                    fansIntent.putExtra("type", "Fans");
                    fansIntent.putExtra("UserId", MyApp.get_id());
                    startActivity(fansIntent);
                } else {
                    toLogin();
                }
                break;
            case R.id.tv_xieyi:
                Intent mAgreement = new Intent(getActivity(), BrowserActivity.class);
                mAgreement.putExtra("title", "用户协议");
                mAgreement.putExtra("url", "file:///android_asset/agreement.html");
                startActivity(mAgreement);
                break;
            case R.id.invite_lin:
                if (MyApp.isLogined()) {
                    Intent inviteIntent = new Intent(getActivity(), MyScoreBrowserActivity.class);
                    inviteIntent.putExtra("url", AppConstants.INVITE_URL);
                    startActivity(inviteIntent);
                } else {
                    toLogin();
                }
                break;
            case R.id.tv_bind_zhifubao:
                if (MyApp.isLogined()) {
                    startActivity(new Intent(getActivity(), BindZhifubaoActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.tv_address:
                if (MyApp.isLogined()) {
                    startActivity(new Intent(getActivity(), AddressListActivity.class));
                } else {
                    toLogin();
                }
                break;
            case R.id.tv_config:
                EventTracker.track("我的设置_点击_Android","", getActivity(),true);
                // Request code 1 is not matched in onActivityResult, so the settings result only
                // reaches the superclass.
                startActivityForResult(new Intent(getActivity(), ConfigActivity.class), 1);
                break;
            case R.id.tv_kefu:

                startActivity(new Intent(getContext(), MessageActivity.class));

                break;
            case R.id.tv_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }

    /**
     * Uses the activity as context, while the edit-button handler in onResume passes getContext()
     * to the same helper.
     */
    public void toLogin() {
        AppUtil.gotoLogin(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request and result codes must be 100; other results fall straight through to
        // the superclass.
        if (requestCode == 100 && resultCode == 100) {
            SharedPreferences share = PrefsUtil.getPrefs(getActivity(), "UserInfo");
            String mHeadImg = share.getString("headImg", null);
            if (mHeadImg != null) {
                // This reload goes through GlideUtil without the timestamp signature used in
                // onResume, so it may be served from Glide's cache.
                GlideUtil.loadImage(this, mHeadImg).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(headerImage);
            } else {
                Glide.with(this).load(Integer.valueOf(R.mipmap.circlehead)).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(headerImage);
            }
            nameView.setText(share.getString("nickName", ""));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled: the loop stops at the first permission not granted,
        // shows a toast and returns; if all are granted nothing further happens here.
        switch (requestCode) {
            case 0:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        showToast("权限不足，无法拨打电话");
                        return;
                    }
                }
                break;
        }
    }

    /**
     * On success the coupon count goes to couponText and getBalance to scoreText, so coupon 2 and
     * balance 150 show "2" and "150"; on failure the server message is shown as a toast and the
     * labels keep their values.
     */
    public void updateCouponScore(final SocreCouponNunber couponScore) {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (couponScore.isState()) {
                    couponText.setText(couponScore.getCoupon() + "");
                    scoreText.setText(couponScore.getBalance() + "");
                } else {
                    showToast(couponScore.getMsg());
                }
            }
        });
    }

    /**
     * On success the collection and concern counts are read from getObj() and shown as text; on
     * failure the message is shown as a toast.
     */
    public void updateUserNumber(final UserNumber userNumber) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (userNumber.isState()) {
                    if (userNumber != null) {

                        collectionsText.setText(userNumber.getObj().getCollections() + "");
                        concernsText.setText(userNumber.getObj().getConcerns() + "");

                    }
                } else {
                    showToast(userNumber.getMsg());
                }
            }
        });
    }
}
