/*
 * Holds one sharee entry. It is read from XML through the Simple annotations, where strict=false
 * skips unknown elements and leaves missing ones at their defaults, and it is written by pack()
 * after sharee is checked.
 */
package com.huawei.mcs.cloud.share.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "shareeInfo", strict = false)
public class ShareeInfo extends McsInput {
    /**
     * The sharee value may be 1 to 128 characters long.
     */
    private static final int MAX_LENGTH_SHAREE = 128;

    @Element(name = "sharee", required = false)
    public String sharee;

    @Element(name = "role", required = false)
    public int role;

    /**
     * Kept as a string; when it is null or empty, pack() writes "0" in its place.
     */
    @Element(name = "status", required = false)
    public String status;

    @Element(name = "readStus", required = false)
    public int readStus;

    @Element(name = "oprType", required = false)
    public int oprType;

    @Override
    public String pack() throws McsException {
        // Only sharee is validated; role, readStus and oprType are written as stored, so they
        // default to 0.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<shareeInfo>");

        {
            bodyBuffer.append("<sharee>");
            // sharee is wrapped in CDATA so that characters such as & or < do not break the XML.
            bodyBuffer.append(CommonUtil.addCDATA(sharee));
            bodyBuffer.append("</sharee>");

            bodyBuffer.append("<role>");
            bodyBuffer.append(role);
            bodyBuffer.append("</role>");

            bodyBuffer.append("<status>");
            // Empty and missing status both become "0", so the server never receives an empty
            // status element.
            bodyBuffer.append(StringUtil.isNullOrEmpty(status) ? "0" : status);
            bodyBuffer.append("</status>");

            bodyBuffer.append("<readStus>");
            bodyBuffer.append(readStus);
            bodyBuffer.append("</readStus>");

            bodyBuffer.append("<oprType>");
            bodyBuffer.append(oprType);
            bodyBuffer.append("</oprType>");
        }

        bodyBuffer.append("</shareeInfo>");

        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        // A null, empty or over-128-character sharee throws IllegalInputParam, which also aborts
        // InviteInfo.pack() for the whole invitation.
        if (StringUtil.isNullOrEmpty(sharee) || sharee.length() > MAX_LENGTH_SHAREE) {
            throw new McsException(McsError.IllegalInputParam, "ShareeInfo pack() sharee is null or error.", 0);
        }
    }

    @Override
    public String toString() {
        return "ShareeInfo [sharee=" + sharee + ", role=" + role + ", status=" + status + ", readStus=" + readStus
                + ", oprType=" + oprType + "]";
    }
}
