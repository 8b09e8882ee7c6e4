/*
 * Builds the XML request body for leaving shares of an account. pack checks the account, then
 * writes the catalog and content ID lists and shrType inside leaveShare/leaveShareReq and returns
 * the string. Both ID lists are optional, and each one is written either as an empty element or as
 * a length-tagged list.
 */
package com.huawei.mcs.cloud.share.data.leaveshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class LeaveShareReq extends McsInput {

    private static final int MAX_LENGTH_ACCOUNT = 128;

    public String account;
    public String[] catalogIDList;
    public String[] contentIDList;
    /**
     * Defaults to 2 unless the caller sets another value.
     */
    public int shrType = 2;

    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<leaveShare>");
        sb.append("<leaveShareReq>");
        sb.append("<account>");
        sb.append(this.account);
        sb.append("</account>");
        // A null or empty array becomes a self-closing element; otherwise {"a","b"} becomes
        // <catalogIDList length="2"><String>a</String><String>b</String></catalogIDList>, with
        // each ID written as is.
        if (CommonUtil.isStrArrayNullOrEmpty(this.catalogIDList)) {
            sb.append("<catalogIDList/>");
        } else {
            sb.append("<catalogIDList length=\"");
            sb.append(this.catalogIDList.length + "\">");
            for (String catalogID : this.catalogIDList) {
                sb.append("<String>").append(catalogID).append("</String>");
            }
            sb.append("</catalogIDList>");
        }
        // Uses the same rule as the catalog list, so both lists may be empty at once and pack
        // still succeeds.
        if (CommonUtil.isStrArrayNullOrEmpty(this.contentIDList)) {
            sb.append("<contentIDList/>");
        } else {
            sb.append("<contentIDList length=\"");
            sb.append(this.contentIDList.length + "\">");
            for (String contentID : this.contentIDList) {
                sb.append("<String>").append(contentID).append("</String>");
            }
            sb.append("</contentIDList>");
        }
        sb.append("<shrType>");
        sb.append(this.shrType);
        sb.append("</shrType>");
        sb.append("</leaveShareReq>");
        sb.append("</leaveShare>");

        return sb.toString();
    }

    /**
     * Only the account is checked here, for a length from 1 to 128; the two ID arrays may be null
     * and pack falls back to empty elements for them.
     */
    private void checkInput() throws McsException {
        if ((StringUtil.isNullOrEmpty(this.account)) || (this.account.length() > MAX_LENGTH_ACCOUNT)) {
            throw new McsException(McsError.IllegalInputParam,
                    "LeaveShareReq pack() account is null or error.", 0);
        }
    }

    public String toString() {
        return "LeaveShareReq [account=" + this.account + ", catalogIDList="
                + Arrays.toString(this.catalogIDList) + ", contentIDList="
                + Arrays.toString(this.contentIDList) + ", shrType="
                + this.shrType + "]";
    }
}
