package com.chinamobile.mcloudtv.common;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shortcuts for showing local images through the app's Universal-Image-Loader instance, which
 * MyApplication configures.
 */
public class ImageLoaderUtil {

    /**
     * Shows a drawable resource, e.g. R.drawable.guide_newcomer1.
     */
    public static void displayFromDrawable(int drawableId, ImageView imageView) {
        ImageLoader.getInstance().displayImage("drawable://" + drawableId, imageView);
    }

    /**
     * Shows a file by its absolute path, e.g. "/sdcard/mcloud/image/x.png".
     */
    public static void displayFromSDCard(String path, ImageView imageView) {
        ImageLoader.getInstance().displayImage("file://" + path, imageView);
    }
}
