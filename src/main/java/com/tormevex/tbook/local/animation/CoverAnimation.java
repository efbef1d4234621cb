/*
 * Adds to ContentAnimation's scale and move a rotation about the Y axis, driven by the same
 * direction-aware progress, so opening and closing stay in step with the page's growth.
 */
package com.tormevex.tbook.local.animation;

import android.graphics.Camera;
import android.view.animation.Transformation;

/**
 * Turns the cover open about its left edge, from fromDegrees to toDegrees, while it grows with the
 * page; toggled, it plays back and closes.
 */
public class CoverAnimation extends ContentAnimation {

    private final float fromDegrees;
    private final float toDegrees;
    private final Camera camera = new Camera();
    private int height;

    public CoverAnimation(float fromDegrees, float toDegrees, int x, int y, float scaleTimes,
                          boolean reverse, int[] firstLocation) {
        super(x, y, scaleTimes, reverse, firstLocation);
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Kept as the pivot: the rotation is centred on the view's left edge at half its height.
        this.height = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float p = progress(interpolatedTime);
        // Saving and restoring keep the camera unrotated between frames, so each frame's angle is
        // absolute rather than added to the last.
        camera.save();
        camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * p);
        camera.getMatrix(t.getMatrix());
        camera.restore();
        t.getMatrix().preTranslate(0, -height / 2f);
        t.getMatrix().postTranslate(0, height / 2f);
        open(t, p);
    }
}
