/*
 * Builds the XML request body for a single msisdn value. It validates first and throws
 * McsException before any text is built when the value is null or empty.
 */
package com.huawei.mcs.auth.data.GetNumAttribution;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetNumAttributionInput extends McsInput {

    public String msisdn;

    @Override
    public String pack() throws McsException {

        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        bodyBuffer.append("<root>"); /* root */

        // The msisdn is the only element under root, and checkInput has already ensured it is
        // non-empty.
        bodyBuffer.append("<msisdn>").append(CommonUtil.addCDATA(this.msisdn)).append("</msisdn>");

        bodyBuffer.append("</root>");

        /* 正文打包完毕 */

        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        // An empty string is rejected the same as null.
        if (StringUtil.isNullOrEmpty(this.msisdn)) {
            throw new McsException(McsError.IllegalInputParam, "GetNumAttributionInput pack() msisdn can not be null or empty.", 0);
        }
    }
}
