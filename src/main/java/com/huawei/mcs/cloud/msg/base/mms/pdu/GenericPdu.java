package com.huawei.mcs.cloud.msg.base.mms.pdu;

import com.huawei.mcs.cloud.msg.base.mms.InvalidHeaderValueException;

/**
 * A PDU as its header fields; subclasses add typed accessors and, for multimedia messages, the
 * body.
 */
public class GenericPdu {
    /**
     * The header fields; subclasses read and write their fields through it.
     */
    PduHeaders mPduHeaders;

    public GenericPdu() {
        mPduHeaders = new PduHeaders();
    }

    GenericPdu(PduHeaders headers) {
        mPduHeaders = headers;
    }

    PduHeaders getPduHeaders() {
        return mPduHeaders;
    }

    /**
     * X-Mms-Message-Type, e.g. 128 send-req, 132 retrieve-conf; 0 when absent.
     */
    public int getMessageType() {
        return mPduHeaders.getOctet(PduHeaders.MESSAGE_TYPE);
    }

    public void setMessageType(int value) throws InvalidHeaderValueException {
        mPduHeaders.setOctet(value, PduHeaders.MESSAGE_TYPE);
    }
}
