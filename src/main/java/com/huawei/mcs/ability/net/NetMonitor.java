/*
 * Static front end that keeps one shared NetDetector, built from the registered callback and the
 * runtime context. reg installs or replaces the detector, or stops it when given null. refresh,
 * ping and monitor create a detector from the stored context and callback when none exists, and
 * the getters return null while there is none.
 */
package com.huawei.mcs.ability.net;

import android.content.Context;
import android.util.Log;

import com.huawei.mcs.base.McsRuntime;

public class NetMonitor {
    /**
     * Shared by all static methods; reg, refresh, ping and monitor are synchronized on the class.
     */
    private static NetDetector netDetector = null;
    private static Context appContext = null;
    private static NetMonitorCallback netCallback = null;

    public static synchronized boolean reg(NetMonitorCallback inCallback) {
        boolean success = false;
        // A null callback only stops the current detector and leaves the stored callback, context
        // and detector reference in place.
        if (inCallback == null) {
            if (netDetector != null) {
                success = netDetector.stop();
            }
        } else {
            // Parameters are reset before any new detector is built.
            NetParam.reset();
            netCallback = inCallback;

            Context context = McsRuntime.getContext();
            // Without a context nothing starts and false is returned, although the callback has
            // already been stored.
            if (context == null) {
                Log.e("NetMonitor", "reg, context is null");
            } else {
                appContext = context;
                // 已有侦测器时先停止旧的，再创建新的
                if (netDetector == null) {
                    netDetector = new NetDetector(appContext, inCallback);
                    success = netDetector.start();
                } else {
                    // The old detector is stopped before it is replaced; the new detector's start
                    // result becomes the return value.
                    netDetector.stop();
                    netDetector = new NetDetector(appContext, inCallback);
                    success = netDetector.start();
                }
            }
        }

        return success;
    }

    public static void cancel() {
        if (netDetector != null) {
            netDetector.cancel();
        }
    }

    public static NetInfo getLast() {
        return netDetector != null ? netDetector.netInfo : null;
    }

    public static synchronized void refresh(boolean monitor) {
        if (netDetector != null) {
            netDetector.refresh(monitor);
        } else if (appContext != null && netCallback != null) {
            netDetector = new NetDetector(appContext, netCallback);
            netDetector.start();
        } else {
            Log.d("refresh", "conflict");
        }

    }

    public static synchronized void ping() {
        if (netDetector != null) {
            netDetector.startPing();
        } else if (appContext != null && netCallback != null) {
            netDetector = new NetDetector(appContext, netCallback);
            // This path creates a detector and starts a ping without calling start().
            netDetector.startPing();
        } else {
            Log.d("refresh", "conflict");
        }

    }

    /**
     * 开始侦测，没有侦测器时按已注册的回调创建并启动
     */
    public static synchronized void monitor(boolean restart) {
        if (netDetector != null) {
            netDetector.monitor(restart);
        } else if (appContext != null && netCallback != null) {
            netDetector = new NetDetector(appContext, netCallback);
            netDetector.start();
        } else {
            Log.d("refresh", "conflict");
        }
    }

    public static String getResult() {
        return netDetector == null ? null : netDetector.getResult();
    }

    public static String getStatics() {
        return netDetector == null ? null : netDetector.getStatics();
    }
}
