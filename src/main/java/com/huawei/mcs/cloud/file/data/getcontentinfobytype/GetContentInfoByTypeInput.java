/*
 * Builds the XML body of a getContentInfosByType request that lists a user's files of one content
 * type with sorting and a paging window. pack() runs checkInput() first, which validates msisdn,
 * the lengths of the three optional strings and the startNumber/endNumber window. It then writes
 * every field in a fixed order inside a getContentInfosByType element. Integer fields are written
 * as decimal values, so unset ones appear as 0.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfobytype;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * 根据内容类型获取用户的文件列表
 *
 */
public class GetContentInfoByTypeInput extends McsInput{

	/**
	 * Required; it must pass StringUtil.isNullOrEmpty and be at most 128 characters.
	 */
	public String msisdn;
    /**
     * 是否统计分类的总个数
     */
    public int isSumnum;
    /**
     * 分类类型，0图片，1音乐，2视频，3文档
     */
    public int contentType;
    /**
     * 	1：按照contentname排序（显示为“名称”）；
		2：按照contentsize排序（显示为“大小”）；
		3：按照updatetime排序（显示为“修改时间”）；
		4：按照uploadtime排序（显示为“拍照时间”）
     */
    public int contentSortType;
    /**
     * 	1代表升序； 2代表降序
     */
    public int sortDirection;
    /**
     * 	列表起始位置，从1开始
     */
    public int startNumber;
    /**
     * 	列表结束位置，-1表示到结尾
     */
    public int endNumber;
    /**
     * 	频道列表，用逗号分隔多个频道值
     */
    public String channelList;
    /**
     * 	标签，应用单独的参数传递。
     */
    public String tag;
    /**
     * Optional filter string, limited to 1024 characters and packed as an empty element when null.
     */
    public String appfilter;
    
	/**
	 * @return the appfilter
	 */
	public String getAppfilter() {
		return appfilter;
	}
	@Override
	public String toString() {
		return "GetContentInfoByTypeInput [msisdn=" + msisdn + ", isSumnum="
				+ isSumnum + ", contentType=" + contentType
				+ ", contentSortType=" + contentSortType + ", sortDirection="
				+ sortDirection + ", startNumber=" + startNumber
				+ ", endNumber=" + endNumber + ", channelList=" + channelList
				+ ", tag=" + tag + ", appfilter=" + appfilter + "]";
	}
	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append("<getContentInfosByType>");
		bodyBuffer.append("<MSISDN>").append(msisdn).append("</MSISDN>");
		bodyBuffer.append("<isSumnum>").append(isSumnum).append("</isSumnum>");
		bodyBuffer.append("<contentType>").append(contentType).append("</contentType>");
		bodyBuffer.append("<contentSortType>").append(contentSortType).append("</contentSortType>");
		bodyBuffer.append("<sortDirection>").append(sortDirection).append("</sortDirection>");
		bodyBuffer.append("<startNumber>").append(startNumber).append("</startNumber>");
		bodyBuffer.append("<endNumber>").append(endNumber).append("</endNumber>");
		// Null optional strings become empty elements, so the tag is always present and never
		// contains the text "null".
		bodyBuffer.append("<channelList>").append((channelList == null ? "" : channelList)).append("</channelList>");
		bodyBuffer.append("<tag>").append((tag == null ? "" : tag)).append("</tag>");
		bodyBuffer.append("<appfilter>").append((appfilter == null ? "" : appfilter)).append("</appfilter>");
		bodyBuffer.append("</getContentInfosByType>");
		return bodyBuffer.toString();
	}
	
	private void checkInput() throws McsException {
	    // Checks run in order and the first failure throws, so each call reports only one error
	    // message.
	    if(StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128){
    	    throw new McsException(McsError.IllegalInputParam, "account is error", 0);
    	}
    	if (channelList != null && channelList.length() > 1024){
    		throw new McsException(McsError.IllegalInputParam, "channelList is error", 0);
    	}
    	if (tag != null && tag.length() > 40){
    		throw new McsException(McsError.IllegalInputParam, "tag is error", 0);
    	}
    	
        if (appfilter != null && appfilter.length() > 1024){
            throw new McsException(McsError.IllegalInputParam, "appfilter is error", 0);
        }
    	
    	// Accepts a startNumber of 1 or more, or exactly -1; 0 and values below -1, such as -2,
    	// throw.
    	if(startNumber <= 0 && startNumber != -1) {
	        throw new McsException(McsError.IllegalInputParam, "startNumber is error", 0);
        }
        
        // When startNumber is -1 the end check is skipped; otherwise endNumber must be strictly
        // greater, so start 1 with end 20 passes while start 5 with end 5 throws.
        if(startNumber != -1 && endNumber <= startNumber) {
	        throw new McsException(McsError.IllegalInputParam, "endNumber is error, " + "endNumber <= startNumber", 0);
        }
    }
}
