/*
 * Stand-in for HttpConfig of the outside TEP library (com.huawei.tep.component.net.http), written
 * from its callers: the settings HttpClient runs with.
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.utils.Logger;

public final class HttpConfig {

    /** Connect timeout of every request, in ms. */
    static final int CONNECT_TIMEOUT = 30 * 1000;

    /** Read timeout of every request, in ms. */
    static final int READ_TIMEOUT = 60 * 1000;

    private static volatile int stateUpdateInterval = 1000;

    private HttpConfig() {
    }

    /** Least time in ms between two progress reports of a download. */
    public static void setStateUpdateInterval(int intervalMillis) {
        stateUpdateInterval = intervalMillis;
    }

    static int getStateUpdateInterval() {
        return stateUpdateInterval;
    }

    /** Whether a log line of this android.util.Log priority is written at the logger's level. */
    public static boolean needWriteLog(int priority) {
        return Logger.isLoggable(priority);
    }
}
