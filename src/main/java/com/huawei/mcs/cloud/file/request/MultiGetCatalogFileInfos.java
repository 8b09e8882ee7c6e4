/*
 * Sends a packed MultiGetCatalogInfosReq to the saes_nd.ICatalog path and parses the XML reply
 * into MultiGetCatalogInfosOutput. The caller sets input first, and getRequestBody packs it
 * unchanged. Once a reply arrives, onSuccess maps mcsResponse into output. Any exception during
 * parsing is caught and turned into IllegalOutputParam plus a description on result, so output
 * keeps its previous value.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class MultiGetCatalogFileInfos extends FileRequest
{
    private static final String TAG = "MultiGetCatalogFileInfos";
    public MultiGetCatalogInfosReq input;
    public MultiGetCatalogInfosOutput output;

    /**
     * Constructor with parameters.
     */
    public MultiGetCatalogFileInfos(Object invoker, McsResponse response)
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
            output = new XmlParser().parseXmlString(MultiGetCatalogInfosOutput.class, mcsResponse);
            // The whole parsed output is written to the debug log through its string form.
            Logger.d(TAG, "MultiGetCatalogFileInfos parse() output " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to MultiGetCatalogInfosRes failed";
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
        // Returns 0 without touching output or result.
        return 0;
    }

    /**
     * implement of getRequestUrl.
     */
    @Override
    protected String getRequestUrl() throws McsException
    {
        // Uses the saes_nd.ICatalog path rather than the plain ICatalog path used by the move and
        // update catalog requests here.
        return "/richlifeApp/devapp/saes_nd.ICatalog";
    }

    /**
     * implement of getRequestBody.
     */
    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            // A null input is refused with IllegalInputParam before a body exists.
            throw new McsException(McsError.IllegalInputParam, "multiGetCatalogInfosReq is null", 0);
        }

        // No XML declaration is prepended to the packed request.
        return input.pack();
    }
}
