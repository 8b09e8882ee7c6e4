/*
 * Draws Gallery children with effects that depend on how far each one sits from the centre.
 * getChildStaticTransformation puts alpha, a camera turn and a scale into the child's
 * Transformation, and drawChild draws the child through a desaturating layer. Both methods get
 * their amount from effectsAmount, so an item's turn, size, alpha and colour change together as it
 * scrolls. The Camera, ColorMatrix and Paint are reused for every child rather than created on
 * each draw.
 */
package com.chinamobile.mcloudtv.view.francyconverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow on top of Gallery. The further an item is from the centre (measured in units of
 * the action distance, at most 1), the more it turns about its vertical axis (up to maxRotation
 * degrees), shrinks (to unselectedScale), fades (to unselectedAlpha) and loses colour (to
 * unselectedSaturation). scaleDownGravity is where, from top (0) to bottom (1), a shrinking item
 * stays anchored. An action distance of Integer.MAX_VALUE means half this view's width.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    private float unselectedAlpha = 0.3f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 0.75f;
    private int maxRotation = 75;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = Integer.MAX_VALUE;

    private final Camera camera = new Camera();
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private final Paint saturationPaint = new Paint();

    public FancyCoverFlow(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Makes ViewGroup ask getChildStaticTransformation for every child it draws.
        setStaticTransformationsEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        // Kept here as well because the alpha is recomputed for each child in
        // getChildStaticTransformation.
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /**
     * -1..1: how far child's centre is left (negative) or right of this view's centre.
     */
    private float effectsAmount(View child) {
        float distance = actionDistance == Integer.MAX_VALUE ? getWidth() / 2f : actionDistance;
        // A zero or negative distance would divide by zero or flip sides, so every child then gets
        // no effect.
        if (distance <= 0) {
            return 0f;
        }
        float coverFlowCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        // Example: a width of 1000 with no padding and the default distance gives a distance of
        // 500 and a centre of 500. A child spanning 650..850 has its centre at 750, so the amount
        // is 0.5; a child centred at 1200 gives 1.4, which is clamped to 1.
        float amount = (childCenter - coverFlowCenter) / distance;
        return Math.max(-1f, Math.min(1f, amount));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float amount = effectsAmount(child);
        float abs = Math.abs(amount);
        // Resets the matrix and alpha so nothing set earlier on this Transformation carries over.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - unselectedAlpha) * abs);

        int w = child.getWidth();
        int h = child.getHeight();
        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            camera.save();
            // With maxRotation 75 and amount 0.5 the camera turns by -37.5 degrees; the centre
            // child (amount 0) is not turned.
            camera.rotateY(-maxRotation * amount);
            camera.getMatrix(matrix);
            camera.restore();
            // The camera turns about the origin, so the matrix is shifted to turn the child about
            // its own centre.
            matrix.preTranslate(-w / 2f, -h / 2f);
            matrix.postTranslate(w / 2f, h / 2f);
        }
        float scale = 1f - (1f - unselectedScale) * abs;
        if (scale != 1f) {
            // Example: unselectedScale 0.75 at amount 0.5 gives 0.875; with scaleDownGravity 1 the
            // child shrinks towards its bottom edge.
            matrix.postScale(scale, scale, w / 2f, h * scaleDownGravity);
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // With the default saturation of 1 this stays 1, and the child takes the plain drawing
        // path.
        float saturation = 1f - (1f - unselectedSaturation) * Math.abs(effectsAmount(child));
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        colorMatrix.setSaturation(saturation);
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The child is drawn into an offscreen layer the size of its bounds, and the colour filter
        // is applied when restoreToCount composites that layer.
        int save = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), saturationPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }
}
