package com.fenvenix.howmuch.Pro.Mine.presenter;

import okhttp3.Response;

import com.fenvenix.howmuch.Bean.Mine.MineNumRed;
import com.fenvenix.howmuch.Bean.Mine.WorkNumber;
import com.fenvenix.howmuch.Common.util.GsonUtil;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Mine.View.WorkActivity;
import com.fenvenix.howmuch.Pro.Mine.model.MineModel;

import java.io.IOException;

/**
 * Loads the workbench counters for WorkActivity.
 */
public class WorkPresenter extends BasePresenter<WorkActivity, MineModel> {
    public WorkPresenter(WorkActivity view, MineModel model) {
        super(view, model);
    }

    /**
     * 工作台角标：加急、未鉴定、待复核、待估价
     */
    public void requestWorkNumber(int uid) {
        getModel().loadWorkNumber(uid, new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                WorkNumber workNumber = GsonUtil.getGson().fromJson(response.body().string(), WorkNumber.class);
                if (getView() != null) getView().showWorkNumber(workNumber);
            }
        });
    }

    /**
     * 实物回收角标
     */
    public void requestNumRed(int uid) {
        getModel().loadCountCenter(uid, new RequestCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, Response response) throws IOException {
                MineNumRed mineNumRed = GsonUtil.getGson().fromJson(response.body().string(), MineNumRed.class);
                if (getView() != null) getView().showMineNumRed(mineNumRed);
            }
        });
    }
}
