/*
 * A ViewPager with no behaviour of its own. Its two constructors let it be created in code or
 * inflated from XML.
 */
package com.chinamobile.mcloudtv.image.browser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo browser's pager (layout image_browser, id image_pager).
 */
public class ImageShowViewPager extends ViewPager {

    public ImageShowViewPager(Context context) {
        super(context);
    }

    public ImageShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
