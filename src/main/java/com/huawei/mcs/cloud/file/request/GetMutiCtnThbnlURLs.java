/*
 * Posts input.pack() to the fixed IContent path and parses the XML reply into a
 * GetMutiThbnlURLOutput. A null input makes getRequestBody throw an McsException with
 * IllegalInputParam, so input has to be set first. onSuccess logs the parsed output. On failure it
 * logs the exception and records IllegalOutputParam in result without assigning output.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getmutithbnl.GetMutiThbnlURLInput;
import com.huawei.mcs.cloud.file.data.getmutithbnl.GetMutiThbnlURLOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 目录下多个文件获取缩略图
 */
public class GetMutiCtnThbnlURLs extends FileRequest {
    public GetMutiThbnlURLInput input;

    public GetMutiThbnlURLOutput output;
// 用于打印信息的标签
    private static final String TAG = "GetMutiCtnThbnlURLs";

    public GetMutiCtnThbnlURLs(Object ref, McsResponse callback) {
        super(ref, callback);
    }
//转换成Output数据并处理
    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetMutiThbnlURLOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), getMutiThbnlURLOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        // Returns 0 even when parsing failed.
        return 0;
    }

    @Override
    protected int onError() {
        // An error reply does not touch output or result here.
        return 0;
    }
// 获取的地址
    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IContent";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetMutiCtnThbnlURLs pack() getMutiThbnlURLInput is null.", 0);
        }
        // The packed input is sent unchanged, with no declaration or wrapper added here.
        return input.pack();
    }


}
