/*
 * Renders EvaluationOrderBean orders into item_gujialist rows for the recycling order lists.
 * convert first fills the shared fields from the item's evaluation detail: the cover through
 * Glide, category, size, dates, summary and an optional texture. It then dispatches on the
 * displayMode fixed in the constructor to one bind method per list tab. Each bind method picks the
 * hint, prices, description and buttons, mostly from getOrderStateInt, and registers visible
 * buttons with addOnClickListener so taps reach the item-child click listener.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

/**
 * 回收页面
 **/

public class EvaluationOrderAdapter extends BaseQuickAdapter<EvaluationOrderBean, BaseViewHolder> {
    /**
     * Read on every bind and never changed after construction; 0 to 7 select a bind method, and
     * any other value binds only the shared fields.
     */
    private int displayMode;// # 使用模式 #

    public EvaluationOrderAdapter(int mode) {
        super(R.layout.item_gujialist, new ArrayList<>());
        this.displayMode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluationOrderBean item) {
        // A failed load shows classify_holder. Every shared field reads getEvalDetail(), so each
        // item needs a non-null detail.
        Glide.with(mContext).load(item.getEvalDetail().getCover()).
                error(R.mipmap.classify_holder).centerCrop().into((ImageView) helper.getView(R.id.cover));
        helper.setText(R.id.firstclass, item.getEvalDetail().getSecondName())
                .setText(R.id.secondclass, item.getEvalDetail().getMogSize())
                .setText(R.id.time, item.getEvalDetail().getBuyDate())
                .setText(R.id.createtime, item.getEvalDetail().getTime())
                .setText(R.id.summary, item.getEvalDetail().getSummary())
                .addOnClickListener(R.id.clickContainer);

        // The texture view is hidden for a null texture and shown otherwise, because row views are
        // reused across items.
        if (item.getEvalDetail().getTexture() != null) {
            helper.setVisible(R.id.caizhi, true);
            helper.setText(R.id.caizhi, item.getEvalDetail().getTexture());
        } else {
            helper.setVisible(R.id.caizhi, false);
        }

        // Hidden for every row; none of the mode-specific methods below makes it visible again.
        helper.setVisible(R.id.marketPriceContainer, false);

        switch (displayMode) {
            case 0: //# 订单列表 等待估价
                bindPendingEvaluation(helper, item);
                break;
            case 1:// # 订单列表  等待确认
                bindAwaitingConfirm(helper, item);
                break;
            case 2: // # 订单列表 等待付款
                bindAwaitingPayment(helper, item);
                break;
            case 3: // # 订单列表 申请提现
                bindWithdrawal(helper, item);
                break;
            case 4: // # 订单列表 退货状态
                bindRefundStatus(helper, item);
                break;
            case 5: // # 订单列表 求购信息
                bindQuoteRequest(helper, item);
                break;
            case 6:// # 订单列表 订单状态
                bindOrderStatus(helper, item);
                break;
            case 7:// # 订单列表 已拒绝状态
                bindRejectedStatus(helper, item);
                break;
        }
    }

    // # 订单状态
    private void bindOrderStatus(BaseViewHolder helper, EvaluationOrderBean item) {
        // The description container ends up visible with the indented summary, and the price is
        // always the original price. States only change the hint and tabs: 1 waits for the user, 2
        // shows a clickable tab2 for merchant payment, 3 reads paid, and 4 and 5 both read order
        // completed. Any other state leaves the hint and tabs as the view had them.
        helper.setVisible(R.id.descrip_container, false)
                .setText(R.id.price, "￥" + item.getConvertOriginalPrice())
                .setVisible(R.id.marketPriceContainer, false)
                .setVisible(R.id.descrip_container, true)
                .setText(R.id.descrip, indentSummary(item.getSummary()));
        if (item.getOrderStateInt() == 1) {
            helper.setText(R.id.tv_hint, "等待用户确认").setVisible(R.id.tab_container, false);
        }
        if (item.getOrderStateInt() == 2) {
            helper.setText(R.id.tv_hint, "等待商家付款").setVisible(R.id.tab_container, true)
                    .setVisible(R.id.tab2, true).setText(R.id.tab2, "商家付款")
                    .setVisible(R.id.tab1, false)
                    .addOnClickListener(R.id.tab2);
        }
        if (item.getOrderStateInt() == 3) {
            helper.setText(R.id.tv_hint, "商家已付款").setVisible(R.id.tab_container, false);
        }
        if (item.getOrderStateInt() == 4) {
            helper.setText(R.id.tv_hint, "订单已完成").setVisible(R.id.tab_container, false);
        }
        if (item.getOrderStateInt() == 5) {
            helper.setText(R.id.tv_hint, "订单已完成").setVisible(R.id.tab_container, false);
        }
    }

