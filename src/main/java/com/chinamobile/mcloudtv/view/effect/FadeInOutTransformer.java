package com.chinamobile.mcloudtv.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cross-fade: pages do not move; the current one fades out while the next fades in.
 */
public class FadeInOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(1f - Math.abs(position));
    }
}
