/*
 * Sends input.pack() as the request body to the fixed ICatalog path and parses the XML reply into
 * a CopyContentCatalogOutput. Nothing is added around the packed text, so input has to produce the
 * whole body. input must also be set before getRequestBody runs, or an McsException with
 * IllegalInputParam is thrown. onSuccess reports a parse failure through result rather than by
 * throwing.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.copycontentcatalog.CopyContentCatalogInput;
import com.huawei.mcs.cloud.file.data.copycontentcatalog.CopyContentCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 拷贝内容
 */
public class CopyContentCatalog extends FileRequest {
    public CopyContentCatalogInput input;

    public CopyContentCatalogOutput output;
// 打印信息
    private static final String TAG = "CopyContentCatalog";

    public CopyContentCatalog(Object ref, McsResponse callback) {
        super(ref, callback);
    }

    @Override
    protected int onError() {
        return 0;
    }
// 解析响应的xml数据
    @Override
    protected int onSuccess() {
        try {
            // If parsing throws, output is not assigned and keeps whatever it held before.
            output = new XmlParser().parseXmlString(CopyContentCatalogOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), copyContentCatalogOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // 0 comes back even after a parse error.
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
            throw new McsException(McsError.IllegalInputParam, "syncDirFileInfoReq is null", 0);
        }
        return input.pack();
    }

}
