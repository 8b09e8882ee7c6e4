package com.huawei.mcs.cloud.msg.base.mms;

/**
 * Raised when an MMS cannot be loaded from or stored into the provider, or when a PDU header gets
 * a value it cannot carry.
 */
public class MmsException extends Exception {
    private static final long serialVersionUID = 3165826183294523136L;

    public MmsException() {
        super();
    }

    public MmsException(String message) {
        super(message);
    }

}
