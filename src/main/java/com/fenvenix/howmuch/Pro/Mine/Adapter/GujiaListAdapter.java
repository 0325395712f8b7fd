package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Common.Evaluations;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

public class GujiaListAdapter extends BaseQuickAdapter<Evaluations, BaseViewHolder> {
    private int displayMode;// # 使用模式 #

    /**
     * mode: 0 payment status, 1 offer status, 2 image repair request, 3 recycling info state.
     * Other values bind only the shared fields.
     */
    public GujiaListAdapter(int mode) {
        super(R.layout.item_gujialist, new ArrayList<>());
        this.displayMode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Evaluations item) {
        // Mode 0 overwrites firstclass, secondclass, time and summary afterwards, so these values
        // only stand for modes 1 to 3.
        helper.a(R.id.firstclass, item.getSecondName())
                .a(R.id.secondclass, item.getMogSize())
                .a(R.id.time, item.getBuyDate())
                .a(R.id.createtime, item.getTime())
                .a(R.id.summary, item.getSummary());
        if (item.getTexture() != null) {
            helper.a(R.id.caizhi, true);
            helper.a(R.id.caizhi, item.getTexture());
        } else {
            helper.a(R.id.caizhi, false);
        }
        Glide.b(f)
                .a(item.getCover())
                .a(DiskCacheStrategy.ALL)
                .b(R.mipmap.classify_holder)
                .e(R.mipmap.classify_holder)
                .a()
                .a((ImageView) helper.b(R.id.cover));
        switch (displayMode) {
            case 0: //# 订单列表 支付状态
                bindPaymentStatus(helper, item);
                break;
            case 1: //# 报价列表 报价状态
                bindOfferStatus(helper, item);
                break;
            case 2: // # 鉴定宝 补图状态
                bindRepairRequest(helper, item);
                break;
            case 3: // # 回收 信息状态
                bindInfoState(helper, item);
                break;
            default:
                break;
        }
    }

    // # 4 鉴定宝回收 信息状态
    private void bindInfoState(BaseViewHolder helper, Evaluations item) {
        // Info states: -1 banned, 2 cannot evaluate, 1 evaluated. Any other state leaves the row's
        // views as last bound.
        switch (item.getInfoState()) {
            case -1: //# 已封禁
                helper.a(R.id.tv_hint, "已封禁")
                        .a(R.id.descrip_container, false)
                        .a(R.id.price_container, false)
                        .a(R.id.tab_container, false);
                break;
            case 2:   //# 无法估价
                helper.a(R.id.tv_hint, "无法估价")
                        .a(R.id.descrip_container, true)
                        .a(R.id.descrip, indentSummary(item.getEvalDescription()))
                        .a(R.id.price_container, false)
                        .a(R.id.tab_container, false);
                break;
            case 1:    //# 已估价
                helper.a(R.id.tv_hint, "已估价")
                        .a(R.id.descrip_container, true)
                        .a(R.id.descrip, indentSummary(item.getEvalDescription()))
                        .a(R.id.price_container, true)
                        .a(R.id.tab_container, false);
                // The market and recovery price blocks are toggled independently. Recovery shows
                // the about price in the shared price view.
                if (item.isNeedMarketValue()) {
                    helper.a(R.id.marketPriceContainer, true).a(R.id.marketPrice, "￥" + item
                            .getMarketPrice());
                } else {
                    helper.a(R.id.marketPriceContainer, false);
                }
                if (item.isNeedRecoveryValue()) {
                    helper.a(R.id.recoveryPriceContainer, true).a(R.id.price, "￥" + item
                            .getAboutPrice());
                } else {
                    helper.a(R.id.recoveryPriceContainer, false);
                }
                break;
            default:
                break;
        }
    }

    // # 3 鉴定宝 补图状态
    private void bindRepairRequest(BaseViewHolder helper, Evaluations item) {
        // tab2 always offers "我来估价". tab1 appears only when repair images are allowed.
        helper.a(R.id.tv_hint, true)
                .a(R.id.price_container, false)
                .a(R.id.tab1, true)
                .a(R.id.tab2, true).a(R.id.tab2, "我来估价")
                .a(R.id.tab2);
        if (item.isAllowRepairImg()) {
            helper.a(R.id.tab1, "要求补图").a(R.id.tab1);
        } else {
            helper.a(R.id.tab1, false);
        }
        // The hint text is replaced only once images have been requested.
        if (item.isRepairImg()) {
            helper.a(R.id.tv_hint, "已通知用户补图");
        }

    }

