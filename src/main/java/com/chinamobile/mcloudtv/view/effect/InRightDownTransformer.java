package com.chinamobile.mcloudtv.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page coming in from the right also drops down from above into place.
 */
public class InRightDownTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position > 0 && position <= 1) {
            page.setTranslationY(-position * page.getHeight());
        } else {
            page.setTranslationY(0f);
        }
    }
}
