/*
 * Carries out a folder operation through CPMMsgRequest's hooks: a fixed service path, a body
 * packed from input, and parsing of the reply held in mcsResponse. A null input makes
 * getRequestBody throw McsException with IllegalInputParam before anything is packed. On success
 * the reply is bound to a private result wrapper and its cPMFolderOprRes child becomes output.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.folder.CPMFolderOprReq;
import com.huawei.mcs.structured.cpm.data.folder.CPMFolderOprRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * C-CPMMsg-folderOpr
 * 
 * 
 */
public class CPMFolderOpr extends CPMMsgRequest
{
    public static final String TAG = "FolderOpr";

    /** Input parameters */
    public CPMFolderOprReq input;

    /** Output parameters */
    public CPMFolderOprRes output;

    /**
     * Constructor
     * 
     * @param invoker
     * @param callback
     */
    public CPMFolderOpr(Object invoker, McsResponse callback)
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
            throw new McsException(McsError.IllegalInputParam, "FolderOpr is null", 0);
        }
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
            // Logs the raw response at debug level before parsing, so the text is visible even
            // when parsing fails.
            Logger.d(TAG, "packedString==" + mcsResponse);
            // Analysis of the results
            XmlParser parser = new XmlParser();
            CPMFolderOprResResult cPMFolderOprResResult = parser.parseXmlString(CPMFolderOprResResult.class,
                    mcsResponse);
    
            // If parsing throws, this assignment is skipped and output keeps its earlier value,
            // null on a new instance.
            output = cPMFolderOprResResult.cPMFolderOprRes;
            Logger.d(TAG, "parse(), FolderOpr = " + output);
        }
        catch (Exception e)
        {
            // The error is recorded on result instead of being rethrown; the exception text goes
            // only to the log.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        return 0;
    }

    /**
     * Unknown elements are ignored because strict is false; an absent cPMFolderOprRes leaves the
     * field null, and an absent resultCode leaves the empty-string default.
     */
    @Root(name = "result", strict = false)
    private static class CPMFolderOprResResult
    {
        @Element(name = "resultCode", required = false)
        public String resultCode = "";

        @Element(name = "cPMFolderOprRes", required = false)
        public CPMFolderOprRes cPMFolderOprRes;
    }
    
    @Override
    protected int onError()
    {
        // Takes no action on a failed call and returns 0.
        return 0;
    }
}
