package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgInput;

/**
 * delCatalogMsg: removes messages for good. The reply carries only its resultCode, which the base request checks.
 */
public class DelCatalogMsg extends MsgRequest
{
    public DelCatalogMsgInput input;

    public DelCatalogMsg(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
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
            throw new McsException(McsError.IllegalInputParam, "DelCatalogMsg input is null", 0);
        }
        // The input writes the whole document, XML declaration included.
        return input.pack();
    }
}
