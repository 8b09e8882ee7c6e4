/*
 * Builds the XML body of a delCatalogContent request, which deletes catalogs and files that belong
 * to one owner number. pack checks the input first: ownerMSISDN must be 1 to 128 characters, and
 * each of the three lists may hold at most DELETE_MAX_COUNT entries. Every list is optional but is
 * written in the same shape whether it is set or not. As a result, all three list elements plus a
 * catalogType of 0 are written each time.
 */
package com.huawei.mcs.cloud.file.data.delcatalogcontent;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class DelCatalogContentInput extends McsInput
{
    /**
     * 拥有者号码最大长度
     */
    public static final int MSISDN_MAX_LENGTH = 128;

    /**
     * 各列表个数上限
     */
    public static final int DELETE_MAX_COUNT = 200;

    /**
     * 拥有者号码
     */
    public String ownerMSISDN;

    /**
     * 待删除目录ID列表，列表个数上限：200
     */
    public String[] catalogIDs;

    /**
     * 待删除云空间文件ID列表，列表个数上限：200
     */
    public String[] contentIDs;

    /**
     * 待删除云空间文件URL列表，列表个数上限：200
     */
    public String[] contentURLs;

    @Override
    public String toString()
    {
        return "DelCatalogContentInput [ownerMSISDN=" + ownerMSISDN + ", catalogIDs=" + Arrays.toString(catalogIDs) +
            ", contentIDs=" + Arrays.toString(contentIDs) + ", contentURLs=" + Arrays.toString(contentURLs) + "]";
    }

    @Override
    public String pack() throws McsException
    {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<delCatalogContent>");

        bodyBuffer.append("<ownerMSISDN>").append(ownerMSISDN).append("</ownerMSISDN>");

        // A null list is treated as empty and gives length="0" with no children. For example, a
        // null catalogIDs with three contentIDs writes an empty catalogIDs element and then three
        // ID entries under contentIDs.
        int len = (catalogIDs == null) ? 0 : catalogIDs.length;
        bodyBuffer.append("<catalogIDs length=").append("\"" + len + "\"").append(">");
        for (int i = 0; i < len; i++)
        {
            bodyBuffer.append("<ID>").append(catalogIDs[i]).append("</ID>");
        }
        bodyBuffer.append("</catalogIDs>");

        len = (contentIDs == null) ? 0 : contentIDs.length;
        bodyBuffer.append("<contentIDs length=").append("\"" + len + "\"").append(">");
        for (int i = 0; i < len; i++)
        {
            bodyBuffer.append("<ID>").append(contentIDs[i]).append("</ID>");
        }
        bodyBuffer.append("</contentIDs>");

        len = (contentURLs == null) ? 0 : contentURLs.length;
        bodyBuffer.append("<contentURLs length=").append("\"" + len + "\"").append(">");
        for (int i = 0; i < len; i++)
        {
            // Only URLs are wrapped through CommonUtil.addCDATA. Catalog and content IDs are
            // written as plain text.
            bodyBuffer.append("<URL>").append(CommonUtil.addCDATA(contentURLs[i])).append("</URL>");
        }
        bodyBuffer.append("</contentURLs>");

        // 目录类型固定为0
        bodyBuffer.append("<catalogType>").append(0).append("</catalogType>");

        bodyBuffer.append("</delCatalogContent>");
        return bodyBuffer.toString();
    }

    /**
     * Counts are checked with a strict greater-than, so exactly 200 entries pass and 201 throw. A
     * bad owner number gives the message "account is error", and every error carries
     * McsError.IllegalInputParam. Entries inside the lists are not checked here.
     */
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(ownerMSISDN) || ownerMSISDN.length() > MSISDN_MAX_LENGTH)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }

        // 目录列表个数上限200
        if (catalogIDs != null && catalogIDs.length > DELETE_MAX_COUNT)
        {
            throw new McsException(McsError.IllegalInputParam, "CatalogIDs is error", 0);
        }

        // 云空间文件列表个数上限200
        if (contentIDs != null && contentIDs.length > DELETE_MAX_COUNT)
        {
            throw new McsException(McsError.IllegalInputParam, "ContentIDs is error", 0);
        }

        // 文件URL列表个数上限200
        if (contentURLs != null && contentURLs.length > DELETE_MAX_COUNT)
        {
            throw new McsException(McsError.IllegalInputParam, "contentURLs is error", 0);
        }

    }
}
