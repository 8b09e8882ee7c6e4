/*
 * Builds a getDiskInfo XML request that carries only the account number and validates it inline
 * first. An msisdn that StringUtil.isNullOrEmpty reports, or one longer than 128 characters,
 * throws McsException with IllegalInputParam.
 */
package com.huawei.mcs.cloud.file.data.getdiskinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetDiskInfoInput extends McsInput {
    public String msisdn;

    @Override
    public String pack() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "GetDiskInfo pack() msisdn is null or error.", 0);
        }

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getDiskInfo>");
        bodyBuffer.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        bodyBuffer.append("</getDiskInfo> ");

        return bodyBuffer.toString();
    }

}
