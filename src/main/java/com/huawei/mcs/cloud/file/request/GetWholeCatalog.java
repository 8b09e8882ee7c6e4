/*
 * Sends input.pack() to the fixed ICatalog path and parses the XML reply into a
 * GetWholeCatalogOutput. input must be assigned before getRequestBody runs, or an McsException
 * with IllegalInputParam is thrown. A reply that fails to parse is caught in onSuccess and
 * reported through result.mcsError and result.mcsDesc, while output keeps its previous value.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getwholecatalog.GetWholeCatalogInput;
import com.huawei.mcs.cloud.file.data.getwholecatalog.GetWholeCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 获取整个信息的目录
 */
public class GetWholeCatalog extends FileRequest {

    public GetWholeCatalogInput input;
    public GetWholeCatalogOutput output;
// 初始化打印用的
    private static final String TAG = "GetWholeCatalog";
    public GetWholeCatalog(Object ref, McsResponse callback) {
        super(ref, callback);
    }
// 把结果进行转换
    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetWholeCatalogOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), getMutiThbnlURLOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        // 0 comes back on both paths, so callers must read result to spot a parse error.
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
// 获取请求的地址
    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/ICatalog";
    }
//转化成请求字符串
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetWholeCatalog pack() input is null.", 0);
        }
        // pack() supplies the whole body; nothing is prepended.
        return input.pack();
    }
}
