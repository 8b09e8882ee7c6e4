/*
 * Sends a packed SyncDirFileInfoReq to the ICatalog path and reads the XML reply into a
 * SyncDirFileInfoOutput. Unlike the XmlParser-based requests here, it creates the output object
 * first and lets that object parse itself from a byte stream over mcsResponse. The input field
 * must be set before getRequestBody is called. Parse failures are caught and reported through
 * result as IllegalOutputParam.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoOutput;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoReq;
import com.huawei.tep.utils.Logger;

import java.io.ByteArrayInputStream;

public class SyncDirFileInfo extends FileRequest
{
    private static final String TAG = "SyncDirFileInfo";
    public SyncDirFileInfoReq input;
    public SyncDirFileInfoOutput output;

    /**
     * Constructor with parameters.
     */
    public SyncDirFileInfo(Object invoker, McsResponse response)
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
            // output is assigned before parsing starts. After a failed parse it is therefore this
            // new object holding whatever parseXml read before the exception, not the previous
            // value or null.
            output = new SyncDirFileInfoOutput();
            // String.getBytes() with no argument encodes with the platform default charset. A null
            // mcsResponse throws here and is handled by the catch below like any parse error.
            output.parseXml(new ByteArrayInputStream(mcsResponse.getBytes()));
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            // The exception object is handed to the logger instead of being concatenated into the
            // message.
            Logger.e(TAG, "parse(), exception", e);
        }
        return 0;
    }

    /**
     * implement of onError.
     */
    @Override
    protected int onError()
    {
        return 0;
    }

    /**
     * implement of getRequestUrl.
     */
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/ICatalog";
    }

    /**
     * implement of getRequestBody.
     */
    @Override
    protected String getRequestBody() throws McsException
    {
        // A null input is rejected with IllegalInputParam.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "syncDirFileInfoReq is null", 0);
        }

        StringBuffer newBuffer = new StringBuffer();
        newBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newBuffer.append(input.pack());
        String packedData = newBuffer.toString();
        // Logs the complete outgoing body, declaration included, at debug level.
        Logger.d(TAG, "parse(), syncDirFileInfoReq = " + packedData);
        return packedData;
    }
}
