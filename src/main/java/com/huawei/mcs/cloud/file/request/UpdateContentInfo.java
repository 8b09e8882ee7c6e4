/*
 * Sends a packed UpdateContentInfoReq to the IContent path and parses the XML reply into
 * UpdateContentInfoRes. The caller sets input, and getRequestBody prefixes the XML declaration to
 * input.pack(). Then onSuccess maps mcsResponse into output. A parse exception is caught, logged
 * and turned into IllegalOutputParam with a description on result, leaving output at its previous
 * value.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoReq;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class UpdateContentInfo extends FileRequest
{
    private static final String TAG = "UpdateContentInfo";
    public UpdateContentInfoReq input;
    public UpdateContentInfoRes output;

    /**
     * Constructor with parameters.
     */
    public UpdateContentInfo(Object invoker, McsResponse response)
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
            // Unlike the other requests here, a successful parse is not logged.
            output = new XmlParser().parseXmlString(UpdateContentInfoRes.class, mcsResponse);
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
        // Error replies are not examined; 0 is returned and output stays as it was.
        return 0;
    }

    /**
     * implement of getRequestUrl.
     */
    @Override
    protected String getRequestUrl() throws McsException
    {
        // This is the only request here that uses the IContent path.
        return "/richlifeApp/devapp/IContent";
    }

    /**
     * implement of getRequestBody.
     */
    @Override
    protected String getRequestBody() throws McsException
    {
        // Null input is refused with IllegalInputParam before any body text is built.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "updateContentInfoRes is null", 0);
        }

        StringBuffer newBuffer = new StringBuffer();
        // The UTF-8 declaration is placed before the packed request, which follows with no
        // wrapping element.
        newBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newBuffer.append(input.pack());
        return newBuffer.toString();
    }
}
