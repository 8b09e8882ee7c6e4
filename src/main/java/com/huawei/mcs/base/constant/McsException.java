package com.huawei.mcs.base.constant;

import com.huawei.mcs.api.base.McsError;

/**
 * Only the three-argument constructor sets the public fields; the other constructors leave
 * mcsError and msg null and mcsParam 0, so handlers should check mcsError before relying on it.
 */
public class McsException extends Exception {
    private static final long serialVersionUID = 1232323L;
    public String msg;
    public McsError mcsError;
    public int mcsParam;
    
    /**
     * <p>Constructs a new {@code McsException} that includes the current
     * stack trace.
     * @param cause mcs error code
     * 
     */
    public McsException(McsError cause, String msg, int param) {
        super(msg);
        // For this constructor, msg holds the same text that getMessage() returns.
        this.msg = msg;
        this.mcsError = cause;
        this.mcsParam = param;
    }

    /**
     * <p>Constructs a new {@code McsException} with the current stack trace
     * and the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public McsException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * <p>Constructs a new {@code McsException} with the current stack trace
     * and the specified cause.
     *
     * @param throwable
     *                  the cause of this exception.
     */
    public McsException(Throwable throwable) {
        super(throwable);
    }

    /**
     * <p>Constructs a new {@code McsException} with the current stack trace,
     * the specified detail message and the specified cause.
     *
     * @param detailMessage
     *                      the detail message for this exception.
     * @param throwable
     *                the cause of this exception.
     */
    public McsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
