/*
 * Builds the reply form for DetailPinglunActivity and sends it through UserInfoRequest, with
 * ReplyCallback handling the response.
 */
package com.fenvenix.howmuch.Pro.Home.presenter;

import okhttp3.FormBody;

import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Home.View.DetailPinglunActivity;
import com.fenvenix.howmuch.Pro.Home.model.UserInfoRequest;

public class ReplyPresenter extends BasePresenter<DetailPinglunActivity , UserInfoRequest>{
    public ReplyPresenter(DetailPinglunActivity view, UserInfoRequest model) {
        super(view, model);
    }

    public void submitReply(String refer , String content , String uid , String at){
        FormBody.Builder params = new FormBody.Builder();
        // referID and at are added only when non-null, while contents and uid are added
        // unconditionally.
        if (refer != null){
            params.add("referID" , refer);
        }
        params.add("contents" , content);
        params.add("uid" , uid);
        if (at != null){
            params.add("at" , at);
        }
        // style is always "0" here, unlike ApprasalPresenter, where anonymous can set "1".
        params.add("style" , "0");
        // Sent through UserInfoRequest.submitReply, which posts to SUBMIT_COMMENT.
        getModel().submitReply(params.build() , new ReplyCallback(this));
    }
}
