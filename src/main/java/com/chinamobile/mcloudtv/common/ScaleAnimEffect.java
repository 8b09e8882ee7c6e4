/*
 * Holds scale bounds and a duration set by setAttributs, then builds a ScaleAnimation from them in
 * createAnimation. setAttributs must be called first.
 */
package com.chinamobile.mcloudtv.common;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Builds a scale animation around the view's centre that keeps its end size.
 */
public class ScaleAnimEffect {
    private float fromXScale;
    private float toXScale;
    private float fromYScale;
    private float toYScale;
    private long duration;

    /**
     * Without this call, every field stays 0, and the animation scales from nothing to nothing.
     */
    public void setAttributs(float fromXScale, float toXScale, float fromYScale, float toYScale, long duration) {
        this.fromXScale = fromXScale;
        this.toXScale = toXScale;
        this.fromYScale = fromYScale;
        this.toYScale = toYScale;
        this.duration = duration;
    }

    public Animation createAnimation() {
        // A pivot of 0.5 relative to the view itself is its centre, so the view grows or shrinks
        // evenly on all sides.
        ScaleAnimation anim = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the end scale, so a 1.0 to 1.1 animation leaves the view enlarged until another
        // animation runs.
        anim.setFillAfter(true);
        anim.setDuration(duration);
        return anim;
    }
}
