/*
 * Serializes a getContentInfo request into an XML string. pack() calls checkInput() first, so
 * ownerMSISDN and contentID must be present and within their limits before output is built.
 * entryShareCatalogID and path are optional and are written as empty elements when null.
 * toString() lists the four fields for diagnostics and does no validation.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/**
 * 获取内容信息input
 * 
 */
public class GetContentInfoInput extends McsInput{
    /**
     * 内容所有者
     */
    public String ownerMSISDN;
    /**
     * 待获取的内容的ID
     */
    public String contentID;
    /**
     * 共享目录ID
     */
    public String entryShareCatalogID;
    /**
     * 内容路径
     */
    public String path;

    /**
     * Limit for path in characters, checked only when path is non-null; a 401-character path
     * throws "path is error".
     */
    private static final int PATH_MAX_LENTH = 400;
    /**
     * Shared by contentID and entryShareCatalogID, so both are capped at 32 characters.
     */
    private static final int CONTENTID_MAX_LENGTH = 32;
    private static final int MSISDN_MAX_LENGTH = 128;
    

    
    @Override
    public String toString() {
        return "GetContentInfoInput [ownerMSISDN=" + ownerMSISDN + ", contentID=" + contentID
                + ", entryShareCatalogID=" + entryShareCatalogID + ", path=" + path + "]";
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getContentInfo>");
        bodyBuffer.append("<ContentID>").append(contentID).append("</ContentID>");
        // Null becomes an empty string here so the element holds no text, rather than the text
        // "null" that StringBuffer would append for a null reference.
        bodyBuffer.append("<entryShareCatalogID>").append((entryShareCatalogID == null ? "" : entryShareCatalogID))
                .append("</entryShareCatalogID>");
        bodyBuffer.append("<ownerMSISDN>").append(ownerMSISDN).append("</ownerMSISDN>");
        bodyBuffer.append("<path>").append((path == null ? "" : path)).append("</path>");
        bodyBuffer.append("</getContentInfo>");

        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        if (ownerMSISDN == null || ownerMSISDN.length() == 0 || ownerMSISDN.length() > MSISDN_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        if (contentID == null || contentID.length() == 0 || contentID.length() > CONTENTID_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "ContentID is error", 0);
        }
        // An empty entryShareCatalogID passes, since for this optional field only a length above
        // 32 is rejected.
        if (entryShareCatalogID != null && entryShareCatalogID.length() > CONTENTID_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "EntryShareCatalogID is error", 0);
        }
        if (path != null && path.length() > PATH_MAX_LENTH) {
            throw new McsException(McsError.IllegalInputParam, "path is error", 0);
        }
    }

}
