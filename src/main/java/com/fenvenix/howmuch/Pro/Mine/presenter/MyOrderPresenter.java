package com.fenvenix.howmuch.Pro.Mine.presenter;

import com.alipay.sdk.app.PayTask;
import com.fenvenix.howmuch.Bean.ChangePwdBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderAllBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderDetalisBean;
import com.fenvenix.howmuch.Bean.Mine.MyOrderWxDetalisBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.MyAllDTFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyBusinessAllFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyDfhFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyDfkFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyDpjFragment;
import com.fenvenix.howmuch.Pro.Mine.View.MyDshFragment;
import com.fenvenix.howmuch.Pro.Mine.model.MyOrderModel;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单列表控制器: the tabs of my orders (全部/待付款/待发货/待收货/已完成) and the merchant's order tabs. Each tab
 * fragment names its own result methods, so the results go to the one the view is.
 */
public class MyOrderPresenter extends BasePresenter<MvpFragment, MyOrderModel> {
    private int pageIndex = 1;

    public MyOrderPresenter(MvpFragment view, MyOrderModel model) {
        super(view, model);
    }

    /**
     * 获取订单列表: all = every state, else only orders in state.
     */
    public void getOrderList(boolean isRefresh, String state, boolean all) {
        loadOrderList(isRefresh, state, all, MyApp.get_id(), false);
    }

    /**
     * 商家订单列表 of the merchant uid.
     */
    public void getOrderList(boolean isRefresh, String state, boolean all, int uid) {
        loadOrderList(isRefresh, state, all, uid, true);
    }

    private void loadOrderList(final boolean isRefresh, String state, boolean all, int uid, boolean merchant) {
        final int page = isRefresh ? 1 : pageIndex + 1;
        getModel().loadOrders(uid, all ? "all" : state, page, merchant, new RequestCallback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                super.onFailure(call, exception);
                finishRefresh();
            }

            @Override
            public void onResponseFailed() {
                finishRefresh();
            }

            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                MyOrderAllBean bean = GsonUtil.getGson().fromJson(response.body().string(), MyOrderAllBean.class);
                if (bean.isState()) {
                    pageIndex = page;
                }
                Object view = getView();
                if (view instanceof MyAllDTFragment) {
                    ((MyAllDTFragment) view).onOrdersLoaded(bean, isRefresh);
                } else if (view instanceof MyDfkFragment) {
                    ((MyDfkFragment) view).showOrders(bean, isRefresh);
                } else if (view instanceof MyDfhFragment) {
                    ((MyDfhFragment) view).showOrders(bean, isRefresh);
                } else if (view instanceof MyDshFragment) {
                    ((MyDshFragment) view).onOrdersLoaded(bean, isRefresh);
                } else if (view instanceof MyDpjFragment) {
                    ((MyDpjFragment) view).showOrders(bean, isRefresh);
                } else if (view instanceof MyBusinessAllFragment) {
                    ((MyBusinessAllFragment) view).showOrderList(bean, isRefresh);
                }
            }
        });
    }

    private void finishRefresh() {
        Object view = getView();
        if (view instanceof MyAllDTFragment) {
            ((MyAllDTFragment) view).finishRefresh();
        } else if (view instanceof MyDfkFragment) {
            ((MyDfkFragment) view).finishRefresh();
        } else if (view instanceof MyDfhFragment) {
            ((MyDfhFragment) view).finishLoading();
        } else if (view instanceof MyDshFragment) {
            ((MyDshFragment) view).onLoadComplete();
        } else if (view instanceof MyDpjFragment) {
            ((MyDpjFragment) view).finishRefresh();
        } else if (view instanceof MyBusinessAllFragment) {
            ((MyBusinessAllFragment) view).finishRefreshing();
        }
    }

    /**
     * 支付订单: ShoppingOrderPlatformZFB gives the Alipay order string, ShoppingOrderPlatformWX the WeChat request.
     */
    public void payOrder(String orderNo, final String platform) {
        getModel().payOrder(orderNo, platform, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                String body = response.body().string();
                Object view = getView();
                if ("ShoppingOrderPlatformWX".equals(platform)) {
                    MyOrderWxDetalisBean bean = GsonUtil.getGson().fromJson(body, MyOrderWxDetalisBean.class);
                    if (view instanceof MyAllDTFragment) {
                        ((MyAllDTFragment) view).onWxDetailsLoaded(bean);
                    } else if (view instanceof MyDfkFragment) {
                        ((MyDfkFragment) view).handleWxPayDetail(bean);
                    } else if (getView() != null) {
                        showMessage(bean.getMsg());
                    }
                } else {
                    MyOrderDetalisBean bean = GsonUtil.getGson().fromJson(body, MyOrderDetalisBean.class);
                    if (view instanceof MyAllDTFragment) {
                        ((MyAllDTFragment) view).onAlipayDetailsLoaded(bean);
                    } else if (view instanceof MyDfkFragment) {
                        ((MyDfkFragment) view).handleAlipayDetail(bean);
                    } else if (getView() != null) {
                        showMessage(bean.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 调起支付宝; payV2 blocks until Alipay returns, so it runs on its own thread.
     */
    public void startAlipay(final String orderInfo) {
        new Thread() {
            @Override
            public void run() {
                Object view = getView();
                if (view instanceof MvpFragment) {
                    Map<String, String> result = new PayTask(((MvpFragment) view).getActivity()).payV2(orderInfo, true);
                    if (view instanceof MyAllDTFragment) {
                        ((MyAllDTFragment) view).handleAlipayResult(result);
                    } else if (view instanceof MyDfkFragment) {
                        ((MyDfkFragment) view).handleAlipayResult(result);
                    }
                }
            }
        }.start();
    }

    /**
     * 修改订单状态 (cancel, refund, return, confirm receipt; the merchant ships, agrees or refuses).
     */
    public void changeOrderState(int uid, String orderNo, boolean isExp, String expressNo, String summary, String state) {
        getModel().changeOrderState(uid, orderNo, isExp, expressNo, summary, state, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                ChangePwdBean bean = GsonUtil.getGson().fromJson(response.body().string(), ChangePwdBean.class);
                Object view = getView();
                if (view instanceof MyAllDTFragment) {
                    ((MyAllDTFragment) view).onOrderStatusChanged(bean);
                } else if (view instanceof MyDfkFragment) {
                    ((MyDfkFragment) view).onOrderStatusChanged(bean);
                } else if (view instanceof MyDfhFragment) {
                    ((MyDfhFragment) view).onRefundResult(bean);
                } else if (view instanceof MyDshFragment) {
                    ((MyDshFragment) view).onOrderStatusChanged(bean);
                } else if (view instanceof MyBusinessAllFragment) {
                    ((MyBusinessAllFragment) view).onOrderStatusChanged(bean);
                }
            }
        });
    }
}
