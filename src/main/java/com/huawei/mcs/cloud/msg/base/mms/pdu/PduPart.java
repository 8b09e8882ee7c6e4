package com.huawei.mcs.cloud.msg.base.mms.pdu;

/**
 * One entry of a multipart PDU body: its content type and parameters, its Content-ID and
 * Content-Location headers, and its data. Text fields are kept as the bytes the PDU carries.
 */
public class PduPart {
    private byte[] mContentType;

    /** MIBenum of the data's character set, 0 when not given. */
    private int mCharset;

    private byte[] mName;

    private byte[] mFilename;

    private byte[] mContentId;

    private byte[] mContentLocation;

    private byte[] mData;

    public byte[] getContentType() {
        return mContentType;
    }

    public void setContentType(byte[] contentType) {
        mContentType = contentType;
    }

    public int getCharset() {
        return mCharset;
    }

    public void setCharset(int charset) {
        mCharset = charset;
    }

    public byte[] getName() {
        return mName;
    }

    public void setName(byte[] name) {
        mName = name;
    }

    public byte[] getFilename() {
        return mFilename;
    }

    public void setFilename(byte[] filename) {
        mFilename = filename;
    }

    public byte[] getContentId() {
        return mContentId;
    }

    public void setContentId(byte[] contentId) {
        mContentId = contentId;
    }

    public byte[] getContentLocation() {
        return mContentLocation;
    }

    public void setContentLocation(byte[] contentLocation) {
        mContentLocation = contentLocation;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }
}