    // # 已拒绝状态
    private void bindRejectedStatus(BaseViewHolder helper, EvaluationOrderBean item) {
        // -1 (user refused) shows the price and a clickable return button on tab2. -2 (merchant
        // returned) shows the price with no tabs. -3 (cannot evaluate) hides both price and tabs.
        helper.setVisible(R.id.descrip_container, false)
                .setVisible(R.id.marketPriceContainer, false)
                .setVisible(R.id.descrip_container, true)
                .setText(R.id.descrip, indentSummary(item.getSummary()));
        if (item.getOrderStateInt() == -1) {
            helper.setText(R.id.tv_hint, "用户拒绝").setVisible(R.id.tab_container, true)
                    .setVisible(R.id.price_container, true).setText(R.id.price, "￥" + item
                    .getConvertOriginalPrice())
                    .setVisible(R.id.tab1, false).setVisible(R.id.tab2, true).setText(R.id.tab2, "退货")
                    .addOnClickListener(R.id.tab2);
        }
        if (item.getOrderStateInt() == -2) {
            helper.setText(R.id.tv_hint, "商家退货").setVisible(R.id.tab_container, false)
                    .setText(R.id.price, "￥" + item.getConvertOriginalPrice());
        }
        if (item.getOrderStateInt() == -3) {
            helper.setText(R.id.tv_hint, "无法估价").setVisible(R.id.price_container, false)
                    .setVisible(R.id.tab_container, false);
        }
    }

    // # 求购信息
    private void bindQuoteRequest(BaseViewHolder helper, EvaluationOrderBean item) {
        // Price and description are hidden, and both tabs get labels and click listeners (refuse
        // offer, evaluate in person). tab_container visibility is not touched here.
        helper.setVisible(R.id.price_container, false)
                .setVisible(R.id.descrip_container, false)
                .setText(R.id.tv_hint, "等待商家估价").setText(R.id.tab1, "拒绝出价").setText(R.id.tab2, "实物估价")
                .addOnClickListener(R.id.tab1)
                .addOnClickListener(R.id.tab2);
    }

    // # 退货状态
    private void bindRefundStatus(BaseViewHolder helper, EvaluationOrderBean item) {
        // No buttons at all; -1 and -2 show the original price with their hint, while -3 hides the
        // price container instead.
        helper.setVisible(R.id.tab_container, false)
                .setVisible(R.id.price_container, true)
                .setVisible(R.id.marketPricePanel, false)
                .setVisible(R.id.descrip_container, true)
                .setText(R.id.descrip, indentSummary(item.getSummary()));
        if (item.getOrderStateInt() == -1) {
            helper.setText(R.id.tv_hint, "用户拒绝").setText(R.id.price, "￥" + item
                    .getConvertOriginalPrice());
        }
        if (item.getOrderStateInt() == -2) {
            helper.setText(R.id.tv_hint, "商家退货").setText(R.id.price, "￥" + item
                    .getConvertOriginalPrice());
        }
        if (item.getOrderStateInt() == -3) {
            helper.setVisible(R.id.price_container, false).setText(R.id.tv_hint, "无法估价");
        }
    }

