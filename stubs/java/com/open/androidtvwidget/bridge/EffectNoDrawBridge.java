/*
 * Stand-in for androidtvwidget's EffectNoDrawBridge (com.open.androidtvwidget.bridge): the effect a MainUpView
 * plays when focus moves. The newly focused view grows to the given scale, the view that lost focus shrinks
 * back to 1, and the focus frame slides to the new view, all within setTranDurAnimTime milliseconds.
 */
package com.open.androidtvwidget.bridge;

import android.graphics.RectF;
import android.view.View;

import com.open.androidtvwidget.view.MainUpView;

public class EffectNoDrawBridge {

    private int tranDurAnimTime = 300;

    public void setTranDurAnimTime(int time) {
        tranDurAnimTime = time;
    }

    public int getTranDurAnimTime() {
        return tranDurAnimTime;
    }

    /** Called by MainUpView.setFocusView. */
    public void onFocusView(MainUpView upView, View focusView, View oldView, float scale) {
        if (oldView != null && oldView != focusView) {
            oldView.animate().scaleX(1f).scaleY(1f).setDuration(tranDurAnimTime).start();
        }
        if (focusView == null) {
            return;
        }
        focusView.animate().scaleX(scale).scaleY(scale).setDuration(tranDurAnimTime).start();
        RectF target = upView.findLocation(focusView, scale);
        upView.moveFrame(target, tranDurAnimTime);
    }
}
