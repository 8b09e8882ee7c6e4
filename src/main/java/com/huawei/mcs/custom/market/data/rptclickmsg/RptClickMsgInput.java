/*
 * Builds the XML body that reports a click on a message: pack validates account and msgInfoId,
 * then writes an rptClickMsg document with both values in that order. RptClickMsg.getRequestBody
 * invokes pack, so missing values surface as McsException before anything is sent.
 */
package com.huawei.mcs.custom.market.data.rptclickmsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class RptClickMsgInput extends McsInput {
    public String account;
    /**
     * Identifies the message that was clicked; it must be non-empty for pack to succeed.
     */
    public String msgInfoId;

    @Override
    public String pack() throws McsException {

        // check input
        checkInput();

        // body
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<rptClickMsg>");
        bodyBuffer.append("<account>").append(account).append("</account>");
        bodyBuffer.append("<msgInfoId>").append(msgInfoId).append("</msgInfoId>");
        bodyBuffer.append("</rptClickMsg>");

        return bodyBuffer.toString();
    }

    /**
     * The checks run in field order, so when both values are missing the exception message names
     * account only.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        if (StringUtil.isNullOrEmpty(msgInfoId)) {
            throw new McsException(McsError.IllegalInputParam, "msgInfoId is null or empty", 0);
        }
    }
    
    @Override
    public String toString() {
        return "RptClickMsgInput [account=" + account + ", msgInfoId="
                + msgInfoId + "]";
    }
    
}
