/*
 * Connects ApprasalActivity to MineRequest. submitAppraisal turns the user's input into a form and
 * leaves the reply to SubmitCallback, and setUnrecognized leaves its reply to DetailCallback.
 * loadQuickResult parses its reply itself and posts the result to the view's Handler as a message.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import android.os.Message;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Common.QuickResultBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.ApprasalActivity;
import com.fenvenix.howmuch.Pro.Home.model.MineRequest;

import java.io.IOException;

public class ApprasalPresenter extends BasePresenter<ApprasalActivity , MineRequest> {
    public ApprasalPresenter(ApprasalActivity view, MineRequest model) {
        super(view, model);
    }

    /**
     * 提交点评数据
     * @param refer 引用 id，可为空
     * @param content 内容
     * @param truth
     * @param uid 用户id
     * @param anonymous 为 true 时 style 为 1，否则为 0
     */
    public void submitAppraisal(String refer , String content , boolean truth , int uid , boolean anonymous){
        FormBody.Builder params = new FormBody.Builder();
        // referID is left out entirely when refer is null, rather than sent empty.
        if (refer != null){
            params.add("referID" , refer);
        }
        params.add("contents" , content);
        // Booleans are sent as the text "true" or "false".
        params.add("truth" , String.valueOf(truth));
        params.add("uid" , String.valueOf(uid));
        if (anonymous){
            params.add("style" , "1");
        }else {
            params.add("style" , "0");
        }
        getModel().submitAppraisal(params.build() , new SubmitCallback(this));
    }

    public void loadQuickResult(){
        // A failed call is ignored: the view gets no message and no loading state is cleared here.
        getModel().loadQuickResult(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    // The body can be read only once, so it is consumed here and parsed as
                    // QuickResultBean.
                    String json = response.body().string();
                    QuickResultBean quickResultBean = GsonUtil.getGson().fromJson(json , QuickResultBean.class);
                    // Only a state of true reaches the view, and a false state is dropped without
                    // notice.
                    if (quickResultBean.isState()){
                        Message message = obtainMessage();
                        // If the view is gone, the obtained message is never sent.
                        if (getView() != null){
                            message.what = getView().resultCodeSpeak;
                            message.obj = quickResultBean;
                            getView().getHandler().sendMessage(message);
                        }
                    }
                }else {
                    // The unread body is closed so the connection is released.
                    response.body().close();
                }
            }
        });
    }

    /**
     * @param id
     * @param uid
     */
    public void setUnrecognized(int id , int uid){
        getModel().setUnrecognized(id , uid , new DetailCallback(this));
    }
}
