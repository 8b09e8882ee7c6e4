/*
 * Produces the XML body for a folder-list request, which carries only the packed header inside the
 * folderList and cPMFolderListReq wrapper elements.
 */
package com.huawei.mcs.structured.cpm.data.folder;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

/**
 * 
 * C-CPMMsg-folderList Request Parameters
 * @hide
 * 
 */
public class CPMFolderListReq  extends McsInput
{

    /**
     * The only payload; pack calls header.pack() directly, so it must be non-null or a
     * NullPointerException results.
     */
    public CPMMsgHeader header;

    public CPMFolderListReq()
    {
        super();
    }
    
    @Override
    public String pack() throws McsException
    {

        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<folderList>");
        bodyBuffer.append("<cPMFolderListReq>");
        bodyBuffer.append("<header>").append(header.pack()).append("</header>");
        bodyBuffer.append("</cPMFolderListReq>");
        bodyBuffer.append("</folderList>");

        return bodyBuffer.toString();
    }

    @Override
    public String toString()
    {
        // Relies on the header's own toString for its contents.
        return "CPMFolderListReq [header=" + header + "]";
    }

}
