/*
 * Holds an optional catalog filter for an advanced search and packs it as a ctlgCond XML fragment
 * with a parent catalog ID and a name. Both fields may be null: checkInput only limits the lengths
 * of fields that are set, and escapeXml turns null into an empty string. An unset field therefore
 * still appears as an empty element.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class CtlgCond extends McsInput
{
    /**
     * Lengths are counted in Java chars, so a parent catalog ID of exactly 32 chars passes.
     */
    private static final int MAX_LENGTH_PRTCTLGID = 32;
    
    /**
     * Name limit: a 513-char name makes pack throw.
     */
    private static final int MAX_LENGTH_NAME = 512;
    
    public String prtCtlgID;
    
    public String name;
    
    @Override
    public String pack()
        throws McsException
    {
        // An over-long field throws McsException before any XML is built.
        checkInput();
        
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<ctlgCond>");
        bodyBuffer.append("<prtCtlgID>");
        bodyBuffer.append(escapeXml(prtCtlgID));
        bodyBuffer.append("</prtCtlgID>");
        
        bodyBuffer.append("<name>");
        bodyBuffer.append(escapeXml(name));
        bodyBuffer.append("</name>");
        
        bodyBuffer.append("</ctlgCond>");
        return bodyBuffer.toString();
    }
    
    private void checkInput()
        throws McsException
    {
        // Checks run in field order and stop at the first failure, so each call reports only one
        // violation.
        if (null != prtCtlgID && prtCtlgID.length() > MAX_LENGTH_PRTCTLGID)
        {
            throw new McsException(McsError.IllegalInputParam, "CtlgCond pack() prtCtlgID length over "
                + MAX_LENGTH_PRTCTLGID + ".",0);
        }
        
        if (null != name && name.length() > MAX_LENGTH_NAME)
        {
            throw new McsException(McsError.IllegalInputParam, "CtlgCond pack() name length over "
                + MAX_LENGTH_NAME + ".",0);
        }
        
    }
    
    /**
     * Both quote kinds are escaped as well, so the output also fits inside a quoted attribute
     * value. A null value returns an empty string.
     */
    private static String escapeXml(String value)
    {
        if (null == value)
        {
            return "";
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
        return "CtlgCond [prtCtlgID=" + prtCtlgID + ", name=" + name + "]";
    }
    
}
