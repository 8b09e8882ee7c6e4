/*
 * Builds the XML body of a getCommConfig request, whose only content is an optional version
 * string; unlike the other requests its pack has no validation step.
 */
package com.huawei.mcs.cloud.setting.data.getCommConfig;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetCommConfigInput extends McsInput {
    public String version; //string//配置版本号

    public GetCommConfigInput() {

    }

    @Override
    public String pack() throws McsException {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getCommConfig>");
        // A null or empty version is still sent, as the empty element <version/>, rather than left
        // out.
        if(StringUtil.isNullOrEmpty(this.version)){
            bodyBuffer.append("<version/>");
        } else {
            bodyBuffer.append("<version>");
            bodyBuffer.append(this.version);
            bodyBuffer.append("</version>");
        }
        bodyBuffer.append("</getCommConfig>");
        return bodyBuffer.toString();
    }

}
