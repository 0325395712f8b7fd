/*
 * Loads the signed-in user's private notices, using the id from MyApp, with the notice type
 * "Private". Each load is paired with a new PrivateCallback that carries the same refresh flag.
 */
package com.fenvenix.howmuch.Pro.Message.presenter;

import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.View.PrivateFragment;
import com.fenvenix.howmuch.Pro.Message.model.PrivateMessageApi;

public class PrivatePresenter extends BasePresenter<PrivateFragment, PrivateMessageApi> {
    public PrivatePresenter(PrivateFragment view, PrivateMessageApi model) {
        super(view, model);
    }

    public void loadPrivate(boolean refresh) {
        getModel().fetchMessages("Private", MyApp.get_id(), refresh, new PrivateCallback(this, refresh));
    }
}
