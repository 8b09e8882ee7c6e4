/*
 * Validates the caller-filled public fields and turns them into an uploadContentInfo XML fragment,
 * with no XML declaration. pack() calls checkInput() first, so an out-of-range value throws
 * McsException with IllegalInputParam before any text is built. Null strings become empty
 * elements. The resCID block and the exif output are left out entirely when they are absent.
 * toString() gives a readable dump of the same fields, without exif.
 */
package com.huawei.mcs.cloud.trans.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.Exif;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class UploadContentInfo extends McsInput {

    public String contentName;	
    public long contentSize;
    public String contentDesc;
    public String contentTAGList;
    public int comlexFlag;
    public String comlexCID;
    public String[] resCID;
    public String digest;
    public String updateContentID;
    
    public Exif exif;
    public long fileEtag;
    public long fileVersion;
    

    @Override
    public String pack() throws McsException {
    	checkInput();
	StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append("<uploadContentInfo>");
		// contentName and contentDesc go through CommonUtil.addCDATA only when they are non-null
		// and non-empty; null and "" both give an empty element.
		bodyBuffer.append("<contentName>").append((StringUtil.isNullOrEmpty(contentName))?"":CommonUtil.addCDATA(contentName)).append("</contentName>");
		bodyBuffer.append("<contentSize>").append(contentSize).append("</contentSize>");
		bodyBuffer.append("<contentDesc>").append((StringUtil.isNullOrEmpty(contentDesc))?"":CommonUtil.addCDATA(contentDesc)).append("</contentDesc>");
		// The remaining string fields are appended as given, with null written as an empty
		// element.
		bodyBuffer.append("<contentTAGList>").append((contentTAGList==null)?"":contentTAGList).append("</contentTAGList>");
		bodyBuffer.append("<comlexFlag>").append(comlexFlag).append("</comlexFlag>");
		bodyBuffer.append("<comlexCID>").append((comlexCID==null) ? "":comlexCID).append("</comlexCID>");
		// The whole resCID element is skipped when the array is null or empty; otherwise the
		// length attribute matches the item count, e.g. two IDs give length="2" followed by two
		// item children.
		if(!CommonUtil.isStrArrayNullOrEmpty(resCID)){
			bodyBuffer.append("<resCID").append(" length=\"").append(resCID.length).append("\">");
			for(String resID:resCID){
				bodyBuffer.append("<item>").append(resID).append("</item>");
			}
			bodyBuffer.append("</resCID>");
		}
		bodyBuffer.append("<digest>").append((digest==null) ? "" : digest).append("</digest>");
		bodyBuffer.append("<updateContentID>").append((updateContentID==null)? "" : updateContentID).append("</updateContentID>");
		bodyBuffer.append("<fileEtag>").append(fileEtag).append("</fileEtag>");
		bodyBuffer.append("<fileVersion>").append(fileVersion).append("</fileVersion>");
		// Exif output, when present, is placed last, just before the closing tag.
		if(exif != null)
			bodyBuffer.append(exif.pack()); 
		bodyBuffer.append("</uploadContentInfo>");
        return bodyBuffer.toString();
    }
    private void checkInput() throws McsException {
		// check contentName
		if (contentName!=null) {
			// A name over 255 characters is rejected, and so is any name that containSpecialStrs
			// matches.
			if (contentName.length() > 255 || CommonUtil.containSpecialStrs(contentName)) {
				throw new McsException(McsError.IllegalInputParam, "contentName is error", 0);
			}
		}
		// check contentDesc
		if (contentDesc!=null && contentDesc.length() > 255) {
			throw new McsException(McsError.IllegalInputParam, "contentSize is error", 0);
		}
		
		if (!StringUtil.isNullOrEmpty(contentTAGList)) {// check contentTAGList
			
			// Tags are comma separated, with at most six, each exactly 40 characters. split drops
			// trailing empty strings, so "X," with a 40-character X passes as one tag. An inner
			// gap such as "X,,Y" yields an empty tag of length 0 and is rejected.
			String[] contentTAGListTemp = contentTAGList.split(",");
			if(contentTAGListTemp.length>6){
				throw new McsException(McsError.IllegalInputParam, "contentTAGList is error", 0);
			}
			for(String contentTAG : contentTAGListTemp)
			{
				if(contentTAG.length()!=40)
				{
					throw new McsException(McsError.IllegalInputParam, "contentTAGList is error", 0);
				}
			}
			
		}
		//check comlexCID
		if(comlexCID != null && comlexCID.length() > 32)
		{
			throw new McsException(McsError.IllegalInputParam, "comlexCID is error", 0);
		}
		//check resCID
		if(!CommonUtil.isStrArrayNullOrEmpty(resCID))
		{
			for(String resCIDtemp:resCID)
			{
				if(resCIDtemp.length() > 32)
				{
					throw new McsException(McsError.IllegalInputParam, "resCID is error", 0);
				}
			}
		}
		//check digest
		if(digest != null && digest.length() > 32)
		{
			throw new McsException(McsError.IllegalInputParam, "digest is error", 0);
		}
		//check updateContentID
		if(updateContentID != null && updateContentID.length() > 32)
		{
			throw new McsException(McsError.IllegalInputParam, "updateContentID is error", 0);
		}
	}

	@Override
	public String toString() {
		// resCID is printed element by element through Arrays.toString.
		return "UploadContentInfo [contentName=" + contentName
				+ ", contentSize=" + contentSize + ", contentDesc="
				+ contentDesc + ", contentTAGList=" + contentTAGList
				+ ", comlexFlag=" + comlexFlag + ", comlexCID=" + comlexCID
				+ ", resCID=" + Arrays.toString(resCID) + ", digest=" + digest
				+ ", updateContentID=" + updateContentID + ", fileEtag="
				+ fileEtag + ", fileVersion=" + fileVersion + "]";
	}
}
