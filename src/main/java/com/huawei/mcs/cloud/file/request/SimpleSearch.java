/*
 * Sends a search built from SimpleSearchReq to the ISearch path and parses the XML reply into
 * SimpleSearchOutput. Unlike the other requests here, its body wraps input.pack() in a
 * simpleSearch element after the XML declaration, so the packed request sits inside that root. The
 * caller sets input first. Later, onSuccess fills output from mcsResponse and reports parse
 * failures through result instead of throwing.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.simplesearch.SimpleSearchOutput;
import com.huawei.mcs.cloud.file.data.simplesearch.SimpleSearchReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * function of simple search
 */
public class SimpleSearch extends FileRequest
{
    private static final String TAG = "SimpleSearch";
    public SimpleSearchReq input;
    public SimpleSearchOutput output;

    /**
     * Constructor with parameters.
     */
    public SimpleSearch(Object invoker, McsResponse response)
    {
        super(invoker, response);
    }

    /**
     * implement of onSuccess.
     */
    @Override
    protected int onSuccess()
    {
        try
        {
            // Maps the reply text onto SimpleSearchOutput. On any exception, output keeps its
            // previous value and result gets IllegalOutputParam.
            output = new XmlParser().parseXmlString(SimpleSearchOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), simpleSearchOutput = " + output);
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
     * implement of onError.
     */
    @Override
    protected int onError()
    {
        // Returns 0 and leaves output and result alone on an error reply.
        return 0;
    }

    /**
     * implement of getRequestUrl.
     */
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/ISearch";
    }

    /**
     * implement of getRequestBody.
     */
    @Override
    protected String getRequestBody() throws McsException
    {
        // Without input the body cannot be built, so IllegalInputParam is thrown before any text
        // is written.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "SimpleSearch pack() simpleSearchReq is null.", 0);
        }

        StringBuffer newBuffer = new StringBuffer();
        newBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The root element is added here, not by input.pack(). The order is declaration, opening
        // tag, packed content, closing tag; for example, a packed value P yields the declaration
        // followed by <simpleSearch>P</simpleSearch>.
        newBuffer.append("<simpleSearch>");
        newBuffer.append(input.pack());
        newBuffer.append("</simpleSearch>");
        String packedData = newBuffer.toString();
        // Logs the complete wrapped body at debug level before returning it.
        Logger.d(TAG, "input.pack, packedData = " + packedData);
        return packedData;
    }
}
