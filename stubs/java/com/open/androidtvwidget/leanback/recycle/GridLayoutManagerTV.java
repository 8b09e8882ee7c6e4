/*
 * Stand-in for androidtvwidget's GridLayoutManagerTV (com.open.androidtvwidget.leanback.recycle): the grid layout
 * of a RecyclerViewTV; the support library's GridLayoutManager does all the app needs.
 */
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class GridLayoutManagerTV extends GridLayoutManager {

    public GridLayoutManagerTV(Context context, int spanCount) {
        super(context, spanCount);
    }
}
