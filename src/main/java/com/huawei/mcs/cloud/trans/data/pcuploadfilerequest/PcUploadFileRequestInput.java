/*
 * Builds the XML body of a PC upload-file request. pack runs checkInput first, then writes every
 * public field as an element in a fixed order. Null strings become empty elements, and the int and
 * long fields are written as their numeric values. The uploadContentList element is written only
 * when the array is non-null and non-empty, and each entry supplies its own XML through its pack
 * method.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.util.CommonUtil;

import java.util.Arrays;

/**
 * <pcUploadFileRequest>
 *  <ownerMSISDN>...</ownerMSISDN>
 *  <fileCount>3</fileCount>
 *  <totalSize>4458</totalSize>
 *  <uploadContentList length="3">
 *    <contentInfo>
 *      <contentName>文件名.jpg</contentName>
 * 	    <contentSize>1024</contentSize>
 *      <digest>12345</digest>
 * 	  </contentInfo>
 * 	  <contentInfo>
 * 	    <contentName>贺卡.frm</contentName>
 *      <contentSize>3333</contentSize>
 *      <digest>12345</digest>
 *    </contentInfo>
 *    <contentInfo>
 *      <contentName>贺卡3.frm</contentName>
 *      <contentSize>101</contentSize>
 *      <digest>23456</digest>
 *    </contentInfo>
 *  </uploadContentList>
 *  <newCatalogName >desert </newCatalogName >
 *  <parentCatalogID>00019700101000000040000000000700</parentCatalogID>
 *  <operation>0</operation>
 *  <path>sdcard/1.mp3</path>
 *  <manualRename>0</manualRename>
 * </pcUploadFileRequest>
 */
public class PcUploadFileRequestInput extends McsInput
{
	/**
	 * msisdn account登录使用的手机号码，支持登录功能的手机号
	 */
	public String ownerMSISDN;
	
	/**
	 * Written exactly as set; nothing in pack works this value out from uploadContentList.
	 */
	public int fileCount;
	
	/**
	 * Written exactly as set; pack does not add up the sizes of the entries.
	 */
	public long totalSize;
	
	public UploadContentInfo[] uploadContentList;
	
	public String newCatalogName;
	
	public String parentCatalogID;
	
	public int operation;
	
	public String path;
	
	public int manualRename;
	
	@Override
	public String toString()
	{
		return "PcUploadFileRequestInput [ownerMSISDN=" + ownerMSISDN + ", fileCount=" + fileCount + ", totalSize=" + totalSize + ", uploadContentList="
				+ Arrays.toString(uploadContentList) + ", newCatalogName=" + newCatalogName + ", parentCatalogID=" + parentCatalogID + ", operation=" + operation
				+ ", path=" + path + ", manualRename=" + manualRename + "]";
	}

	/* (non-Javadoc)
	 * @see com.huawei.mcs.base.request.McsInput#pack()
	 */
	@Override
	public String pack() throws McsException
	{
		// Validation comes before any building, so a failed check throws McsException and no
		// partial body is returned.
		checkInput();
		
		StringBuffer bodyBuffer = new StringBuffer();
		
		bodyBuffer.append("<pcUploadFileRequest>");
		
		// ownerMSISDN
		bodyBuffer.append("<ownerMSISDN>").append(ownerMSISDN==null ?"" :ownerMSISDN).append("</ownerMSISDN>");
		
		// fileCount
		bodyBuffer.append("<fileCount>").append(fileCount).append("</fileCount>");
		
		// totalSize
		bodyBuffer.append("<totalSize>").append(totalSize).append("</totalSize>");
		
		// uploadContentList
		if(!CommonUtil.isObjArrayNullOrEmpty(uploadContentList))
		{
			// For example, a three-element array gives <uploadContentList length="3">. When the
			// array is null or empty, the whole element, closing tag included, is left out of the
			// body.
			bodyBuffer.append("<uploadContentList ").append("length=\"").append(uploadContentList.length).append("\">");
			for(UploadContentInfo uploadContentInfo : uploadContentList)
			{
				// Entries are appended in array order, each exactly as its own pack returns it.
				bodyBuffer.append(uploadContentInfo.pack());
			}
			bodyBuffer.append("</uploadContentList>");
		}
		
		
		// newCatalogName
		bodyBuffer.append("<newCatalogName>").append(newCatalogName==null ? "" :newCatalogName).append("</newCatalogName>");
		
		// parentCatalogID
		bodyBuffer.append("<parentCatalogID>").append(parentCatalogID==null ? "" :parentCatalogID).append("</parentCatalogID>");
		
		// operation
		bodyBuffer.append("<operation>").append(operation).append("</operation>");
		
		// path
		bodyBuffer.append("<path>").append(path==null ? "" :path).append("</path>");
		
		// manualRename
		bodyBuffer.append("<manualRename>").append(manualRename).append("</manualRename>");
		
		bodyBuffer.append("</pcUploadFileRequest>");
		
		return bodyBuffer.toString();
	}

	/**
	 * Lengths are checked here: ownerMSISDN up to 128 characters and parentCatalogID up to
	 * 32; newCatalogName must be up to 256 and hold no special strings. Null fields pass, and
	 * the error code given is always 0.
	 */
	private void checkInput() throws McsException {
		// ownerMSISDN
		if(ownerMSISDN != null && ownerMSISDN.length()> 128 ){
			throw new McsException(McsError.IllegalInputParam, "ownerMSISDN is error", 0);
		}
		
		// newCatalogName
		if(newCatalogName != null && (newCatalogName.length() > 256 || CommonUtil.containSpecialStrs(newCatalogName))){
			throw new McsException(McsError.IllegalInputParam, "newCatalogName is error", 0);
		}
		
		// parentCatalogID
		if(parentCatalogID != null && parentCatalogID.length() > 32){
			throw new McsException(McsError.IllegalInputParam, "parentCatalogID is error", 0);
		}
	}
}
