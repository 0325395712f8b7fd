/*
 * Binds expert items into cards that show an avatar, a name, the specialties and a price. When a
 * card is selected it gets a tick and a highlighted background. Tapping a card does not change any
 * state here; instead it sends message 123 carrying the card position to the Handler passed in,
 * and the owner of that Handler decides what happens. setItems replaces the whole list and rebinds
 * every card.
 */
package com.fenvenix.howmuch.update.choiceexpert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.AddNew.bean.ImgInfoBean;
import com.fenvenix.howmuch.Common.Views.GlideRoundTransform;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class MyChoiceExpertAdapter extends RecyclerView.Adapter<MyChoiceExpertAdapter.MyViewHolder> {
    private Context context;
    private List<ImgInfoBean.Items> items;
    private Handler                         handler;
    private int itemWidth;


    public MyChoiceExpertAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        items = new ArrayList<>();
        // Half the screen width minus 15 dp, worked out once at construction.
        itemWidth = ScreenUtil.getScreenWidth(context)/2 - DensityUtil.dp2px(context, 15f);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the root's layout_ attributes from the item layout are not
        // applied.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choice_expert, null));
    }

    public void setItems( List<ImgInfoBean.Items> items) {
        // The list reference is stored as given, not copied; getItemCount treats null as empty.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ImgInfoBean.Items item = items.get(position);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 123;
                // The position captured at bind time is sent as a boxed Integer in obj. After
                // setItems, notifyDataSetChanged rebinds every card, so each captured position
                // matches the new list.
                message.obj = position;
                handler.sendMessage(message);
            }
        });

        if(item.isSelected()){
            holder.chooseImage.setVisibility(View.VISIBLE);
            holder.contentLayout.setBackgroundResource(R.drawable.shape_bg_yy);
        }else{
            holder.chooseImage.setVisibility(View.GONE);
            holder.contentLayout.setBackgroundResource(R.drawable.shape_bg_8);
        }
        Glide.with(context).load(item.getExpertInfo().getAvatar()).error(R.mipmap.ic_moren).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new GlideRoundTransform(context, 4)).into(holder.headImage);
        holder.nameText.setText(item.getExpertInfo().getName());
        List<String> strings = item.getExpertInfo().getSpecialties();
        StringBuffer contentString = new StringBuffer();
        // Every specialty, the last one included, is followed by "、", so ["A","B"] becomes
        // "擅长：A、B、". A null specialties list is not guarded.
        for(String s:strings){
            contentString.append(s+"、");
        }
        holder.contentText.setText("擅长："+contentString);
        // Concatenating with "" turns the price into text, so setText does not treat the number as
        // a resource id.
        holder.moneyText.setText(item.getPrice()+"");

    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView chooseImage;
        private TextView nameText;
        private TextView contentText;
        private LinearLayout extraLayout;
        private LinearLayout contentLayout;
        private TextView moneyText;

        public MyViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.lin_content);
            headImage = (ImageView) itemView.findViewById(R.id.img_head);
            chooseImage = (ImageView) itemView.findViewById(R.id.img_chose);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            contentText = (TextView) itemView.findViewById(R.id.text_content);
            contentText = (TextView) itemView.findViewById(R.id.text_content);
            moneyText = (TextView) itemView.findViewById(R.id.text_money);
            extraLayout = (LinearLayout) itemView.findViewById(R.id.lin_content1);
        }
    }
}
