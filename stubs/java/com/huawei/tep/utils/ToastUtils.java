/*
 * Stand-in for ToastUtils of the outside TEP library (com.huawei.tep.utils), written from its callers.
 */
package com.huawei.tep.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    /** Shows text in a short toast. */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
