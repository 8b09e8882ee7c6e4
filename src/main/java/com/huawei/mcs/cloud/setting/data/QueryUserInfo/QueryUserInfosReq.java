/*
 * Builds the XML request body for a queryUserInfos call from the account and filter fields. A
 * caller sets both public fields and then calls pack, which validates them before writing
 * anything, so invalid input ends in an McsException rather than partial XML.
 */
package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class QueryUserInfosReq extends McsInput {
    public String account; //string
    public String filter; //string

    /**
     * Both fields are required, and an empty string is rejected the same as null; account is
     * checked before filter, so when both are missing the account message is the one thrown.
     */
    private void checkInput() throws McsException {
        if(StringUtil.isNullOrEmpty(this.account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        if(StringUtil.isNullOrEmpty(this.filter)) {
            throw new McsException(McsError.IllegalInputParam, "filter is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        this.checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<queryUserInfos>");
        bodyBuffer.append("<queryUserInfosReq>");
        bodyBuffer.append("<account>"); bodyBuffer.append(this.account); bodyBuffer.append("</account>");
        bodyBuffer.append("<filter>"); bodyBuffer.append(this.filter); bodyBuffer.append("</filter>");
        bodyBuffer.append("</queryUserInfosReq>");
        bodyBuffer.append("</queryUserInfos>");
        return bodyBuffer.toString();
    }
}
