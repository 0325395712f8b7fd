/*
 * Binds Evaluations rows for a list whose mode is fixed by the type given at construction. convert
 * first fills the fields every mode shares (names, dates, summary, optional texture, cover image),
 * then hands the same holder to one of four renderers chosen by type: 0 payment, 1 evaluated, 2
 * inquiry, 3 price result. Each renderer sets hint text, container visibility and tab buttons from
 * the item's flags, and registers click listeners on the tabs it shows so the hosting screen can
 * react through BaseQuickAdapter's child-click callback. Because rows are recycled, a renderer
 * must set every view it relies on.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Common.Evaluations;
import com.fenvenix.howmuch.R;

public class GujiaListNewAdapter extends BaseQuickAdapter<Evaluations, BaseViewHolder> {

    /**
     * Selects the renderer in convert: 0 payment, 1 evaluated, 2 inquiry, 3 price; any other value
     * leaves only the shared fields bound.
     */
    private int type;

    @Override
    protected void convert(BaseViewHolder helper, final Evaluations item) {
        helper.setText(R.id.firstclass, item.getSecondName())
                .setText(R.id.secondclass, item.getMogSize())
                .setText(R.id.time, item.getBuyDate())
                .setText(R.id.createtime, item.getTime())
                .setText(R.id.summary, item.getSummary());
        // Texture is optional; the view is hidden when the texture is absent so a recycled row
        // does not keep an earlier item's texture.
        if(item.getTexture() != null){
            helper.setVisible(R.id.caizhi,true);
            helper.setText(R.id.caizhi,item.getTexture());
        }else {
            helper.setVisible(R.id.caizhi,false);
        }
        Glide.with(mContext)
                .load(item.getCover())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.classify_holder)
                .error(R.mipmap.classify_holder)
                .centerCrop()
                .into((ImageView) helper.getView(R.id.cover));
        // 根据列表类型切换展示内容
        switch (this.type){
            case 0:
                convertPaymentState(helper, item);
                break;
            case 1:
                convertEvaluatedState(helper, item);
                break;
            case 2:
                convertInquiryState(helper, item);
                break;
            case 3:
                convertPriceState(helper, item);
                break;
        }
    }

    /**
     * UI：估价结果
     * @param helper BaseViewHolder
     * @param item Evaluations
     */
    private void convertPriceState(BaseViewHolder helper, Evaluations item) {
        // Only states -1, 1 and 2 are handled; any other value changes nothing here, leaving the
        // row as the shared binding and any earlier use of the recycled view left it.
        switch (item.getInfoState()){
            case -1:
                helper.setText(R.id.tv_hint, "已封禁")
                        .setVisible(R.id.descrip_container, false)
                        .setVisible(R.id.price_container, false)
                        .setVisible(R.id.tab_container, false);
                break;
            case 1:
                // 已估价，按需显示市场价和回收价
                helper.setText(R.id.tv_hint, "已估价")
                        .setVisible(R.id.descrip_container, true)
                        .setText(R.id.descrip, prefixDescription(item.getEvalDescription()))
                        .setVisible(R.id.price_container, true)

                        .setVisible(R.id.tab_container, false);
                // Market and recovery prices are each shown only when the item asks for that
                // value, and their containers are hidden otherwise so recycled rows stay
                // consistent.
                if (item.isNeedMarketValue()) {
                    helper.setVisible(R.id.marketPriceContainer, true)
                            .setText(R.id.marketPrice, "￥" + item.getMarketPrice());
                } else {
                    helper.setVisible(R.id.marketPriceContainer, false);
                }
                if (item.isNeedRecoveryValue()) {
                    helper.setVisible(R.id.recoveryPriceContainer, true)
                            .setText(R.id.price, "￥" + item.getAboutPrice());
                } else {
                    helper.setVisible(R.id.recoveryPriceContainer, false);
                }
                break;
            case 2:
                helper.setText(R.id.tv_hint, "无法估价")
                        .setVisible(R.id.descrip_container, true)
                        .setText(R.id.descrip, prefixDescription(item.getEvalDescription()))
                        .setVisible(R.id.price_container, false)
                        .setVisible(R.id.tab_container, false);
                break;
        }
    }

    /**
     * UI：估价与要求补图按钮
     * @param helper BaseViewHolder
     * @param item Evaluations
     */
    private void convertInquiryState(BaseViewHolder helper, Evaluations item) {
        // Both tabs start visible with tab2 as the valuation action; tab1 is then relabelled or
        // hidden depending on whether requesting more images is allowed.
        helper.setVisible(R.id.tv_hint, true)
                .setVisible(R.id.price_container, false)
                .setVisible(R.id.tab1, true)
                .setVisible(R.id.tab2, true)
                .setText(R.id.tab2, "我来估价")
                .addOnClickListener(R.id.tab2);
        // 允许要求补图
        if (item.isAllowRepairImg()) {
            helper.setText(R.id.tab1, "要求补图")
                    .addOnClickListener(R.id.tab1);
        } else {
            helper.setVisible(R.id.tab1,false);
        }
        // 已要求补图
        if (item.isRepairImg()) {
            // When no image request has been made, tv_hint keeps whatever text it already had;
            // only this flag sets its text here.
            helper.setText(R.id.tv_hint, "已通知用户补图");
        }
    }

    /**
     * UI：估价结果及回收
     * @param helper BaseViewHolder
     * @param item Evaluations
     */
    private void convertEvaluatedState(BaseViewHolder helper, Evaluations item) {
        // Description and price containers are shown up front for every state; the banned branch
        // below hides them again.
        helper.setVisible(R.id.descrip_container, true)
                .setVisible(R.id.price_container, true)
                .setText(R.id.descrip, prefixDescription(item.getEvalDescription()));
        switch (item.getInfoState()){
            case -1://已封禁
                helper.setText(R.id.tv_hint, "已封禁")
                        .setVisible(R.id.price_container, false)
                        .setVisible(R.id.descrip_container, false)
                        .setVisible(R.id.tab_container, false)
                        .setVisible(R.id.tv_hint, true);
                break;
            case 1://已估价
                // The hint is decided in two steps: overdue or evaluated first, then the recovered
                // text overwrites either, so a recovered item shows the recovered hint even when
                // it is overdue.
                if(item.isOverToOrder()){
                    helper.setText(R.id.tv_hint, "估价逾期，不可回收")
                            .setVisible(R.id.tv_hint, true);
                }else {
                    helper.setText(R.id.tv_hint, "已估价")
                        .setVisible(R.id.tv_hint, true);
                }
                if (item.isRecovery()) {
                    // 已估价并回收
                    helper.setText(R.id.tv_hint, "已估价并回收")
                            .setVisible(R.id.tv_hint, true);
                }
                // The price view always gets the approximate price here and, if recovery value is
                // needed, gets the same value again below.
                helper.setVisible(R.id.price_container, true)
                        .setText(R.id.price, "￥" + item.getAboutPrice())
                        .setVisible(R.id.icon_attention, true)
                        .addOnClickListener(R.id.icon_attention);
                if (item.isNeedMarketValue()) {
                    helper.setVisible(R.id.marketPriceContainer, true)
                            .setText(R.id.marketPrice, "￥" + item.getMarketPrice());
                } else {
                    helper.setVisible(R.id.marketPriceContainer, false);
                }
                if (item.isNeedRecoveryValue()) {
                    helper.setVisible(R.id.recoveryPriceContainer, true)
                            .setText(R.id.price, "￥" + item.getAboutPrice());
                } else {
                    helper.setVisible(R.id.recoveryPriceContainer, false);
                }
                // Overdue items get no buttons; otherwise only tab2 is shown, as one-tap recovery,
                // with tab1 hidden.
                if (item.isOverToOrder()) {
                    // 已逾期，不显示按钮
                    helper.setVisible(R.id.tab_container, false);
                } else {
                    // 未超过逾期时间
                    helper.setVisible(R.id.tab_container, true)
                            .setVisible(R.id.price_container, true)
                            .setVisible(R.id.tab1, false)
                            .setText(R.id.tab2, "一键回收")
                            .addOnClickListener(R.id.tab2)
                            .setVisible(R.id.tv_hint, true);
                }
                break;
            case 2://无法估价
                helper.setText(R.id.tv_hint, "无法估价")
                        .setVisible(R.id.price_container, false)
                        .setVisible(R.id.tab_container, false)
                        .setVisible(R.id.tv_hint, true);
                break;
        }
    }

    /**
     * UI：付款状态
     * @param helper BaseViewHolder
     * @param item Evaluations
     */
    private void convertPaymentState(BaseViewHolder helper, Evaluations item) {
        // Overwrites the shared fields set in convert: firstclass becomes the class name instead
        // of the second name, and secondclass becomes the second name instead of the size.
        helper.setText(R.id.firstclass, item.getClassName())
                .setText(R.id.secondclass, item.getSecondName())
                .setText(R.id.time, item.getBuyDate())
                .setText(R.id.summary, item.getSummary())
                .setVisible(R.id.price_container, false);
        // Paid and unpaid rows differ in which tabs show; on every path tv_hint ends up hidden,
        // although its text is still updated.
        if (item.isPay()) {
            // 已支付订单
            if (item.isAllowUserRepairImg()) {
                // 当前补图功能开关开启，显示补图按钮，否则不显示
                helper.setVisible(R.id.tab2, true)
                        .setText(R.id.tab2, "补图")
                        .addOnClickListener(R.id.tab2);
            } else {
                helper.setVisible(R.id.tab2, false);
            }
            // Tab1 and tab3 are actions for unpaid rows only, so they are hidden for paid rows.
            helper.setVisible(R.id.tab1, false)
                    .setVisible(R.id.tab3, false)
                    .setVisible(R.id.tv_hint, true);
            if (item.isRepairImg()) {
                helper.setText(R.id.tv_hint, "估价师通知您补图")
                        .setVisible(R.id.tv_hint,false);
            } else {
                helper.setText(R.id.tv_hint, "已付款")
                        .setVisible(R.id.tv_hint,false);
            }
        } else {
            // 未支付订单
            helper.setVisible(R.id.tab1, true)
                    .setVisible(R.id.tab2, true)
                    .setText(R.id.tab1, "删除")
                    .setText(R.id.tab2, "付款")
                    .setText(R.id.tv_hint, "未付款")
                    .addOnClickListener(R.id.tab1)
                    .addOnClickListener(R.id.tab2)
                    .setVisible(R.id.tv_hint, false);
            // Tab3 appears only when user image repair is allowed; its label comes from the
            // layout, since it is not set here.
            if (item.isAllowUserRepairImg()) {
                helper.setVisible(R.id.tab3, true)
                        .addOnClickListener(R.id.tab3);
            } else {
                helper.setVisible(R.id.tab3, false);
            }
        }
    }

    /**
     * Indents the evaluation description with a fixed run of spaces; a null description becomes
     * the text null after the padding, as with any string concatenation.
     */
    private String prefixDescription(String description) {
        return "                   " + description;
    }

    /**
     * Passes layout id 0 and a null list to BaseQuickAdapter and stores the mode that convert
     * switches on; being protected, it is reached through subclasses or this package.
     */
    protected GujiaListNewAdapter(int type) {
        super(0, null);
        this.type = type;
    }

}
