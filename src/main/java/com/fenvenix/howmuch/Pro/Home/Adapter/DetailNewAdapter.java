/*
 * Shows up to nine image cells, with a layout chosen by the total image count. With fewer than
 * four images every cell uses the single-image layout. Here the ninth cell gets an overlay when
 * there are more than eight images. With four or more images every cell uses the four-slot layout,
 * and each of the first four positions fills its own slot. The row count comes from items, capped
 * at nine, while the loaded URLs come from images. The two lists are separate, so their sizes
 * decide different things.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.R;

import java.util.List;

public class DetailNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> images;

    private Context context;
    private List<String> items;
    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int ONECAT = 0;
    private static final int TWOCAT = 1;

    public DetailNewAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns ONECAT or TWOCAT, so the final null is reached only if
        // another type value is passed in.
        if (viewType == ONECAT) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.detail_new_item, parent, false));
        } else if (viewType == TWOCAT) {
            return new MyViewHolder_four(LayoutInflater.from(context).inflate(R.layout.detail_new_four_item, parent, false));
        }
        return null;
    }

    /**
     * The result depends only on images.size(), not on position, so every row in one list uses the
     * same layout. For example, 3 images give ONECAT for all rows and 5 give TWOCAT for all rows.
     */
    @Override
    public int getItemViewType(int position) {
        // 选择类型布局
        if (images.size() < 4) {
            return ONECAT;
        } else {
            return TWOCAT;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            // The row count comes from items, so a position can be past the end of images.
            // Clearing the view stops a recycled holder from showing another row's picture.
            if (position < images.size()) {
                Glide.with(context).load(images.get(position)).into(((MyViewHolder) holder).image);
            } else {
                Glide.clear(((MyViewHolder) holder).image);
            }

            // Position 8 is the ninth and last cell allowed by getItemCount. For example, with 12
            // images it shows the overlay on top of the ninth picture.
            if (position == 8 && images.size() > 8) {// 第9个
                ((MyViewHolder) holder).soldOutMark.setVisibility(View.VISIBLE);
            } else {
                ((MyViewHolder) holder).soldOutMark.setVisibility(View.GONE);
            }
        }

        if (holder instanceof MyViewHolder_four) {

            // Each position loads only the slot matching its index. Positions 4 and above match no
            // case and load nothing.
            switch (position) {
                case 0:
                    Glide.with(context).load(images.get(0)).into(((MyViewHolder_four) holder).imageOne);
                    break;
                case 1:
                    Glide.with(context).load(images.get(1)).into(((MyViewHolder_four) holder).imageTwo);
                    break;
                case 2:
                    Glide.with(context).load(images.get(2)).into(((MyViewHolder_four) holder).imageThree);
                    break;
                case 3:
                    Glide.with(context).load(images.get(3)).into(((MyViewHolder_four) holder).imageFour);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Capped at nine rows: 15 items give 9, and 6 items give 6.
        if (items.size() > 9) {
            return 9;
        } else {
            return items.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView image;
        public ImageView soldOutMark;

        public MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lin_item);
            image = itemView.findViewById(R.id.img_sp);
            soldOutMark = itemView.findViewById(R.id.img_soild);
        }
    }

    public class MyViewHolder_four extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView imageOne;
        private ImageView imageTwo;
        private ImageView imageThree;
        private ImageView imageFour;

        public MyViewHolder_four(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lin_item);
            imageOne = itemView.findViewById(R.id.img_one);
            imageTwo = itemView.findViewById(R.id.img_two);
            imageThree = itemView.findViewById(R.id.img_three);
            imageFour = itemView.findViewById(R.id.img_four);
        }
    }
}
