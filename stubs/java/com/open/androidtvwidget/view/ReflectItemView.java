/*
 * Stand-in for androidtvwidget's ReflectItemView (com.open.androidtvwidget.view): a tile that holds its content
 * and is moved and scaled by MainUpView when focused. The stand-in draws no reflection under the tile.
 */
package com.open.androidtvwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReflectItemView extends FrameLayout {

    public ReflectItemView(Context context) {
        super(context);
    }

    public ReflectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReflectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
