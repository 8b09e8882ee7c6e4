/*
 * Reads a catalogInfoList element from a pull parser into a list of CatalogInfo objects, with each
 * child parsed by its own parseXml on the same parser. The Simple XML annotations describe the
 * same shape for annotation-driven reading. parseXml is a separate path that fills length and list
 * by hand.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(name = "catalogInfoList", strict = false)
public class CatalogInfoList
{
    
    @Attribute (name = "length")
    public int length;
    
    @ElementList(entry = "catalogInfo", required = false, inline = true)
    public List<CatalogInfo> list;
    
    public CatalogInfo[] catalogInfo;
    
    @Override
    public String toString()
    {
        return "CatalogInfoList [length=" + length + ", list=" + list + "]";
    }
    
    /**
     * Must be entered with the parser on the catalogInfoList start tag, because that branch
     * creates the list each later catalogInfo child is appended to. The loop returns when it
     * reaches an end tag named endTag and leaves the parser on it without advancing, so the caller
     * moves past it.
     */
    public void parseXml(KXmlParser xmlParser, String endTag) throws XmlPullParserException, IOException
    {
        boolean endFlag = true;
        while (endFlag)
        {
            int evtType = xmlParser.getEventType();
            switch (evtType)
            {
                case XmlPullParser.START_TAG:
                    String startTag = xmlParser.getName();
                    
                    if ("catalogInfoList".equals(startTag))
                    {
                        
                        String length = xmlParser.getAttributeValue(null, "length");
                        
                        if (!StringUtil.isNullOrEmpty(length))
                        {
                            // A non-numeric length throws NumberFormatException out of parseXml,
                            // and a missing or empty attribute leaves length at 0. The value is
                            // stored as sent and is not compared with the number of children read.
                            this.length = Integer.parseInt(length);
                        }
                        
                        this.list = new ArrayList<CatalogInfo>();
                    }
                    
                    else if ("catalogInfo".equals(startTag))
                    {
                        CatalogInfo catalogInfo = new CatalogInfo();
                        // The child is added before it is parsed. CatalogInfo.parseXml consumes
                        // the parser up to the child's own end tag, after which this loop advances
                        // past it.
                        this.list.add(catalogInfo);
                        catalogInfo.parseXml(xmlParser, startTag);
                        
                    }
                    
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlParser.getName().equals(endTag))
                    {
                        endFlag = false;
                    }
                    
                    break;
                default:
                    break;
            }
            
            // Skipping next() once endTag is seen keeps the parser on that end tag for the caller.
            if (endFlag)
            {
                xmlParser.next();
            }
        }
    }
    
}
