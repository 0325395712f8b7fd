package com.fenvenix.howmuch.Pro.Common.presenter;

import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.View.GifActivity;
import com.fenvenix.howmuch.Pro.Common.model.GifModel;

/**
 * 动画启动页控制器: the animation screen only plays its GIF and opens the home screen.
 */
public class GifPresenter extends BasePresenter<GifActivity, GifModel> {
    public GifPresenter(GifActivity view, GifModel model) {
        super(view, model);
    }
}
