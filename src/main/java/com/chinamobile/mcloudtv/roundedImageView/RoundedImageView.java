/*
 * Each setter stores its value and calls invalidate, so the next onDraw uses it. onDraw rebuilds
 * the clip path on every draw from the current view size and the card size, then lets ImageView
 * draw the picture inside it. With no positive radius, nothing is clipped.
 */
package com.chinamobile.mcloudtv.roundedImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rounded rectangle. The rectangle is the card size
 * set with setViewWidth/setViewHeigth, centred in the view (the whole view when unset).
 */
public class RoundedImageView extends ImageView {
    private float mCornerRadius = 0;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public void setViewWidth(int width) {
        mViewWidth = width;
        invalidate();
    }

    public void setViewHeigth(int height) {
        mViewHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less means square corners, so the picture is drawn with no clip at all.
        if (mCornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The card is never larger than the view, and an unset size of 0 takes the view's size.
        // For a 300x200 view with card width 240 and height unset, the rectangle is
        // (30,0)-(270,200).
        float cw = mViewWidth > 0 ? Math.min(mViewWidth, w) : w;
        float ch = mViewHeight > 0 ? Math.min(mViewHeight, h) : h;
        mClipRect.set((w - cw) / 2f, (h - ch) / 2f, (w + cw) / 2f, (h + ch) / 2f);
        mClipPath.reset();
        mClipPath.addRoundRect(mClipRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // The clip is undone once the picture is drawn, so it does not apply to later drawing on
        // the same canvas.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
