/*
 * Stand-in for FileUtil of the outside TEP library (com.huawei.tep.utils), written from its callers.
 */
package com.huawei.tep.utils;

import java.io.File;
import java.util.Locale;

public final class FileUtil {

    private FileUtil() {
    }

    /** Size in bytes of the file at path; 0 when there is no such file. */
    public static long getFileLength(String path) {
        if (StringUtil.isNullOrEmpty(path)) {
            return 0;
        }
        return new File(path).length();
    }

    /** Lower-case extension of a file name ("a.JPG" gives "jpg"); "" when it has none. */
    public static String getFileTypeString(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1 || dot < fileName.lastIndexOf('/')) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.US);
    }
}
