/*
 * Loads the signed-in user's reward notices with the type "Reward". Each load pairs the request
 * with a new RewardCallback that carries the same refresh flag.
 */
package com.fenvenix.howmuch.Pro.Message.presenter;

import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Message.View.RewardFragment;
import com.fenvenix.howmuch.Pro.Message.model.RewardMessageApi;

public class RewardPresenter extends BasePresenter<RewardFragment, RewardMessageApi> {
    public RewardPresenter(RewardFragment view, RewardMessageApi model) {
        super(view, model);
    }

    public void loadRewards(boolean refresh) {
        getModel().fetchMessages("Reward", MyApp.get_id(), refresh, new RewardCallback(this, refresh));
    }
}
