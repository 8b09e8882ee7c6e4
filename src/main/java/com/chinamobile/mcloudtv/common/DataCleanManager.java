package com.chinamobile.mcloudtv.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears cache folders: the app's own folders by path, and the internal and external cache dirs.
 */
public class DataCleanManager {

    /**
     * Deletes everything under file. The folder itself (or a plain file) is deleted only when
     * deleteThisPath is true. A missing file is ignored.
     */
    public static void deleteFile(File file, boolean deleteThisPath) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * Empties /data/data/<package>/cache.
     */
    public static void cleanInternalCache(Context context) {
        deleteFile(context.getCacheDir(), false);
    }

    /**
     * Empties the external cache dir, when external storage is mounted.
     */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFile(context.getExternalCacheDir(), false);
        }
    }
}
