/*
 * Renders Evaluations records into item_gujialist rows for several screens. convert binds the
 * shared fields (category, size, dates, summary, optional texture) and loads the cover through
 * Glide with full disk caching. It then dispatches on the constructor's displayMode to one of four
 * bind methods; other modes bind only the shared fields. Each bind method sets the hint, the price
 * containers and which of tab1 to tab3 appear, driven by record flags or getInfoState. Shown
 * buttons are registered with addOnClickListener for the item-child click listener.
 */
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
    /**
     * Fixed at construction: per the case comments, 0 is payment, 1 offers, 2 repair-image
     * requests and 3 recycling info.
     */
    private int displayMode;// # 使用模式 #

    public GujiaListAdapter(int mode) {
        super(R.layout.item_gujialist, new ArrayList<>());
        this.displayMode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Evaluations item) {
        helper.setText(R.id.firstclass, item.getSecondName())
                .setText(R.id.secondclass, item.getMogSize())
                .setText(R.id.time, item.getBuyDate())
                .setText(R.id.createtime, item.getTime())
                .setText(R.id.summary, item.getSummary());
        // Hiding the view for a null texture keeps a reused row from showing the previous item's
        // texture.
        if (item.getTexture() != null) {
            helper.setVisible(R.id.caizhi, true);
            helper.setText(R.id.caizhi, item.getTexture());
        } else {
            helper.setVisible(R.id.caizhi, false);
        }
        // classify_holder shows while loading and on failure; DiskCacheStrategy.ALL keeps the
        // cover cached on disk.
        Glide.with(mContext)
                .load(item.getCover())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.classify_holder)
                .error(R.mipmap.classify_holder)
                .centerCrop()
                .into((ImageView) helper.getView(R.id.cover));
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
        // Only states -1, 2 and 1 change the row, and none of them shows buttons. Any other state
        // leaves the containers as they were.
        switch (item.getInfoState()) {
            case -1: //# 已封禁
                helper.setText(R.id.tv_hint, "已封禁")
                        .setVisible(R.id.descrip_container, false)
                        .setVisible(R.id.price_container, false)
                        .setVisible(R.id.tab_container, false);
                break;
            case 2:   //# 无法估价
                helper.setText(R.id.tv_hint, "无法估价")
                        .setVisible(R.id.descrip_container, true)
                        .setText(R.id.descrip, indentSummary(item.getEvalDescription()))
                        .setVisible(R.id.price_container, false)
                        .setVisible(R.id.tab_container, false);
                break;
            case 1:    //# 已估价
                helper.setText(R.id.tv_hint, "已估价")
                        .setVisible(R.id.descrip_container, true)
                        .setText(R.id.descrip, indentSummary(item.getEvalDescription()))
                        .setVisible(R.id.price_container, true)
                        .setVisible(R.id.tab_container, false);
                // Market and recovery prices each appear only when the record asks for them; the
                // recovery value is written into the price view from getAboutPrice.
                if (item.isNeedMarketValue()) {
                    helper.setVisible(R.id.marketPriceContainer, true).setText(R.id.marketPrice, "￥" + item
                            .getMarketPrice());
                } else {
                    helper.setVisible(R.id.marketPriceContainer, false);
                }
                if (item.isNeedRecoveryValue()) {
                    helper.setVisible(R.id.recoveryPriceContainer, true).setText(R.id.price, "￥" + item
                            .getAboutPrice());
                } else {
                    helper.setVisible(R.id.recoveryPriceContainer, false);
                }
                break;
            default:
                break;
        }
    }

    // # 3 鉴定宝 补图状态
    private void bindRepairRequest(BaseViewHolder helper, Evaluations item) {
        // Always offers a clickable evaluate button on tab2. tab1 is made visible first and hidden
        // again when repair images are not allowed, so a reused row gets the right state either
        // way.
        helper.setVisible(R.id.tv_hint, true)
                .setVisible(R.id.price_container, false)
                .setVisible(R.id.tab1, true)
                .setVisible(R.id.tab2, true).setText(R.id.tab2, "我来估价")
                .addOnClickListener(R.id.tab2);
        if (item.isAllowRepairImg()) {
            helper.setText(R.id.tab1, "要求补图").addOnClickListener(R.id.tab1);
        } else {
            helper.setVisible(R.id.tab1, false);
        }
        // The hint is written only when the user has already been asked for more images; otherwise
        // it keeps its existing text.
        if (item.isRepairImg()) {
            helper.setText(R.id.tv_hint, "已通知用户补图");
        }

    }

    // # 2 报价状态
    private void bindOfferStatus(BaseViewHolder helper, Evaluations item) {
        // Description and price are shown by default and the cases below hide them: -1 (banned)
        // hides description, price and tabs, and 2 (cannot evaluate) hides price and tabs.
        helper.setVisible(R.id.descrip_container, true)
                .setVisible(R.id.price_container, true)
                .setText(R.id.descrip, indentSummary(item.getEvalDescription()));
        switch (item.getInfoState()) {
            case -1: //# 已封禁
                helper.setText(R.id.tv_hint, "已封禁")
                        .setVisible(R.id.price_container, false)
                        .setVisible(R.id.descrip_container, false)
                        .setVisible(R.id.tab_container, false);
                break;
            case 2:   //# 无法估价
                helper.setText(R.id.tv_hint, "无法估价")
                        .setVisible(R.id.price_container, false)
                        .setVisible(R.id.tab_container, false);
                break;
            case 1:    //# 已估价
                // The overdue or plain evaluated hint is written first, then isRecovery overwrites
                // it, so an overdue recovered item reads evaluated and recovered.
                if (item.isOverToOrder()) {
                    helper.setText(R.id.tv_hint, "估价逾期，不可回收");
                } else {
                    helper.setText(R.id.tv_hint, "已估价");
                }
                if (item.isRecovery()) {
                    helper.setText(R.id.tv_hint, "已估价并回收");
                }
                // The price always shows getAboutPrice here, and the attention icon becomes a
                // click target.
                helper.setVisible(R.id.price_container, true).setText(R.id.price, "￥" + item.getAboutPrice())
                        .setVisible(R.id.icon_attention, true)
                        .addOnClickListener(R.id.icon_attention);
                if (item.isNeedMarketValue()) {
                    helper.setVisible(R.id.marketPriceContainer, true).setText(R.id.marketPrice, "￥" + item
                            .getMarketPrice());
                } else {
                    helper.setVisible(R.id.marketPriceContainer, false);
                }
                if (item.isNeedRecoveryValue()) {
                    helper.setVisible(R.id.recoveryPriceContainer, true).setText(R.id.price, "￥" + item
                            .getAboutPrice());
                } else {
                    helper.setVisible(R.id.recoveryPriceContainer, false);
                }
                // Overdue offers get no buttons; others show only tab2 as a one-tap recycle
                // action.
                if (item.isOverToOrder()) {
                    helper.setVisible(R.id.tab_container, false);
                } else {
                    helper.setVisible(R.id.tab_container, true)
                            .setVisible(R.id.price_container, true)
                            .setVisible(R.id.tab1, false)
                            .setText(R.id.tab2, "一键回收")
                            .addOnClickListener(R.id.tab2);
                }
                break;
            default:
                break;
        }
    }


    // # 1 支付状态
    private void bindPaymentStatus(BaseViewHolder helper, Evaluations item) {
        // Runs after convert's shared setters, so its values replace them: the first label becomes
        // the class name instead of the second name, and the second label becomes the second name
        // instead of the size.
        helper.setText(R.id.firstclass, item.getClassName())
                .setText(R.id.secondclass, item.getSecondName())
                .setText(R.id.time, item.getBuyDate())
                .setText(R.id.summary, item.getSummary())
                .setVisible(R.id.price_container, false);
        // Paid records show at most a repair button on tab2, and only if the user may add images.
        // The hint tells an evaluator's repair request apart from plain paid.
        if (item.isPay()) { // 已扣款
            if (item.isAllowUserRepairImg()) {
                helper.setVisible(R.id.tab2, true).setText(R.id.tab2, "补图").addOnClickListener(R.id.tab2);
            } else {
                helper.setVisible(R.id.tab2, false);
            }
            helper.setVisible(R.id.tab1, false)
                    .setVisible(R.id.tab3, false)
                    .setVisible(R.id.tv_hint, true);
            if (item.isRepairImg()) {
                helper.setText(R.id.tv_hint, "估价师通知您补图");
            } else {
                helper.setText(R.id.tv_hint, "已付款");
            }
        } else {  // 未扣款
            // Unpaid records offer delete on tab1 and pay on tab2; tab3 appears and is clickable
            // only when the user may add images.
            helper.setVisible(R.id.tab1, true).setVisible(R.id.tab2, true)
                    .setText(R.id.tab1, "删除").setText(R.id.tab2, "付款")
                    .setText(R.id.tv_hint, "未付款")
                    .addOnClickListener(R.id.tab1)
                    .addOnClickListener(R.id.tab2);
            if (item.isAllowUserRepairImg()) {
                helper.setVisible(R.id.tab3, true).addOnClickListener(R.id.tab3);
            } else {
                helper.setVisible(R.id.tab3, false);
            }
        }
    }

    // 描述缩进
    private String indentSummary(String summary) {
        // Same fixed-space indent as in the other methods; a null description renders as the
        // spaces plus the word null.
        return "                   " + summary;
    }
}
