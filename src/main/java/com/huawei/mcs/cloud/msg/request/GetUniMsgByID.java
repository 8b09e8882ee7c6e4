/*
 * Fetches one message by its ID, using the XML that input builds, and parses the reply into a
 * GetUniMsgByIDOutput when the call succeeds. A request whose input is still null is refused
 * before any body is produced. output is assigned only when parsing finishes without an exception.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDInput;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * getUniMsgByID: one message with its detail, and the MMS PDU when the server sends it inline.
 */
public class GetUniMsgByID extends MsgRequest
{
    private static final String TAG = "GetUniMsgByID";

    /**
     * Must be non-null before sending; otherwise getRequestBody throws IllegalInputParam.
     */
    public GetUniMsgByIDInput input;

    /**
     * Null until a reply has been parsed successfully, and it is not reset when a later parse
     * fails.
     */
    public GetUniMsgByIDOutput output;

    public GetUniMsgByID(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            // Exceptions from mapping the reply onto GetUniMsgByIDOutput are caught below, so this
            // method itself never throws.
            output = XmlParser.parseXmlString(GetUniMsgByIDOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            // Marks the request as failed with IllegalOutputParam, and any earlier output is kept.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // Returns 0 on both paths; a parse failure is visible only through result.mcsError and
        // result.mcsDesc.
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/IMessage";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "GetUniMsgByID input is null", 0);
        }
        // The input writes the whole document, XML declaration included.
        return input.pack();
    }
}
