/*
 * Serializes an advanced search request into an XML string. pack first validates the account and
 * the paging range. It then writes account, scope, whichever of the file, catalog and message
 * condition blocks are non-null, and finally startNum and endNum. Each condition object packs
 * itself and runs its own length checks, so a failure in any block aborts the whole request with
 * McsException. Callers set the public fields directly before calling pack.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * AdvanceSearchReq.
 *
 */
public class AdvanceSearchReq extends McsInput
{
    
    /**
     * Upper bound on account length in chars: a 128-char account passes and a 129-char one fails.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;
    
    public int startNum;
    
    public int endNum;
    
    public String account;
    
    public int scope;
    
    public FileCond fileCond;
    
    public CtlgCond ctlgCond;
    
    public MsgCond msgCond;
    
    @Override
    public String pack()
        throws McsException
    {
        // Validation runs before any output is built, so an invalid request yields an exception
        // and no partial XML.
        checkInput();
        
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<advanceSearchReq>");
        
        bodyBuffer.append("<account>");
        // checkInput has already rejected a null or empty account, so escapeXml always gets text
        // here.
        bodyBuffer.append(escapeXml(account));
        bodyBuffer.append("</account>");
        bodyBuffer.append("<scope>");
        bodyBuffer.append(scope);
        bodyBuffer.append("</scope>");
        // A null condition block is left out entirely rather than written as an empty element; set
        // blocks appear in the order file, catalog, message.
        if (null != fileCond)
        {
            bodyBuffer.append(fileCond.pack());
        }
        if (null != ctlgCond)
        {
            bodyBuffer.append(ctlgCond.pack());
        }
        if (null != msgCond)
        {
            bodyBuffer.append(msgCond.pack());
        }
        bodyBuffer.append("<startNum>");
        bodyBuffer.append(startNum);
        bodyBuffer.append("</startNum>");
        bodyBuffer.append("<endNum>");
        bodyBuffer.append(endNum);
        bodyBuffer.append("</endNum>");
        bodyBuffer.append("</advanceSearchReq>");
        
        return bodyBuffer.toString();
    }
    
    private void checkInput()
        throws McsException
    {
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT)
        {
            throw new McsException(McsError.IllegalInputParam,
                "SimpleSearchReq pack() account is null or error.",0);
        }
        // startNum must be -1 or at least 1, so zero and anything below -1 fail. With startNum -1
        // the endNum check below is skipped and endNum may take any value. Otherwise startNum 5
        // with endNum 4 fails, while 5 with 5 passes.
        if (startNum == 0 || startNum < -1)
        {
            throw new McsException(McsError.IllegalInputParam,
                "SimpleSearchReq pack() startNumber is error.",0);
        }
        if (startNum != -1 && endNum < startNum)
        {
            throw new McsException(McsError.IllegalInputParam,
                "SimpleSearchReq pack() endNumber or startNumber is error.",0);
        }
        
    }
    
    private static String escapeXml(String value)
    {
        if (null == value)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
    
    @Override
    public String toString()
    {
        return "AdvanceSearchReq [account=" + account + ", scope=" + scope + ", fileCond=" + fileCond + ", ctlgCond="
            + ctlgCond + ", msgCond=" + msgCond + ", startNum=" + startNum + ", endNum=" + endNum + "]";
    }
    
}
