/*
 * Stand-in for multithreaddownload's DownloadException (com.aspsine.multithreaddownload): why a download failed.
 */
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
