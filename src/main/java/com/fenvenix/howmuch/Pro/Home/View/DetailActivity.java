/*
 * Shows one appraisal post and lets the user reply, collect, follow, report, share and pay for
 * urgent handling. Data is loaded through DetailPresenter, and results come back either as
 * numbered messages to handleMessage or as direct callbacks such as onOrderInfo and onAlipayInfo.
 * The first detail reply builds the DetailAdapter and attaches its click handler, and only then
 * are replies requested, because every later adapter use depends on that adapter existing. Two
 * bottom popups, one for urgent payment and one for normal payment, share popupWindow, the price
 * views and the payAmount, payType and couponNo state that the pay requests send. Prices are held
 * in hundredths and shown divided by 100 with integer division, and screens started for a result
 * report back through onActivityResult by request and result code.
 */
package com.fenvenix.howmuch.Pro.Home.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ChoseCouponBean;
import com.fenvenix.howmuch.Bean.Common.ConcernStatusBean;
import com.fenvenix.howmuch.Bean.Common.DiscountMallBean;
import com.fenvenix.howmuch.Bean.Common.UrgentPriceBean;
import com.fenvenix.howmuch.Bean.Home.AlipayInfoBean;
import com.fenvenix.howmuch.Bean.Home.AppraisalDetailBean;
import com.fenvenix.howmuch.Bean.Home.GetOrSetCollectBean;
import com.fenvenix.howmuch.Bean.Home.RepliesBean;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Bean.Home.WechatInfoBean;
import com.fenvenix.howmuch.Bean.Mine.OrderInfoBean;
import com.fenvenix.howmuch.Bean.Mine.QxOrderBean;
import com.fenvenix.howmuch.Common.Views.LoadingDialog;
import com.fenvenix.howmuch.Common.Utils.FixedHeightRecyclerView;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Common.util.KeyboardUtils;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.ChoseCouponActivity;
import com.fenvenix.howmuch.Pro.Common.View.ExpertAddpicActivity;
import com.fenvenix.howmuch.Pro.Common.View.PublishResultActivity;
import com.fenvenix.howmuch.Pro.Common.View.UserAddpicActivity;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.Home.Adapter.DetailAdapter;
import com.fenvenix.howmuch.Pro.Home.AlipayResult;
import com.fenvenix.howmuch.Pro.Home.model.HomeRequest;
import com.fenvenix.howmuch.Pro.Home.presenter.DetailPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

/**
 * 鉴定详情
 */
public class DetailActivity extends MvpAcitivity implements View.OnClickListener {
    /**
     * Set up in initRecyclerView; its adapter is replaced each time a detail reply (message 1)
     * arrives.
     */
    public FixedHeightRecyclerView recyclerView;
    /**
     * Null until the first detail reply. Click handlers, reply updates, sharing and
     * onActivityResult all read it, and only sharing checks dataLoaded before doing so.
     */
    public DetailAdapter adapter;
    /**
     * Post id taken from the "aId" extra, or -1 when that extra is absent; it is sent with every
     * detail, reply, appraisal and payment request.
     */
    public int articleId;
    /**
     * Holds whichever payment popup, urgent or normal, was built last. Both show methods build a
     * new popup only when none is showing, and dismissPayPopup resets the field to null.
     */
    public PopupWindow popupWindow;
    public TextView replyText;
    public ImageView collectionImage;
    public LoadingDialog loadingDialog;
    public AlertDialog confirmDialog;
    /**
     * Becomes true in message 1 once adapter exists; the share button does nothing until then.
     */
    public boolean dataLoaded = false;
    /**
     * Static, so one value is shared by every DetailActivity instance in the process and outlives
     * this one; message 1 overwrites it with the post's order number. A non-empty value makes the
     * urgent button open the urgent payment popup instead of PublishResultActivity.
     */
    public static String appraisalOrderNo;
    private TextView mallNameText;
    private TextView cancelText;//紧急支付界面：取消
    private TextView couponText;//支付界面：优惠券状态
    private TextView payText;//支付界面：支付金额
    private TextView yuanNameText;
    private TextView discountText;
    private FrameLayout wechatLayout;//普通支付界面：微信支付
    private FrameLayout alipayLayout;//普通支付界面：支付宝支付
    private TextView goOnText;//紧急支付界面：继续
    private TextView closeText;//普通、紧急支付界面：关闭
    private LinearLayout alipayWxLayout;
    private RelativeLayout alipayRow;//紧急界面：支付宝支付行
    private RelativeLayout wechatRow;//紧急界面：微信支付行
    private TextView alipaySelectText;
    private TextView wechatSelectText;
    private FrameLayout payModeLayout;//普通支付界面
    public IWXAPI wxApi;
    /**
     * Full charge in hundredths, computed as Math.round(price * 100) from the charge-setting
     * reply. It is static, so a new instance starts with the last value seen, and it is 0 before
     * any such reply.
     */
    private static int originalPrice;
    /**
     * Amount in hundredths that is sent with pay requests. It starts at 3600 and message 9 resets
     * it to 3600. It is replaced by the charge setting, the order amount, a discount price, or
     * originalPrice when the user picks no coupon.
     */
    private int payAmount = 3600;
    /**
     * Values 1 and 3 pay through payByAlipay and 2 through payByWechat. The urgent popup rows
     * choose 1 or 2, and onOrderInfo sets 3 when a coupon covers the whole price.
     */
    private int payType = 1;//支付方式
    private String payNo;
    private String wechatNo;
    /**
     * Read from the "UserInfo" preferences in initData and passed as "isExpertSpeak" to the reply
     * screens.
     */
    private boolean isExpert=false;
    /**
     * Static coupon number sent with every pay request. It is set from a discount reply (message
     * 7) and cleared when the user picks no coupon.
     */
    private static String couponNo;
    /**
     * Static number of the order loaded by onOrderInfo; the urgent popup's cancel button acts only
     * after it is set.
     */
    private static String orderNumber;
    /**
     * Set once this screen has received a charge-setting reply.
     */
    private boolean priceLoaded;
    /**
     * Order info that arrived before the price, shown once the price is known.
     */
    private OrderInfoBean pendingOrderInfo;

