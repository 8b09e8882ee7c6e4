package com.chinamobile.mcloudtv.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Accordion: the leaving page folds towards its right edge and the entering page unfolds from
 * its left edge.
 */
public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        // stay in place instead of sliding, the width change does the move
        page.setTranslationX(-position * page.getWidth());
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(1f - Math.abs(position));
    }
}
