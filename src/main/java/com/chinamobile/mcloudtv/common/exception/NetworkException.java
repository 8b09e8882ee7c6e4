package com.chinamobile.mcloudtv.common.exception;

/**
 * An HTTP request failed: no connection, a broken transfer, or a reply status outside 2xx.
 */
public class NetworkException extends Exception {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetworkException(String message) {
        super(message);
    }
}
