/*
 * Checks query parameters and turns them into the XML body of a getAllContentInfosBySuffix
 * request. The request asks for a range of one owner's content items filtered by suffix, and
 * optionally by catalog, channel and date range. Unlike the other request classes, this one does
 * not extend McsInput, so pack is an ordinary method. pack runs checkInput and then
 * covertToString, so a failed check throws McsException before any XML is produced.
 */
package com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

public class GetAllContentInfosBySuffixInput 
{
    public String msisdn;

    public int isSumnum;
    
    public int contentType;
    
    /**
     * 内容后缀
     */
    public String contentSuffix;
   
    /**
     * 内容排序类型
     */
    public int contentSortType;
    
    /**
     * 排序方向
     */
    public int sortDirection;
    
    /**
     * 查询起始条目位置
     */
    public int startNumber;
    
    /**
     * 查询结束条目位置
     */
    public int endNumber;
    
    /**
     * 文件所在目录
     */
    public String catalogID;
    
    /**
     * 应用的渠道标识
     */
    public String channelList;
    
    public String appfilter;
    //开始时间
    public String beginDate;
    //结束时间
    public String endDate;

    public String pack() throws McsException
    {
        checkInput();
        return covertToString();
    }
    
    private String covertToString()
    {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getAllContentInfosBySuffix>");
        
        // Elements are written in a fixed order. The int fields are written on every call, as 0
        // when they were never set.
        bodyBuffer.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        bodyBuffer.append("<isSumnum>").append(isSumnum).append("</isSumnum>");
        bodyBuffer.append("<contentType>").append(contentType).append("</contentType>");
        bodyBuffer.append("<contentSuffix>").append(this.contentSuffix).append("</contentSuffix>");
        bodyBuffer.append("<contentSortType>").append(this.contentSortType).append("</contentSortType>");
        bodyBuffer.append("<sortDirection>").append(this.sortDirection).append("</sortDirection>");
        
        bodyBuffer.append("<startNumber>").append(this.startNumber).append("</startNumber>");
        bodyBuffer.append("<endNumber>").append(this.endNumber).append("</endNumber>");

        // channelList and catalogID are always written. Null becomes an empty element, and an
        // empty string gives the same output.
        bodyBuffer.append("<channelList>").append((this.channelList == null) ? "" : this.channelList).append("</channelList>");
        bodyBuffer.append("<catalogID>").append((this.catalogID == null) ? "" : this.catalogID).append("</catalogID>");
        
        // The date elements are left out when null or empty, unlike channelList and catalogID. For
        // example, setting only beginDate writes a single date element.
        if (!StringUtil.isNullOrEmpty(beginDate))
        {
            bodyBuffer.append("<beginDate>").append(this.beginDate).append("</beginDate>");
        }
        if (!StringUtil.isNullOrEmpty(endDate))
        {
            bodyBuffer.append("<endDate>").append(this.endDate).append("</endDate>");
        }

        bodyBuffer.append("</getAllContentInfosBySuffix>");
        return bodyBuffer.toString();
    }
    
    /**
     * msisdn must be 1 to 128 characters and contentSuffix 1 to 512. catalogID is optional, but
     * when it is non-empty it may be at most 32 characters. channelList, the dates, contentType
     * and the sort fields are not checked.
     */
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        
        if (!StringUtil.isNullOrEmpty(catalogID) && catalogID.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "catalogID lenth >32", 0);
        }
        
        if (StringUtil.isNullOrEmpty(contentSuffix) || contentSuffix.length() > 512)
        {
            throw new McsException(McsError.IllegalInputParam, "contentSuffix is error", 0);
        }
        
        // The range must start at a non-zero position and must not run backwards. Start 1 with end
        // 20 passes, start 0 throws, and start 5 with end 3 throws. Start 7 with end 7 passes and
        // asks for a single item.
        if(startNumber == 0)
        {
            throw new McsException(McsError.IllegalInputParam, "startNumber is 0", 0);
        }
        
        if(startNumber > endNumber)
        {
            throw new McsException(McsError.IllegalInputParam, "startNumber is greater than endNumber", 0);
        }
    }

    @Override
    public String toString()
    {
        return "GetAllContentInfosBySuffixInput [msisdn=" + msisdn + ", isSumnum=" + isSumnum + ", contentType=" +
                contentType + ", contentSuffix=" + contentSuffix + ", contentSortType=" + contentSortType +
                ", sortDirection=" + sortDirection + ", startNumber=" + startNumber + ", endNumber=" + endNumber +
                ", channelList=" + channelList + ", catalogID=" + catalogID + ", appfilter=" + appfilter +
                ", beginDate=" + beginDate + ", endDate=" + endDate + "]";
    }
}
