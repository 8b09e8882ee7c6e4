/*
 * Builds a request body from an XML declaration followed directly by input.pack() and sends it to
 * the fixed IContent path. It then parses the XML reply into a GetContentInfoByTypeOutput.
 * checkInput rejects a null input before any text is built. A parse failure in onSuccess is caught
 * and recorded in result, leaving output unassigned.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeInput;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * GetContentInfosByType
 */
public class GetContentInfosByType extends FileRequest {

    public GetContentInfoByTypeInput input;
    public GetContentInfoByTypeOutput output;

    public static final String TAG = "GetContentInfosByType";

    public GetContentInfosByType(Object ref, McsResponse callback) {
        super(ref, callback);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetContentInfoByTypeOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IContent";
    }
// 转换成一定格式的数据才去请求
    @Override
    protected String getRequestBody() throws McsException {
        // This check must run before input.pack(); with a null input the call below would
        // otherwise end in a NullPointerException instead of an McsException with
        // IllegalInputParam.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // No wrapping element is added, so the root element has to come from pack().
        sb.append(input.pack());
        return sb.toString();
    }
// 验证输入的参数是否合法有效
    private void checkInput() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "getContentInfoByTypeInput is null", 0);
        }

    }

}
