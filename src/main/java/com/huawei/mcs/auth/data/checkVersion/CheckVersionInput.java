/*
 * Builds an XML request body whose conditionList holds one packed fragment per NamedParameter, in
 * array order. The array itself is validated here, while each element checks its own key and value
 * when its pack() is called. A bad element therefore aborts the whole body with McsException.
 */
package com.huawei.mcs.auth.data.checkVersion;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

public class CheckVersionInput extends McsInput {

    public NamedParameter[] namedParameters;

    @Override
    public String pack() throws McsException {

        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        bodyBuffer.append("<root>"); /* root */

        bodyBuffer.append("<conditionList>");

        for (NamedParameter namedParameter : this.namedParameters) {
            bodyBuffer.append(namedParameter.pack());
        }

        bodyBuffer.append("</conditionList>");

        bodyBuffer.append("</root>");

        /* 正文打包完毕 */

        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {

        /* 检测输入参数 */
        if (CommonUtil.isObjArrayNullOrEmpty(this.namedParameters)) {
            throw new McsException(McsError.IllegalInputParam, "NamedParameter pack() namedParameters can not be null or empty.", 0);
        }
    }
}
