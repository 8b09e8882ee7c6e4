/*
 * Builds the XML body of a modOutLink request from public fields set by the caller. pack runs
 * checkInput first, so a bad account or linkID throws McsException before any text is built; it
 * then writes account, linkID and desc wrapped by CommonUtil.addCDATA, and encrypt as a plain
 * number.
 */
package com.huawei.mcs.cloud.share.data.modOutLink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Request body for changing an existing share link: whether it is protected by a password
 * (encrypt) and its description.
 */
public class ModOutLinkInput extends McsInput {
    public String account;

    public String linkID;

    /**
     * Not checked; written as its decimal value, so any int is sent.
     */
    public int encrypt;

    public String desc;

    /**
     * Longest linkID accepted, in chars: 32 passes, 33 fails checkInput.
     */
    private static final int LINKID_MAXLENGHT = 32;

    /**
     * Longest account accepted: 128 chars passes, 129 fails checkInput.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    @Override
    public String toString() {
        return "ModOutLinkInput [account=" + account + ", linkID=" + linkID + ", encrypt=" + encrypt + ", desc="
                + desc + "]";
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<modOutLink>");
        bodyBuffer.append("<modOutLinkReq>");
        bodyBuffer.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        bodyBuffer.append("<linkID>").append(CommonUtil.addCDATA(linkID)).append("</linkID>");
        bodyBuffer.append("<encrypt>").append(encrypt).append("</encrypt>");
        // A null desc is sent as an empty description.
        if (desc == null) {
            // This writes back to the field, so toString after pack shows an empty desc rather
            // than null.
            desc = "";
        }
        bodyBuffer.append("<desc>").append(CommonUtil.addCDATA(desc)).append("</desc>");
        bodyBuffer.append("</modOutLinkReq>");
        bodyBuffer.append("</modOutLink>");
        return bodyBuffer.toString();
    }

    /**
     * Throws IllegalInputParam when account or linkID is null, empty or longer than its limit;
     * desc and encrypt are not checked.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "ModOutLink pack() account is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(linkID) || linkID.length() > LINKID_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "ModOutLink pack() linkID is null or error.", 0);
        }
    }
}
