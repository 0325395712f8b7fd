/*
 * Shows a pull-to-refresh list of follow relations for a user and lets the viewer unfollow entries
 * or open a user's profile. The "type" and "UserId" arguments pick which list is loaded and
 * whether it belongs to the logged-in user. Loading goes through ConcernPresenter, which calls
 * back into the onUsersLoaded overloads or finishLoading. Those post their work through the
 * fragment's handler. Item clicks either toggle a follow through the presenter or open
 * UserInfoActivity; on the user's own list, the removal is reconciled in onActivityResult using
 * the item position as the request code.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.fenvenix.howmuch.Bean.ComResultItemsBean;
import com.fenvenix.howmuch.Bean.ComResultObjBean;
import com.fenvenix.howmuch.Bean.Common.ConcernStatusBean;
import com.fenvenix.howmuch.Bean.Mine.ConcernUserBean;
import com.fenvenix.howmuch.Common.Views.XRecyclerView.XRecyclerView;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpFragment;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.UserInfoActivity;
import com.fenvenix.howmuch.Pro.Mine.Adapter.MyConcernItemAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.EvaluationApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.ConcernPresenter;
import com.fenvenix.howmuch.R;

import java.io.IOException;
import java.util.ArrayList;

//关注
public class MyConcernFragment extends MvpFragment implements OnItemClickListener {
    public XRecyclerView recyclerView;
    public MyConcernItemAdapter adapter;
    /**
     * Holds the "type" argument, or -1 when absent; the placeholder texts show 0 as experts
     * followed, 1 as users followed, 2 as experts following you and 3 as users following you.
     */
    public int concernType;
    /**
     * Holds the "UserId" argument, or -1 when absent; loadData then falls back to the logged-in
     * id.
     */
    public int userId;

    @Override
    protected BasePresenter createPresenter() {
        return newConcernPresenter();
    }

    protected ConcernPresenter newConcernPresenter() {
        return new ConcernPresenter(this, new EvaluationApi());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    @Override
    protected void initViews(View view) {
        concernType = getArguments().getInt("type", -1);
        userId = getArguments().getInt("UserId", -1);
        recyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Empty-list texts are set only when the list belongs to the logged-in user, so another
        // user's empty list keeps the view's default text.
        if (MyApp.get_id() == userId) {
            switch (concernType) {
                case 0:
                    recyclerView.setHolderText("暂无关注的专家");
                    break;
                case 1:
                    recyclerView.setHolderText("暂无关注的用户");
                    break;
                case 2:
                    recyclerView.setHolderText("暂无关注您的专家");
                    break;
                case 3:
                    recyclerView.setHolderText("暂无关注您的用户");
                    break;
            }
        }
        // The adapter flag is true only for types 0 and 1 on the viewer's own list, the lists the
        // viewer can unfollow from; types 2 and 3 and other users' lists always get false.
        if (concernType < 2) {
            if (userId!=MyApp.get_id()){
                adapter = new MyConcernItemAdapter(getActivity(), false);
            }else{
                adapter = new MyConcernItemAdapter(getActivity(), true);
            }
        } else
            adapter = new MyConcernItemAdapter(getActivity(), false);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        // Load-more is turned off here, so the list is filled by refreshes, each of which replaces
        // the items.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        // The first load runs here, before the click listener is attached on the next line.
        loadData(true);
        adapter.setClickListener(this);
    }

    private void loadData(boolean refresh) {
        // A missing user id (-1) means the logged-in user's own list, so MyApp.get_id() is sent
        // instead.
        if (userId!=-1)
        ((ConcernPresenter) getPresenter()).loadConcerns(refresh, userId, concernType);
        else
            ((ConcernPresenter) getPresenter()).loadConcerns(refresh, MyApp.get_id(), concernType);

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder) {
        switch (view.getId()) {
            case R.id.concern:
                // The follow button's tag holds the item's list position; the callback closes over
                // it to remove that same index later.
                final int position = (int) view.getTag();
                ((ConcernPresenter) getPresenter()).toggleConcern(MyApp.get_id(), adapter.getItems().get(position).get_id(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (MyConcernFragment.this != null)
                            ((ConcernPresenter) getPresenter()).showNetworkError();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (MyConcernFragment.this != null) {
                            if (response.isSuccessful()) {
                                ConcernStatusBean bean = GsonUtil.getGson().fromJson(response.body().string(), ConcernStatusBean.class);
                                // The text and list change only when the response state is true. A
                                // true concerned flag relabels the button as followed; false means
                                // the user is now unfollowed, so the row is dropped.
                                if (bean.isState()) {
                                    if (bean.isConcerned()) {
                                        ((TextView) view).setText("已关注");
                                    } else {
                                        // Removing by the position captured at click time assumes
                                        // the list has not shifted since the click.
                                        adapter.getItems().remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // The body is closed on a non-success response because it is not
                                // read on that path.
                                response.body().close();
                                ((ConcernPresenter) getPresenter()).showServerError();
                            }
                        }
                    }
                });

                break;
            default:
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // The clicked view's tag is the row position, used to look up the user id passed
                // as "uid".
                intent.putExtra("uid", adapter.getItems().get((int) view.getTag()).get_id());
                // Only the viewer's own list waits for a result, with the row position as the
                // request code, so onActivityResult can drop a user who was unfollowed on the
                // profile screen.
                if (userId!= MyApp.get_id())
                startActivity(intent);
                 else
                startActivityForResult(intent, (int) view.getTag());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only to types 0 and 1 and result code 3. A missing "isConcerned" extra defaults
        // to true, so the row is kept.
        if (concernType < 2 && resultCode == 3)
            if (!data.getBooleanExtra("isConcerned", true)) {
                // The request code is the row index set in onItemClick. The notified position is
                // one past it; for example, removing index 2 notifies position 3.
                adapter.getItems().remove(requestCode);
                adapter.notifyItemRemoved(requestCode + 1);
            }
    }

    /**
     * Handles results that carry the list in getObj; a refresh replaces the items and any other
     * call appends them.
     */
    public void onUsersLoaded(final boolean refresh, final ComResultObjBean<ArrayList<ConcernUserBean>> result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    if (refresh) {
                        adapter.setItems(result.getObj());
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addItems(result.getObj());
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // On a failed state both indicators are stopped, since the caller may have
                    // started either a refresh or a load-more.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Same flow as the getObj overload, for results that carry the list in getItems.
     */
    public void onUsersLoaded(final boolean refresh, final ComResultItemsBean<ArrayList<ConcernUserBean>> result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result.isState()) {
                    if (refresh) {
                        adapter.setItems(result.getItems());
                        recyclerView.refreshComplete();
                    } else {
                        adapter.addItems(result.getItems());
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }
    /**
     * Stops both loading indicators without touching the items, for loads that end without a
     * usable result.
     */
    public void finishLoading() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }
}