    // # 提现状态
    private void bindWithdrawal(BaseViewHolder helper, EvaluationOrderBean item) {
        helper.setVisible(R.id.tab_container, false).setVisible(R.id.descrip_container, true).setText(R.id
                .descrip, indentSummary(item.getSummary()));
        if (item.getOrderStateInt() == 4) {
            // A nonzero coupon price wins. With a coupon price of 50 the row shows ￥50; with 0 it
            // falls back to the original price. The hint is the same either way.
            if (item.getConvertCouponPrice() != 0) {
                helper.setText(R.id.tv_hint, "已申请提现")
                        .setVisible(R.id.marketPricePanel, false)
                        .setText(R.id.price, "￥" + item.getConvertCouponPrice());
            } else {
                helper.setText(R.id.tv_hint, "已申请提现")
                        .setVisible(R.id.marketPricePanel, false)
                        .setText(R.id.price, "￥" + item.getConvertOriginalPrice());
            }

        }
        // Money-arrived state always shows the original price, even when a coupon price exists.
        if (item.getOrderStateInt() == 5) {
            helper.setText(R.id.tv_hint, "款已到账").setVisible(R.id.marketPricePanel, false)
                    .setText(R.id.price, "￥" + item.getConvertOriginalPrice());
        }
    }

    //  # 等待付款
    private void bindAwaitingPayment(BaseViewHolder helper, EvaluationOrderBean item) {
        helper.setVisible(R.id.descrip_container, true).setText(R.id.descrip, indentSummary(item
                .getSummary()))
                .setVisible(R.id.marketPricePanel, false).setText(R.id.price, "￥" + item
                .getConvertOriginalPrice())
                .setVisible(R.id.descrip_container, true)
                .setText(R.id.descrip, indentSummary(item.getSummary()));
        // State 3 (merchant paid) offers a clickable withdraw button on tab2 with tab1 hidden;
        // state 2 hides the buttons while payment is awaited.
        if (item.getOrderStateInt() == 3) {
            helper.setText(R.id.tv_hint, "商家已付款");
            helper.setVisible(R.id.tab_container, true).setText(R.id.tab2, "提现").setVisible(R.id.tab1, false)
                    .addOnClickListener(R.id.tab2);
        }
        if (item.getOrderStateInt() == 2) {
            helper.setVisible(R.id.tab_container, false).setText(R.id.tv_hint, "等待商家付款");
        }
    }

    // # 等待确认
    private void bindAwaitingConfirm(BaseViewHolder helper, EvaluationOrderBean item) {
        // Shows price, description and both buttons (refuse and accept recycling), each reported
        // through the item-child click listener.
        helper.setVisible(R.id.price_container, true)
                .setVisible(R.id.descrip_container, true).setText(R.id.descrip, indentSummary(item
                .getSummary())).setVisible(R.id.tab_container, true)
                .setVisible(R.id.marketPriceContainer, false)
                .setText(R.id.price, "￥" + item.getConvertOriginalPrice())
                .setText(R.id.tv_hint, "等待用户确认")
                .setText(R.id.tab1, "拒绝回收").setText(R.id.tab2, "接受回收")
                .addOnClickListener(R.id.tab1)
                .addOnClickListener(R.id.tab2);
    }

    // # 等待估价
    private void bindPendingEvaluation(BaseViewHolder helper, EvaluationOrderBean item) {
        // Nothing can be acted on yet, so price, description and buttons are all hidden.
        helper.setVisible(R.id.price_container, false)
                .setVisible(R.id.descrip_container, false)
                .setVisible(R.id.tab_container, false)
                .setText(R.id.tv_hint, "等待商家估价");
    }

    // 描述缩进
    private String indentSummary(String summary) {
        // Prefixes a fixed run of spaces; Java concatenation turns a null summary into the spaces
        // followed by the word null.
        return "                   " + summary;
    }
}
