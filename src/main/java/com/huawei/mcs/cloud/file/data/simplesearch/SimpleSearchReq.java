/*
 * Validates and serializes a simple keyword search request as a simpleSearchReq XML body. pack()
 * calls checkInput() first, which throws McsException with IllegalInputParam on the first bad
 * field, so nothing is built from invalid input. Only the keyword passes through
 * CommonUtil.addCDATA; account, scope and the numbers are appended as they are.
 */
package com.huawei.mcs.cloud.file.data.simplesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class SimpleSearchReq extends McsInput
{
    /*接口约束常量*/
    private static final int ACCOUNT_MAXLENGHT = 128;
    
    /**
     * Used as an exact length, not an upper bound: checkInput rejects any scope whose length is
     * not 16.
     */
    private static final int MAX_LENGTH_SCOPE = 16;
    
    private static final int MAX_LENGTH_KEYWORD = 512;
    
    /*必填字段*/
    public String account;
    
    public String scope;
    
    public String keyword;
    
    /**
     * Paging start; -1 is the only non-positive value checkInput accepts.
     */
    public int startNum;
    
    public int endNum;
    
    @Override
    public String pack() throws McsException
    {
        /*参数合法性检查*/
        checkInput();
        
        StringBuffer bodyBuffer = new StringBuffer();
        
        /*XML 封装*/
        bodyBuffer.append("<simpleSearchReq>");
        bodyBuffer.append("<account>");
        bodyBuffer.append(account);
        bodyBuffer.append("</account>");
        bodyBuffer.append("<scope>");
        bodyBuffer.append(scope);
        bodyBuffer.append("</scope>");
        bodyBuffer.append("<keyword>");
        bodyBuffer.append(CommonUtil.addCDATA(keyword));
        bodyBuffer.append("</keyword>");
        bodyBuffer.append("<startNum>");
        bodyBuffer.append(startNum);
        bodyBuffer.append("</startNum>");
        bodyBuffer.append("<endNum>");
        bodyBuffer.append(endNum);
        bodyBuffer.append("</endNum>");
        bodyBuffer.append("</simpleSearchReq>");
        return bodyBuffer.toString();
    }
    
    /**
     * 合法性检查
     * 
     * @throws McsException 异常
     */
    private void checkInput() throws McsException
    {
        /*account*/
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT)
        {
            throw new McsException(McsError.IllegalInputParam,
                "SimpleSearchReq pack() account is null or error.", 0);
        }
        
        /*scope*/
        if (StringUtil.isNullOrEmpty(scope) || scope.length() != MAX_LENGTH_SCOPE)
        {
            throw new McsException(McsError.IllegalInputParam,
                "SimpleSearchReq pack() scope is null or error.", 0);
        }
        
        /*keyword*/
        if (StringUtil.isNullOrEmpty(keyword) || keyword.length() > MAX_LENGTH_KEYWORD)
        {
            throw new McsException(McsError.IllegalInputParam,
                "SimpleSearchReq pack() keyword is null or error.", 0);
        }
        
        /*startNum 为 -1 时不检查 endNum*/
        if (startNum == 0 || startNum < -1)
        {
            // The accepted startNum values are -1 or any positive number. 0 and values such as -2
            // are rejected here.
            throw new McsException(McsError.IllegalInputParam,
                "SimpleSearchReq pack() startNumber is error.", 0);
        }
        
        else if (startNum != -1 && endNum < startNum)
        {
            // Reached only for a positive startNum: startNum 5 with endNum 4 fails, and endNum 5
            // passes. When startNum is -1, endNum is not examined at all, so -1 with endNum 0 is
            // accepted.
            throw new McsException(McsError.IllegalInputParam,
                "SimpleSearchReq pack() endNumber or startNumber is error.", 0);
        }
       
    }
    
    @Override
    public String toString()
    {
        return "SimpleSearchReq [account=" + account + ", scope=" + scope
            + ", keyword=" + keyword + ", startNum=" + startNum + ", endNum=" + endNum + "]";
    }
    
}
