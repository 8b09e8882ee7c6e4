package com.chinamobile.mcloudtv.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal-Image-Loader displayer for the slideshow: shows the image and then slowly zooms into
 * it (from full size to END_SCALE, about the centre) over the given time, keeping the end size.
 */
public class ScaleInBitmapDisplayer implements BitmapDisplayer {
    private static final float END_SCALE = 1.1f;
    private final int durationMillis;

    public ScaleInBitmapDisplayer(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
        View view = imageAware.getWrappedView();
        if (view != null) {
            ScaleAnimation anim = new ScaleAnimation(1f, END_SCALE, 1f, END_SCALE,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(durationMillis);
            anim.setFillAfter(true);
            view.startAnimation(anim);
        }
    }
}
