/*
 * Shows a list of notification items in a RecyclerView, one row per item with avatar, sender name,
 * type label, text, date and time. Callers replace the list with setItems or clearItems, or append
 * to it with addItems. The RecyclerView callbacks hand off to createHolder and bindHolder.
 * bindHolder resets the per-row click state and then branches on the item's style. Reply,
 * ReplyArticle and Notify rows go through bindReferHolder, which shows a delete icon reported to
 * the registered listener and sends detail taps to one of three activities.
 */
package com.fenvenix.howmuch.Pro.Message.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Message.NotifiesBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Mine.View.GujiaActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Backing list for the rows. setItems stores the caller's list itself, and addItems appends to
     * whatever list is held.
     */
    public List<NotifiesBean.ItemsBean> items;

    /**
     * Receives only delete-icon clicks. The item passed is null, so the listener has to read the
     * item id from the clicked view's tag.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void clearItems() {
        // Swaps in a new empty list instead of clearing the old one, so a list handed in earlier
        // through setItems is left untouched.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public CommonAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setItems(List<NotifiesBean.ItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored. Otherwise the new items are appended and only the new range
     * is announced; for example, with 10 rows, adding 5 notifies positions 10 to 14.
     */
    public void addItems(List<NotifiesBean.ItemsBean> list) {
        if (list != null && list.size() > 0) {
            // The list can be null here after setItems(null).
            if (items == null) {
                items = new ArrayList<>();
            }
            int position = items.size();
            for (NotifiesBean.ItemsBean item : list) {
                items.add(item);
            }
            notifyItemRangeInserted(position, list.size());
        }
    }

    public MyHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but does not attach, because the
        // RecyclerView attaches the row itself.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_msg_common, parent, false));
    }

    public void bindHolder(final MyHolder holder, int position) {
        final NotifiesBean.ItemsBean item = items.get(position);
        // 设置头像
        if (item.getSender() == null) {
            // With no sender, the bundled round head image is shown. Otherwise the sender's image
            // URL is loaded, falling back to the same image on error, and both are cropped to a
            // circle.
            GlideUtil.loadImageRes(context, R.mipmap.circlehead).error(R.mipmap.circlehead).transform(new GlideCircleTransform(context)).into(holder.headerView);
        } else {
            GlideUtil.loadImage(context, item.getSender().getHeadImg()).error(R.mipmap.circlehead).transform(new GlideCircleTransform(context)).into(holder.headerView);
        }

       // Holders are recycled, so the delete icon and the detail click are cleared first. Only the
       // branches that need them set them again, which keeps a reused row from showing an earlier
       // item's icon or tap target.
       holder.deleteView.setVisibility(View.GONE);
       holder.detailView.setOnClickListener(null);
       // The style is matched exactly and case-sensitively. A style not listed here sets none of
       // the type, price or description views.
       switch (item.getStyle()){
            case "Reply":
                bindReferHolder(item, holder);
                break;
            case "ReplyArticle":
                bindReferHolder(item, holder);
                break;
            case "Private":
                holder.typeView.setText("私信");
                holder.priceView.setText(item.getNotice());
                // A private message shows its notice vertically centred, and its detail tap does
                // nothing.
                holder.priceView.setGravity(Gravity.CENTER_VERTICAL);
                holder.detailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                    public void onClick(View view) {

                    }
                });
                holder.descripView.setVisibility(View.GONE);
                break;
           case "Reward":
               // 类型
               holder.typeView.setText("打赏");
               holder.priceView.setText(item.getTitle());
               // A reward shows its title centred both ways, unlike the other styles.
               holder.priceView.setGravity(Gravity.CENTER);

               // 设置提示信息
               holder.descripView.setVisibility(View.VISIBLE);
               String notice = item.getNotice();
               // A null or empty notice falls back to the default greeting text.
               if (notice == null || "".equals(notice)) {
                   holder.descripView.setText("恭喜发财");
               } else {
                   holder.descripView.setText(notice);
               }

               // 设置点击
               if (item.getReferID()!=null) {
                   // The detail tap is set only when a refer id exists. It opens DetailActivity
                   // with that id parsed to an integer as "aId".
                   holder.detailView.setTag("Reward");
                   holder.detailView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                             Intent intent = new Intent(context, DetailActivity.class);
                                    intent.putExtra("aId", Integer.valueOf( item.getReferID()));
                            context.startActivity(intent);
                       }
                   });
               }
               break;
            case "Notify":
                bindReferHolder(item, holder);
                break;
        }
        
        // 设置姓名
        if (item.getSender() != null) {
            // Cleared when there is no sender so that a recycled row does not keep the previous
            // item's name.
            holder.nameView.setText(item.getSender().getNickName());
        } else {
            holder.nameView.setText("");
        }

        // 日期
        holder.dateView.setText(item.getCreateTime());
        holder.timeView.setText(item.getTime());
    }

    /**
     * Labels the row by its exact refer name: "repair" and "repaireval" share one label,
     * "appraisal" gets the reply label, and anything else gets the generic one.
     */
    private void bindReferHolder(final NotifiesBean.ItemsBean item, MyHolder myHolder) {
        switch (item.getReferName()) {
            case "repair":
                myHolder.typeView.setText("补图通知");
                break;
            case "repaireval":
                myHolder.typeView.setText("补图通知");
                break;
            case "appraisal":
                myHolder.typeView.setText("有新的回复");
                break;
            default:
                myHolder.typeView.setText("有新通知");
                break;
        }

        // 删除
        myHolder.deleteView.setVisibility(View.VISIBLE);
        // The item id rides on the view's tag so that the delete listener can tell which item was
        // hit.
        myHolder.deleteView.setTag(item.get_id());
        myHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, null);
                }
            }
        });
        myHolder.priceView.setText(item.getNotice());
        myHolder.priceView.setGravity(Gravity.CENTER_VERTICAL);

        // 设置提示信息
        myHolder.descripView.setVisibility(View.GONE);

        // 设置点击
        myHolder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the switch above, this compares the lowercased refer name. For example,
                // "Repair" gets the generic label but still opens DetailActivity with the refer
                // id.
                if ("repair".equals(item.getReferName().toLowerCase()) || "appraisal".equals(item.getReferName().toLowerCase())) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("aId", Integer.valueOf( item.getReferID()));
                    context.startActivity(intent);
                } else if ("repaireval".equals(item.getReferName().toLowerCase())) {
                    // Opens GujiaActivity in user mode with no item id.
                    Intent intent = new Intent(context, GujiaActivity.class);
                    intent.putExtra("isUser", true);
                    context.startActivity(intent);
                } else {
                    // Any other refer name opens the in-app browser on the item's specifics URL,
                    // under the title "详情".
                    Intent intent = new Intent(context, DiscoveryBrowserActivity.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("url", item.getSpecifics());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the list is null.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever produces MyHolder.
        bindHolder((MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks each row view up once at creation so that binding only sets values.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView priceView, titleView, dateView, detailView, timeView, typeView, descripView, nameView;
        public ImageView headerView, deleteView;
        public View containerView;

        public MyHolder(View itemView) {
            super(itemView);
            priceView  = (TextView) itemView.findViewById(R.id.price);
            descripView = (TextView) itemView.findViewById(R.id.descrip);
            titleView = (TextView) itemView.findViewById(R.id.title);
            typeView = (TextView) itemView.findViewById(R.id.type);
            dateView = (TextView) itemView.findViewById(R.id.date);
            detailView = (TextView) itemView.findViewById(R.id.detail);
            timeView = (TextView) itemView.findViewById(R.id.time);
            nameView = (TextView) itemView.findViewById(R.id.name);
            headerView = (ImageView) itemView.findViewById(R.id.header);
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
            containerView = itemView.findViewById(R.id.container);
        }
    }
}
