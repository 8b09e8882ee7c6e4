/*
 * Builds the XML body of a replyShare request from public fields. pack calls checkInput first, so
 * a null or over-long sharee or sharer, or a null sharingRscID, throws McsException before any
 * output; it then writes sharee and sharer in CDATA, lets DirFileID.pack write the resource
 * element, and appends status and shrType as numbers.
 */
package com.huawei.mcs.cloud.share.data.replyshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.share.data.DirFileID;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Request body for answering a share invitation: the sharee tells the sharer whether it takes the
 * shared resource (status, as in ShareeInfo). shrType defaults to 2.
 */
public class ReplyShareReq extends McsInput {
    /**
     * Limit shared by sharee and sharer: 128 chars passes, 129 fails checkInput.
     */
    private static final int MAX_LENGTH_ACCOUNT = 128;

    public String sharee;

    public String sharer;

    public DirFileID sharingRscID;

    /**
     * Not checked; written as its decimal value.
     */
    public int status;

    public int shrType = 2;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<replyShare>");
        sb.append("<replyShareReq>");
        sb.append("<sharee>");
        sb.append(CommonUtil.addCDATA(this.sharee));
        sb.append("</sharee>");
        sb.append("<sharer>");
        sb.append(CommonUtil.addCDATA(this.sharer));
        sb.append("</sharer>");
        // As in CancelShareReq, the resource is packed under the element name sharingRscID.
        this.sharingRscID.dirFileIDTag = "sharingRscID";
        sb.append(this.sharingRscID.pack());
        sb.append("<status>");
        sb.append(this.status);
        sb.append("</status>");
        sb.append("<shrType>");
        sb.append(this.shrType);
        sb.append("</shrType>");
        sb.append("</replyShareReq>");
        sb.append("</replyShare>");
        return sb.toString();
    }

    /**
     * Checks only the presence and length of the two accounts and the presence of the resource;
     * status and shrType pass as given.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(this.sharee) || this.sharee.length() > MAX_LENGTH_ACCOUNT) {
            throw new McsException(McsError.IllegalInputParam, "ReplyShareReq pack() sharee is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(this.sharer) || this.sharer.length() > MAX_LENGTH_ACCOUNT) {
            throw new McsException(McsError.IllegalInputParam, "ReplyShareReq pack() sharer is null or error.", 0);
        }
        if (this.sharingRscID == null) {
            throw new McsException(McsError.IllegalInputParam, "ReplyShareReq pack() sharingRscID is null.", 0);
        }
    }

    @Override
    public String toString() {
        return "ReplyShareReq [sharee=" + this.sharee + ", sharer=" + this.sharer + ", sharingRscID="
                + this.sharingRscID + ", status=" + this.status + ", shrType=" + this.shrType + "]";
    }
}
