/*
 * Builds the XML request body that lists the shares of an account. pack checks only the account,
 * then writes sndRcv, the page token, status, readStatus, retrievalItem, shrType and rscType in
 * that order and returns the string. Apart from shrType, the int fields start at 0, and pack
 * writes whatever values they hold without checks.
 */
package com.huawei.mcs.cloud.share.data.getsharelist;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.share.data.PageToken;
import com.huawei.tep.utils.StringUtil;

public class GetShareListReq extends McsInput {

    private static final int MAX_LENGTH_ACCOUNT = 128;

    public String account;
    public int sndRcv;
    public PageToken pageToken;
    public int status;
    public int readStatus;
    public int retrievalItem;
    /**
     * Defaults to 21 and is sent as is unless the caller overrides it.
     */
    public int shrType = 21;
    public int rscType;

    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getShareList>");
        sb.append("<getShareListReq>");

        sb.append("<account>");
        sb.append(this.account);
        sb.append("</account>");

        sb.append("<sndRcv>");
        sb.append(this.sndRcv);
        sb.append("</sndRcv>");

        // The pageToken element always appears: a null token becomes an empty self-closing
        // element, and otherwise PageToken.pack supplies the markup.
        if(pageToken == null){
            sb.append("<pageToken/>");
        }else{
            sb.append(pageToken.pack());
        }

        sb.append("<status>");
        sb.append(this.status);
        sb.append("</status>");

        sb.append("<readStatus>");
        sb.append(this.readStatus);
        sb.append("</readStatus>");

        sb.append("<retrievalItem>");
        sb.append(this.retrievalItem);
        sb.append("</retrievalItem>");

        sb.append("<shrType>");
        sb.append(this.shrType);
        sb.append("</shrType>");

        sb.append("<rscType>");
        sb.append(this.rscType);
        sb.append("</rscType>");

        sb.append("</getShareListReq>");
        sb.append("</getShareList>");

        return sb.toString();
    }

    /**
     * Only the account is validated, with the same 1 to 128 character rule as the other share
     * requests; every int field and the token pass through unchecked.
     */
    private void checkInput() throws McsException {
        if ((StringUtil.isNullOrEmpty(this.account)) || (this.account.length() > MAX_LENGTH_ACCOUNT)) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetShareListReq pack() account is null or error.", 0);
        }
    }

    public String toString() {
        return "GetShareListReq [account=" + this.account + ", sndRcv=" + this.sndRcv
                + ", pageToken=" + this.pageToken + ", status=" + this.status
                + ", readStatus=" + this.readStatus + ", retrievalItem="
                + this.retrievalItem + ", shrType=" + this.shrType + "]";
    }
}
