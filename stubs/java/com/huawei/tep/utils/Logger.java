/*
 * Stand-in for Logger of the outside TEP library (com.huawei.tep.utils), written from its callers:
 * logs through android.util.Log and, once initLogger asks for it, appends each line to a file.
 */
package com.huawei.tep.utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logger {

    private static volatile int sLevel = Log.VERBOSE;

    private static volatile String sFilePath;

    private static final Object FILE_LOCK = new Object();

    private Logger() {
    }

    /**
     * @param level lowest android.util.Log priority written (e.g. 3 = Log.DEBUG)
     * @param toFile whether lines are appended to the file at path as well
     * @param path the log file
     */
    public static void initLogger(int level, boolean toFile, String path) {
        sLevel = level;
        sFilePath = toFile ? path : null;
    }

    /** Whether a message of this priority is written at the current level. */
    public static boolean isLoggable(int priority) {
        return priority >= sLevel;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        if (!isLoggable(priority)) {
            return;
        }
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, text);
        String path = sFilePath;
        if (path != null) {
            writeFile(path, priority, tag, text);
        }
    }

    private static void writeFile(String path, int priority, String tag, String text) {
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String line = time + " " + "VVDIWEA".charAt(Math.max(0, Math.min(priority, 7) - 1)) + "/" + tag + ": " + text + "\n";
        synchronized (FILE_LOCK) {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Writer out = null;
            try {
                out = new FileWriter(file, true);
                out.write(line);
            } catch (IOException e) {
                Log.w("Logger", "can't write log file " + path + ": " + e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
