/*
 * Shows a list of followed users in a RecyclerView, one row per ConcernUserBean, with avatar,
 * nickname, motto, VIP badge and a follow button. Callers fill it with setConcernUsers for a fresh
 * page and addConcernUsers for later pages. Both feed the same concernUsers list that getItemCount
 * and binding read. The adapter itself is the click listener for row views and follow buttons, and
 * forwards each click to the OnItemClickListener set by setItemClickListener.
 */
package com.fenvenix.howmuch.Pro.Mine.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fenvenix.howmuch.Bean.Mine.ConcernUserBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class ThirdConcernItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {//关注列表适配器

    private Context context;
    private List<ConcernUserBean> concernUsers;
    /**
     * Id compared against each row's user id during binding; the row whose id matches gets no
     * follow button.
     */
    private int userId;

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ThirdConcernItemAdapter(Context context, int userId) {
        this.context = context;
        this.concernUsers = new ArrayList<>();
        this.userId = userId;
    }

    public List<ConcernUserBean> getConcernUsers() {
        return concernUsers;
    }

    /**
     * A null or empty list leaves the current rows unchanged. Otherwise the given list itself
     * becomes the backing list, so a later addConcernUsers appends into the caller's list object.
     */
    public void setConcernUsers(List<ConcernUserBean> concernUsers) {
        if(concernUsers!=null&&concernUsers.size()>0){
            this.concernUsers = concernUsers;
            notifyDataSetChanged();
        }
    }

    public void addConcernUsers(List<ConcernUserBean> concernUsers){
        if(concernUsers!=null&&concernUsers.size()>0){
            // The announced range starts at the old size: with 10 rows and 5 new ones, positions
            // 10 to 14 are reported as inserted.
            int startPos = this.concernUsers.size();
            for(ConcernUserBean bean:concernUsers){
                this.concernUsers.add(bean);
            }
            notifyItemRangeInserted(startPos, concernUsers.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public MyHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_myconcern, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyHolder)holder,position);
    }

    public void bindViewHolder(MyHolder myHolder, int position) {
        ConcernUserBean user = concernUsers.get(position);
        // Both the row and the follow button carry the bound position as a tag, because onClick
        // passes no holder and the listener has to read the position from the clicked view's tag.
        myHolder.itemView.setTag(position);
        myHolder.itemView.setOnClickListener(this);
        myHolder.nameText.setText(user.getNickName());
        GlideUtil.loadImage(context,user.getHeadImg())
                .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                .into(myHolder.avatarImage);
        myHolder.mottoText.setText(user.getMotto());
        // A zero icon means the rank has no badge, so both the level image and the crown are
        // hidden. Each branch sets visibility explicitly because holders are recycled between
        // rows.
        int vipIcon = AppUtil.getVipIcon(user.getRank());
        if(vipIcon==0){
            myHolder.vipLevelImage.setVisibility(View.GONE);
            myHolder.crownView.setVisibility(View.GONE);
        }else {
            myHolder.vipLevelImage.setVisibility(View.VISIBLE);
            myHolder.crownView.setVisibility(View.VISIBLE);
            myHolder.vipLevelImage.setImageResource(vipIcon);
        }
        // The row for the user's own id hides the follow button and sets no tag or listener on it.
        if(user.get_id()==userId){
            myHolder.concernButtonText.setVisibility(View.GONE);
        }else {
            if (user.isConcern()) {
                myHolder.concernButtonText.setText("已关注");
            } else {
                myHolder.concernButtonText.setText("+关注");
            }
            myHolder.concernButtonText.setVisibility(View.VISIBLE);
            myHolder.concernButtonText.setTag(position);
            myHolder.concernButtonText.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return concernUsers.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, null);
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public View avatarContainer;
        public ImageView avatarImage;
        public ImageView vipLevelImage;
        public View crownView;
        public TextView nameText;
        public TextView mottoText;
        public TextView concernButtonText;

        public MyHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.headimg);
            vipLevelImage = (ImageView) itemView.findViewById(R.id.vip_level);
            nameText = (TextView) itemView.findViewById(R.id.name);
            concernButtonText = (TextView) itemView.findViewById(R.id.concern);
            mottoText = (TextView) itemView.findViewById(R.id.motto);
            avatarContainer = itemView.findViewById(R.id.headimg_container);
            crownView = itemView.findViewById(R.id.huangguan);
        }
    }
}
