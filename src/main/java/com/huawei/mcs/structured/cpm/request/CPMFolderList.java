/*
 * Implements the folder-list call on top of CPMMsgRequest by overriding its hooks: getRequestUrl
 * gives a fixed service path, getRequestBody packs input, and onSuccess turns the XML text in
 * mcsResponse into output. input must be assigned before the body is requested, as a null input
 * raises McsException with IllegalInputParam. A parse failure leaves output untouched and marks
 * result with IllegalOutputParam instead of throwing.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.folder.CPMFolderListReq;
import com.huawei.mcs.structured.cpm.data.folder.CPMFolderListRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * C-CPMMsg-folderList
 * @hide
 * 
 */
public class CPMFolderList extends CPMMsgRequest
{
    public static final String TAG = "FolderOpr";

    /** Input parameters */
    public CPMFolderListReq input;

    /** Output parameters */
    public CPMFolderListRes output;

    /**
     * Constructor
     * 
     * @param invoker
     * @param callback
     */
    public CPMFolderList(Object invoker, McsResponse callback)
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
            throw new McsException(McsError.IllegalInputParam, "FolderList is null", 0);
        }
        return input.pack();
    }

    /**
     * @see com.huawei.mcs.structured.cpm.CPMMsgRequest#onSuccess()
     */
    @Override
    protected int onSuccess()
    {
        // Any exception from parsing or from reading the parsed wrapper is caught below, so a
        // parse failure is reported through result rather than thrown, and 0 is returned either
        // way.
        try
        {
            Logger.d(TAG, "packedString==" + mcsResponse);
            // Analysis of the results
            XmlParser parser = new XmlParser();
            CPMFolderListResResult cpmFolderListResResult = parser.parseXmlString(CPMFolderListResResult.class,
                    mcsResponse);

            output = cpmFolderListResResult.cpmFolderListRes;
            Logger.d(TAG, "parse(), FolderList = " + output);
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
     * strict = false lets Simple XML ignore elements and attributes the wrapper does not declare,
     * and required = false on both fields means a missing element leaves the field at its
     * initializer: resultCode stays an empty string and the payload stays null, so output can be
     * null after a reply without cPMFolderListRes.
     */
    @Root(name = "result", strict = false)
    private static class CPMFolderListResResult
    {
        @Element(name = "resultCode", required = false)
        public String resultCode = "";

        @Element(name = "cPMFolderListRes", required = false)
        public CPMFolderListRes cpmFolderListRes;
    }

    /**
     * @see com.huawei.mcs.structured.cpm.CPMMsgRequest#onError()
     * 
     */
    @Override
    protected int onError()
    {
        // Does nothing beyond returning 0; output and result are left as they are.
        return 0;
    }
    
}
