package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * addMsg: backs up one message (an MMS). When the reply asks for the attachment, the
 * operation posts it to the upload URL with DataTransfer.
 */
public class AddMsg extends MsgRequest
{
    private static final String TAG = "AddMsg";

    public AddMsgReq input;

    public AddMsgRes output;

    /**
     * The MMS PDU of the message being added, kept with the request for the attachment upload the
     * reply may ask for.
     */
    public byte[] attachment;

    public AddMsg(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            output = XmlParser.parseXmlString(AddMsgRes.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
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
            throw new McsException(McsError.IllegalInputParam, "AddMsg input is null", 0);
        }
        // The input writes the whole document, XML declaration included.
        return input.pack();
    }
}
