/*
 * Orders requests newest first, by descending serial number.
 */
package com.chinamobile.mcloudtv.fileloader;

/**
 * 优先最后一个提交的请求
 */
public class ReversePolicy implements LoadPolicy {
    @Override
    public int compare(BitmapRequest p1, BitmapRequest p2) {
        // Positive when p2 is newer.
        return p2.mSerialNum - p1.mSerialNum;
    }
}
