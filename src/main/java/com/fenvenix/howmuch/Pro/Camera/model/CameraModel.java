package com.fenvenix.howmuch.Pro.Camera.model;

import com.fenvenix.howmuch.Pro.Base.model.impl.BaseRequest;

/**
 * Requests of the camera screens (the category's photo rules through loadClassifyRules).
 */
public class CameraModel extends BaseRequest {
}
