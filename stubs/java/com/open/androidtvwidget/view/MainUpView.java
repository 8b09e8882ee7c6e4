/*
 * Stand-in for androidtvwidget's MainUpView (com.open.androidtvwidget.view): a view laid over the screen that
 * draws a focus frame (the setUpRectResource drawable, grown by setDrawUpRectPadding on each side) around the
 * focused view, and moves it through its bridge when setFocusView is called.
 */
package com.open.androidtvwidget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.open.androidtvwidget.bridge.EffectNoDrawBridge;

public class MainUpView extends View {

    private EffectNoDrawBridge effectBridge = new EffectNoDrawBridge();
    private Drawable upRect;
    private final Rect upRectPadding = new Rect();
    /** Where the frame is now, in this view's coordinates (before padding); null until a view is focused. */
    private RectF frame;
    private ValueAnimator frameAnimator;

    public MainUpView(Context context) {
        super(context);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEffectBridge(EffectNoDrawBridge bridge) {
        effectBridge = bridge;
    }

    public EffectNoDrawBridge getEffectBridge() {
        return effectBridge;
    }

    public void setUpRectResource(int resId) {
        upRect = getContext().getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    public void setDrawUpRectPadding(Rect padding) {
        upRectPadding.set(padding);
        invalidate();
    }

    /** No shadow drawable is ever set here, so there is no shadow to pad; accepted for the callers' sake. */
    public void setDrawShadowPadding(int size) {
    }

    public void setFocusView(View newView, View oldView, float scale) {
        effectBridge.onFocusView(this, newView, oldView, scale);
    }

    public void setFocusView(View newView, float scale) {
        setFocusView(newView, null, scale);
    }

    /** The rectangle view will fill once scaled by scale about its pivot, in this view's coordinates. */
    public RectF findLocation(View view, float scale) {
        int[] mine = new int[2];
        getLocationInWindow(mine);
        int[] at = new int[2];
        float left;
        float top;
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View p = (View) parent;
            p.getLocationInWindow(at);
            left = at[0] + view.getLeft() - p.getScrollX() + view.getTranslationX();
            top = at[1] + view.getTop() - p.getScrollY() + view.getTranslationY();
        } else {
            view.getLocationInWindow(at);
            left = at[0];
            top = at[1];
        }
        float pivotX = left - mine[0] + view.getPivotX();
        float pivotY = top - mine[1] + view.getPivotY();
        return new RectF(pivotX - view.getPivotX() * scale, pivotY - view.getPivotY() * scale,
                pivotX + (view.getWidth() - view.getPivotX()) * scale,
                pivotY + (view.getHeight() - view.getPivotY()) * scale);
    }

    /** Slides the frame to target over duration ms; the first frame appears in place. */
    public void moveFrame(final RectF target, long duration) {
        if (frameAnimator != null) {
            frameAnimator.cancel();
        }
        if (frame == null || duration <= 0) {
            frame = new RectF(target);
            invalidate();
            return;
        }
        final RectF from = new RectF(frame);
        frameAnimator = ValueAnimator.ofFloat(0f, 1f);
        frameAnimator.setDuration(duration);
        frameAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                frame = new RectF(from.left + (target.left - from.left) * f, from.top + (target.top - from.top) * f,
                        from.right + (target.right - from.right) * f, from.bottom + (target.bottom - from.bottom) * f);
                invalidate();
            }
        });
        frameAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (upRect == null || frame == null) {
            return;
        }
        upRect.setBounds(Math.round(frame.left) - upRectPadding.left, Math.round(frame.top) - upRectPadding.top,
                Math.round(frame.right) + upRectPadding.right, Math.round(frame.bottom) + upRectPadding.bottom);
        upRect.draw(canvas);
    }
}
