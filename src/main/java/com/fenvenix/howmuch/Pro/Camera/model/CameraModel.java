package com.fenvenix.howmuch.Pro.Camera.model;

import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

/**
 * Requests of the camera screens (the category's photo rules through fetchSecondPair).
 */
public class CameraModel extends BaseRequest {
}