    // # 2 报价状态
    private void bindOfferStatus(BaseViewHolder helper, Evaluations item) {
        // Description and price are shown first. Individual states then hide them again.
        helper.a(R.id.descrip_container, true)
                .a(R.id.price_container, true)
                .a(R.id.descrip, indentSummary(item.getEvalDescription()));
        switch (item.getInfoState()) {
            case -1: //# 已封禁
                helper.a(R.id.tv_hint, "已封禁")
                        .a(R.id.price_container, false)
                        .a(R.id.descrip_container, false)
                        .a(R.id.tab_container, false);
                break;
            case 2:   //# 无法估价
                helper.a(R.id.tv_hint, "无法估价")
                        .a(R.id.price_container, false)
                        .a(R.id.tab_container, false);
                break;
            case 1:    //# 已估价
                // Hint priority: recovered beats overdue beats plain evaluated, because the
                // isRecovery check runs last.
                if (item.isOverToOrder()) {
                    helper.a(R.id.tv_hint, "估价逾期，不可回收");
                } else {
                    helper.a(R.id.tv_hint, "已估价");
                }
                if (item.isRecovery()) {
                    helper.a(R.id.tv_hint, "已估价并回收");
                }
                helper.a(R.id.price_container, true).a(R.id.price, "￥" + item.getAboutPrice())
                        .a(R.id.icon_attention, true)
                        .a(R.id.icon_attention);
                if (item.isNeedMarketValue()) {
                    helper.a(R.id.marketPriceContainer, true).a(R.id.marketPrice, "￥" + item
                            .getMarketPrice());
                } else {
                    helper.a(R.id.marketPriceContainer, false);
                }
                if (item.isNeedRecoveryValue()) {
                    // Writes the same about price into R.id.price that was set just above.
                    helper.a(R.id.recoveryPriceContainer, true).a(R.id.price, "￥" + item
                            .getAboutPrice());
                } else {
                    helper.a(R.id.recoveryPriceContainer, false);
                }
                // Overdue offers hide the tabs, so one-click recycling is offered only before the
                // offer is overdue.
                if (item.isOverToOrder()) {
                    helper.a(R.id.tab_container, false);
                } else {
                    helper.a(R.id.tab_container, true)
                            .a(R.id.price_container, true)
                            .a(R.id.tab1, false)
                            .a(R.id.tab2, "一键回收")
                            .a(R.id.tab2);
                }
                break;
            default:
                break;
        }
    }


    // # 1 支付状态
    private void bindPaymentStatus(BaseViewHolder helper, Evaluations item) {
        // Replaces the shared fields with class name and second name. createtime keeps the value
        // set in convert.
        helper.a(R.id.firstclass, item.getClassName())
                .a(R.id.secondclass, item.getSecondName())
                .a(R.id.time, item.getBuyDate())
                .a(R.id.summary, item.getSummary())
                .a(R.id.price_container, false);
        // Paid rows hide tab1 and tab3. tab2 appears only when user image repair is allowed.
        if (item.isPay()) { // 已扣款
            if (item.isAllowUserRepairImg()) {
                helper.a(R.id.tab2, "补图").a(R.id.tab2);
            } else {
                helper.a(R.id.tab2, false);
            }
            helper.a(R.id.tab1, false)
                    .a(R.id.tab3, false)
                    .a(R.id.tv_hint, true);
            if (item.isRepairImg()) {
                helper.a(R.id.tv_hint, "估价师通知您补图");
            } else {
                helper.a(R.id.tv_hint, "已付款");
            }
        } else {  // 未扣款
            // Unpaid rows offer delete and pay. tab3 depends on the same user image repair flag.
            helper.a(R.id.tab1, "删除").a(R.id.tab2, "付款")
                    .a(R.id.tv_hint, "未付款")
                    .a(R.id.tab1)
                    .a(R.id.tab2);
            if (item.isAllowUserRepairImg()) {
                helper.a(R.id.tab3, true).a(R.id.tab3);
            } else {
                helper.a(R.id.tab3, false);
            }
        }
    }

    // 描述缩进
    private String indentSummary(String summary) {
        // Same fixed space prefix as the order adapter. A null description becomes the spaces
        // followed by "null".
        return "                   " + summary;
    }
}
