/*
 * Builds the XML body for an invitation: a sharer, a list of sharees and a list of shared
 * resources. pack() validates the top-level fields and then calls pack() on each ShareeInfo and
 * DirFileID, so any invalid child throws and no body is returned.
 */
package com.huawei.mcs.cloud.share.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class InviteInfo extends McsInput {
    /**
     * The sharer may be 1 to 128 characters long.
     */
    private static final int MAX_LENGTH_SHARER = 128;

    /**
     * Upper bound on the number of sharees; sharingRscList has no such limit.
     */
    private static final int MAX_NUM_SHAREE_INFO_LIST = 50;

    public String sharer;

    public ShareeInfo[] shareeInfoList;

    public DirFileID[] sharingRscList;

    /**
     * Defaults to 2 and is written as-is without validation.
     */
    public int shrType = 2;

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<inviteInfo>");

        {
            bodyBuffer.append("<sharer>");
            // The sharer is appended without CDATA, unlike ShareeInfo's sharee.
            bodyBuffer.append(sharer);
            bodyBuffer.append("</sharer>");

            // The length attribute repeats the array size, for example length="2" for two sharees,
            // followed by each packed child.
            bodyBuffer.append("<shareeInfoList length=\"");
            bodyBuffer.append(shareeInfoList.length);
            bodyBuffer.append("\">");
            for (ShareeInfo eachShareeInfo : shareeInfoList) {
                bodyBuffer.append(eachShareeInfo.pack());
            }
            bodyBuffer.append("</shareeInfoList>");

            bodyBuffer.append("<sharingRscList length=\"");
            bodyBuffer.append(sharingRscList.length);
            bodyBuffer.append("\">");
            for (DirFileID eachDirFileID : sharingRscList) {
                bodyBuffer.append(eachDirFileID.pack());
            }
            bodyBuffer.append("</sharingRscList>");

            bodyBuffer.append("<shrType>");
            bodyBuffer.append(shrType);
            bodyBuffer.append("</shrType>");
        }

        bodyBuffer.append("</inviteInfo>");

        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(sharer) || sharer.length() > MAX_LENGTH_SHARER) {
            throw new McsException(McsError.IllegalInputParam, "InviteInfo pack() sharer is null or error.", 0);
        }

        // The list must be non-empty and hold at most 50 entries; 51 sharees fail.
        if (CommonUtil.isObjArrayNullOrEmpty(shareeInfoList)
                || shareeInfoList.length > MAX_NUM_SHAREE_INFO_LIST) {
            throw new McsException(McsError.IllegalInputParam,
                    "InviteInfo pack() shareeInfoList is null or over max length.", 0);
        }

        // Only emptiness is checked here; each resource is validated by its own pack() during the
        // loop above.
        if (CommonUtil.isObjArrayNullOrEmpty(sharingRscList)) {
            throw new McsException(McsError.IllegalInputParam, "InviteInfo pack() sharingRscList is null.", 0);
        }
    }

    @Override
    public String toString() {
        return "InviteInfo [sharer=" + sharer + ", shareeInfoList=" + Arrays.toString(shareeInfoList)
                + ", sharingRscList=" + Arrays.toString(sharingRscList) + ", shrType=" + shrType + "]";
    }
}
