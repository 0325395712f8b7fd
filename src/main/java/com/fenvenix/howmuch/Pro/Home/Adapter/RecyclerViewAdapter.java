/*
 * Shows up to nine images in a grid, each with an optional small badge icon, and opens a full
 * image list screen when one is tapped. Each entry's type string picks a view type, and
 * onAttachedToRecyclerView turns that type into the number of grid spans the item takes, so a
 * single layout appears at different widths. Binding loads the entry's image through
 * TransformationUtils and shows the badge when the entry's flag is non-zero. A tap starts
 * AllListImgActivity with every entry's image string, not just the first nine, together with the
 * tapped position.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Common.PositionBean;
import com.fenvenix.howmuch.Common.Views.TransformationUtils;
import com.fenvenix.howmuch.Pro.Home.View.AllListImgActivity;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<PositionBean> positions;
    private LayoutInflater inflater;
    /**
     * View type ids. They are final with constant initializers, which is what lets them serve as
     * case labels in the span lookup's switch.
     */
    private final int viewTypeThree = 0x00;
    private final int viewTypeFour = 0x01;
    private final int viewTypeFive = 0x02;


    /**
     * The list is kept rather than copied, and it must not be null, since getItemCount calls
     * size() on it.
     */
    public RecyclerViewAdapter(List<PositionBean> positions, Context context) {
        this.positions = positions;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    //onAttachedToRecyclerView中是对GridLayoutManager设置了SpanSizeLookup，
    // 管理item占单元格的宽度。
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        //如果manager属于GridLayoutManager 的实例
        if (manager instanceof GridLayoutManager) {
            //spanSizeLookup：开发者可以进行控制每个item占用几个span的回调
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Span sizes by type are 2, 3 and 6. If the grid has 6 spans, "three" items
                    // fit three to a row, "four" items two to a row and "five" items one to a row.
                    switch (getItemViewType(position)) {
                        case viewTypeThree:
                            return 2;
                        case viewTypeFour:
                            return 3;
                        case viewTypeFive:
                            return 6;
                        default:
                            return 2;
                    }
                }
            });
        }
    }

    /**
     * 根据item的实体以及内容确定显示类型
     * 这步中也要对type类型判断
     */
    @Override
    public int getItemViewType(int position) {
        // Matching is exact and case-sensitive, and any other type string is treated as "three".
        if (positions.get(position).getType().equals("three")) {
            return viewTypeThree;
        }else if (positions.get(position).getType().equals("four")) {
            return viewTypeFour;
        }else if (positions.get(position).getType().equals("five")) {
            return viewTypeFive;
        }else {
            return viewTypeThree;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used here: every type shares the same layout, and the types only change
        // the span size.
        return  new DetailViewHolder(inflater.inflate(R.layout.detail_new_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecyclerViewAdapter.DetailViewHolder) {
            //如果实体的大小为7
            if (positions.size() == 7) {
                // The first image gets mode 1 of TransformationUtils only when the list holds
                // exactly seven entries. Every other row, and every row of a list of any other
                // size, uses mode 0.
                if (position == 0) {
                    Glide.with(context).load(positions.get(position).getNum()).asBitmap().into(new TransformationUtils(((DetailViewHolder) holder).imageView, 1));
                } else {
                    Glide.with(context).load(positions.get(position).getNum()).asBitmap().into(new TransformationUtils(((DetailViewHolder) holder).imageView, 0));
                }
            } else {
                Glide.with(context).load(positions.get(position).getNum()).asBitmap().into(new TransformationUtils(((DetailViewHolder) holder).imageView, 0));
            }
            //判断小标闪电的显示与隐藏
            if (positions.get(position).getFlag() == 0) {
                ((DetailViewHolder) holder).solidIcon.setVisibility(View.INVISIBLE);
            } else {
                ((DetailViewHolder) holder).solidIcon.setVisibility(View.VISIBLE);
            }
        }
        ((DetailViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建放置列表的集合
                ArrayList<String> list = new ArrayList<>();
                //将集合中的实体数据 获取
                for (int i = 0; i < positions.size(); i++) {
                    // Collects the image of every entry, including any past the ninth that the
                    // grid does not show.
                    list.add(positions.get(i).getNum());
                }
                // The keys "list", "flag" and "position" are what the started activity has to
                // read. "position" is the index of the tapped row.
                Intent intent = new Intent(context, AllListImgActivity.class);
                intent.putStringArrayListExtra("list", list);
                intent.putExtra("flag", "PathTypeAppraisal");
                intent.putExtra("position", position);
                // The context must be an AppCompatActivity, because right after starting the
                // activity it is cast to apply a fade-in and fade-out transition.
                context.startActivity(intent);//跳转
                ((AppCompatActivity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the grid at nine items: with 12 entries, only positions 0 to 8 are shown.
        if (positions.size() > 9) {
            return 9;
        } else {
            return positions.size();
        }
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        //布局 图片 小标闪电 图片布局
        public LinearLayout itemLayout;
        public ImageView imageView;
        public ImageView solidIcon;
        private FrameLayout frameContent;

        public DetailViewHolder(View view) {
            super(view);
            //找到各控件
            itemLayout = view.findViewById(R.id.lin_item);
            imageView = view.findViewById(R.id.img_sp);
            solidIcon = view.findViewById(R.id.img_soild);
            frameContent = view.findViewById(R.id.frame_content);
        }
    }


}
