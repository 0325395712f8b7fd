package com.fenvenix.howmuch.Pro.Discovery.presenter;

import okhttp3.Call;
import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Common.StatusBean;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryFragment;
import com.fenvenix.howmuch.Pro.Discovery.model.DiscoveryModel;

import java.io.IOException;

/**
 * Discovery tab presenter: hands the unread notice count to the page.
 */
public class DiscoveryPresenter extends BasePresenter<DiscoveryFragment, DiscoveryModel> {
    public DiscoveryPresenter(DiscoveryFragment baseview, DiscoveryModel basemodel) {
        super(baseview, basemodel);
    }

    public void loadUnreadCount(int uid) {
        getModel().loadUnreadCount(uid, new RequestCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                StatusBean bean = GsonUtil.getGson().fromJson(response.body().string(), StatusBean.class);
                if (getView() != null) {
                    getView().pushUnreadCount(bean);
                }
            }
        });
    }
}
