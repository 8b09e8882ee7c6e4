/*
 * Stand-in for androidtvwidget's FrameMainLayout (com.open.androidtvwidget.view): a FrameLayout that draws its
 * focused child last, so a tile enlarged by MainUpView lies over its neighbours.
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FrameMainLayout extends FrameLayout {

    public FrameMainLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public FrameMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public FrameMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusedIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusedIndex < 0) {
            return i;
        }
        // The focused child moves to the end; the ones after it move up by one.
        if (i == childCount - 1) {
            return focusedIndex;
        }
        return i < focusedIndex ? i : i + 1;
    }
}
