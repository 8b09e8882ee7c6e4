/*
 * Sends the packed MgtVirDirInput to the ICatalog path and turns the XML reply into an
 * MgtVirDirOutput. The caller assigns the public input field before the request body is built.
 * After a reply arrives, onSuccess fills output from mcsResponse. A reply that fails to parse is
 * not thrown; it leaves output unchanged and records IllegalOutputParam and a description in
 * result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirInput;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class MgtVirDirInfo extends FileRequest
{
    private static final String TAG = "MgtVirDirInfo";
    public MgtVirDirInput input;
    public MgtVirDirOutput output;
    
    /**
     * Constructor with parameters.
     */
    public MgtVirDirInfo(Object invoker, McsResponse response)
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
            // The reply text in mcsResponse is mapped onto MgtVirDirOutput. Any exception raised
            // here, not only an XML error, ends up in the catch below.
            output = new XmlParser().parseXmlString(MgtVirDirOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), mgtVirDirOutput = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    /**
     * implement of onError
     */
    @Override
    protected int onError()
    {
        // Does nothing and returns 0, so an error reply leaves output unset by this class.
        return 0;
    }

    /**
     * implement of getRequestUrl
     */
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/ICatalog";
    }

    /**
     * implement of getRequestBody
     */
    @Override
    protected String getRequestBody() throws McsException
    {
        // Without input there is nothing to pack, so building the body fails here with
        // IllegalInputParam.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "MgtVirDirInfo pack() mgtVirDirInput is null.", 0);
        }
        
        // The packed input is sent as it is, with no XML declaration in front.
        return input.pack();
    }
}
