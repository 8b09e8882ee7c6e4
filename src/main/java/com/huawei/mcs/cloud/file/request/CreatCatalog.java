/*
 * Posts input.pack() to the fixed ICatalog path and maps the XML reply onto a CreatCatalogOutput.
 * A null input makes getRequestBody throw an McsException with IllegalInputParam, so input has to
 * be assigned first. onSuccess catches any exception from parsing and writes IllegalOutputParam
 * and a fixed description into result, leaving output unassigned.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.creatcatalog.CreatCatalogInput;
import com.huawei.mcs.cloud.file.data.creatcatalog.CreatCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 新建目录
 */
public class CreatCatalog extends FileRequest {
    public CreatCatalogInput input;
    public CreatCatalogOutput output;
// 用于打印信息
    private static final String TAG = "CopyContentCatalog";

    public CreatCatalog(Object ref, McsResponse callback) {
        super(ref, callback);
    }
// 解析响应的结果
    @Override
    protected int onSuccess() {
// 用于存放的返回数据
        try {
            output = new XmlParser().parseXmlString(CreatCatalogOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), creatCatalogOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e("test", "parse(), exception = " + e);
        }
        // Returns 0 whether or not parsing succeeded; only result tells the two cases apart.
        return 0;
    }

    @Override
    protected int onError() {
        // An error reply is ignored here and output stays as it was.
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/ICatalog";
    }
// 把值跟标签转化成xml字符串一起
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "creatCatalogInput is null", 0);
        }
        return input.pack();
    }

}
