/*
 * Stand-in for TepParamErrorException of the outside TEP library (com.huawei.tep.exception), written
 * from its callers: the HTTP stack reports a request it can't send as given (no or a bad URL, an
 * unknown method) with it, and TepCallback maps it to McsError.IllegalInputParam.
 */
package com.huawei.tep.exception;

public class TepParamErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public TepParamErrorException(String message) {
        super(message);
    }

    public TepParamErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
