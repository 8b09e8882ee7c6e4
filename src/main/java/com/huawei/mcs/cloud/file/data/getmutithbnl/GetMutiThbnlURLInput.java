/*
 * Builds the XML body of a getMutiCtnThbnlURLs request that asks for thumbnail URLs of several
 * contents in one or more picture sizes. pack() runs checkInput() first, then emits msisdn and two
 * arrays, a contentid array and a picSize array, followed by the scalar options. Each array is
 * wrapped in an array element whose length attribute equals the Java array length. The packed body
 * is logged at debug level under TAG before it is returned.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class GetMutiThbnlURLInput extends McsInput {
	private final static String TAG = "GetMutiThbnlURLInput";
	
	private static final int ACCOUNT_MAXLENGHT = 128;
	/**
	 * Maximum number of content IDs per request, so 51 IDs throw; picSize has no upper count.
	 */
	private static final int CONTENTLIST_MAXLENGHT = 50;

    /**
     * 手机号码
     */
	public String msisdn;
    /**
     * ContentIDs
     */
	public String[] contentID;
    /**
     * "picSize"(一种或多种：14-22 * 42-44 *118-120)，"cutType"816
     */
	public String[] picSize;
    /**
     * 0=原比例缩（默认）
     * 1=按填充剪切方式缩放
     */
	public int cutType;
    /**
     * filterType
     * 保留字段,固定传0
     */
	public int filterType;
    /**
     * 预留，传【空】
     */
	public String suffix = "";
    /**
     * needType
     * 兼容W3c扩展字段，默认传0
     */
    public int needType;
	
	@Override
	public String toString() {
		// Arrays.toString prints the array contents instead of the array's identity, and prints
		// "null" for a null array.
		return "GetMutiThbnlURLInput [msisdn=" + msisdn + ", contentID="
				+ Arrays.toString(contentID) + ", picSize="
				+ Arrays.toString(picSize) + ", cutType=" + cutType
				+ ", filterType=" + filterType + ", suffix=" + suffix
				+ ", needType=" + needType + "]";
	}

	@Override
    public String pack() throws McsException {
    	checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getMutiCtnThbnlURLs>");
        bodyBuffer.append("<msisdn>").append(msisdn).append("</msisdn>");
        // The length attribute is taken from the array, so three IDs give length = '3' followed by
        // three contentid elements.
        bodyBuffer.append("<array length = '" + contentID.length + "'>");
        for(int i = 0; i < contentID.length; i++) {
        	bodyBuffer.append("<contentid>").append(contentID[i]).append("</contentid>");
        }
        bodyBuffer.append("</array>");
        
        bodyBuffer.append("<array length = '" + picSize.length + "'>");
        for(int i = 0; i < picSize.length; i++) {
        	bodyBuffer.append("<picSize>").append(picSize[i]).append("</picSize>");
        }
        bodyBuffer.append("</array>");
        
        bodyBuffer.append("<cutType>").append(cutType).append("</cutType>");
        bodyBuffer.append("<filterType>").append(filterType).append("</filterType>");
        // A null suffix is replaced on the field itself, so it remains "" after packing.
        if(suffix == null) {
        	suffix = "";
        }
        bodyBuffer.append("<suffix>").append(suffix).append("</suffix>");
        bodyBuffer.append("<needType>").append(needType).append("</needType>");
        
        bodyBuffer.append("</getMutiCtnThbnlURLs>");
        Logger.d(TAG, "pack(), body = " + bodyBuffer.toString());
        return bodyBuffer.toString();
    }
    
    private void checkInput() throws McsException {
    	if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetMutiCtnThbnlURLs pack() msisdn is null or error.", 0);
        	}
    	// contentID is rejected when CommonUtil.isStrArrayNullOrEmpty reports it or when it holds
    	// more than 50 entries. This check must pass before pack() reads contentID.length.
    	if (CommonUtil.isStrArrayNullOrEmpty(contentID) ||contentID.length > CONTENTLIST_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetMutiCtnThbnlURLs pack() ContentID is null or error.", 0);
    	}
    	if(CommonUtil.isStrArrayNullOrEmpty(picSize)) {
            throw new McsException(McsError.IllegalInputParam, "GetMutiCtnThbnlURLs pack() PicSize is null.", 0);
    	}
    }
}
