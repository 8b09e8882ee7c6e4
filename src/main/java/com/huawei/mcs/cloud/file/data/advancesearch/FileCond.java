/*
 * Holds an optional file filter for an advanced search and packs it as a fileCond XML fragment of
 * seven elements. pack validates first, then escapes each field; a null field becomes an empty
 * element rather than being omitted. Every field is optional, and checkInput only constrains the
 * ones that are set. The limits are public, so callers can check values before calling pack.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class FileCond extends McsInput
{
    /**
     * The limits are compared with String.length, so they count UTF-16 chars, not bytes.
     */
    public static final int MAX_LENGTH_PRTCTLGID = 32;
    
    public static final int MAX_LENGTH_NAME = 512;
    
    public static final int MAX_LENGTH_TEXT = 512;
    
    /**
     * Unlike the other limits, this one is an exact length: checkInput rejects any non-null type
     * whose length is not 16.
     */
    public static final int MAX_LENGTH_TYPE = 16;
    
    public static final int MAX_LENGTH_DESC = 512;
    
    public static final int MAX_LENGTH_ETAG = 512;
    
    public static final int MAX_LENGTH_CMNT = 512;
    
    public String prtCtlgID;
    
    public String name;
    
    public String text;
    
    public String type;
    
    public String desc;
    
    public String etag;
    
    public String cmnt;
    
    @Override
    public String pack()
        throws McsException
    {
        // Validation comes first, so an invalid field throws before any XML is produced.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        // Elements are written in a fixed order: prtCtlgID, name, text, type, desc, etag, cmnt.
        bodyBuffer.append("<fileCond>");
        bodyBuffer.append("<prtCtlgID>");
        // Each value goes through escapeXml, so characters such as & or < inside user text cannot
        // break the element structure; for example, a name of a<b is written as a&lt;b.
        bodyBuffer.append(escapeXml(prtCtlgID));
        bodyBuffer.append("</prtCtlgID>");

        bodyBuffer.append("<name>");
        bodyBuffer.append(escapeXml(name));
        bodyBuffer.append("</name>");

        bodyBuffer.append("<text>");
        bodyBuffer.append(escapeXml(text));
        bodyBuffer.append("</text>");

        bodyBuffer.append("<type>");
        bodyBuffer.append(escapeXml(type));
        bodyBuffer.append("</type>");

        bodyBuffer.append("<desc>");
        bodyBuffer.append(escapeXml(desc));
        bodyBuffer.append("</desc>");

        bodyBuffer.append("<etag>");
        bodyBuffer.append(escapeXml(etag));
        bodyBuffer.append("</etag>");

        bodyBuffer.append("<cmnt>");
        bodyBuffer.append(escapeXml(cmnt));
        bodyBuffer.append("</cmnt>");

        bodyBuffer.append("</fileCond>");
        return bodyBuffer.toString();
    }
    
    private void checkInput()
        throws McsException
    {
        
        // Checks stop at the first failing field. Their order here (prtCtlgID, cmnt, desc, etag,
        // name, text, type) differs from the output order, and it decides which message a caller
        // sees when several fields are too long.
        if (null != prtCtlgID && prtCtlgID.length() > MAX_LENGTH_PRTCTLGID)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() prtCtlgID length over "
                + MAX_LENGTH_PRTCTLGID + ".",0);
        }
        
        if (null != cmnt && cmnt.length() > MAX_LENGTH_CMNT)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() cmnt length over " + MAX_LENGTH_CMNT
                + ".",0);
        }
        
        if (null != desc && desc.length() > MAX_LENGTH_DESC)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() desc length over " + MAX_LENGTH_DESC
                + ".",0);
        }
        
        if (null != etag && etag.length() > MAX_LENGTH_ETAG)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() etag length over " + MAX_LENGTH_ETAG
                + ".",0);
        }
        
        if (null != name && name.length() > MAX_LENGTH_NAME)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() name length over " + MAX_LENGTH_NAME
                + ".",0);
        }
        
        if (null != text && text.length() > MAX_LENGTH_TEXT)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() text length over " + MAX_LENGTH_TEXT
                + ".",0);
        }
        
        // type is checked for exact length: a 15- or 17-char type fails, a 16-char type passes,
        // and a null type skips the check.
        if (null != type && type.length() != MAX_LENGTH_TYPE)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() type length shoud be "
                + MAX_LENGTH_TYPE + ".",0);
        }
    }
    
    /**
     * Escapes the five XML special characters one char at a time. A null value returns an empty
     * string.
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
        return "FileCond [prtCtlgID=" + prtCtlgID + ", name=" + name + ", text=" + text + ", type=" + type + ", desc="
            + desc + ", etag=" + etag + ", cmnt=" + cmnt + "]";
    }
    
}
