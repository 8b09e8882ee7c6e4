/*
 * Runs the append-begin call over CPMMsgRequest: the request body is the packed
 * CPMMsgAppendBeginReq in input, and the reply in mcsResponse is parsed into a
 * CPMMsgAppendBeginRes stored in output. A null input stops the call in getRequestBody with an
 * McsException; a reply that cannot be parsed sets IllegalOutputParam and the description "parse
 * xml error" on result.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.appendbegin.CPMMsgAppendBeginReq;
import com.huawei.mcs.structured.cpm.data.appendbegin.CPMMsgAppendBeginRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Callers fill input before the body is built and read output after onSuccess has run.
 */
public class CPMMsgAppendBegin extends CPMMsgRequest
{
    
    public static final String TAG = "AppendBegin";

    /** Input params */
    public CPMMsgAppendBeginReq input;

    /** Output params */
    public CPMMsgAppendBeginRes output;
    
    /**
     * Constructor
     * 
     * @param invoker
     * @param callback
     */
    public CPMMsgAppendBegin(Object invoker, McsResponse callback)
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
            throw new McsException(McsError.IllegalInputParam, "AppendBegin is null", 0);
        }
        // Packing also needs input.header and input.envelope set, since CPMMsgAppendBeginReq.pack
        // dereferences both.
        return input.pack();
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            Logger.d(TAG, "packedString==" + mcsResponse);
            // Analysis of the results
            XmlParser parser = new XmlParser();
            // Parses the full response text into the private wrapper below; its
            // cPMMsgAppendBeginRes child supplies the payload.
            CPMMsgAppendBeginResResult cpmMsgAppendBeginResResult = parser.parseXmlString(
                    CPMMsgAppendBeginResResult.class, mcsResponse);
    
            output = cpmMsgAppendBeginResResult.cpmMsgAppendBeginRes;
            Logger.d(TAG, "parse(), AppendBegin = " + output);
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
     * Only declared fields are bound because strict is false, and both are optional, so a reply
     * without the payload element yields a null output rather than an exception.
     */
    @Root(name = "result", strict = false)
    private static class CPMMsgAppendBeginResResult
    {
        @Element(name = "resultCode", required = false)
        public String resultCode = "";

        @Element(name = "cPMMsgAppendBeginRes", required = false)
        public CPMMsgAppendBeginRes cpmMsgAppendBeginRes;
    }
    
    @Override
    protected int onError()
    {
        // Returns 0 without touching output or result.
        return 0;
    }
}
