/*
 * Posts input.pack() to the fixed IContent path and parses the XML reply into a
 * DelCatalogContentOutput. getRequestBody throws an McsException with IllegalInputParam when input
 * is null, so input must be assigned first. onSuccess logs nothing for a good reply. A parse
 * failure is logged and recorded in result, and output is left as it was.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.delcatalogcontent.DelCatalogContentInput;
import com.huawei.mcs.cloud.file.data.delcatalogcontent.DelCatalogContentOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * DelCatalogContent
 */
public class DelCatalogContent extends FileRequest {

    public DelCatalogContentInput input;

    public DelCatalogContentOutput output;

    /**
     * This tag is public, unlike the private tag fields, so other classes can reference it.
     */
    public static final String TAG = "DelCatalogContent";

    public DelCatalogContent(Object ref, McsResponse callback) {
        super(ref, callback);
    }
// 解析成功后把成功的返回数据封装进Output
    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(DelCatalogContentOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // Returns 0 whether or not parsing succeeded.
        return 0;
    }

    @Override
    protected int onError() {
        // Error replies are not handled here.
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IContent";
    }
// 转换成请求字符串
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "delCatalogContentInput is null", 0);
        }
        return input.pack();
    }
}
