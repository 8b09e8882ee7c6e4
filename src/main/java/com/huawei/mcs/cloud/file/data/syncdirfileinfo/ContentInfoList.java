/*
 * Reads a contentInfoList element from a pull parser into ContentInfo objects, handing each
 * contentInfo child to ContentInfo.parseXml on the shared parser. Its control flow mirrors
 * CatalogInfoList. The Simple XML annotations map the same shape for annotation-based reading,
 * while parseXml fills length and list by hand.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.cloud.file.data.ContentInfo;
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

@Root(name = "contentInfoList ", strict = false)
public class ContentInfoList
{

    /**
     * No-argument constructor; the fields stay at their defaults (length 0, list null) until
     * parseXml or setList fills them.
     */
    public ContentInfoList()
    {
        
    }
    
    @Attribute (name = "length")
    public int length;
    
    @ElementList(entry = "contentInfo", required = false, inline = true)
    public List<ContentInfo> list;

    /**
     * Replaces the list reference; length is not updated to match.
     */
    public void setList(List<ContentInfo> list)
    {
        this.list = list;
    }
    
    @Override
    public String toString()
    {
        return "ContentInfoList [length=" + length + ", list=" + list + "]";
    }

    
    /**
     * Call with the parser on the contentInfoList start tag, because only that branch creates the
     * list that contentInfo children are added to. Other start tags at this level are skipped. The
     * loop ends on the first end tag named endTag and leaves the parser on it.
     */
    public  void parseXml(KXmlParser xmlParser, String endTag) throws XmlPullParserException, IOException
    {
        boolean endFlag = true;
        while (endFlag)
        {
            int evtType = xmlParser.getEventType();
            switch (evtType)
            {
                case XmlPullParser.START_TAG:
                    String startTag = xmlParser.getName();
                    
                    if ("contentInfoList".equals(startTag))
                    {
                        
                        String length = xmlParser.getAttributeValue(null, "length");
                        
                        if (!StringUtil.isNullOrEmpty(length))
                        {
                            // Non-numeric text raises NumberFormatException to the caller; an
                            // absent or empty attribute keeps 0.
                            this.length = Integer.parseInt(length);
                        }
                        
                        this.list = new ArrayList<ContentInfo>();
                    }
                    
                    else if ("contentInfo".equals(startTag))
                    {
                        ContentInfo contentInfo = new ContentInfo();
                        // Because the child is added before it is parsed, a child that fails
                        // mid-parse is still in the list when the exception propagates.
                        this.list.add(contentInfo);
                        contentInfo.parseXml(xmlParser, startTag);
                        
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
            
            if (endFlag)
            {
                xmlParser.next();
            }
        }        
    }
    
}
