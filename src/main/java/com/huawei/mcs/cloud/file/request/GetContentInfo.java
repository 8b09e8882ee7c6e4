/*
 * Posts input.pack() to the fixed IContent path and parses the XML reply into a
 * GetContentInfoOutput. The null check in getRequestBody means input has to be set first;
 * otherwise an McsException with IllegalInputParam is raised. A successful parse is not logged. A
 * failed parse is logged and written to result, while output keeps its previous value.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcontentinfo.GetContentInfoInput;
import com.huawei.mcs.cloud.file.data.getcontentinfo.GetContentInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 获取内容信息
 */
public class GetContentInfo extends FileRequest {

    public GetContentInfoInput input;
// 输出的信息
    public GetContentInfoOutput output;
// 用于打印信息
    private static final String TAG = "GetContentInfo";

    /**
     * 构造函数
     *
     * @param ref
     * @param callback
     */
    public GetContentInfo(Object ref, McsResponse callback) {
        super(ref, callback);
    }
// 解析成功的返回结果，封装到output中
    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetContentInfoOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // 0 is returned even when result holds a parse error.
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
//转换成一定格式的请求
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "getContentInfoInput is null", 0);
        }
        // No XML declaration is added; the body is the text from pack() as it is.
        return input.pack();
    }

}
