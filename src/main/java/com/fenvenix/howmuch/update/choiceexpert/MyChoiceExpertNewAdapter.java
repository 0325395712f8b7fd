/*
 * Shows a list of experts as cards and reports taps on a card back to its owner. Each card shows a
 * circular avatar, name, intro, price, a badge picked by score, and a nested three-column grid of
 * the expert's specialties. setItems swaps in a new list and redraws every row. A tap on a card's
 * content area is not handled here: it is posted to the Handler given to the constructor as a
 * Message with what 123 and the row position in obj.
 */
package com.fenvenix.howmuch.update.choiceexpert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are built fresh on each bind, so a recycled holder never shows stale data from its previous
 * row.
 */
public class MyChoiceExpertNewAdapter extends RecyclerView.Adapter<MyChoiceExpertNewAdapter.MyViewHolder> {
    private int columnWidth;
    private Context context;
    /**
     * Replaced on every bind, so this holds only the adapter of the most recently bound row, not
     * one per card.
     */
    private MyChoiceExpertItemNewAdapter choiceAdapter;
    private List<ImgInfoBean.Items> items;
    private Handler handler;

    @Override
    public int getItemCount() {
        // setItems can store null, in which case the list shows no rows instead of failing.
        return (items == null) ? 0 : items.size();
    }

    public MyChoiceExpertNewAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler=handler;
        items = new ArrayList<>();
        // Derived as half the screen width less 15dp in pixels, e.g. about 540 - 45 = 495 on a
        // 1080px screen where 1dp is 3px.
        columnWidth = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dp2px(context, 15.0F);
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout_ attributes on the item layout's root are
        // not applied against the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choice_new_expert, null));
    }

    public void setItems(List<ImgInfoBean.Items> items) {
        // Keeps the caller's list itself, so later changes by the caller appear on the next bind
        // without another call here.
        this.items = items;
        notifyDataSetChanged();
    }

    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ImgInfoBean.Items item = items.get(position);
        // The threshold is strict: a score of 99 or more gets the ic_vip_red badge, while 98 and
        // below get ic_vip_lan.
        if (item.getExpertInfo().getScore()>98){
            holder.vipView.setImageResource(R.mipmap.ic_vip_red);
        }else {
            holder.vipView.setImageResource(R.mipmap.ic_vip_lan);
        }
        Log.e("aaaaaaaa",""+item.getExpertInfo().getScore());
        holder.recyclerView.setPullRefreshEnabled(true);
        holder.recyclerView.setLoadingMoreEnabled(false);
        // A new specialties adapter and a new 3-span vertical layout manager are set on every
        // bind, so the nested grid always matches the current item.
        choiceAdapter = new MyChoiceExpertItemNewAdapter(context);
        choiceAdapter.setItems(item.getExpertInfo().getSpecialties());
        holder.recyclerView.setAdapter(choiceAdapter);
        holder.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The avatar is loaded as a centre-cropped bitmap, and setResource is overridden so the
        // bitmap is shown as a circular drawable instead of as-is.
        Glide.with(context).load(item.getExpertInfo().getAvatar()).asBitmap().centerCrop().into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.headView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(MyChoiceExpertNewAdapter.this.context.getResources(), resource);
                roundedBitmapDrawable.setCircular(true);
                holder.headView.setImageDrawable(roundedBitmapDrawable);
            }
        });
        holder.nameView.setText(item.getExpertInfo().getName());
        List<String> strlist = item.getExpertInfo().getSpecialties();
        StringBuffer buffer = new StringBuffer();
        for (String str : strlist) {
            buffer.append(str + "、");
        }
        holder.contentView.setText(item.getExpertInfo().getIntro());
        holder.moneyView.setText(""+item.getPrice());
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so the message carries that
                // bind-time index; the receiver reads it back from obj as an Integer.
                Message msg=new Message();
                msg.what=123;
                msg.obj=position;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Inner (non-static) so the constructor can use the adapter's context for the item decoration.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView contentView;
        private TextView moneyView;
        private SemiCircleNavigation navigation;
        private XRecyclerView recyclerView;
        private ImageView headView;
        private LinearLayout contentLayout;
        private ImageView vipView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            contentView = (TextView) itemView.findViewById(R.id.text_content);
            moneyView = (TextView) itemView.findViewById(R.id.text_money);
            navigation = (SemiCircleNavigation) itemView.findViewById(R.id.mysemi_circle);
            recyclerView = (XRecyclerView) itemView.findViewById(R.id.xrecyclerview);
            // Added once per holder here rather than in onBindViewHolder, so rebinding a recycled
            // holder does not stack another decoration.
            recyclerView.addItemDecoration(new HorizontalItemDecoration(5, context));
            headView = (ImageView) itemView.findViewById(R.id.img_head);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.lin_con);
            vipView=(ImageView)itemView.findViewById(R.id.img_vip);
        }
    }
}
