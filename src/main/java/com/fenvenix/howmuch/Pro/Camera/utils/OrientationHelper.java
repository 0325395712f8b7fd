package com.fenvenix.howmuch.Pro.Camera.utils;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held while the camera is open: state 0 portrait, 1 landscape turned left,
 * 2 upside down, 3 landscape turned right.
 */
public class OrientationHelper extends OrientationEventListener {
    private static OrientationHelper instance;
    private int orientationState = 0;

    private OrientationHelper(Context context) {
        super(context);
    }

    public static synchronized OrientationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OrientationHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void register(Activity activity) {
        if (canDetectOrientation()) {
            enable();
        }
    }

    public void start(Activity activity) {
        register(activity);
    }

    public void unregister() {
        disable();
    }

    public void stop() {
        unregister();
    }

    public boolean isPortrait() {
        return orientationState == 0 || orientationState == 2;
    }

    public int getOrientationState() {
        return orientationState;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        if (degrees > 315 || degrees <= 45) {
            orientationState = 0;
        } else if (degrees <= 135) {
            orientationState = 3;
        } else if (degrees <= 225) {
            orientationState = 2;
        } else {
            orientationState = 1;
        }
    }
}
