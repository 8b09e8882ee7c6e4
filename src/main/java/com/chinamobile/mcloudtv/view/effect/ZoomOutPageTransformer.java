package com.chinamobile.mcloudtv.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Zoom out: while pages slide, they shrink towards MIN_SCALE and fade towards MIN_ALPHA, and the
 * gap the shrinking leaves between them is closed.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1f - Math.abs(position));
        float vMargin = page.getHeight() * (1f - scale) / 2f;
        float hMargin = page.getWidth() * (1f - scale) / 2f;
        if (position < 0) {
            page.setTranslationX(hMargin - vMargin / 2f);
        } else {
            page.setTranslationX(-hMargin + vMargin / 2f);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1f - MIN_SCALE) * (1f - MIN_ALPHA));
    }
}
