package com.fenvenix.howmuch.Pro.Camera.presenter;

import com.fenvenix.howmuch.Pro.Base.View.BaseView;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Camera.model.CameraModel;

/**
 * Presenter of the camera screens, which take their photo slots from the screen that opens them.
 */
public class CameraPresenter extends BasePresenter<BaseView, CameraModel> {

    public CameraPresenter(BaseView view, CameraModel model) {
        super(view, model);
    }
}
