package com.chinamobile.mcloudtv.view.anims;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Plain sliding pages. Every property another transformer may have changed is put back, so a
 * pager can switch back to this one from any effect.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setTranslationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setRotation(0f);
        page.setRotationY(0f);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
    }
}
