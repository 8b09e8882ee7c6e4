/*
 * Sends input.pack() to the fixed IContent path and parses the XML reply into a
 * GetAllContentInfosBySuffixOutput. The body is built only when input is set; a null input throws
 * an McsException with IllegalInputParam. A reply that fails to parse leaves output untouched and
 * is reported through result.mcsError and result.mcsDesc, not by an exception.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixInput;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 通过后缀名获取内容
 */
public class GetAllContentInfosBySuffix extends FileRequest {


    public GetAllContentInfosBySuffixInput input;

    public GetAllContentInfosBySuffixOutput output;

    private static final String TAG = "GetAllContentInfosBySuffix";

    public GetAllContentInfosBySuffix(Object ref, McsResponse callback) {
        super(ref, callback);
    }
// 解析响应到的结果
    @Override
    protected int onSuccess() {

        try {
            output = new XmlParser().parseXmlString(GetAllContentInfosBySuffixOutput.class, mcsResponse);
            // If the parser returned null, string concatenation prints null here rather than
            // failing.
            Logger.d(TAG, "parse(), copyContentCatalogOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // 0 is returned on both paths, so callers must check result for the error.
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
// 获取请求的地址
    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IContent";
    }
// 拼装成需要发送的字符串
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "getAllContentInfosBySuffixInput is null", 0);
        }
        return input.pack();
    }

}
