/*
 * Builds the XML request body for a catalog content search under one parent catalog. pack() is the
 * entry point: it runs checkInput() first, which throws McsException on the first bad field, and
 * only then calls convertStr() to serialize the public fields. Callers must therefore fill the
 * fields before packing. The paging window startNum..endNum defaults to -1..-1.
 */
package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class SearchCtlgCntntReq extends McsInput
{

    private static final String TAG = "SearchCtlgCntntReq";
    
    public String account;
    
    public String parentCtlgID;
    
    public Key[] keyList;
    
    public int objType;
    
    public int depth;
    
    public int order;
    
    public String orderField;
    
    /**
     * The default -1, together with endNum's -1, passes the range check: -1 > -1 is false and the
     * span is 0.
     */
    public int startNum = -1;
    
    public int endNum = -1;

    @Override
    public String toString()
    {
        return "SearchCtlgCntntReq [account=" + account + ", parentCtlgID=" + parentCtlgID + ", objType=" + objType
            + ", depth=" + depth + ", order=" + order + ", orderField=" + orderField + ", startNum=" + startNum
            + ", endNum=" + endNum + "]";
    }
    
    @Override
    public String pack() throws McsException
    {
        checkInput();
        return convertStr();
    }
    
    /**
     * checkInput
     * 
     * @throws McsException
     */
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        
        if (StringUtil.isNullOrEmpty(parentCtlgID) || parentCtlgID.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "parentCtlgID is error", 0);
        }
        
        if (StringUtil.isNullOrEmpty(orderField))
        {
            throw new McsException(McsError.IllegalInputParam, "orderField is error", 0);
        }
        
        if (keyList == null || keyList.length == 0)
        {
            throw new McsException(McsError.IllegalInputParam, "keyList is error", 0);
        }
        
        // Rejects a reversed window or one wider than 200. startNum 1 with endNum 201 passes (span
        // 200); endNum 202 fails (span 201). objType, depth and order are never checked.
        if (startNum > endNum || endNum - startNum > 200)
        {
            throw new McsException(McsError.IllegalInputParam, "startNum or endNum is error", 0);
        }
    }
    
    /**
     * convertStr
     * 
     * @return
     */
    private String convertStr()
    {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<searchCtlgCntnt>");
        bodyBuffer.append("<searchCtlgCntntReq>");
        bodyBuffer.append("<account>").append(account).append("</account>");
        bodyBuffer.append("<parentCtlgID>").append(parentCtlgID).append("</parentCtlgID>");
        // The length attribute carries the key count. checkInput has already guaranteed that
        // keyList is non-null and non-empty, so at least one key element follows.
        bodyBuffer.append("<keyList length=\"").append(keyList.length).append("\">");
        for(Key key : keyList)
        {
            bodyBuffer.append("<key>");
            // Only the keyword goes through CommonUtil.addCDATA. account, parentCtlgID, orderField
            // and the numeric values are appended as given.
            bodyBuffer.append("<keyWord>").append(CommonUtil.addCDATA(key.keyWord)).append("</keyWord>");
            bodyBuffer.append("<searchType>").append(key.searchType).append("</searchType>");
            bodyBuffer.append("</key>");
        }
        bodyBuffer.append("</keyList>");
        bodyBuffer.append("<objType>").append(objType).append("</objType>");
        bodyBuffer.append("<depth>").append(depth).append("</depth>");
        bodyBuffer.append("<order>").append(order).append("</order>");
        bodyBuffer.append("<orderField>").append(orderField).append("</orderField>");
        bodyBuffer.append("<startNum>").append(startNum).append("</startNum>");
        bodyBuffer.append("<endNum>").append(endNum).append("</endNum>");
        bodyBuffer.append("</searchCtlgCntntReq>");
        bodyBuffer.append("</searchCtlgCntnt>");
        // The whole packed body is written to the debug log before it is returned.
        Logger.d(TAG, "input.pack, packedData = " + bodyBuffer.toString());
        return bodyBuffer.toString();
    }
}
