package com.fenvenix.howmuch.Pro.Message.presenter;

import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.View.ChatListShowFragment;
import com.fenvenix.howmuch.Pro.Message.model.ChatListModel;

public class ChatListPresenter extends BasePresenter<ChatListShowFragment, ChatListModel> {
    public ChatListPresenter(ChatListShowFragment view, ChatListModel model) {
        super(view, model);
    }
}
