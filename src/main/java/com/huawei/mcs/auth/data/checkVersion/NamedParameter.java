/*
 * Produces a namedParameter XML fragment holding key and value elements, with no XML declaration.
 * It is meant to be embedded in a larger body, such as the conditionList built by
 * CheckVersionInput, and it throws McsException before building anything if either value is null.
 */
package com.huawei.mcs.auth.data.checkVersion;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

public class NamedParameter extends McsInput {
    public String key;
    public String value;

    @Override
    public String pack() throws McsException {

        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<namedParameter>"); /* root */

        bodyBuffer.append("<key>").append(CommonUtil.addCDATA(this.key)).append("</key>");

        bodyBuffer.append("<value>").append(CommonUtil.addCDATA(this.value)).append("</value>");

        bodyBuffer.append("</namedParameter>");

        /* 正文打包完毕 */
        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        // Only null is rejected here; an empty key or value passes and is still written as an
        // element.
        if (this.key == null) {
            throw new McsException(McsError.IllegalInputParam, "NamedParameter pack() key can not be null.", 0);
        }
        if (this.value == null) {
            throw new McsException(McsError.IllegalInputParam, "NamedParameter pack() value can not be null.", 0);
        }

    }

    @Override
    public String toString() {
        // Plain text form, separate from the XML that pack() returns.
        return "key: " + this.key + " value: " + this.value;
    }
}
