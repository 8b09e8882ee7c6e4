/*
 * Builds the XML request body for the mission query: pack first validates account, then
 * concatenates a fixed getMissionInfo document that holds that one value.
 * GetMissionInfo.getRequestBody calls pack, so a validation failure surfaces as McsException
 * before any body exists.
 */
package com.huawei.mcs.custom.market.data.getmsisioninfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetMissionInfoInput extends McsInput {
    public String account;

    @Override
    public String pack() throws McsException {

        // check input
        checkInput();

        // body
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getMissionInfo>");
        bodyBuffer.append("<account>").append(account).append("</account>");
        bodyBuffer.append("</getMissionInfo>");

        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        // Null and an empty string are both rejected here, and the exception stops pack before any
        // text is built.
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
    }
    
    @Override
    public String toString() {
        return "GetMissionInfoInput [account=" + account + "]";
    }
}
