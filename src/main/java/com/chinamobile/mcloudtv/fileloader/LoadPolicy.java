/*
 * Compares two requests to decide which one should load first.
 */
package com.chinamobile.mcloudtv.fileloader;

/**
 * 请求优先级
 */
public interface LoadPolicy {
    public int compare (com.chinamobile.mcloudtv.fileloader.BitmapRequest p1, BitmapRequest p2);
}
