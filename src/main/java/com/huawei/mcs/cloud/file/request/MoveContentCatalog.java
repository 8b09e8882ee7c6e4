/*
 * Sends the packed MoveContentCatalogInput to the ICatalog path and parses the XML reply into a
 * MoveContentCatalogOutput. The caller fills the public input field, and getRequestBody packs it.
 * Later, onSuccess reads the reply text from mcsResponse into output. Parse failures are not
 * thrown: they set IllegalOutputParam and a description on result and log the exception, leaving
 * output as it was, which is null if it was never set.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogInput;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * function of move content and catalog
 */
public class MoveContentCatalog extends FileRequest
{
    private static final String TAG = "MoveContentCatalog";
    public MoveContentCatalogInput input;
    public MoveContentCatalogOutput output;

    /**
     * Constructor with parameters.
     */
    public MoveContentCatalog(Object invoker, McsResponse response)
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
            output = new XmlParser().parseXmlString(MoveContentCatalogOutput.class, mcsResponse);
            // Only the fact of success is logged, not the parsed output.
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to MoveContentCatalogRes failed";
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
        // Error replies are not inspected; the method just returns 0.
        return 0;
    }

    /**
     * implement of getRequestUrl.
     */
    @Override
    protected String getRequestUrl() throws McsException
    {
        // Shares this relative path with MgtVirDirInfo, QryCtnCtlgCount, SyncDirFileInfo and
        // UpdateCatalogInfo.
        return "/richlifeApp/devapp/ICatalog";
    }

    /**
     * implement of getRequestBody.
     */
    @Override
    protected String getRequestBody() throws McsException
    {
        // A missing input is reported as IllegalInputParam before any packing is attempted.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam,
                    "MoveContentCatalog pack() input is null.", 0);
        }

        // Returned without an XML declaration prefix.
        return input.pack();
    }
}
