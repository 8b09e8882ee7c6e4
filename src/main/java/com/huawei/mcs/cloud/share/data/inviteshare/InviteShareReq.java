/*
 * Builds the XML request body for a share invitation. pack refuses a null inviteInfo, then nests
 * the XML from InviteInfo.pack and the ntfType value inside inviteShare/inviteShareReq.
 */
package com.huawei.mcs.cloud.share.data.inviteshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.share.data.InviteInfo;

public class InviteShareReq extends McsInput {
    public InviteInfo inviteInfo;
    /**
     * Not validated; written as the plain decimal value, 0 if never set.
     */
    public int ntfType;
    
    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<inviteShare>");
        sb.append("<inviteShareReq>");

        // The nested invitation markup comes entirely from InviteInfo.pack, and checkInput
        // guarantees inviteInfo is non-null here.
        sb.append(this.inviteInfo.pack());
        
        sb.append("<ntfType>");
        sb.append(this.ntfType);
        sb.append("</ntfType>");

        sb.append("</inviteShareReq>");
        sb.append("</inviteShare>");

        return sb.toString();
    }
    
    private void checkInput() throws McsException {
        if (this.inviteInfo == null) {
            throw new McsException(McsError.IllegalInputParam,
                    "InviteShareReq pack() inviteInfo is null.", 0);
        }
    }

    public String toString() {
        return "InviteShareReq [inviteInfo=" + this.inviteInfo + ", ntfType="
                + this.ntfType + "]";
    }
}
