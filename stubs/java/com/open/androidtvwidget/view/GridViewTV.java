/*
 * Stand-in for androidtvwidget's GridViewTV (com.open.androidtvwidget.view): a GridView that draws its selected
 * item last (so an item enlarged by MainUpView lies over its neighbours) and can select an item by position.
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewTV extends GridView {

    public GridViewTV(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public GridViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public GridViewTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    /** Takes focus and selects the item at position. */
    public void setDefualtSelect(int position) {
        requestFocusFromTouch();
        setSelection(position);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        return i < selected ? i : i + 1;
    }
}
