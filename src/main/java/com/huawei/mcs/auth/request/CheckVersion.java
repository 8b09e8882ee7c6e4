/*
 * Sends a version check request built from input and parses the XML reply into output on both the
 * success and the error callback. A server error reply can therefore still be read as a
 * CheckVersionOutput. Parse failures are recorded in result as IllegalOutputParam rather than
 * thrown. This request overrides no header method.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionInput;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionOutput;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class CheckVersion extends AuthRequest
{
    private static final String TAG = "CheckVersion";

    public CheckVersion(Object taskTag, McsResponse callback)
    {
        super(taskTag, callback);
    }

    public CheckVersionInput input;

    public CheckVersionOutput output;

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/tellin/checkVersion.do";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        // A missing input stops the request here with IllegalInputParam, before anything is packed
        // or sent.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "CheckVersion pack() Input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            // Parses the response text into a fresh CheckVersionOutput. If parsing throws, output
            // is not reassigned.
            output = new XmlParser().parseXmlString(CheckVersionOutput.class, mcsResponse);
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
            // This is the same parsing as onSuccess, applied to the error reply. A body that does
            // not parse as CheckVersionOutput replaces the error in result with
            // IllegalOutputParam.
            output = new XmlParser().parseXmlString(CheckVersionOutput.class, mcsResponse);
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
