/*
 * Builds the XML body of a cancel-share request. pack() first runs checkInput(), which throws
 * McsException with IllegalInputParam on a bad sharer or a missing sharingRscID, then writes the
 * sharer, the DirFileID element and shrType inside cancelShare/cancelShareReq.
 */
package com.huawei.mcs.cloud.share.data.cancelshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.share.data.DirFileID;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * @description <p>文件取消分享请求体</p>
 */
public class CancelShareReq extends McsInput {
    /**
     * 被分享人
     */
    public String sharer;
    /**
     * 分享的文件或文件夹对象
     */
    public DirFileID sharingRscID;
    /**
     * 被分享对象类型
     */
    public int shrType = 2;

    /**
     * Upper bound on sharer length in characters; a 129-character sharer is rejected by
     * checkInput().
     */
    private static final int MAX_LENGTH_SHARER = 128;

    @Override
    public String toString() {
        return "CancelShareReq [sharer=" + sharer + ", sharingRscID=" + sharingRscID + ", shrType=" + shrType + "]";
    }

    @Override
    public String pack() throws McsException {
        // Validation must come first, because sharingRscID is dereferenced below and a null would
        // otherwise fail with a NullPointerException instead of an McsException.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<cancelShare>");
        bodyBuffer.append("<cancelShareReq>");
        bodyBuffer.append("<sharer>");
        bodyBuffer.append(CommonUtil.addCDATA(sharer));
        bodyBuffer.append("</sharer>");
        // Sets the tag name that DirFileID.pack() uses to sharingRscID; the field is written on
        // the caller's object, so the change remains after pack() returns.
        sharingRscID.dirFileIDTag = "sharingRscID";
        bodyBuffer.append(sharingRscID.pack());
        bodyBuffer.append("<shrType>");
        bodyBuffer.append(shrType);
        bodyBuffer.append("</shrType>");
        bodyBuffer.append("</cancelShareReq>");
        bodyBuffer.append("</cancelShare>");
        return bodyBuffer.toString();
    }

    /**
     * desc:检查输入接口对象，保证对象满足协议规范
     *
     * @throws McsException
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(sharer) || sharer.length() > MAX_LENGTH_SHARER) {
            throw new McsException(McsError.IllegalInputParam, "CancelShareReq pack() sharer is null or error.", 0);
        }
        if (sharingRscID == null) {
            throw new McsException(McsError.IllegalInputParam, "CancelShareReq pack() sharingRscID is null.", 0);
        }
    }
}
