/*
 * Callback contract reporting a selected view and its position.
 */
package com.chinamobile.mcloudtv.fragment;

import android.view.View;

public interface OnItemSelectedListener {
    void OnItemSelected(View view, int pos);
}
