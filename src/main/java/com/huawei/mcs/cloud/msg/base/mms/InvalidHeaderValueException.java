/*
 * Exception for invalid header values, declared by PDU setters such as DeliveryInd.setStatus.
 */
package com.huawei.mcs.cloud.msg.base.mms;

public class InvalidHeaderValueException extends MmsException {
    private static final long serialVersionUID = -2053384496042052262L;

    public InvalidHeaderValueException() {
        super();
    }

    public InvalidHeaderValueException(String message) {
        super(message);
    }

}
