/*
 * Builds the XML request body for a level query: pack wraps the single numeric level in getLevel
 * and getLevelReq elements after an XML declaration, with no input check.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class GetLevelReq extends McsInput
{
    public int level;

    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getLevel>");
        bodyBuffer.append("<getLevelReq>");
        // An unset level is the int default 0, so it is still written, e.g. <level>0</level>.
        bodyBuffer.append("<level>").append(this.level).append("</level>");
        bodyBuffer.append("</getLevelReq>");
        bodyBuffer.append("</getLevel>");
        return bodyBuffer.toString();
    }
}
