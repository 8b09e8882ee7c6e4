package com.chinamobile.mcloudtv.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth: the leaving page slides away as usual; the entering page waits behind it, growing from
 * MIN_SCALE and fading in.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1f - position);
            // cancel the slide, the page stays where it will end up
            page.setTranslationX(-position * page.getWidth());
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
