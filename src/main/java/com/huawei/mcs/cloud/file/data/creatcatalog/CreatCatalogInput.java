/*
 * Checks the fields for creating one catalog under a parent catalog, then turns them into a UTF-8
 * XML creatCatalog request body. pack calls checkInput first. A parent ID, name or owner number
 * that is out of bounds throws McsException, and no XML is built. catalogType and path are sent
 * without any check.
 */
package com.huawei.mcs.cloud.file.data.creatcatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class CreatCatalogInput extends McsInput
{
    /**
     * 创建子目录 父目录ID，最大长度:32
     */
    public String parentcatalogID;
    
    /**
     * 需要创建的新目录名称，最大长度:256
     */
    public String newcatalogName;
    
    /**
     * 创建目录的所有者MSISDN，最大长度:128
     */
    public String ownerMSISDN;
    
    /**
     * 目录类型标识
     */
    public int catalogType;
    
    /**
     * 创建夹路径
     */
    public String path;
    
    @Override
    public String toString()
    {
        return "CreatCatalogInput [parentcatalogID=" + parentcatalogID + ", newcatalogName=" + newcatalogName +
            ", ownerMSISDN=" + ownerMSISDN + ", catalogType=" + catalogType + ", path=" + path + "]";
    }
    
    @Override
    public String pack() throws McsException
    {
        // Validation has to run first. A value that fails checkInput throws before any part of the
        // body is built, so the caller gets either a complete document or an exception.
        checkInput();
        
        StringBuffer bodyBuffer = new StringBuffer();
        
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        bodyBuffer.append("<creatCatalog>");
        bodyBuffer.append("<parentcatalogID>").append(parentcatalogID).append("</parentcatalogID>");
        // The name and path are wrapped through CommonUtil.addCDATA. The ID and MSISDN are appended as
        // given.
        bodyBuffer.append("<newcatalogName>")
            .append(CommonUtil.addCDATA(newcatalogName))
            .append("</newcatalogName>");
        bodyBuffer.append("<ownerMSISDN>").append(ownerMSISDN).append("</ownerMSISDN>");
        // catalogType is an int, so an unset field is written as 0.
        bodyBuffer.append("<catalogType>").append(catalogType).append("</catalogType>");
        // The path element is always written. A null or "" path gives <path></path>, and any other
        // text goes through CommonUtil.addCDATA, the same as the name.
        bodyBuffer.append("<path>").append(StringUtil.isNullOrEmpty(path) ? "" : CommonUtil.addCDATA(path)).append("</path>");
        bodyBuffer.append("</creatCatalog>");
        
        return bodyBuffer.toString();
    }
    
    /**
     * Lengths are counted in characters: parentcatalogID must be 1 to 32, newcatalogName 1 to 256
     * and ownerMSISDN 1 to 128. The first field that fails sets the error message.
     */
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(parentcatalogID) || parentcatalogID.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "parentcatalogID is error", 0);
        }
        
        // The name is also rejected when CommonUtil.containSpecialStrs reports a match. For
        // example, a 10-character name still throws if it contains one of those strings.
        if (StringUtil.isNullOrEmpty(newcatalogName) || newcatalogName.length() > 256 ||
            CommonUtil.containSpecialStrs(newcatalogName))
        {
            throw new McsException(McsError.IllegalInputParam, "newcatalogName is error", 0);
        }
        
        if (StringUtil.isNullOrEmpty(ownerMSISDN) || ownerMSISDN.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "ownerMSISDN is error", 0);
        }
        
    }
    
}
