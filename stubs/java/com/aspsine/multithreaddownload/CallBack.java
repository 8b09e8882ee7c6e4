/*
 * Stand-in for multithreaddownload's CallBack (com.aspsine.multithreaddownload): the progress of one download,
 * reported by the stand-in DownloadManager on the main thread (callers update views from it).
 */
package com.aspsine.multithreaddownload;

public interface CallBack {

    void onStarted();

    void onConnecting();

    /** total is the file's size in bytes, -1 when the server does not say. */
    void onConnected(long total, boolean isRangeSupport);

    /** progress is finished * 100 / total, 0 while total is unknown. */
    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
