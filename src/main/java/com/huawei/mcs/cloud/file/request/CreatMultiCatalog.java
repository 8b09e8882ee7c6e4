/*
 * Turns input, a CreatMultiCatalogReq, into the request body via pack() for the ICatalog path, and
 * maps the XML reply in mcsResponse onto a CreatMultiCatalogOutput. input must be non-null before
 * the body is built. output stays unset when the reply cannot be parsed. Parse errors are caught
 * inside onSuccess, so they reach the caller only through result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogOutput;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 新建多目录
 */
public class CreatMultiCatalog extends FileRequest {

    public CreatMultiCatalogReq input;

    public CreatMultiCatalogOutput output;
//用于打印信息
    private static final String TAG = "CreatMultiCatalog";
    /**
     * 构造函数
     *
     * @param ref
     * @param callback
     */
    public CreatMultiCatalog(Object ref, McsResponse callback) {
        super(ref, callback);
    }
// 解析映射把返回的数据封装成一个类
    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(CreatMultiCatalogOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), creatMultiCatalogOutput = " + output);
        } catch (Exception e) {
            // A parse exception becomes IllegalOutputParam with a fixed description instead of
            // escaping to the caller.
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
        return "/richlifeApp/devapp/ICatalog";
    }
// 转换为一个固定格式的请求
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "creatMultiCatalogReq is null", 0);
        }
        // The body is exactly what pack() returns, with no XML declaration added.
        return input.pack();
    }
}
