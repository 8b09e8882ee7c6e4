/*
 * Builds the XML request body for fetching share information about one or more resources of an
 * account. pack validates first, then writes the account, a length-tagged shareRscIDList whose
 * entries each come from DirFileID.pack, and shrType, and returns the string.
 */
package com.huawei.mcs.cloud.share.data.getshareinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.share.data.DirFileID;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class GetShareInfoReq extends McsInput {

    private static final int MAX_LENGTH_ACCOUNT = 128;

    public String account;
    public DirFileID[] shareRscIDList;
    /**
     * Defaults to 2 and is written unchanged unless the caller sets it.
     */
    public int shrType = 2;

    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getShareInfo>");
        sb.append("<getShareInfoReq>");

        sb.append("<account>");
        sb.append(this.account);
        sb.append("</account>");

        // The length attribute is the array length, and the entries follow in array order;
        // checkInput tests only the array, so a null entry reaches shareRscID.pack and throws
        // NullPointerException.
        sb.append("<shareRscIDList length=\"").append(this.shareRscIDList.length)
                .append("\">");
        for(DirFileID shareRscID:this.shareRscIDList) {
            sb.append(shareRscID.pack());
        }
        sb.append("</shareRscIDList>");
        sb.append("<shrType>");
        sb.append(this.shrType);
        sb.append("</shrType>");

        sb.append("</getShareInfoReq>");
        sb.append("</getShareInfo>");

        return sb.toString();
    }

    private void checkInput() throws McsException {
        if ((StringUtil.isNullOrEmpty(account)) || (account.length() > MAX_LENGTH_ACCOUNT)) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetShareInfoReq pack() account is null or error.", 0);
        }
        // A null or empty array is rejected here, so the length attribute in pack is at least 1.
        if (CommonUtil.isObjArrayNullOrEmpty(shareRscIDList)) {
            throw new McsException(McsError.IllegalInputParam,
                    "GetShareInfoReq pack() shareRscIDList is null.", 0);
        }
    }

    public String toString() {
        return "GetShareInfoReq [account=" + this.account + ", shareRscIDList="
                + Arrays.toString(this.shareRscIDList) + ", shrType="
                + this.shrType + "]";
    }
}
