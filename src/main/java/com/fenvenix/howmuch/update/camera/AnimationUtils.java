package com.fenvenix.howmuch.update.camera;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns a camera control with the device: of(view).rotate(duration, toDegrees).
 */
public class AnimationUtils {
    private final View view;

    private AnimationUtils(View view) {
        this.view = view;
    }

    public static AnimationUtils of(View view) {
        return new AnimationUtils(view);
    }

    public void rotate(int duration, int toDegrees) {
        start(duration, toDegrees);
    }

    public void start(float duration, float toDegrees) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", view.getRotation(), toDegrees);
        animator.setDuration((long) duration);
        animator.start();
    }
}
