package com.fenvenix.howmuch.Pro.Camera;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Turns a pinch on the camera container into zoom in (fingers apart) and zoom out (fingers together).
 */
public class CameraGestureHelper {

    public interface GestureListener {
        void onZoomIn(View view);

        void onZoomOut(View view);
    }

    public static void attach(final View container, final GestureListener listener) {
        final ScaleGestureDetector detector = new ScaleGestureDetector(container.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector scaleDetector) {
                        if (scaleDetector.getScaleFactor() > 1f) {
                            listener.onZoomIn(container);
                        } else if (scaleDetector.getScaleFactor() < 1f) {
                            listener.onZoomOut(container);
                        }
                        return true;
                    }
                });
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
