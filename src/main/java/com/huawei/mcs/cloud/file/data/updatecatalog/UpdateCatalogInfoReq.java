/*
 * Builds the XML request body for updating a catalog. pack() first validates the public fields
 * with checkInput, which throws McsException on the first bad value, and only then serializes them
 * with convertStr into an updateCatalogInfo element. Callers fill the fields directly before
 * calling pack(). catalogType and manualRename are passed through without checks.
 */
package com.huawei.mcs.cloud.file.data.updatecatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 功  能： 请求报文：更新目录
 *
 */
public class UpdateCatalogInfoReq extends McsInput {

    private static final String TAG = "UpdateCatalogInfoReq";
    public String msisdn;// 用户account
    public String catalogID;// 目录ID
    public String catalogName;// 目录名称
    public int catalogType = -2;// 目录类型(不传赋值为-2)
    public String path;// 目录所在的父目录的完全路径
    public int manualRename;// 目录是否手工重命名

    @Override
    public String toString() {
        // Debug text only: pack() does not use it. It prints the raw field values without the
        // CDATA wrapping used in the packed body.
        return "UpdateCatalogInfoReq [msisdn=" + msisdn + ", catalogID="
                + catalogID + ", catalogName=" + catalogName + ", catalogType="
                + catalogType + ", path=" + path + ", manualRename="
                + manualRename + "]";
    }


    /*
     * 打包接口
     */
    @Override
    public String pack() throws McsException {
        // Validation runs first so that a bad field throws before any body is built or logged.
        checkInput();
        return convertStr();
    }

    /**
     * Checks run in field order and stop at the first failure, so only one error is reported.
     * msisdn, catalogID and catalogName are required, with maximum lengths of 128, 32 and 256
     * characters.
     */
    private void checkInput() throws McsException {
        // msisdn
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is error", 0);
        }
        // catalogID
        if (StringUtil.isNullOrEmpty(catalogID) || catalogID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "catalogID is error", 0);
        }
        // catalogName
        if (StringUtil.isNullOrEmpty(catalogName) || catalogName.length() > 256) {
            throw new McsException(McsError.IllegalInputParam, "catalogName is error", 0);
        }
        // path
        if (!StringUtil.isNullOrEmpty(path) && path.length() > 400) {
            throw new McsException(McsError.IllegalInputParam, "path is error", 0);
        }
    }

    /**
     * Only catalogName and a non-empty path go through CommonUtil.addCDATA; the other values are
     * appended as they are. A null or empty path becomes an empty <path></path>. An unset catalogType is sent as
     * -2.
     */
    private String convertStr() {
        // 拼包
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<updateCatalogInfo>");
        // msisdn
        bodyBuffer.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // catalogID
        bodyBuffer.append("<catalogID>").append(catalogID).append("</catalogID>");
        // catalogName
        bodyBuffer.append("<catalogName>").append(CommonUtil.addCDATA(catalogName)).append("</catalogName>");
        // catalogType
        bodyBuffer.append("<catalogType>").append(catalogType).append("</catalogType>");
        // path
        bodyBuffer.append("<path>").append(StringUtil.isNullOrEmpty(path) ? "" : CommonUtil.addCDATA(path)).append("</path>");
        // manualRename
        bodyBuffer.append("<manualRename>").append(manualRename).append("</manualRename>");
        bodyBuffer.append("</updateCatalogInfo>");
        // The whole packed body, msisdn included, goes to the debug log.
        Logger.d(TAG, "input.pack, packedData = " + bodyBuffer.toString());
        return bodyBuffer.toString();
    }
}
