/*
 * Builds the XML body of a folder operation request from a header and two free-text strings. pack
 * writes the header as packed by the header itself, then passes operator and newFolderName through
 * escapeXml so their text cannot open or close tags; both elements are always present, empty when
 * the field is null.
 */
package com.huawei.mcs.structured.cpm.data.folder;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

/**
 * <p>Title: CPMFolderOprReq</p>
 * <p>Description: Folder operation request information</p>
 * 
 */
public class CPMFolderOprReq extends McsInput
{
    public CPMMsgHeader header;

    /**
     * Free text written inside <operator>; null becomes an empty element rather than being left
     * out.
     */
    public String operator;
    
    public String newFolderName;
    
    @Override
    public String pack() throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<folderOpr>");
        bodyBuffer.append("<cPMFolderOprReq>");
        bodyBuffer.append("<header>").append(header.pack()).append("</header>");
        // Null is tested before escapeXml is called because escapeXml reads value.length() and
        // would throw on null.
        bodyBuffer.append("<operator>").append((operator==null)?"":escapeXml(operator)).append("</operator>");
        bodyBuffer.append("<newFolderName>").append((newFolderName==null)?"":escapeXml(newFolderName)).append("</newFolderName>");
        bodyBuffer.append("</cPMFolderOprReq>");
        bodyBuffer.append("</folderOpr>");

        return bodyBuffer.toString();
    }

    /**
     * Escapes XML special characters so free text cannot alter the request structure.
     */
    private static String escapeXml(String value)
    {
        // The input length is only the starting capacity, since each escaped character grows the
        // text; e.g. "a&b" becomes "a&amp;b", going from 3 to 7 characters.
        StringBuilder escaped = new StringBuilder(value.length());
        // Walks one char at a time; characters other than the five special ones, including
        // non-ASCII text, are copied unchanged.
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Example: a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
            switch (c)
            {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&apos;");
                    break;
                default:
                    escaped.append(c);
                    break;
            }
        }
        return escaped.toString();
    }

    @Override
    public String toString()
    {
        // Prints the raw, unescaped field values.
        return "CPMFolderOprReq [header=" + header + ", operator=" + operator + ", newFolderName=" + newFolderName + "]";
    }
    
}
