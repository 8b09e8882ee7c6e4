/*
 * Builds a complete copyContentCatalog XML document from an msisdn, two arrays of IDs and a target
 * catalog ID. pack runs checkInput, then covertToString writes the XML declaration, the msisdn,
 * one list element per array and newCatalogID. stringArray2String renders each array as a list
 * element carrying a length attribute and one ID child per entry. All text values pass through
 * escapeXml before being written.
 */
package com.huawei.mcs.cloud.file.data.copycontentcatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * CopyContentCatalogInput.
 *
 */
public class CopyContentCatalogInput extends McsInput
{
    
    /**
     * Element names for the two ID lists; stringArray2String uses each as both the opening and the
     * closing wrapper tag.
     */
    private static final String CONTENT_LIST_NODE = "contentInfoList";
    
    private static final String CATALOG_LIST_NODE = "catalogInfoList";
    
    public String msisdn;
    
    public String[] contentInfoList;
    
    public String[] catalogInfoList;
    
    public String newCatalogID;
    
    @Override
    public String toString()
    {
        // Arrays.toString prints each list's entries, or null when the array is null.
        return "CopyContentCatalogInput [msisdn=" + msisdn + ", contentInfoList=" + Arrays.toString(contentInfoList)
            + ", catalogInfoList=" + Arrays.toString(catalogInfoList) + ", newCatalogID=" + newCatalogID + "]";
    }

    /**
     * @see com.huawei.mcs.base.request.McsInput#pack()
     */
    @Override
    public String pack()
        throws McsException
    {
        checkInput();
        
        return covertToString();
    }
    
    /**
     * 将对象转换为字符串
     */
    private String covertToString()
    {
        StringBuffer bodyBuffer = new StringBuffer();
        
        // Unlike the advanced search fragments, this body is a full document that begins with an
        // XML declaration.
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<copyContentCatalog>");
        // msisdn and newCatalogID have passed checkInput as non-empty, so escapeXml never receives
        // null for them here.
        bodyBuffer.append("<msisdn>").append(escapeXml(msisdn)).append("</msisdn>");
        bodyBuffer.append(stringArray2String(contentInfoList, CONTENT_LIST_NODE));
        
        bodyBuffer.append(stringArray2String(catalogInfoList, CATALOG_LIST_NODE));
        bodyBuffer.append("<newCatalogID>").append(escapeXml(newCatalogID)).append("</newCatalogID>");
        bodyBuffer.append("</copyContentCatalog>");
        return bodyBuffer.toString();
    }
    
    /**
     * 检测入参
     * 入参格式错误时抛出异常
     * 
     * @throws McsException
     */
    private void checkInput()
        throws McsException
    {
        // msisdn must be 1 to 128 chars; the two lists may not both be empty, each is capped at
        // 200 entries, and newCatalogID must be non-empty. The first rule that fails throws.
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error",0);
        }
        
        // Either list alone may be null or empty, for example when only catalogInfoList is set, as
        // long as the other has entries.
        if (CommonUtil.isStrArrayNullOrEmpty(contentInfoList) && CommonUtil.isStrArrayNullOrEmpty(catalogInfoList))
        {
            throw new McsException(McsError.IllegalInputParam, "contentInfoList and catalogInfoList is null or empty error",0);
        }
        
        if (null != contentInfoList && contentInfoList.length > 200)
        {
            throw new McsException(McsError.IllegalInputParam, "contentInfoList is error",0);
        }
        
        if (null != catalogInfoList && catalogInfoList.length > 200)
        {
            throw new McsException(McsError.IllegalInputParam, "catalogInfoList is error",0);
        }
        
        if (StringUtil.isNullOrEmpty(newCatalogID))
        {
            throw new McsException(McsError.IllegalInputParam, "newCatalogID is error",0);
        }
    }
    
    /**
     * 将字符串数组转成 xml格式的字符串
     * 
     * @param infoList
     *            字符串数组
     * @param nodeName
     *            节点名
     * @return 拼装好的xml格式字符串
     */
    private String stringArray2String(String[] infoList, String nodeName)
    {
        // An empty or null list is still written, with length 0 and one empty ID child, so the
        // list element is never absent from the body.
        StringBuilder stringBuilder = new StringBuilder(1024);
        if (CommonUtil.isStrArrayNullOrEmpty(infoList))
        {
            stringBuilder.append("<" + nodeName + " length=\"0\">");
            stringBuilder.append("<ID></ID>");
        }
        else
        {
            // Worked example: {"a","b"} with nodeName contentInfoList yields <contentInfoList
            // length="2"><ID>a</ID><ID>b</ID></contentInfoList>.
            stringBuilder.append("<" + nodeName + " length=\"" + infoList.length + "\">");
            for (int i = 0; i < infoList.length; i++)
            {
                stringBuilder.append("<ID>");
                stringBuilder.append(escapeXml(infoList[i]));
                stringBuilder.append("</ID>");
            }
        }
        stringBuilder.append("</" + nodeName + ">");
        return stringBuilder.toString();
    }
    
    private static String escapeXml(String value)
    {
        if (null == value)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
    
}
