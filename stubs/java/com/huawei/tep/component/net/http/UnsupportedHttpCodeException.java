/*
 * Stand-in for UnsupportedHttpCodeException of the outside TEP library
 * (com.huawei.tep.component.net.http), written from its callers: a reply status the callback does
 * not accept (SimpleHttpCallback.onResponseCode accepts 2xx only).
 */
package com.huawei.tep.component.net.http;

public class UnsupportedHttpCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int httpCode;

    public UnsupportedHttpCodeException(int httpCode) {
        super("unsupported http code " + httpCode);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
