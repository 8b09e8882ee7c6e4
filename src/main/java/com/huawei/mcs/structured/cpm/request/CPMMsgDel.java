/*
 * Sends a message-delete call by supplying CPMMsgRequest with a fixed service path and a body
 * packed from the CPMMsgDelReq in input, then maps the XML reply in mcsResponse to a CPMMsgDelRes
 * in output. getRequestBody rejects a null input with IllegalInputParam; onSuccess turns any parse
 * exception into IllegalOutputParam on result rather than propagating it.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.msgdelete.CPMMsgDelReq;
import com.huawei.mcs.structured.cpm.data.msgdelete.CPMMsgDelRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * C-CPMMsg-msgDelete
 * 
 * 
 */
public class CPMMsgDel extends CPMMsgRequest
{
    public static final String TAG = "MsgDelete";

    /** Input params */
    public CPMMsgDelReq input;

    /** Output params */
    public CPMMsgDelRes output;

    /**
     * Constructor
     * 
     * @param invoker
     * @param callback
     */
    public CPMMsgDel(Object invoker, McsResponse callback)
    {
        super(invoker, callback);
    }

    /**
     * @see com.huawei.mcs.structured.cpm.CPMMsgRequest#getRequestUrl()
     * 
     */
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/ICPMMsg";
    }

    /**
     * @see com.huawei.mcs.structured.cpm.CPMMsgRequest#getRequestBody()
     * 
     */
    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgDelete is null", 0);
        }
        // input.header must also be set, because CPMMsgDelReq.pack dereferences it, while qryParam
        // may be null.
        return input.pack();
    }

    /**
     * @see com.huawei.mcs.structured.cpm.CPMMsgRequest#onSuccess()
     */
    @Override
    protected int onSuccess()
    {
        try
        {
            Logger.d(TAG, "packedString==" + mcsResponse);
            // Analysis of the results
            XmlParser parser = new XmlParser();
            // mcsResponse is the reply text inherited from the base class; the wrapper type tells
            // the parser which elements to bind.
            CPMMsgDelResResult cpmMsgDelResResult = parser.parseXmlString(CPMMsgDelResResult.class, mcsResponse);
    
            output = cpmMsgDelResResult.cpmMsgDelRes;
            Logger.d(TAG, "parse(), MsgDelete = " + output);
        }
        catch (Exception e)
        {
            // Whatever exception the parse raises ends here: mcsError becomes IllegalOutputParam,
            // mcsDesc becomes "parse xml error", and output stays null on a new instance.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        return 0;
    }

    /**
     * Non-strict binding skips undeclared elements, and with required = false a missing
     * cPMMsgDelRes leaves output null even after a successful parse.
     */
    @Root(name = "result", strict = false)
    private static class CPMMsgDelResResult
    {
        @Element(name = "resultCode", required = false)
        public String resultCode = "";

        @Element(name = "cPMMsgDelRes", required = false)
        public CPMMsgDelRes cpmMsgDelRes;
    }
    
    @Override
    protected int onError()
    {
        // No handling on failure; just returns 0.
        return 0;
    }
}
