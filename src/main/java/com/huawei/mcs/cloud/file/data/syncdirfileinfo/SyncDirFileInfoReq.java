/*
 * Builds the XML body of a sync request listing the catalogs whose directory and file info is
 * requested. pack() runs checkInput() first, then writes the fields in a fixed order. Only account
 * and catalogIDList are validated. syncToken, syncFlag, depth, pageSize and inhDelItem are sent as
 * their current values, which are 0 if never set.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class SyncDirFileInfoReq extends McsInput
{

    public String account;

    public String[] catalogIDList;
    
    public long syncToken;

    public int syncFlag;

    public int depth;

    public int pageSize;

    public int inhDelItem;
    
    @Override
    public String toString()
    {
        return "SyncDirFileInfoReq [account=" + account + ", catalogIDList=" + Arrays.toString(catalogIDList)
            + ", syncToken=" + syncToken + ", syncFlag=" + syncFlag + ", depth=" + depth + ", pageSize=" + pageSize
            + ", inhDelItem=" + inhDelItem + "]";
    }

    @Override
    public String pack() throws McsException
    {
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        
        bodyBuffer.append("<syncDirFileInfo>");
        
        bodyBuffer.append("<syncDirFileInfoReq>");
        
        bodyBuffer.append("<account>").append(account).append("</account>");
        
        // The length attribute is the array length. For IDs {"a","b"} this yields <catalogIDList
        // length="2"> followed by two catalogID elements in array order.
        bodyBuffer.append("<catalogIDList ").append("length=\"").append(catalogIDList.length).append("\">");        
        for(String catalogID: catalogIDList)
        {
            bodyBuffer.append("<catalogID>").append(catalogID).append("</catalogID>");

        }
        bodyBuffer.append("</catalogIDList>");
        
        // syncToken is written as a decimal long; 0 is sent when no token was set.
        bodyBuffer.append("<syncToken>").append(syncToken).append("</syncToken>");
        
        bodyBuffer.append("<syncFlag>").append(syncFlag).append("</syncFlag>");
        
        bodyBuffer.append("<depth>").append(depth).append("</depth>");
        
        bodyBuffer.append("<pageSize>").append(pageSize).append("</pageSize>");
        
        bodyBuffer.append("<inhDelItem>").append(inhDelItem).append("</inhDelItem>");
        
        bodyBuffer.append("</syncDirFileInfoReq>");
        
        bodyBuffer.append("</syncDirFileInfo>");
        
        
        return bodyBuffer.toString();
        
    }

    /**
     * checkInput
     * 
     * @throws McsException
     */
    private void checkInput() throws McsException
    {
        // The account must be 1 to 128 characters: a length of 128 passes and 129 throws.
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        // Throws McsException whenever CommonUtil.isStrArrayNullOrEmpty reports the array, so
        // pack() builds no body in that case.
        if (CommonUtil.isStrArrayNullOrEmpty(catalogIDList))
        {
            throw new McsException(McsError.IllegalInputParam, "catalogIDList is error", 0);
        }
    }

}
