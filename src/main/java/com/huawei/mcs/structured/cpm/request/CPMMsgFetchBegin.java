/*
 * Implements the fetch-begin call: CPMMsgRequest receives a fixed service path and the packed
 * CPMMsgFetchBeginReq from input, and onSuccess parses the reply in mcsResponse into a private
 * result wrapper, storing its cPMMsgFetchBeginRes child in output. A null input throws
 * McsException with IllegalInputParam; any parse exception is logged and recorded on result as
 * IllegalOutputParam.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.fetchbegin.CPMMsgFetchBeginReq;
import com.huawei.mcs.structured.cpm.data.fetchbegin.CPMMsgFetchBeginRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Fill input before the body is built; read output once onSuccess has run.
 */
public class CPMMsgFetchBegin  extends CPMMsgRequest
{
    
    public static final String TAG = "FetchBegin";

    /** Input params */
    public CPMMsgFetchBeginReq input;

    /** Output params */
    public CPMMsgFetchBeginRes output;
    
    /**
     * Constructor
     * 
     * @param invoker
     * @param callback
     */
    public CPMMsgFetchBegin(Object invoker, McsResponse callback)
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
            throw new McsException(McsError.IllegalInputParam, "FetchBegin is null", 0);
        }
        // The packed body includes optional parts only when set: msgSS, qryParam and
        // fetchReqFlagVO when non-null, sortType when not -1.
        return input.pack();
    }

    @Override
    protected int onSuccess()
    {
        // Only the parsed output is logged here, not the raw response text.
        try
        {
            // Analysis of the results
            XmlParser parser = new XmlParser();
            CPMMsgFetchBeginResResult cpmMsgFetchBeginResResult = parser.parseXmlString(
                    CPMMsgFetchBeginResResult.class, mcsResponse);
    
            output = cpmMsgFetchBeginResResult.cpmMsgFetchBeginRes;
            Logger.d(TAG, "parse(), FetchBegin = " + output);
        }
        catch (Exception e)
        {
            // Failure is signalled through result only; onSuccess still returns 0 and output keeps
            // its earlier value.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        return 0;
    }

    @Root(name = "result", strict = false)
    private static class CPMMsgFetchBeginResResult
    {
        @Element(name = "resultCode", required = false)
        public String resultCode = "";

        @Element(name = "cPMMsgFetchBeginRes", required = false)
        public CPMMsgFetchBeginRes cpmMsgFetchBeginRes;
    }
    
    @Override
    protected int onError()
    {
        // Returns 0 and leaves output and result unchanged.
        return 0;
    }
}
