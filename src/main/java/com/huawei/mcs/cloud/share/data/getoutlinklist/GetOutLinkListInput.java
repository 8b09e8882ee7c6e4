/*
 * Builds the XML request body that asks for an account's outbound link list. Callers fill the
 * public fields and then call pack, which runs checkInput before writing any XML, so invalid input
 * throws McsException and no body is produced. On success pack writes every field in a fixed
 * element order inside getOutLinkLst/getOutLinkLstReq, writes the body to the debug log and
 * returns it. toString prints the same fields on one line.
 */
package com.huawei.mcs.cloud.share.data.getoutlinklist;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetOutLinkListInput extends McsInput {

    private static final String TAG = "GetOutLinkListInput";

    private static final int ACCOUNT_MAXLENGHT = 128;
    public String account;
    public int linkType;
    public int srt;
    public int srtDr;
    public int bNum;
    public int eNum;
    public String bTime;
    public String eTime;

    public String toString() {
        return "GetOutLinkLstReq [account=" + this.account + ", linkType="
                + this.linkType + ", srt=" + this.srt + ", srtDr=" + this.srtDr
                + ", bNum=" + this.bNum + ", eNum=" + this.eNum + ", bTime="
                + this.bTime + ", eTime=" + this.eTime + "]";
    }

    public String pack() throws McsException {
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getOutLinkLst>");
        bodyBuffer.append("<getOutLinkLstReq>");
        bodyBuffer.append("<account>");
        bodyBuffer.append(this.account);
        bodyBuffer.append("</account>");
        bodyBuffer.append("<linkType>");
        bodyBuffer.append(this.linkType);
        bodyBuffer.append("</linkType>");
        bodyBuffer.append("<srt>");
        bodyBuffer.append(this.srt);
        bodyBuffer.append("</srt>");
        bodyBuffer.append("<srtDr>");
        bodyBuffer.append(this.srtDr);
        bodyBuffer.append("</srtDr>");
        bodyBuffer.append("<bNum>");
        bodyBuffer.append(this.bNum);
        bodyBuffer.append("</bNum>");
        bodyBuffer.append("<eNum>");
        bodyBuffer.append(this.eNum);
        bodyBuffer.append("</eNum>");
        // A null bTime is replaced in the field itself, not only in the output, so after pack a
        // toString call shows an empty value rather than null; eTime below works the same way.
        if (this.bTime == null) {
            this.bTime = "";
        }
        bodyBuffer.append("<bTime>");
        bodyBuffer.append(this.bTime);
        bodyBuffer.append("</bTime>");
        if (this.eTime == null) {
            this.eTime = "";
        }
        bodyBuffer.append("<eTime>");
        bodyBuffer.append(this.eTime);
        bodyBuffer.append("</eTime>");
        bodyBuffer.append("</getOutLinkLstReq>");
        bodyBuffer.append("</getOutLinkLst>");
        // The whole packed body, account included, goes to the debug log before it is returned.
        Logger.d(TAG, "input.pack, packedData = " + bodyBuffer.toString());
        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        // The account must hold 1 to 128 characters; null or empty fails the first test, and the
        // length test runs only when the account is non-null.
        if (StringUtil.isNullOrEmpty(this.account) || this.account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetOutLinkList pack() account is null or error.", 0);
        }
        // A bNum of -1 is the one accepted value below 1; 0 and anything below -1 are rejected, so
        // bNum 0 or -5 throws.
        if ((this.bNum == 0) || (this.bNum < -1)) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetOutLinkList pack() bNum is error.", 0);
        }
        // The range check runs only when bNum is not -1, so bNum -1 with any eNum passes; bNum 3
        // with eNum 2 throws, while bNum 3 with eNum 3 passes.
        if (this.bNum != -1 && this.eNum < this.bNum) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetOutLinkList pack() eNum or bNum is error.", 0);
        }
    }
}
