/*
 * Orders requests oldest first, by ascending serial number.
 */
package com.chinamobile.mcloudtv.fileloader;

/**
 * 按提交顺序请求
 */
public class SerialPolicy implements LoadPolicy {
    @Override
    public int compare(BitmapRequest p1, BitmapRequest p2) {
        // Negative when p1 is older.
        return p1.mSerialNum - p2.mSerialNum;
    }
}
