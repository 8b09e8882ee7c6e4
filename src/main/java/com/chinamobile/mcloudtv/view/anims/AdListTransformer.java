package com.chinamobile.mcloudtv.view.anims;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Advert list: the current advert is full size, the ones beside it are slightly smaller and
 * dimmed, scaled towards the current page so the gap between them stays even.
 */
public class AdListTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float p = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * p;
        page.setPivotY(page.getHeight() / 2f);
        // pages on the left shrink towards their right edge, pages on the right towards their left
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * p);
    }
}
