package com.chinamobile.mcloudtv.view.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The page coming in from the right also rises from below into place.
 */
public class InRightUpTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position > 0 && position <= 1) {
            page.setTranslationY(position * page.getHeight());
        } else {
            page.setTranslationY(0f);
        }
    }
}
