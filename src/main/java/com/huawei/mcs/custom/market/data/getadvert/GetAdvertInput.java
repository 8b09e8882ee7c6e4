/*
 * Builds the XML body of a getAdvert request. pack first runs checkInput, which throws
 * McsException on bad fields. If the checks pass, it writes each field as a child element,
 * escaping the three string fields.
 */
package com.huawei.mcs.custom.market.data.getadvert;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetAdvertInput extends McsInput {
    
    public String advertPos;  // 广告位编号
    public String provCode;   // 省级区域ID
    public String areaCode;   // 定位地区标识
    public int startNumber;   // 期望返回广告信息起始位置
    public int endNumber;     // 期望返回的广告信息结束位置
    
    /**
     * Validation runs before any text is built, so a rejected input produces no partial body.
     */
    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");  
		bodyBuffer.append("<getAdvert>");  
		bodyBuffer.append("<advertPos>").append(escapeXml(advertPos)).append("</advertPos>");  
		bodyBuffer.append("<provCode>").append(escapeXml(provCode)).append("</provCode>");  
		bodyBuffer.append("<areaCode>").append(escapeXml(areaCode)).append("</areaCode>");  
		bodyBuffer.append("<startNumber>").append(startNumber).append("</startNumber>");  
        bodyBuffer.append("<endNumber>").append(endNumber).append("</endNumber>");  
        bodyBuffer.append("</getAdvert>");
    	return bodyBuffer.toString();
    }

    // 转义 XML 特殊字符；null 原样返回
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    /**
     * advertPos is required. provCode and areaCode are optional but may be at most 16 chars,
     * measured before escaping. startNumber must be -1 or at least 1, so 0 and -2 are rejected.
     * With -1 the endNumber is not checked at all. Otherwise endNumber must not be below
     * startNumber: start 1 with end 10 passes, while start 5 with end 3 throws.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(advertPos)) {
            throw new McsException(McsError.IllegalInputParam, "advertPos is null or empty", 0);
        }
        if (startNumber == 0 || startNumber < -1) {
            throw new McsException(McsError.IllegalInputParam, "GetAdvertInput pack() startNumber is error.", 0);
        }
        if (!StringUtil.isNullOrEmpty(provCode)) {
            if (provCode.length() > 16) {
                throw new McsException(McsError.IllegalInputParam, "provCode length exceed 16", 0);
            }
        }
        if (!StringUtil.isNullOrEmpty(areaCode)) {
            if (areaCode.length() > 16) {
                throw new McsException(McsError.IllegalInputParam, "areaCode length exceed 16", 0);
            }
        }
        if (startNumber != -1 && endNumber < startNumber) {
            throw new McsException(McsError.IllegalInputParam, "GetAdvertInput pack() endNumber or startNumber is error.", 0);
        }
    }
}
