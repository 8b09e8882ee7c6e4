/*
 * Performs the fetch-message call: the CPMMsgRequest hooks provide a fixed service path and a body
 * packed from the CPMMsgFetchReq in input, and onSuccess binds the reply in mcsResponse to a
 * private result wrapper whose cPMMsgFetchRes child becomes output. Missing input fails early with
 * IllegalInputParam; a failed parse is reported on result as IllegalOutputParam.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.fetchmsg.CPMMsgFetchReq;
import com.huawei.mcs.structured.cpm.data.fetchmsg.CPMMsgFetchRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * input must be set before the body is requested, and output is only meaningful after onSuccess
 * has parsed a reply.
 */
public class CPMMsgFetch  extends CPMMsgRequest
{
    
    public static final String TAG = "FetchMsg";

    /** Input params */
    public CPMMsgFetchReq input;

    /** Output params */
    public CPMMsgFetchRes output;
    
    /**
     * Constructor
     * 
     * @param invoker
     * @param callback
     */
    public CPMMsgFetch(Object invoker, McsResponse callback)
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
            throw new McsException(McsError.IllegalInputParam, "FetchMsg is null", 0);
        }
        // CPMMsgFetchReq.pack leaves out rangeBegin and rangeEnd when they are -1 and
        // fetchReqFlagVO when null, but needs a non-null header.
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
            CPMMsgFetchResResult cpmMsgFetchResResult = parser.parseXmlString(
                    CPMMsgFetchResResult.class, mcsResponse);
    
            // Reached only when parsing did not throw; the payload may still be null if the reply
            // lacked that element.
            output = cpmMsgFetchResResult.cpmMsgFetchRes;
            Logger.d(TAG, "parse(), FetchMsg = " + output);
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
     * strict = false tolerates extra elements; resultCode falls back to "" and the payload to null
     * when absent.
     */
    @Root(name = "result", strict = false)
    private static class CPMMsgFetchResResult
    {
        @Element(name = "resultCode", required = false)
        public String resultCode = "";

        @Element(name = "cPMMsgFetchRes", required = false)
        public CPMMsgFetchRes cpmMsgFetchRes;
    }
    
    @Override
    protected int onError()
    {
        return 0;
    }
}
