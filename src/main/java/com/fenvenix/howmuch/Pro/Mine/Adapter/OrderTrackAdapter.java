/*
 * Lists the tracking entries of an order's shipment, showing each entry's time and status text.
 * While binding, the status text is scanned for an 11-character window that AppUtil.isPhoneNumber
 * accepts. If one is found, tapping the row asks for confirmation and then starts a phone call to
 * that number. Row 0 shows chosenView instead of checkIcon, which marks the first entry apart from
 * the rest. setData replaces the list only when given a non-empty one.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvenix.howmuch.Bean.Mine.MyOrderDetalisBean;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class OrderTrackAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts as an empty list, and setData never stores null, so getItemCount can always read its
     * size.
     */
    private List<MyOrderDetalisBean.Items.ExpressInfo.MXList> expressList;

    public OrderTrackAdapter(Context context) {
        this.context = context;
        this.expressList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.order_track_item, parent, false));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MyHolder) holder, position);
    }

    @SuppressLint("ResourceAsColor")
    public void bindHolder(MyHolder myholder, int position) {
        // The status must be non-null, because the scan below reads its length.
        String title = expressList.get(position).getStatus();
        myholder.timeView.setText(expressList.get(position).getTime());
        // look for an 11-character phone number inside the status text
        String candidate = null;
        int index = 0;
        int end = 11;
        boolean found = false;
        // The window always spans index to index+11. Each miss advances both ends, and once end
        // passes the text length only index moves, so the loop runs out. For example, with a
        // 20-character status whose number starts at offset 5, the windows 0–11 through 4–15 fail
        // and 5–16 matches; the break skips both increments, leaving index 5 and end 16. A status
        // shorter than 11 characters is never checked at all.
        while (index < title.length()) {
            if (end <= title.length()) {
                candidate = title.substring(index, end);
                if (AppUtil.isPhoneNumber(candidate)) {
                    found = true;
                    break;
                }
                end++;
            }
            index++;
        }
        if (found) {
            // The text is rebuilt as prefix + number + suffix. String concatenation turns the
            // Spanned returned by Html.fromHtml into its plain text.
            myholder.titleView.setText(title.substring(0, index) + Html.fromHtml(title.substring(index, end)) + title.substring(end, title.length()));
            // The number is copied into a final local so the anonymous listener can capture it;
            // candidate itself is reassigned, so it cannot be captured.
            final String phone = candidate;
            //设置点击打电话
            myholder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button, labelled "确定", places the call. The positive button,
                    // labelled "取消", only dismisses the dialog.
                    new AlertDialog.Builder(context).setTitle("提示").setMessage("是否现在联系此处电话？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Without the CALL_PHONE permission the click just
                                        // returns, without asking for the permission. Failures
                                        // while starting the call are caught and reported in a
                                        // toast.
                                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "请检查拨打电话权限是否打开！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        } else {
            // The listener is cleared because a holder recycled from a row that had a number would
            // otherwise still dial the old number.
            myholder.titleView.setText(title);
            myholder.titleView.setOnClickListener(null);
        }
        // Both views are set on every bind, because recycled holders carry over the visibility
        // they were given for their previous position.
        if (position == 0) {
            myholder.checkIcon.setVisibility(View.GONE);
            myholder.chosenView.setVisibility(View.VISIBLE);
        } else {
            myholder.checkIcon.setVisibility(View.VISIBLE);
            myholder.chosenView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return expressList.size();
    }

    /**
     * The fields are private, but the outer adapter can still reach them because this is an inner
     * class.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private ImageView checkIcon;
        private TextView chosenView;

        public MyHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_title);
            timeView = (TextView) itemView.findViewById(R.id.text_time);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_nochose);
            chosenView = (TextView) itemView.findViewById(R.id.text_chosing);
        }
    }

    /**
     * A null or empty list is ignored and the previous entries stay shown, so this method cannot
     * clear the list. A non-empty list is stored by reference.
     */
    public void setData(List<MyOrderDetalisBean.Items.ExpressInfo.MXList> expressList) {
        if (expressList != null && expressList.size() > 0) {
            this.expressList = expressList;
            this.notifyDataSetChanged();
        } else return;
    }
}
