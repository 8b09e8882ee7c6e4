package com.chinamobile.mcloudtv.view.anims;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Gallery look for a narrow pager that shows its neighbours: the centre page is full size, the
 * pages beside it shrink to MIN_SCALE and fade a little.
 */
public class GallyPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        float p = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * p;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * p);
    }
}
