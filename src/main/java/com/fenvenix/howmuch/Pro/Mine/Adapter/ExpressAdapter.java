/*
 * Draws a vertical parcel-tracking timeline: each EvaluationOrderExpressDetails entry becomes an
 * item_express row with a dot, a line above it and a line below it. Timed entries are styled by
 * their position in getData(). Entries without a time become plain status-only rows.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvenix.howmuch.Bean.Mine.EvaluationOrderBean;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;

public class ExpressAdapter extends BaseQuickAdapter<EvaluationOrderBean
        .EvaluationOrderExpressDetails, BaseViewHolder> {

    public ExpressAdapter() {
        super(R.layout.item_express, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluationOrderBean
            .EvaluationOrderExpressDetails item) {
        // A timeless entry gets a grey dot, white lines and a bottom-line weight reset to 1. It
        // returns early with only the status as its text.
        if (item.getTime() == null) {
            helper.setBackgroundColor(R.id.topLine, Color.WHITE);
            helper.setBackgroundColor(R.id.bottomLine, Color.WHITE);
            helper.setTextColor(R.id.tv, 0xFF212121);
            helper.setBackgroundRes(R.id.iv,R.drawable.shape_express_graypoint);
            View line = helper.getView(R.id.bottomLine);
            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) line.getLayoutParams();
            if (lineParams.weight != 1.0f) {
                lineParams.weight = 1.0f;
                line.setLayoutParams(lineParams);
            }
            helper.setText(R.id.tv, UrlBuilder.create().append(item.getStatus()).build());
            return;
        }
        View bottomLine = helper.getView(R.id.bottomLine);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                bottomLine.getLayoutParams();
        // Position comes from indexOf, which returns the first equal entry. The first entry gets
        // red text and dot, a white top line, and a bottom line of weight 2 that is grey, or white
        // when it is the only entry. With three entries, index 0 is highlighted, index 1 has grey
        // lines on both sides, and index 2 has a grey top and a white bottom.
        if (getData().indexOf(item)==0){
            helper.setTextColor(R.id.tv, 0xFFE60012);
            helper.setBackgroundColor(R.id.topLine, Color.WHITE);
            layoutParams.weight =2f;
            bottomLine.setLayoutParams(layoutParams);
            helper.setBackgroundColor(R.id.bottomLine, getData().size() == 1 ? Color.WHITE : 0xFFB4B4B4);
            helper.setBackgroundRes(R.id.iv,R.drawable.shape_express_redpoint);
        }else if (getData().indexOf(item)==getData().size()-1) {//最后一条
            // The weight is reset only when it differs, since a reused row may still carry the 2
            // set for the first entry.
            if (layoutParams.weight != 1.0f) {
                layoutParams.weight = 1.0f;
                bottomLine.setLayoutParams(layoutParams);
            }
            helper.setTextColor(R.id.tv, 0xFF212121);
            helper.setBackgroundColor(R.id.topLine, 0xFFB4B4B4);
            helper.setBackgroundColor(R.id.bottomLine, Color.WHITE);
            helper.setBackgroundRes(R.id.iv,R.drawable.shape_express_graypoint);
        } else {
            if (layoutParams.weight != 1.0f) {
                layoutParams.weight = 1.0f;
                bottomLine.setLayoutParams(layoutParams);
            }
            helper.setTextColor(R.id.tv, 0xFF212121);
            helper.setBackgroundColor(R.id.topLine, 0xFFB4B4B4);
            helper.setBackgroundColor(R.id.bottomLine, 0xFFB4B4B4);
            helper.setBackgroundRes(R.id.iv,R.drawable.shape_express_graypoint);
        }

        // Timed rows show the time and status on two lines, joined through UrlBuilder.
        helper.setText(R.id.tv, UrlBuilder.create().append(item.getTime())
                .append("\n").append(item.getStatus()).build());
    }

}
