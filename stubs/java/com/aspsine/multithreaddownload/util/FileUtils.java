/*
 * Stand-in for multithreaddownload's FileUtils (com.aspsine.multithreaddownload.util): isSDMounted.
 */
package com.aspsine.multithreaddownload.util;

import android.os.Environment;

public class FileUtils {

    /** True when external storage is mounted for reading and writing. */
    public static boolean isSDMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
