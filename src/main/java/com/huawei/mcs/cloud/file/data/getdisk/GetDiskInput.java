/*
 * Builds the XML body of a getDisk request that lists the contents of a catalog for an account,
 * with filtering, sorting and a startNumber/endNumber window. pack() calls checkInput() first,
 * then writes the fields in a fixed order inside a getDisk element. Three optional strings,
 * catalogID, entryShareCatalogID and channelList, are replaced with empty strings on the object
 * itself while packing, so after pack() they read as "" rather than null. path is substituted only
 * in the output.
 */
package com.huawei.mcs.cloud.file.data.getdisk;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetDiskInput extends McsInput {
	/**
	 * Maximum msisdn length: 128 characters pass and 129 throw.
	 */
	private static final int ACCOUNT_MAXLENGHT = 128;
	/**
     * 手机号码
     */
    public String msisdn;

    /**
     * 目录ID?在路径为空的时候是必选项?其他可选
     */
    public String catalogID;

    /**
     * 共享目录ID
     */
    public String entryShareCatalogID;

    /**
     * 为扩展内容为预留字段 0表示普通内容Content 1表示只返回json串，创建内容请求时使用。 2表示云聊日志内容类型 3表示跨主媒体内容类型 4表示链接类型，细分为1为链接映像文件2为链接文件夹
     * 5为移动合约业务资源包共享文件内容对象 Default 0 Optional
     */
    public int filterTyp;

    /**
     * 1: 按照catalogname排序（显示为名称）； 2：按照createtime排序（显示为创建时间）
     */
    public int catalogSortType;

    /**
     * 分类类型，0图片，1音乐，2视频，3文档。目录类型为目录时该值为空。
     */
    public int contentType;

    /**
     * 1 按照contentname排序（显示为名称）
     * 
     * 2 按照contentsize排序（显示为大小）
     * 
     * 3-->按照updatetime排序（显示为修改时间）
     * 
     * 4 按照uploadtime排序
     */
    public int contentSortType;

    /**
     * 排序方式 1--＞升序 2--＞降序
     */
    public int sortDirection;

    /**
     * 列表起始位置，从1开始
     */
    public int startNumber;

    /**
     * 列表结束位置，-1表示到结尾
     */
    public int endNumber;

    /**
     * 频道列表，用分号分隔多个频道值
     */
    public String channelList;

    /**
     * 目录类型。0：普通目录；1：家庭共享目录；
     */
    public int catalogType;

    /**
     * 目录路径 此路径的格式为?/catalogID/contentID ？其中catalogID为childshare类型时?只返回其目录下的内容类别?内容类别ID?当没有目录ID时?即catalogID为空?且
     * contentID为非空则为某条内容的具体路径。
     */
    public String path;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<getDisk>");
        bodyBuffer.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        // This assigns the field rather than a local, so a later pack() or any caller sees ""
        // here, not null.
        if (catalogID == null) {
            catalogID = "";
        }
        bodyBuffer.append("<catalogID>").append(catalogID).append("</catalogID>");
        if (entryShareCatalogID == null) {
            entryShareCatalogID = "";
        }
        bodyBuffer.append("<entryShareCatalogID>").append(entryShareCatalogID).append("</entryShareCatalogID>");
        // The field named filterTyp is emitted under the element name filterType.
        bodyBuffer.append("<filterType>").append(filterTyp).append("</filterType>");
        bodyBuffer.append("<catalogSortType>").append(catalogSortType).append("</catalogSortType>");
        bodyBuffer.append("<contentType>").append(contentType).append("</contentType>");
        bodyBuffer.append("<contentSortType>").append(contentSortType).append("</contentSortType>");
        bodyBuffer.append("<sortDirection>").append(sortDirection).append("</sortDirection>");
        bodyBuffer.append("<startNumber>").append(startNumber).append("</startNumber>");
        bodyBuffer.append("<endNumber>").append(endNumber).append("</endNumber>");
        if (channelList == null) {
            channelList = "";
        }
        bodyBuffer.append("<channelList>").append(channelList).append("</channelList>");
        bodyBuffer.append("<catalogType>").append(catalogType).append("</catalogType>");
        // path is defaulted inline, so unlike the other optional strings the field itself stays
        // null.
        bodyBuffer.append("<path>").append(path == null ? "" : path).append("</path>");
        bodyBuffer.append("</getDisk>");
        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetDisk pack() account is null or error.", 0);
        }
        // Allows a startNumber of -1 or any positive value; 0 and values below -1 throw.
        if (startNumber == 0 || startNumber < -1) {
            throw new McsException(McsError.IllegalInputParam, "GetDisk pack() startNumber is error.", 0);
        }
        // Equal bounds pass here: start 5 with end 5 is accepted, while start 5 with end 4 throws.
        // When start is -1 the end check is skipped.
        if (startNumber != -1 && endNumber < startNumber) {
            throw new McsException(McsError.IllegalInputParam, "GetDisk pack() endNumber or startNumber is error.", 0);
        }
    }
}
