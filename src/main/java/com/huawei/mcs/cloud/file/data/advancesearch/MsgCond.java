/*
 * Holds an optional message filter for an advanced search and packs it as a msgCond XML fragment
 * with nine elements named after its fields. pack runs checkInput, which only bounds the length of
 * non-null fields. It then writes every field in declaration order through escapeXml, so a null
 * field becomes an empty element. AdvanceSearchReq.pack embeds the result when its msgCond is set.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class MsgCond extends McsInput
{
    /**
     * Limits differ per field: snd allows 128 chars, type 30 and cmnt 210, while rcv, cc, bcc,
     * ttl, txt and attInfo allow 512.
     */
    private static final int MAX_LENGTH_SND = 128;
    
    private static final int MAX_LENGTH_RCV = 512;
    
    private static final int MAX_LENGTH_CC = 512;
    
    private static final int MAX_LENGTH_BCC = 512;
    
    /**
     * type here is bounded by a maximum of 30, not by the exact length that FileCond requires for
     * its type.
     */
    private static final int MAX_LENGTH_TYPE = 30;
    
    private static final int MAX_LENGTH_TTL = 512;
    
    private static final int MAX_LENGTH_TXT = 512;
    
    /**
     * cmnt allows 210 chars, so a 211-char comment throws here even though the same text would
     * pass the 512 limit in FileCond.
     */
    private static final int MAX_LENGTH_CMNT = 210;
    
    private static final int MAX_LENGTH_ATTINFO = 512;
    
    public String snd;
    
    public String rcv;
    
    public String cc;
    
    public String bcc;
    
    public String type;
    
    public String ttl;
    
    public String txt;
    
    public String cmnt;
    
    public String attInfo;
    
    @Override
    public String pack()
        throws McsException
    {
        // An over-long field throws here, before the StringBuffer is created.
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<msgCond>");
        bodyBuffer.append("<snd>");
        // The tag order here is the order the fragment is sent in. checkInput checks fields in the
        // same order, so when several fields are too long, the first one in output order is the
        // one reported.
        bodyBuffer.append(escapeXml(snd));
        bodyBuffer.append("</snd>");
        
        bodyBuffer.append("<rcv>");
        bodyBuffer.append(escapeXml(rcv));
        bodyBuffer.append("</rcv>");
        
        bodyBuffer.append("<cc>");
        bodyBuffer.append(escapeXml(cc));
        bodyBuffer.append("</cc>");
        
        bodyBuffer.append("<bcc>");
        bodyBuffer.append(escapeXml(bcc));
        bodyBuffer.append("</bcc>");
        
        bodyBuffer.append("<type>");
        bodyBuffer.append(escapeXml(type));
        bodyBuffer.append("</type>");
        
        bodyBuffer.append("<ttl>");
        bodyBuffer.append(escapeXml(ttl));
        bodyBuffer.append("</ttl>");
        
        bodyBuffer.append("<txt>");
        bodyBuffer.append(escapeXml(txt));
        bodyBuffer.append("</txt>");
        
        bodyBuffer.append("<cmnt>");
        bodyBuffer.append(escapeXml(cmnt));
        bodyBuffer.append("</cmnt>");
        
        bodyBuffer.append("<attInfo>");
        bodyBuffer.append(escapeXml(attInfo));
        bodyBuffer.append("</attInfo>");
        
        bodyBuffer.append("</msgCond>");
        return bodyBuffer.toString();
    }
    
    private void checkInput()
        throws McsException
    {
        // Each check is skipped for a null field, so an empty MsgCond passes and packs to nine
        // empty elements.
        if (null != snd && snd.length() > MAX_LENGTH_SND)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() snd length over " + MAX_LENGTH_SND + ".",0);
        }
        if (null != rcv && rcv.length() > MAX_LENGTH_RCV)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() rcv length over " + MAX_LENGTH_RCV + ".",0);
        }
        if (null != cc && cc.length() > MAX_LENGTH_CC)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() cc length over " + MAX_LENGTH_CC + ".",0);
        }
        if (null != bcc && bcc.length() > MAX_LENGTH_BCC)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() bcc length over " + MAX_LENGTH_BCC + ".",0);
        }
        if (null != type && type.length() > MAX_LENGTH_TYPE)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() type length over " + MAX_LENGTH_TYPE
                + ".",0);
        }
        
        if (null != ttl && ttl.length() > MAX_LENGTH_TTL)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() ttl length over " + MAX_LENGTH_TTL + ".",0);
        }
        
        if (null != txt && txt.length() > MAX_LENGTH_TXT)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() txt length over " + MAX_LENGTH_TXT + ".",0);
        }
        if (null != cmnt && cmnt.length() > MAX_LENGTH_CMNT)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() cmnt length over " + MAX_LENGTH_CMNT
                + ".",0);
        }
        // Example: an attInfo of 512 chars passes, while 513 chars throws with a message naming
        // attInfo and the limit 512.
        if (null != attInfo && attInfo.length() > MAX_LENGTH_ATTINFO)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() attInfo length over "
                + MAX_LENGTH_ATTINFO + ".",0);
        }
    }
    
    /**
     * Applies the same entity replacement as the other request classes. A null value returns an
     * empty string.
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
        // Prints the raw field values, not the escaped ones that pack writes.
        return "MsgCond [snd=" + snd + ", rcv=" + rcv + ", cc=" + cc + ", bcc=" + bcc + ", type=" + type + ", ttl="
            + ttl + ", txt=" + txt + ", cmnt=" + cmnt + ", attInfo=" + attInfo + "]";
    }
    
}
