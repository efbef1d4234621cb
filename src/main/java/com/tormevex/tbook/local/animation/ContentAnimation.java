package com.tormevex.tbook.local.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the book's page from where the cover sits on the shelf until it fills the screen; toggled,
 * it plays back and shrinks to the shelf's first place, when one is given.
 */
public class ContentAnimation extends Animation {

    private final int x;
    private final int y;
    private final float scaleTimes;
    private boolean reverse;
    private final int[] firstLocation;

    public ContentAnimation(int x, int y, float scaleTimes, boolean reverse, int[] firstLocation) {
        this.x = x;
        this.y = y;
        this.scaleTimes = scaleTimes;
        this.reverse = reverse;
        this.firstLocation = firstLocation;
    }

    public boolean isRunning() {
        return hasStarted() && !hasEnded();
    }

    public void toggle() {
        reverse = !reverse;
    }

    /** How far open at time t: 0 on the shelf, 1 full screen. */
    float progress(float t) {
        return reverse ? 1 - t : t;
    }

    /** Scales by the progress and moves the top-left corner from the shelf to the screen's. */
    void open(Transformation t, float p) {
        int fromX = reverse && firstLocation != null ? firstLocation[0] : x;
        int fromY = reverse && firstLocation != null ? firstLocation[1] : y;
        float s = 1 + (scaleTimes - 1) * p;
        t.getMatrix().postScale(s, s);
        t.getMatrix().postTranslate(-fromX * p, -fromY * p);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        open(t, progress(interpolatedTime));
    }
}
