/*
 * Requests a certificate with no request body and parses the XML reply into output, on the success
 * and the error callback alike. Parse exceptions are caught and recorded in result as
 * IllegalOutputParam with the description "parse xml error".
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.getCert.GetCertOutput;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetCert extends AuthRequest
{
    private static final String TAG = "GetCert";

    public GetCert(Object taskTag, McsResponse callback)
    {
        super(taskTag, callback);
    }

    public GetCertOutput output;

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/tellin/getCert.do";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        // The request carries no parameters, so the class has no input field and the body is null.
        return null;
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            // A successful reply is parsed into a new GetCertOutput. If parsing throws, the
            // assignment does not happen.
            output = new XmlParser().parseXmlString(GetCertOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected int onError()
    {
        try
        {
            // Error replies are parsed with the same output type, so output can hold the server's
            // error fields. If parsing throws, output stays as it was.
            output = new XmlParser().parseXmlString(GetCertOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

}
