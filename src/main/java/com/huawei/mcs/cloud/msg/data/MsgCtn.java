/*
 * Holds one content item of a message. The Simple XML annotations map it from child elements that
 * may each be absent, and pack writes it back as a run of child elements with no enclosing tag.
 */
package com.huawei.mcs.cloud.msg.data;

import com.huawei.mcs.base.constant.McsException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, Simple skips input elements that have no matching field instead of failing.
 */
@Root(strict = false)
public class MsgCtn
{
    public MsgCtn()
    {}
    
    @Element(name = "sn", required = false)
    public int sn;
    
    @Element(name = "name", required = false)
    public String name;
    
    @Element(name = "size", required = false)
    public int size;
    
    @Element(name = "type", required = false)
    public int type;
    
    @Element(name = "url", required = false)
    public String url;
    
    @Element(name = "cid", required = false)
    public String cid;
    
    @Element(name = "ctn", required = false)
    public int ctn;
    
    @Element(name = "phyFileID", required = false)
    public String phyFileID;
    
    /**
     * Null strings become empty elements and ints become their decimal text, all appended without
     * escaping, in the order sn, name, size, type, ctn, url, cid, phyFileID; the caller must wrap
     * the result in its own element.
     */
    public String pack()throws McsException
    {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<sn>").append(sn).append("</sn>");
        bodyBuffer.append("<name>").append(name == null ? "" : name).append("</name>");
        bodyBuffer.append("<size>").append(size).append("</size>");
        bodyBuffer.append("<type>").append(type).append("</type>");
        bodyBuffer.append("<ctn>").append(ctn).append("</ctn>");
        bodyBuffer.append("<url>").append(url == null ? "" : url).append("</url>");
        bodyBuffer.append("<cid>").append(cid == null ? "" : cid).append("</cid>");
        bodyBuffer.append("<phyFileID>").append(phyFileID == null ? "" : phyFileID).append("</phyFileID>");
        
        return bodyBuffer.toString();
    }

    @Override
    public String toString()
    {
        // phyFileID is left out of this text.
        return "MsgCtn [sn=" + sn + ", name=" + name + ", size=" + size + ", type=" + type + ", url=" + url + ", cid=" + cid + ", ctn=" + ctn + "]";
    }
    
}
