/*
 * Sends the packed QryCtnCtlgCountInput to the ICatalog path and parses the XML reply into
 * QryCtnCtlgCountOutput. The caller sets input. getRequestBody then puts an XML declaration before
 * input.pack() and logs the body. Later, onSuccess maps mcsResponse into output. Parse failures
 * are caught, logged and reported through result as IllegalOutputParam rather than thrown.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.qryctnctlgcount.QryCtnCtlgCountInput;
import com.huawei.mcs.cloud.file.data.qryctnctlgcount.QryCtnCtlgCountOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class QryCtnCtlgCount extends FileRequest
{
    private static final String TAG = "QryCtnCtlgCount";
    public QryCtnCtlgCountInput input;
    public QryCtnCtlgCountOutput output;

    public QryCtnCtlgCount(Object invoker, McsResponse response)
    {
        super(invoker, response);
    }

    /**
     * Reads the reply text into output. On any exception, output is left unchanged and result
     * carries IllegalOutputParam with "parse xml error".
     */
    @Override
    protected int onSuccess()
    {
        try
        {
            output = new XmlParser().parseXmlString(QryCtnCtlgCountOutput.class, mcsResponse);
    Logger.d(TAG, "parse(), qryCtnCtlgCountOutput = " + output);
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
     * Does nothing and returns 0, so error replies leave output as it was.
     */
    @Override
    protected int onError()
    {
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        // Refuses to build a body without input, throwing IllegalInputParam.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "QryCtnCtlgCount pack() qryCtnCtlgCountInput is null.", 0);
        }

        StringBuffer newBuffer = new StringBuffer();
        // The declaration is written before the packed input, so the body is the UTF-8 declaration
        // followed directly by the packed XML.
        newBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newBuffer.append(input.pack());
        String packedData = newBuffer.toString();
    // The complete body, declaration included, goes to the debug log before it is returned.
    Logger.d(TAG, "input.pack, packedData = " + packedData);
        return packedData;
    }
}
