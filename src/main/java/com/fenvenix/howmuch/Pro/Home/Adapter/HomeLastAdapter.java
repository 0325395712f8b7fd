/*
 * Builds a home page of exactly four rows from a single HomeLastBean. The rows are, in order: a
 * banner image, a progress view fed by the bean's INum and ONum, a nested vertical list of
 * getFrmsObjList(), and a nested two-column staggered grid of getItemDetailBeanList(). setData
 * replaces the bean. appendData adds a later page's item details into the existing bean's list.
 * Both then rebind all four rows, and the nested adapters are rebuilt on each bind. appendData
 * needs setData to have been called first with a non-null bean.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvenix.howmuch.Bean.Home.HomeLastBean;
import com.fenvenix.howmuch.Common.Views.JDPre;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConstants;

public class HomeLastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private HomeLastBean data;
    /**
     * Holds the last page number passed to appendData; it starts at 1.
     */
    private int page = 1;
    private Handler handler;

    public HomeLastAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * A null bean is accepted. The three data rows then skip binding and only the banner loads.
     */
    public void setData(HomeLastBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored. Otherwise each new item is added to the list inside the current
     * bean, so the grid rebuilt on the next bind shows old and new items together. For example, 20
     * existing items plus 10 appended gives 30.
     */
    public void appendData(HomeLastBean homeLastBean, int page) {
        if (homeLastBean != null) {
            for (int i = 0; i< homeLastBean.getItemDetailBeanList().size(); i++) {
                data.getItemDetailBeanList().add(homeLastBean.getItemDetailBeanList().get(i));
            }
            this.page = page;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Row types 1, 2 and 3 map to the banner, progress and list holders. Every other value,
        // which in practice is 4, gets the grid holder.
        if (i == 1) {
            return new TopHolder(LayoutInflater.from(context).inflate(R.layout.layout_top_url, viewGroup, false));
        } else if (i == 2) {
            return new JdtHolder(LayoutInflater.from(context).inflate(R.layout.layout_jdtl, viewGroup, false));
        } else if (i == 3) {
            return new JhphHolder(LayoutInflater.from(context).inflate(R.layout.layout_jhph, viewGroup, false));
        }

        return new JdsqhHolder(LayoutInflater.from(context).inflate(R.layout.layout_jdsq, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof TopHolder) {
            // The banner URL is a fixed constant, so this row binds whether or not data has been
            // set.
            Glide.with(context).load(AppConstants.topBannerUrl).into(((TopHolder) viewHolder).background);
        } else if (viewHolder instanceof JdtHolder) {
            if (data != null) {
                ((JdtHolder) viewHolder).progressBar.setINum(data.getINum());
                ((JdtHolder) viewHolder).progressBar.setONum(data.getONum());
            }
        } else if (viewHolder instanceof JhphHolder) {
            // Pull-to-refresh, load-more and nested scrolling are turned off so the inner list
            // does not take scroll gestures and scrolls along with the outer one.
            if (data != null) {
                ((JhphHolder) viewHolder).recycler.setPullRefreshEnabled(false); // 禁用下拉刷新
                ((JhphHolder) viewHolder).recycler.setLoadingMoreEnabled(false); // 禁用自动加载更多
                ((JhphHolder) viewHolder).recycler.setNestedScrollingEnabled(false);

                ((JhphHolder) viewHolder).recycler.setLayoutManager(new LinearLayoutManager(context));

                // A new adapter and layout manager are created on every bind, so each
                // notifyDataSetChanged rebuilds the nested list from the bean's current contents.
                final IsTrueItemAdapters adapters = new IsTrueItemAdapters(context);
                ((JhphHolder) viewHolder).recycler.setAdapter(adapters);
                adapters.setItems(data.getFrmsObjList());

                ((JhphHolder) viewHolder).recycler.refreshComplete();
            }
        } else {
            if (data != null) {
                ((JdsqhHolder) viewHolder).sqRecycler.setPullRefreshEnabled(false); // 禁用下拉刷新
                ((JdsqhHolder) viewHolder).sqRecycler.setLoadingMoreEnabled(false); // 禁用自动加载更多
                ((JdsqhHolder) viewHolder).sqRecycler.setNestedScrollingEnabled(false);
                ((JdsqhHolder) viewHolder).sqRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

                // The grid gets a fresh HomeNewSqAdapter on each bind, with two vertical staggered
                // columns, filled from the bean's item detail list.
                final HomeNewSqAdapter adapters = new HomeNewSqAdapter(context);
                ((JdsqhHolder) viewHolder).sqRecycler.setAdapter(adapters);
                adapters.setData(data.getItemDetailBeanList());
                ((JdsqhHolder) viewHolder).sqRecycler.refreshComplete();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at four, whether or not data is set, matching the four view
        // types.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 map to types 1, 2 and 3, and any later position maps to 4. This
        // mapping must stay in step with onCreateViewHolder.
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        } else if (position == 2) {
            return 3;
        }
        return 4;
    }

    public class TopHolder extends RecyclerView.ViewHolder {

        private ImageView background;

        public TopHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.img_bg);
        }
    }

    public class JdtHolder extends RecyclerView.ViewHolder {

        private JDPre progressBar;

        public JdtHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.myProgressBar);
        }
    }

    public class JhphHolder extends RecyclerView.ViewHolder {

        public XRecyclerView recycler;

        public JhphHolder(View itemView) {
            super(itemView);
            recycler = itemView.findViewById(R.id.xrecyclerview);
        }
    }

    public class JdsqhHolder extends RecyclerView.ViewHolder {

        private XRecyclerView sqRecycler;

        public JdsqhHolder(View itemView) {
            super(itemView);

            sqRecycler = itemView.findViewById(R.id.xrecyclerview_sq);
        }
    }

}
