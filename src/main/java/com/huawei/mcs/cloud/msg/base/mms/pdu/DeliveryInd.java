/*
 * PDU whose accessors read and write date, message id, status and recipients in the shared header
 * set, each under a fixed numeric key. The public constructor sets message type 134, while the
 * package-private one wraps existing headers unchanged.
 */
package com.huawei.mcs.cloud.msg.base.mms.pdu;

import com.huawei.mcs.cloud.msg.base.mms.InvalidHeaderValueException;

public class DeliveryInd extends GenericPdu {

    public DeliveryInd() throws InvalidHeaderValueException {
        super();
        setMessageType(134);
    }

    /**
     * Package-private, so it keeps whatever message type the given headers already hold.
     */
    DeliveryInd(PduHeaders headers) {
        super(headers);
    }

    /**
     * The date is stored as a long integer under key 133, the same key MultimediaMessagePdu uses
     * for its date.
     */
    public long getDate() {
        return mPduHeaders.getLongInteger(133);
    }

    public void setDate(long value) {
        mPduHeaders.setLongInteger(value, 133);
    }

    public byte[] getMessageId() {
        return mPduHeaders.getTextString(139);
    }

    public void setMessageId(byte[] value) {
        mPduHeaders.setTextString(value, 139);
    }

    public int getStatus() {
        return mPduHeaders.getOctet(149);
    }

    public void setStatus(int value) throws InvalidHeaderValueException {
        mPduHeaders.setOctet(value, 149);
    }

    public EncodedStringValue[] getTo() {
        return mPduHeaders.getEncodedStringValues(151);
    }

    public void setTo(EncodedStringValue[] value) {
        mPduHeaders.setEncodedStringValues(value, 151);
    }
}
