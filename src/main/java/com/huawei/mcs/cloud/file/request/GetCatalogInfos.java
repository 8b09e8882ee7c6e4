/*
 * Posts input.pack() to the saes_nd.ICatalog path, not the plain ICatalog path, and parses the XML
 * reply into a GetCatalogInfosOutput. input must be set before getRequestBody runs, or an
 * McsException with IllegalInputParam is thrown. onSuccess catches parse failures and records them
 * in result, so output may still be null after it returns.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcataloginfos.GetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.data.getcataloginfos.GetCatalogInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 获取内容目录
 */
public class GetCatalogInfos extends FileRequest {

    public GetCatalogInfosReq input;
// 输出数据格式
    public GetCatalogInfosOutput output;
// 用于打印信息
    private static final String TAG = "GetCatalogInfos";

    /**
     * 构造函数
     *
     * @param ref
     * @param callback
     */
    public GetCatalogInfos(Object ref, McsResponse callback) {
        super(ref, callback);
    }
// 解析成功后封装成一个类处理
    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetCatalogInfosOutput.class, mcsResponse);
            // If the parser returned null, output.toString() throws a NullPointerException, which
            // the catch below reports as the same parse error.
            Logger.d(TAG, "parse(), getContentInfoOutput = " + output.toString());
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // Returns 0 both on success and on a caught parse error.
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/saes_nd.ICatalog";
    }
//获得请求体，是个字符串
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "input is null", 0);
        }
        Logger.d(TAG, "request body:" + input.pack());
        return input.pack();
    }

}
