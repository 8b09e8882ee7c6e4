/*
 * Sends a packed UpdateCatalogInfoReq to the ICatalog path and parses the XML reply into
 * UpdateCatalogInfoRes. The caller fills input before the body is requested. getRequestBody puts
 * the XML declaration ahead of input.pack(), and onSuccess later maps mcsResponse into output.
 * Parse failures are caught and recorded on result as IllegalOutputParam with "parse xml error"
 * instead of being thrown, and output keeps its prior value.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoReq;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class UpdateCatalogInfo extends FileRequest
{
    private static final String TAG = "UpdateCatalogInfo";
    public UpdateCatalogInfoReq input;
    public UpdateCatalogInfoRes output;

    /**
     * Constructor with parameters.
     */
    public UpdateCatalogInfo(Object invoker, McsResponse response)
    {
        super(invoker, response);
    }

    /**
     * implement of onSuccess.
     */
    @Override
    protected int onSuccess()
    {
        try
        {
            output = new XmlParser().parseXmlString(UpdateCatalogInfoRes.class, mcsResponse);
            // The parsed output is logged at debug level through its string form.
            Logger.d(TAG, "parse(), updateCatalogInfoOutput = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    /**
     * implement of onError.
     */
    @Override
    protected int onError()
    {
        // Returns 0 without reading the error reply.
        return 0;
    }

    /**
     * implement of getRequestUrl.
     */
    @Override
    protected String getRequestUrl() throws McsException
    {
        // Same ICatalog path as the other catalog requests here.
        return "/richlifeApp/devapp/ICatalog";
    }

    /**
     * implement of getRequestBody.
     */
    @Override
    protected String getRequestBody() throws McsException
    {
        // With no input there is nothing to pack, so IllegalInputParam is thrown before the buffer
        // is created.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "UpdateCatalogInfoReq is null", 0);
        }

        StringBuffer newBuffer = new StringBuffer();
        // The declaration comes first, and the packed request follows it directly with no wrapping
        // element.
        newBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newBuffer.append(input.pack());
        return newBuffer.toString();
    }
}
