/*
 * Builds the XML request body for updating a file's information. pack() validates the public
 * fields, throwing McsException at the first bad one, then serializes them into an
 * updateContentInfo element. Only contentName and a non-empty path go through CommonUtil.addCDATA;
 * msisdn, contentID, desc and the tags are appended as they are.
 */
package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * 功  能： 请求报文：更新文件信息
 *
 */
public class UpdateContentInfoReq extends McsInput {
    private static final String TAG = "UpdateContentInfoReq";
    public String msisdn;// 用户account
    public String contentID;// 文件ID
    public String contentName;// 文件名称
    public String desc;// 文件描述内容
    public String[] tagList;
    public String path;// 文件所在的父目录的完全路径

    @Override
    public String toString() {
        // Debug text only, not used by pack(). Arrays.toString prints a null tagList as null.
        return "UpdateContentInfoInput [MSISDN=" + msisdn + ", contentID="
                + contentID + ", contentName=" + contentName + ", Desc="
                + desc + ", tagList=" + Arrays.toString(tagList) + ", path="
                + path + "]";
    }

    /*
     * 打包接口
     */
    @Override
    public String pack() throws McsException  {
        checkInput();
        return convertStr();
    }

    /**
     * Stops at the first failure. msisdn, contentID and contentName are required, with maximum
     * lengths of 128, 32 and 255. desc may be null, but it is capped at 255. tagList and path are
     * not checked here.
     */
    private void checkInput() throws McsException {
        // msisdn
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is error", 0);
        }
        // contentID
        if (StringUtil.isNullOrEmpty(contentID) || contentID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "contentID is error", 0);
        }
        // contentName
        if (StringUtil.isNullOrEmpty(contentName) || contentName.length() > 255) {
            throw new McsException(McsError.IllegalInputParam, "contentName is error", 0);
        }
        // desc
        if (desc != null && desc.length() > 255) {
            throw new McsException(McsError.IllegalInputParam, "desc is error", 0);
        }
    }

    private String convertStr() {
        // 拼包
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<updateContentInfo>");
        // msisdn
        bodyBuffer.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // contentID
        bodyBuffer.append("<contentID>").append(contentID).append("</contentID>");
        // contentName
        bodyBuffer.append("<contentName>").append(CommonUtil.addCDATA(contentName)).append("</contentName>");
        // desc
        bodyBuffer.append("<Desc>").append(desc == null ? "" : desc).append("</Desc>");
        // tagList
        if (!CommonUtil.isStrArrayNullOrEmpty(tagList)) {
            // A tag array with entries is written with its size as the length attribute and one
            // tag element per entry; for example {"a","b"} gives <tagList
            // length="2"><tag>a</tag><tag>b</tag></tagList>.
            bodyBuffer.append("<tagList length=").append("\"" + tagList.length + "\"").append(">");
            for (String tag : tagList) {
                bodyBuffer.append("<tag>");
                bodyBuffer.append(tag);
                bodyBuffer.append("</tag>");
            }
            bodyBuffer.append("</tagList>");
        } else {
            // When CommonUtil reports the array null or empty, a self-closing tagList element is
            // still written, so the element appears in both branches.
            bodyBuffer.append("<tagList/>");
        }
        // path
        bodyBuffer.append("<path>").append(StringUtil.isNullOrEmpty(path) ? "" : CommonUtil.addCDATA(path)).append("</path>");
        // The root is closed after path; a null or empty path has already been sent as an empty
        // path element.
        bodyBuffer.append("</updateContentInfo>");
        Logger.d(TAG, "input.pack, packedData = " + bodyBuffer.toString());
        return bodyBuffer.toString();
    }
}
