package com.fenvenix.howmuch.Pro.Common.model;

import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

/**
 * 动画启动页的网络接口: GifActivity asks nothing of its own, only inherited methods are available.
 */
public class GifModel extends BaseRequest {
}
