/*
 * Sends a number attribution query packed from input and parses a successful XML reply into
 * output. A parse failure is recorded in result as IllegalOutputParam. Error replies use the base
 * class handling only, since onError is not overridden here.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.GetNumAttribution.GetNumAttributionInput;
import com.huawei.mcs.auth.data.GetNumAttribution.GetNumAttributionOutput;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetNumAttribution extends AuthRequest
{
    private static final String TAG = "GetNumAttribution";

    public GetNumAttribution(Object taskTag, McsResponse callback)
    {
        super(taskTag, callback);
    }

    public GetNumAttributionInput input;

    public GetNumAttributionOutput output;

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/tellin/getnumattribution.do";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            // Without input there is nothing to pack, so the request is refused with
            // IllegalInputParam.
            throw new McsException(McsError.IllegalInputParam, "GetNumAttribution pack() input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            // A new GetNumAttributionOutput is built from the response text. If parsing throws,
            // output keeps its prior value.
            output = new XmlParser().parseXmlString(GetNumAttributionOutput.class, mcsResponse);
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
