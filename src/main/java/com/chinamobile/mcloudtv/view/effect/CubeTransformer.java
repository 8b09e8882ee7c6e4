/*
 * Pages turn like the faces of a cube about a vertical edge, up to 90 degrees at a full page away;
 * pages outside -1..1 are hidden.
 */
package com.chinamobile.mcloudtv.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages are the faces of a cube turning about the vertical axis.
 */
public class CubeTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ROTATION = 90f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        // Left pages pivot on their right edge and right pages on their left, so the two turning
        // pages keep a shared edge.
        page.setPivotX(position < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(MAX_ROTATION * position);
    }
}
