/*
 * Shows one page of a user's follow list as a pull-to-refresh list, and either toggles a follow or
 * opens a profile when a row is clicked. The "type" and "UserId" arguments select the list, and
 * both go to the presenter with the logged-in id. Results return through showList on the handler.
 * The follow button updates its own label from the toggle response. When viewing one's own list,
 * the row position is used as the request code, so a returned unfollow can remove that row.
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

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
import com.fenvenix.howmuch.Pro.Mine.Adapter.ThirdConcernItemAdapter;
import com.fenvenix.howmuch.Pro.Mine.api.ReceiptApi;
import com.fenvenix.howmuch.Pro.Mine.presenter.ThirdConcernPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThirdConcernFragment extends MvpFragment implements OnItemClickListener {

    public ThirdConcernItemAdapter adapter;
    public XRecyclerView recyclerView;
    public int type;
    public int userId;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
    protected ThirdConcernPresenter newPresenter(){
       return new ThirdConcernPresenter(this,new ReceiptApi());
    }

    @Override
    protected void initViews(View _view) {
        // Both values default to -1 when missing, and getArguments() must not be null.
        type = getArguments().getInt("type",-1);
        userId = getArguments().getInt("UserId",-1);
        recyclerView = (XRecyclerView)_view.findViewById(R.id.xrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ThirdConcernItemAdapter(getActivity(),MyApp.get_id());
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        // With load-more off, only pull-to-refresh reaches the listener.
        recyclerView.setLoadingMoreEnabled(false);//停用上拉加载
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
        // The first load starts before the click listener is attached. Rows that arrive are bound
        // before clicks can be handled.
        loadData(true);
        adapter.setItemClickListener(this);
    }

    private void loadData(boolean isRefresh){
        ((ThirdConcernPresenter)getPresenter()).loadConcerns(isRefresh,MyApp.get_id(),userId,type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_xrecyclerview;
    }

    public void showList(final ComResultObjBean<ArrayList<ConcernUserBean>> result, final boolean isRefresh){
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The isRefresh flag picks between replacing and appending the followed users. A
                // failure only ends both indicators and shows no message.
                if(result.isState()){
                    if(isRefresh){
                        adapter.setConcernUsers(result.getObj());
                        recyclerView.refreshComplete();
                    }else{
                        adapter.addConcernUsers(result.getObj());
                        recyclerView.loadMoreComplete();
                    }

                }else{
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder) {
        switch (view.getId()){
            // The clicked view's tag holds the row's index in getConcernUsers(). After a
            // successful toggle, the label shows "已关注" when the response says the user is
            // followed, and "+关注" when not.
            case R.id.concern:
                int pos = (int) view.getTag();
                ((ThirdConcernPresenter)getPresenter()).toggleConcern(MyApp.get_id(),adapter.getConcernUsers().get(pos).get_id(),new Callback(){
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        if(ThirdConcernFragment.this!=null){
                            showToast(AppConfig.networkErrorMsg);
                        }

                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(ThirdConcernFragment.this!=null){
                            if(response.isSuccessful()){
                                // The body is read once here, and the whole text is parsed into a
                                // ConcernStatusBean.
                                ConcernStatusBean bean = GsonUtil.getGson().fromJson(response.body().string(),ConcernStatusBean.class);
                                if(bean.isState()){
                                    if(bean.isConcerned()){
                                        ((TextView)view).setText("已关注");
                                    }else{
                                        ((TextView)view).setText("+关注");
                                    }
                                }
                            }else{
                                response.body().close();
                                showToast(AppConfig.serverErrorMsg);
                            }
                        }
                    }
                });
                break;
            default:
                // Any other clicked view opens that row's profile. A result is requested only when
                // the list belongs to the logged-in user, with the row index as the request code.
                Intent intent = new Intent(getActivity(),UserInfoActivity.class);
                intent.putExtra("uid",adapter.getConcernUsers().get((int)view.getTag()).get_id());
                if (userId!=MyApp.get_id()){
                    startActivity(intent);
                }else {
                    startActivityForResult(intent,(int) view.getTag());
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two list types built by ThirdConcernActivity (0 and 1) react, and only to
        // result code 3 carrying isConcerned false. A missing extra defaults to true, so nothing
        // is removed.
        if (type<2 && resultCode==3){
            if (!data.getBooleanExtra("isConcerned",true)){
                adapter.getConcernUsers().remove(requestCode);
                // The notified adapter position is one past the list index: request code 3 removes
                // list entry 3 and notifies position 4.
                adapter.notifyItemRemoved(requestCode+1);
            }
        }
    }
}