    @Override
    protected BasePresenter createPresenter() {
        // createPresenter always goes through createDetailPresenter, so a subclass that overrides
        // that protected method supplies its own presenter.
        return createDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }


    /**
     * 创建详情页的Presenter
     */
    protected DetailPresenter createDetailPresenter() {
        return new DetailPresenter(this, new HomeRequest());
    }

    /**
     * 初始化数据：
     */
    @Override
    protected void initData() {
        // Resets the "wxback" flag to false on every start; commit() writes synchronously before
        // the method continues.
        PrefsUtil.getDefaultEditor(this).putBoolean("wxback", false).commit();
        wxApi = MyApp.getMsgApi();
        initTitleBar();
        // The detail is not requested here; onResume requests it right after initData on first
        // start.
        articleId = getIntent().getIntExtra("aId", -1);
        showLoading();
        isExpert = PrefsUtil.getPrefs(this, "UserInfo").getBoolean("isExpert", false);
        initBottomBar();
        initRecyclerView();
    }

    /*同一界面再次打开时，鉴定贴不同则重新加载*/
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first, so later getIntent() reads see the new launch, including the
        // "orderNO" extra used by the payment flows. The detail is reloaded only when the post id
        // changed; the same id keeps the current adapter.
        setIntent(intent);
        int newArticleId = getIntent().getIntExtra("aId", -1);
        if (articleId != newArticleId) {
            articleId = newArticleId;
            ((DetailPresenter) getPresenter()).loadDetail(articleId, MyApp.get_id());
        }
    }

    /*快捷回复输入框点击事件*/
    private void initBottomBar() {
        // The reply box works as a button: onClick opens the reply screen instead of taking text
        // here.
        replyText = (TextView) findViewById(R.id.et_reply);
        replyText.setOnClickListener(this);
        collectionImage = (ImageView) findViewById(R.id.collection);
        collectionImage.setOnClickListener(this);
    }

    /*设置RecyclerView*/
    private void initRecyclerView() {
        recyclerView = (FixedHeightRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /*设置RecyclerView中各种控件的点击监听*/
    private void setAdapterListener() {
        // Called from message 1 right after a new adapter is set, so each new adapter gets this
        // handler. The switch keys on the id of the tapped child view, and several cases read data
        // that the adapter stored in that view's tag.
        adapter.setClickCallback(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder) {
                switch (v.getId()) {
                    case R.id.do_examine://点击发起鉴定
                        // Login is required first; the dialog then warns that a 15-minute timer
                        // starts once the user confirms.
                        if (!MyApp.isLogined()) {
                            AppUtil.gotoLogin(DetailActivity.this);
                            return;
                        }
                        new AlertDialog.Builder(DetailActivity.this).setMessage("点击确认后将开始计时，15分钟内未出结果将视为放弃！")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The negative button carries the confirm label. It shows
                                        // a loading dialog before asking the presenter to start
                                        // the appraisal.
                                        loadingDialog = new LoadingDialog(DetailActivity.this);
                                        loadingDialog.show();
                                        ((DetailPresenter) getPresenter()).startAppraisal(articleId, MyApp.get_id());
                                    }
                                }).setPositiveButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                        break;
                    case R.id.headimg_container://鉴定列表：点击头像查看专家
                        Intent intent = new Intent(DetailActivity.this, UserInfoActivity.class);
                        intent.putExtra("aId", articleId);
                        // The avatar's tag holds the expert's user id as an Integer. Request code
                        // 1 sends the result to the code-1 branch of onActivityResult, where
                        // result code 3 updates the follow state.
                        intent.putExtra("uid", (Integer) v.getTag());
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.sixin://进入用户的私信列表
                        if (!MyApp.isLogined()) {
                            AppUtil.gotoLogin(DetailActivity.this);
                        } else {
                            // The tag is the reply's bean. Here its uid is only compared with the
                            // logged-in user to refuse messaging oneself.
                            int uId = ((UserReplyBean) v.getTag()).getUid();
                            if (uId == MyApp.get_id()) {
                                showToast("自己不能私信自己");
                            }
                        }
                        break;
                    case R.id.pinglun://查看所有的评论
                        // Uses request code 2; on return, onActivityResult asks the presenter for
                        // more replies whatever the result code is.
                        intent = new Intent(DetailActivity.this, PinglunListActivity.class);
                        intent.putExtra("isExpertSpeak", isExpert);//是否为专家
                        intent.putExtra("aId", articleId);
                        startActivityForResult(intent, 2);
                        break;
                    case R.id.container://回复某个评论
                        // The reply row's tag is its UserReplyBean. Replying to oneself is
                        // refused; otherwise the reply screen opens with the target user and post
                        // id, and its result code 1 or 2 updates or appends the reply.
                        UserReplyBean bean = (UserReplyBean) v.getTag();
                        if (MyApp.isLogined()) {
                            if (bean.getUid() == MyApp.get_id()) {
                                showToast("自己不能评论自己");
                                return;
                            }
                            intent = new Intent(DetailActivity.this, DetailPinglunActivity.class);
                            intent.putExtra("toId", String.valueOf(bean.getUid()));
                            intent.putExtra("toName", bean.getNickName());
                            intent.putExtra("referId", String.valueOf(articleId));
                            intent.putExtra("isExpertSpeak", isExpert);//是否为专家
                            startActivityForResult(intent, 1);
                        } else {
                            AppUtil.gotoLogin(DetailActivity.this);
                        }
                        break;
                    case R.id.addPic://通知补图
                        //已经被其他专家通知补图：确认是否继续通知
                        if (adapter.getDetail().isNotifyRepair()) {
                            // When another expert has already asked for more pictures, this expert
                            // must confirm before ExpertAddpicActivity opens. Both paths pass the
                            // same category ids and post id.
                            new AlertDialog.Builder(DetailActivity.this).setTitle("提示")
                                    .setMessage("该鉴定贴已被其它专家通知补图，是否继续通知补图？")
                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(DetailActivity.this, ExpertAddpicActivity.class);
                                            intent.putExtra("classID", adapter.getDetail().getClassID());
                                            intent.putExtra("secondId", adapter.getDetail().getSecondID());
                                            intent.putExtra("aid", articleId);
                                            startActivity(intent);
                                        }
                                    }).setPositiveButton("取消",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                   }else{
                            Intent addPicIntent = new Intent(DetailActivity.this, ExpertAddpicActivity.class);
                            addPicIntent.putExtra("classID", adapter.getDetail().getClassID());
                            addPicIntent.putExtra("secondId", adapter.getDetail().getSecondID());
                            addPicIntent.putExtra("aid", articleId);
                            startActivity(addPicIntent);
                        }
                        break;
                    case R.id.jubao://鉴定回复的举报
                        UserReplyBean reportBean = (UserReplyBean) v.getTag();
                        // A report on a reply targets the reply author's uid, taken from the tag.
                        showReportDialog(reportBean.getUid());
                        break;
                    case R.id.appraisal_jubao://点击举报鉴定
                        // The tag holds the appraisal id as an Integer, which is unboxed here.
                        int appraisalId = (int) v.getTag();
                        showReportConfirmDialog(appraisalId);
                        break;
                    case R.id.user_addPic://上传补图
                        Intent userAddPicIntent = new Intent(DetailActivity.this, UserAddpicActivity.class);
                        userAddPicIntent.putExtra("aid", articleId);
                        startActivity(userAddPicIntent);
                        break;
                    case R.id.jiaji://加急鉴定
                        // An existing order number means the urgent request was already made, so
                        // the payment popup is shown; otherwise PublishResultActivity starts the
                        // urgent request.
                        if (appraisalOrderNo != null && appraisalOrderNo.length() > 0) {
                            showUrgentPayPopup();
                        }else{
                            //没订单号：发起加急
                            //参数：referID、orderNO、type、shouldPay
                            Intent urgentIntent = new Intent(DetailActivity.this, PublishResultActivity.class);
                            urgentIntent.putExtra("referID", String.valueOf(articleId));
                            urgentIntent.putExtra("type", "Detail");
                            urgentIntent.putExtra("orderNO", getIntent().getStringExtra("orderNO"));
                            // shouldPay comes from the detail's isExhaust flag.
                            urgentIntent.putExtra("shouldPay", adapter.getDetail().isExhaust());
                            // The view's tag becomes the request code. On result 10086,
                            // onActivityResult passes that same code to notifyItemChanged, so the
                            // tag must hold this item's adapter position.
                            startActivityForResult(urgentIntent, (int) v.getTag());
                        }
                        break;
                    case R.id.concern://点击关注
                        ((DetailPresenter) getPresenter()).toggleConcern(MyApp.get_id(), adapter.getDetail().getUserInfo().get_id(), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                if (DetailActivity.this != null) {
                                    ((DetailPresenter) getPresenter()).onNetworkError();
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (DetailActivity.this != null) {//关注状态
                                    if (response.isSuccessful()) {
                                        // body().string() reads the whole body and closes it; the
                                        // unsuccessful branch closes the response itself instead.
                                        final ConcernStatusBean bean = GsonUtil.getGson().fromJson(response.body().string(), ConcernStatusBean.class);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The stored follow flag and the label of v, the
                                                // tapped follow button, change only when the reply's
                                                // state is true.
                                                if (bean.isState()) {
                                                    adapter.getDetail().getStateInfo().setConcerned(bean.isConcerned());
                                                    if (bean.isConcerned()) {
                                                        ((TextView) v).setText("已关注");
                                                    } else {
                                                        ((TextView) v).setText("+关注");
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        response.close();
                                        ((DetailPresenter) getPresenter()).onServerError();
                                    }
                                }
                            }
                        });
                        break;
                    case R.id.reward://打赏
                        if (MyApp.isLogined()) {
                            Intent rewardIntent = new Intent(DetailActivity.this, RewardActivity.class);
                            // referId is the detail's own id from the adapter, not articleId; the
                            // tag holds the user who receives the reward.
                            rewardIntent.putExtra("referId", String.valueOf(adapter.getDetail().get_id()));
                            rewardIntent.putExtra("toUser", String.valueOf((int) v.getTag()));
                            startActivity(rewardIntent);
                        } else {
                            AppUtil.gotoLogin(DetailActivity.this);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 处理Presenter回传的消息
     */
    @Override
    public void handleMessage(Message msg) {
        // Each case number is a message type posted by DetailPresenter. obj, or the data bundle in
        // case 6, carries the payload for that type.
        switch (msg.what) {
            case 3://点击收藏或取消收藏按钮对应结果
                // The reply to toggleCollect: the icon and the toast follow the returned favorite
                // state.
                GetOrSetCollectBean collBean = (GetOrSetCollectBean) msg.obj;
                if (collBean.isFavorite()) {
                    collectionImage.setImageResource(R.mipmap.collection_red);
                    showToast("已收藏");
                } else {
                    collectionImage.setImageResource(R.mipmap.collection_black);
                    showToast("未收藏");
                }
                break;
            case 1:
                AppraisalDetailBean detailBean = (AppraisalDetailBean) msg.obj;
                // Stored in the static field so that the urgent button and the payment requests
                // can use it.
                appraisalOrderNo = detailBean.getOrderNo();
                if (detailBean.getStateInfo().isCollected()) {
                    collectionImage.setImageResource(R.mipmap.collection_red);
                } else {
                    collectionImage.setImageResource(R.mipmap.collection_black);
                }
                if (detailBean.getStateInfo().getPlaceholder() != null) {
                    replyText.setText(detailBean.getStateInfo().getPlaceholder());
                }
                // A new adapter replaces the old one on every detail reply, including the one
                // after each onResume. This is why the click handler is attached again and replies
                // are requested again for the new adapter.
                adapter = new DetailAdapter(detailBean, this);
                dataLoaded = true;
                recyclerView.setAdapter(adapter);
                setAdapterListener();
                ((DetailPresenter) getPresenter()).loadReplies(articleId, MyApp.get_id());
                break;
            case 2:
                RepliesBean replyBean = (RepliesBean) msg.obj;
                // getHit is the comment count; the items are appended after the replies already
                // shown.
                adapter.updateCommentCount(replyBean.getHit());
                adapter.appendReplies(replyBean.getItems());
                break;
            case 4:
                Intent intent = new Intent(this, ApprasalActivity.class);
                intent.putExtra("style", adapter.getDetail().getStyle());
                // obj is an Integer that is unboxed to int and passed on as lastTime.
                intent.putExtra("lastTime", (int) msg.obj);
                intent.putExtra("aId", articleId);
                intent.putExtra("Appraisal", adapter.getDetail());
                startActivityForResult(intent, 1);
                break;
            case 5:
                RepliesBean tmpReplyBean = (RepliesBean) msg.obj;
                // Replaces the shown replies and the count in a single call.
                adapter.resetReplies(tmpReplyBean.getItems(), tmpReplyBean.getHit());
                break;
            case 6:
                Bundle bundle = msg.getData();
                // The coupon result arrives as a Parcelable in the message bundle rather than in
                // obj.
                ChoseCouponBean couponBean = bundle.getParcelable("couponsDetails");
                boolean isRefresh = bundle.getBoolean("isRefresh");
                // A usable coupon triggers a discount lookup, which is answered as message 7. With
                // no usable coupon, or a failed reply, the popup shows the undiscounted amount
                // using integer division: for example, a payAmount of 3650 shows 36.
                if (couponBean.isState()) {//为true
                    if (couponBean.getObj() != null) {
                        // This local variable shadows the static couponNo; the field changes only
                        // when message 7 answers.
                        String couponNo = couponBean.getObj().getNo();
                        ((DetailPresenter) getPresenter()).loadDiscountMall(couponNo);
                    } else {//不可用允许选择
                        discountText.setText(payAmount / 100 + "");
                        payText.setText(payAmount / 100 + "");
                        couponText.setText("暂无");
                    }
                } else {
                    discountText.setText(payAmount / 100 + "");
                    payText.setText(payAmount / 100 + "");
                    couponText.setText("暂无");
                }

                break;
            case 7:
                DiscountMallBean mallBean = (DiscountMallBean) msg.obj;
                if (mallBean.isState()) {
                    // getDiscountPrice is in whole units, while originalPrice is in hundredths.
                    // Example: originalPrice 3600 and a discount price of 20 give youhui = 3600 -
                    // 2000 = 1600, shown as ￥-16, with ￥20 to pay, and payAmount becomes 2000.
                    int yingkou = mallBean.getObj().getDiscountPrice();
                    discountText.setText("￥" + originalPrice / 100);
                    couponNo = mallBean.getObj().getNo();
                    // A discount price of 0 leaves nothing to pay, so the two payment buttons are
                    // hidden and the free-payment button is shown; these are the views bound by
                    // showDialog.
                    if (yingkou != 0) {
                        int youhui = (originalPrice - yingkou * 100);
                        couponText.setText("￥-" + youhui / 100);
                        payText.setText("￥" + yingkou);
                        alipayLayout.setVisibility(View.VISIBLE);
                        wechatLayout.setVisibility(View.VISIBLE);
                        payModeLayout.setVisibility(View.GONE);
                    } else {
                        alipayLayout.setVisibility(View.GONE);
                        wechatLayout.setVisibility(View.GONE);
                        payModeLayout.setVisibility(View.VISIBLE);
                    }
                    payAmount = yingkou * 100;
                } else {
                    showMessage(mallBean.getMsg());
                }
                break;
            // Message 93 differs from 8 only in first closing the loading indicator; it then falls
            // through to case 8.
            case 93:
                dismissLoading();
                //继续执行case 8
            case 8:
                UrgentPriceBean urPriceBean = (UrgentPriceBean) msg.obj;
                if (null != urPriceBean) {
                    // Example: a price of 36.5 gives round(3650.0) = 3650 for both fields. A null
                    // payload leaves the price state as it was.
                    originalPrice = Math.round(urPriceBean.getPirce() * 100);
                    payAmount = Math.round(urPriceBean.getPirce() * 100);
                    priceLoaded = true;
                    // Order info that arrived before any price is replayed now. The field is
                    // cleared before the call, so a later price reply does not replay it a second
                    // time.
                    if (pendingOrderInfo != null) {
                        OrderInfoBean pending = pendingOrderInfo;
                        pendingOrderInfo = null;
                        onOrderInfo(pending);
                    }
                }
                break;
            case 9:
                // Restores payAmount to its starting value of 3600 and leaves originalPrice
                // unchanged.
                payAmount = 3600;
                break;

        }
    }

    /**
     * 输入框点击：回复鉴定贴
     */
    @Override
    public void onClick(View v) {
        // Handles the reply box and the collect icon. Both require login and send users who are
        // not logged in to the login screen.
        switch (v.getId()) {
            case R.id.et_reply:
                if (!MyApp.isLogined()) {
                    AppUtil.gotoLogin(this);
                } else {
                    Intent intent = new Intent(this, DetailPinglunActivity.class);
                    intent.putExtra("referId", String.valueOf(articleId));
                    intent.putExtra("replyDetail", true);
                    intent.putExtra("isExpertSpeak", isExpert);//是否为专家
                    // Request code 1: the reply screen answers with result 1 to replace a reply or
                    // 2 to add one.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.collection://点击收藏图标
                if (!MyApp.isLogined()) {
                    AppUtil.gotoLogin(this);
                } else {
                    ((DetailPresenter) getPresenter()).toggleCollect(articleId, MyApp.get_id());
                }
                break;
        }
    }

    /**
     * 鉴定详情界面各页面返回的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选定优惠券或不使用时的回调支付信息
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Request 10 is the coupon chooser started from the normal payment popup. A "str_no"
            // value of "no" means no coupon: couponNo is cleared and the full originalPrice is
            // paid. Any other value is a coupon number, looked up through loadDiscountMall and
            // answered as message 7.
            Bundle extras = data.getExtras();
            String strNo = extras.getString("str_no");
            if (strNo.equals("no")) {
                couponNo = null;
                payAmount = originalPrice;
                discountText.setText(originalPrice / 100 + "");
                payText.setText(originalPrice / 100 + "");
                couponText.setText("暂未使用");
            } else {
                ((DetailPresenter) getPresenter()).loadDiscountMall(strNo);
            }
        }
        // Request 1 is shared by the reply, user-info and appraisal screens. Result 1 replaces an
        // edited reply, 2 adds a new one, and 3 sets the follow state, which defaults to true when
        // the extra is missing.
        if (requestCode == 1) {
            switch (resultCode) {
                case 1:
                    UserReplyBean hfbean = (UserReplyBean) data.getSerializableExtra("speakBean");
                    adapter.updateSpeak(hfbean);
                    break;
                case 2://添加评论后的显示
                    UserReplyBean addBean = (UserReplyBean) data.getSerializableExtra("speakBean");
                    adapter.addReply(addBean);
                    break;
                case 3://关注状态变化
                    boolean isConcerned = data.getBooleanExtra("isConcerned", true);
                    //设置adapter中关注的状态
                    adapter.updateConcern(isConcerned);
                    break;
            }
        }
        //从评论列表页面返回
        if (requestCode == 2) {
            ((DetailPresenter) getPresenter()).loadMoreReplies(articleId, MyApp.get_id());
        }

        //加急成功的标志
        if (resultCode == 10086) {
            // This check runs for any request code: result 10086 marks the post urgent and
            // refreshes the adapter item whose position equals the request code, which the urgent
            // button took from its tag.
            adapter.getDetail().setUrgent(true);
            adapter.notifyItemChanged(requestCode);
        }
        // super is called last, after this screen has handled every code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initTitleBar() {
        TitleBarHelper.create(DetailActivity.this)
                .setTitle("芝麻详情").setRightVisible(true)
                .setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard(DetailActivity.this);
                    }
                }).setLeftVisible(true)
                .setLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing needs the adapter's detail, so taps made before the first detail
                        // reply do nothing.
                        if (dataLoaded) {
                            String url = adapter.getDetail().getUrl();
                            showShareDialog();
                        }
                    }
                });
    }

    //分享鉴定结果
    private void showShareDialog() {
        // Builds a one-key share. The default title, link, image and site are set on the
        // OnekeyShare, and the callback adjusts the parameters for each platform at share time.
        // WechatFavorite is hidden from the platform list.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // A detail without images is shared without one.
        java.util.List<String> images = adapter.getDetail().getImages();
        // Only the first image is shared; the value is null when the list is null or empty.
        final String image = images == null || images.isEmpty() ? null : images.get(0);
        oks.addHiddenPlatform(WechatFavorite.NAME);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                paramsToShare.setTitle(adapter.getDetail().getTitle());
                paramsToShare.setText(adapter.getDetail().getSummary());
                paramsToShare.setImageUrl(image);
                paramsToShare.setSite(getString(R.string.app_name));
                paramsToShare.setSiteUrl(adapter.getDetail().getUrl());

                String platformName = platform.getName();

                // QQ and QZone receive the link as the title URL and WeChat and Moments as the
                // URL; Sina Weibo gets no link beyond the site URL set above.
                if (QQ.NAME.equals(platformName) || QZone.NAME.equals(platformName)) {
                    paramsToShare.setTitleUrl(adapter.getDetail().getUrl());
                } else if (SinaWeibo.NAME.equals(platformName)) {

                } else if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
                    paramsToShare.setUrl(adapter.getDetail().getUrl());
                }
            }
        });
        oks.setTitle(adapter.getDetail().getTitle());
        oks.setTitleUrl(adapter.getDetail().getUrl());
        oks.setImageUrl(image);//分享鉴定时图片使用被鉴定的物品图片
        oks.setUrl(adapter.getDetail().getUrl());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(adapter.getDetail().getUrl());
        oks.show(this);
    }

    /**
     * 举报对话框：Reply中举报
     */
    private void showReportDialog(int toid) {
        // The five options share one ReportClickListener bound to the reply author's id. The
        // dialog is kept in reportDialog so that the cancel option can close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTransparent);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_jubao, null);
        ReportClickListener listener = new ReportClickListener(toid);
        view.findViewById(R.id.fandong).setOnClickListener(listener);
        view.findViewById(R.id.seqing).setOnClickListener(listener);
        view.findViewById(R.id.quxiao).setOnClickListener(listener);
        view.findViewById(R.id.ruma).setOnClickListener(listener);
        view.findViewById(R.id.qita).setOnClickListener(listener);
        builder.setView(view);
        reportDialog = builder.create();
        reportDialog.show();
        // The width is applied after show(), once the dialog's window layout exists; 200 dp is
        // converted to pixels for this device.
        WindowManager.LayoutParams lp = reportDialog.getWindow().getAttributes();
        lp.width = DensityUtil.dp2px(this, 200);
        reportDialog.getWindow().setAttributes(lp);
    }

    /**
     * 举报鉴定结果：
     *
     * @param appraisalId 被举报的鉴定
     */
    private void showReportConfirmDialog(final int appraisalId) {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        // The appraisal id is captured in the click handler of the dialog being built.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确认举报此鉴估？")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                // The negative button carries the confirm label and sends the report together with
                // the current user's id.
                public void onClick(DialogInterface dialog, int which) {
                    ((DetailPresenter) getPresenter()).reportAppraisal(appraisalId, MyApp.get_id());
                    dialog.dismiss();
                }
            });
            confirmDialog = builder.create();
            confirmDialog.show();
        }
    }

    /**
     * [鉴定回复-举报] 举报对话框
     */
    public AlertDialog reportDialog;
    /**
     * Click handler for every option of the reply report dialog; it holds the id of the reported
     * user.
     */
    private class ReportClickListener implements View.OnClickListener {
        private int toId;

        public ReportClickListener(int toId) {
            this.toId = toId;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.quxiao) {
                if (reportDialog != null) {
                    reportDialog.dismiss();
                }
            } else {
                // Every option except cancel is a TextView, and its label text is sent as the
                // report reason.
                TextView tView = (TextView) v;
                ((DetailPresenter) getPresenter()).report(toId, MyApp.get_id(), tView.getText().toString());
            }
        }
    }

    /**
     * 加急鉴定对话框，关闭-取消等按钮
     */
    private void showUrgentPayPopup() {
        ((DetailPresenter) getPresenter()).loadUrgentPrice("ChargeSettingTypeUrgent");
        // The charge-setting request above is sent on every call, even when the popup is already
        // showing. Its reply (message 8 or 93) sets originalPrice and releases any order info
        // waiting in onOrderInfo. The popup itself is built only when none is showing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View layout = LayoutInflater.from(this).inflate(R.layout.view_select_paygoon, null);
            // A focusable popup that fills the width and takes its height from its content.
            // Outside touches can close it together with the background drawable set below.
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(layout);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//动画效果
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // These view fields are shared with showDialog and refer to this popup's layout until
            // another popup is built.
            mallNameText = (TextView) layout.findViewById(R.id.text_mallname);
            couponText = (TextView) layout.findViewById(R.id.text_conponname);
            discountText = (TextView) layout.findViewById(R.id.text_youhui);
            payText = (TextView) layout.findViewById(R.id.text_shifu);
            yuanNameText = (TextView) layout.findViewById(R.id.yuan_name);
            closeText = (TextView) layout.findViewById(R.id.text_close1);
            cancelText = (TextView) layout.findViewById(R.id.text_quxiao);
            goOnText = (TextView) layout.findViewById(R.id.text_goon);
            alipayRow = (RelativeLayout) layout.findViewById(R.id.rel_zfb);
            wechatRow = (RelativeLayout) layout.findViewById(R.id.rel_wx);
            alipaySelectText = (TextView) layout.findViewById(R.id.text_zdbselect);
            wechatSelectText = (TextView) layout.findViewById(R.id.text_wxselect);
            alipayWxLayout = (LinearLayout) layout.findViewById(R.id.zhb_wx);
            //选择支付方式
            alipayRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tick marks the chosen row; payType 1 means Alipay and 2 means WeChat,
                    // and pay() reads the value.
                    alipaySelectText.setVisibility(View.VISIBLE);
                    wechatSelectText.setVisibility(View.GONE);
                    payType = 1;
                }
            });
            wechatRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alipaySelectText.setVisibility(View.GONE);
                    wechatSelectText.setVisibility(View.VISIBLE);
                    payType = 2;
                }
            });
           //取消按钮
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // orderNumber is set by onOrderInfo, so before that reply arrives the cancel
                    // button does nothing. A successful cancel finishes the activity through
                    // onCancelOrderResult.
                    if (orderNumber != null) {
                        ((DetailPresenter) getPresenter()).cancelOrder(orderNumber);
                    }
                }
            });
           //继续按钮
            goOnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay();
                }
            });
           //关闭按钮
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // The activity window dims to alpha 0.7 while the popup is up and returns to 1 in the
            // dismiss listener, so every way of closing the popup, including dismissPayPopup,
            // restores it.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            ((DetailPresenter) getPresenter()).loadOrderInfo(appraisalOrderNo);
            // The order info request just above answers through onOrderInfo, which fills this
            // popup's price texts; the popup is shown at the bottom of the container view's
            // window.
            popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 加急支付，默认为支付宝支付：点击继续
     */
    private void pay() {
        //1支付宝支付，2微信支付
         if (payType == 1){
            ((DetailPresenter) getPresenter()).payByAlipay(articleId, MyApp.get_id(), payAmount, appraisalOrderNo, couponNo, 1);
            // Each branch sends its request, shows the loading indicator and closes the popup, and
            // the reply returns through onAlipayInfo or onWechatInfo. payType 3, set when a coupon
            // covers the whole price, also uses the Alipay request but with type 3, and any other
            // value does nothing.
            showLoading();
            dismissPayPopup();
        } else if (payType == 2) {
            ((DetailPresenter) getPresenter()).payByWechat(articleId, MyApp.get_id(), payAmount, appraisalOrderNo, couponNo, 2);
            showLoading();
            dismissPayPopup();
        } else if (payType == 3) {
            ((DetailPresenter) getPresenter()).payByAlipay(articleId, MyApp.get_id(), payAmount, appraisalOrderNo, couponNo, 3);
            showLoading();
            dismissPayPopup();
        }
    }

    /**
     * 普通支付对话框，关闭-取消等按钮
     */
    public void showDialog() {
        if (popupWindow == null || !popupWindow.isShowing()) {//防止重复弹出
            // Builds the normal payment popup from its own layout. It shares popupWindow and the
            // price views with the urgent popup and binds the two payment buttons plus
            // payModeLayout, which message 7 switches between.
            View layout = LayoutInflater.from(this).inflate(R.layout.view_select_paymode, null);
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setContentView(layout);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//动画效果
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            mallNameText = (TextView) layout.findViewById(R.id.text_mallname);
            couponText = (TextView) layout.findViewById(R.id.text_conponname);
            discountText = (TextView) layout.findViewById(R.id.text_youhui);
            payText = (TextView) layout.findViewById(R.id.text_shifu);
            payModeLayout = (FrameLayout) layout.findViewById(R.id.fl_zhifu);
            yuanNameText = (TextView) layout.findViewById(R.id.yuan_name);
            closeText = (TextView) layout.findViewById(R.id.text_close1);
           //关闭事件
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
           //隐藏提示
            layout.findViewById(R.id.tv_hint).setVisibility(View.GONE);
            alipayLayout = (FrameLayout) layout.findViewById(R.id.zhifubao);
            alipayLayout.setOnClickListener(this);
            wechatLayout = (FrameLayout) layout.findViewById(R.id.weixin);
            wechatLayout.setOnClickListener(this);
            payModeLayout.setOnClickListener(this);
            //支付宝支付
            alipayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        ((DetailPresenter) getPresenter()).payByAlipay(articleId, MyApp.get_id(), payAmount, appraisalOrderNo, couponNo, 1);
                        showLoading();
                        dismissPayPopup();
                }
            });
            //微信支付
            wechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DetailPresenter) getPresenter()).payByWechat(articleId, MyApp.get_id(), payAmount, appraisalOrderNo, couponNo, 2);
                    showLoading();
                    dismissPayPopup();
                }
            });
            //无需支付金额时（优惠券全额抵扣）
            payModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        ((DetailPresenter) getPresenter()).payByWechatDirect(articleId, MyApp.get_id(), payAmount, getIntent().getStringExtra("orderNO"), couponNo, 3);
                        showLoading();
                        dismissPayPopup();
                }
            });
            //选择优惠券
            layout.findViewById(R.id.rel_chose_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser answers with request code 10; the order number and the two value
                    // flags come from the launch intent.
                    Intent intent = new Intent(DetailActivity.this, ChoseCouponActivity.class);
                    intent.putExtra("orderStr", getIntent().getStringExtra("orderNO"));
                    intent.putExtra("flag", 2);
                    intent.putExtra("needMarketValue", getIntent().getBooleanExtra("needRecoveryValue", false));
                    intent.putExtra("needRecoveryValue", getIntent().getBooleanExtra("needMarketValue", false));
                    startActivityForResult(intent, 10);
                }
            });
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            // Coupons are requested right after the popup shows, and message 6 fills the coupon
            // and price texts.
            popupWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
            ((DetailPresenter) getPresenter()).loadCoupons(true, MyApp.get_id(), null);
        }
    }

    /**
     * 关闭对话框
     */
    private void dismissPayPopup() {
        // Resetting the field makes the next show call build a new popup; a popup that is not
        // showing is left untouched.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /*返回到前台*/
    @Override
    protected void onResume() {
        // The only detail load of the screen: on first start, after initData, and again on every
        // later return to the foreground.
        super.onResume();
        // Page and session tracking start here and end in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart("详情页");
        com.umeng.analytics.MobclickAgent.onResume(this);
        ((DetailPresenter) getPresenter()).loadDetail(articleId, MyApp.get_id());
    }

    /**
     * 支付宝支付结果：
     */
    public void onPayResult(final Map<String, String> ext) {
        // The work is posted with runOnUiThread, so it runs on the UI thread whatever thread calls
        // this. Status "9000" maps to resultId 0 and any other status to -1, and
        // WXPayEntryActivity shows the outcome for this Alipay flow as well.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlipayResult payTask = new AlipayResult(ext);
                String resultInfo = payTask.getResultStatus();
                Intent intent = new Intent(DetailActivity.this, WXPayEntryActivity.class);
                if (TextUtils.equals(resultInfo, "9000")) {
                    intent.putExtra("resultId", 0);
                } else {
                    intent.putExtra("resultId", -1);
                }
                MyApp.setPayMsg("估价订单支付");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("详情页");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * Lets callers on any thread hide the loading indicator.
     */
    public void dismissLoadingOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * Receives the Alipay order info, and the popup and loading indicator close in either case. On
     * success the attach string goes to startAlipay from a new thread after a random pause; on
     * failure the server message is shown as a toast.
     */
    public void onAlipayInfo(final ComResultObjBean<AlipayInfoBean> bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPayPopup();
                dismissLoading();
                if (bean.isState()) {
                    final String attachInfo = bean.getObj().getAttachInfo();
                    payNo = bean.getObj().getNo();
                    //随机数
                    int draw = new Random().nextInt(1500);
                    // nextInt(1500) gives 0 to 1499, and % 1001 folds that to 0 to 1000, so the
                    // pause is 500 to 1500 ms. For example, 1200 becomes 199, which gives a 699 ms
                    // pause.
                    draw = 500 + draw % (1001);
                    final int delay = draw;
                    new Thread() {
                        public void run() {
                            try {
                                // Both the sleep and the start call run on this new thread, not on
                                // the UI thread.
                                Thread.sleep(delay);
                                ((DetailPresenter) getPresenter()).startAlipay(attachInfo);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    showToast(bean.getMsg());
                }
            }
        });
    }

    /**
     * Receives WeChat prepay data and copies its fields into a PayReq. The request is sent through
     * wxApi on a new thread after the same random 500 to 1500 ms pause, and a failed reply shows
     * the server message.
     */
    public void onWechatInfo(final ComResultObjBean<WechatInfoBean> bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPayPopup();
                dismissLoading();
                if (bean.isState()) {
                    wechatNo = bean.getObj().getNo();
                    MyApp.setPayMsg("估价订单支付");
                    WechatInfoBean.AttachInfoBean info = bean.getObj().getAttachInfo();
                    // The PayReq fields follow the WeChat open SDK; packageValue takes the value
                    // of getPackageX.
                    final PayReq request = new PayReq();
                    request.appId = info.getAppId();
                    request.partnerId = info.getPartnerId();
                    request.prepayId = info.getPrepayId();
                    request.packageValue = info.getPackageX();
                    request.nonceStr = info.getNonceStr();
                    request.timeStamp = info.getTimeStamp();
                    request.sign = info.getPaySign();
                    //随机数
                    int draw = new Random().nextInt(1500);/*给的随机数是0到1500间的*/
                    draw = 500 + draw % (1001);/*随机数最终比如在500到1500间*/
                    final int delay = draw;
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(delay);
                                wxApi.sendReq(request);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    showToast(bean.getMsg());
                }
            }
        });
    }

    public void onWechatPaid(final ComResultObjBean<WechatInfoBean> bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean.isState()) {
                    showToast("支付成功!");
                } else {
                    showToast(bean.getMsg());
                }
            }
        });
    }
    /**
     * Success shows a toast and finishes the screen; the popup and the loading indicator are
     * closed whether or not the cancel succeeded.
     */
    public void onCancelOrderResult(final QxOrderBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean.isState()) {
                    showToast("订单取消成功！");
                    finish();
                }
                dismissPayPopup();
                dismissLoading();
            }
        });
    }

    /**
     * Fills the urgent popup's price texts from the order; the work is posted to the UI thread, so
     * any thread may call this.
     */
    public void onOrderInfo(final OrderInfoBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads originalPrice, which the charge-setting reply (case 8 or 93) sets. It is 0
                // until that reply has arrived at least once, so earlier order info waits for it.
                if (!priceLoaded) {
                    pendingOrderInfo = bean;
                    return;
                }
                // The original price is shown in whole units: for example, 3600 shows ￥36.
                discountText.setText("￥"+originalPrice / 100);
                if (bean.isState()) {
                    // Example: originalPrice 3600 and an order amount of 1600 give 2000 off, shown
                    // as -￥20 with 16 to pay, and payAmount takes the order amount of 1600.
                    int yongouquan = originalPrice - bean.getObj().getAmount();//优惠金额
                    payAmount = bean.getObj().getAmount();
                    orderNumber = bean.getObj().getNo();
                    if (bean.getObj().getCouponNo() != null && bean.getObj().getCouponNo().length() > 0) {
                        showToast(orderNumber + ";;pp");
                        // The discount equals the original price only when the order amount is 0.
                        // In that case the payment rows are hidden, and payType 3 makes pay() send
                        // the full-coupon request.
                        if (yongouquan == originalPrice) {
                            alipayWxLayout.setVisibility(View.GONE);
                            payType = 3;
                        }
                        couponText.setText("-￥" + (originalPrice - bean.getObj().getAmount()) / 100);
                        payText.setText((bean.getObj().getAmount() / 100) + "");

                    } else {
                        // Without a coupon the full price is shown as the amount to pay, while
                        // payAmount still holds the order amount set above.
                        couponText.setText("暂未使用优惠券");
                        payText.setText((originalPrice / 100) + "");
                    }
                } else {
                    showToast(bean.getMsg());
                }
            }
        });
    }
}
