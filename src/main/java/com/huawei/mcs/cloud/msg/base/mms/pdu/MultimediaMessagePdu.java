package com.huawei.mcs.cloud.msg.base.mms.pdu;

import com.huawei.mcs.cloud.msg.base.mms.InvalidHeaderValueException;

/**
 * Multimedia message PDU.
 *
 */
public class MultimediaMessagePdu extends GenericPdu {
    /**
     * Message body.
     */
    private PduBody mMessageBody;

    /**
     * Constructor.
     */
    public MultimediaMessagePdu() {
        // The body stays null until setBody is called.
        super();
    }

    /**
     * Constructor with given headers and body
     *
     * @param header
     *            Headers for this PDU.
     * @param body
     *            Body of this PDU.
     */
    public MultimediaMessagePdu(PduHeaders header, PduBody body) {
        super(header);
        mMessageBody = body;
    }

    /**
     * @param headers
     *            Headers for this PDU.
     */
    MultimediaMessagePdu(PduHeaders headers) {
        // Leaves the body null, so getBody returns null until setBody is called.
        super(headers);
    }

    /**
     * Get body of the PDU.
     *
     * @return the body.
     */
    public PduBody getBody() {
        // Can be null when the PDU was built without a body.
        return mMessageBody;
    }

    /**
     * Set body of the PDU.
     *
     * @param body
     *            the body to set.
     */
    public void setBody(PduBody body) {
        mMessageBody = body;
    }

    /**
     * Get subject.
     *
     * @return the value.
     */
    public EncodedStringValue getSubject() {
        // Uses header number 150. Header number 151 is used by the To: accessors.
        return mPduHeaders.getEncodedStringValue(150);
    }

    /**
     * Set subject.
     *
     * @param value
     *            the value.
     */
    public void setSubject(EncodedStringValue value) {
        mPduHeaders.setEncodedStringValue(value, 150);
    }

    /**
     * Get the value of To:.
     *
     * @return the value.
     */
    public EncodedStringValue[] getTo() {
        return mPduHeaders.getEncodedStringValues(151);
    }

    /**
     * Add a "To:" value.
     *
     * @param value
     *            the value.
     */
    public void addTo(EncodedStringValue value) {
        // Appends rather than replaces, so repeated calls add more recipients.
        mPduHeaders.appendEncodedStringValue(value, 151);
    }

    /**
     * Get priority.
     *
     * @return the value.
     */
    public int getPriority() {
        return mPduHeaders.getOctet(143);
    }

    /**
     * Set priority.
     *
     * @param value
     *            the value.
     */
    public void setPriority(int value) throws InvalidHeaderValueException {
        // Unlike setDate, this setter declares InvalidHeaderValueException, so callers must handle
        // it.
        mPduHeaders.setOctet(value, 143);
    }

    /**
     * Get date.
     *
     * @return the value.
     */
    public long getDate() {
        // Uses header number 133, the same number DeliveryInd uses for its date.
        return mPduHeaders.getLongInteger(133);
    }

    /**
     * Set date.
     *
     * @param value
     *            the value.
     */
    public void setDate(long value) {
        mPduHeaders.setLongInteger(value, 133);
    }
}
