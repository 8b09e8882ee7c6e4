/*
 * Posts a packed SearchCtlgCntntReq to the saes_nd.ISearch path and parses the XML reply into
 * SearchCtlgCntntRes. The input field must be set before the body is requested. Then onSuccess
 * fills output from mcsResponse. When parsing throws, it records IllegalOutputParam and a
 * description on result instead of passing the exception on.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.SearchCtlgCntntReq;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.SearchCtlgCntntRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class SearchCtlgCntnt extends FileRequest
{
    private static final String TAG = "SearchCtlgCntnt";
    public SearchCtlgCntntReq input;
    public SearchCtlgCntntRes output;

    /**
     * Constructor with parameters.
     */
    public SearchCtlgCntnt(Object invoker, McsResponse response)
    {
        super(invoker, response);
    }

    /**
     * Parses the reply string into output. If parsing fails, output keeps its earlier value.
     */
    @Override
    protected int onSuccess()
    {
        try
        {
            output = new XmlParser().parseXmlString(SearchCtlgCntntRes.class, mcsResponse);
            Logger.d(TAG, "parse(), searchCtlgCntntRes = " + output);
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
    protected int onError()
    {
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        // This request uses the saes_nd.ISearch path, while SimpleSearch uses plain ISearch.
        return "/richlifeApp/devapp/saes_nd.ISearch";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        // A null input stops body building with IllegalInputParam.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "SearchCtlgCntntReq is null", 0);
        }

        StringBuffer newBuffer = new StringBuffer();
        // The XML declaration is prepended to the packed request. Unlike QryCtnCtlgCount, the body
        // is not logged here.
        newBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newBuffer.append(input.pack());
        return newBuffer.toString();
    }
}
