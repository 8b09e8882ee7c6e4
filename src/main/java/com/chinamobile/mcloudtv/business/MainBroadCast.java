/*
 * Broadcast receiver whose onReceive only writes a debug log line; it reads nothing from the
 * intent and triggers no other work.
 */
package com.chinamobile.mcloudtv.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MainBroadCast extends BroadcastReceiver {
    private String TAG = MainBroadCast.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "ACTION_NET_CHANGED receiver~~");
    }
}
