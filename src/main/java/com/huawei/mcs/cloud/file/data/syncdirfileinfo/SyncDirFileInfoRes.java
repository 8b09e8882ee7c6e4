/*
 * Holds the body of a sync-directory response: catalog and content lists, a new sync token and a
 * completed flag. SyncDirFileInfoOutput drives parseXml on its shared parser. parseXml in turn
 * delegates the two list elements to CatalogInfoList and ContentInfoList, which consume their
 * subtrees and stop on their own end tags.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.util.kxml2.io.KXmlParser;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(name = "syncDirFileInfoRsp", strict = false)
public class SyncDirFileInfoRes
{

    
    @Element(name = "catalogInfoList", required = false)
    public CatalogInfoList catalogInfoList;
    
    @Element(name = "contentInfoList", required = false)
    public ContentInfoList contentInfoList;
    
    /**
     * Boxed, so an absent syncToken element stays null rather than 0, unlike completed, which
     * defaults to 0.
     */
    @Element(name = "syncToken", required = false)
    public Long syncToken;
    
    @Element(name = "completed", required = false)
    public int completed;
    
    @Override
    public String toString()
    {
        return "SyncDirFileInfoRes [catalogInfoList=" + catalogInfoList + ", contentInfoList=" + contentInfoList
            + ", syncToken=" + syncToken + ", completed=" + completed + "]";
    }
    
    /**
     * Entered on the rootTag start tag, which matches none of the branches and is stepped past.
     * Returns on the end tag named rootTag without advancing, so the caller's loop moves on from
     * there.
     */
    public void parseXml(KXmlParser xmlPaser, String rootTag) throws XmlPullParserException, IOException
    {
        boolean endFlag = true;

        while(endFlag)
        {
            int eventType = xmlPaser.getEventType();

            switch(eventType)
            {
                case XmlPullParser.START_TAG:
                {
                    String startTag = xmlPaser.getName();

                    if("catalogInfoList".equals(startTag))
                    {
                        CatalogInfoList catalogInfoList = new CatalogInfoList();
                        
                        this.catalogInfoList = catalogInfoList;
                        
                        catalogInfoList.parseXml(xmlPaser, startTag);
                    }
                    else if("contentInfoList".equals(startTag))
                    {
                        ContentInfoList contentInfoList = new ContentInfoList();
                        
                        this.contentInfoList = contentInfoList;
                        
                        contentInfoList.parseXml(xmlPaser, startTag);
                    }
                    else if("syncToken".equals(startTag))
                    {
                        // nextText reads the element text and leaves the parser on the element's
                        // end tag, which the following next() skips. Non-numeric text throws
                        // NumberFormatException to the caller.
                        this.syncToken = Long.parseLong(xmlPaser.nextText());
                    }
                    else if("completed".equals(startTag))
                    {
                        this.completed = Integer.parseInt(xmlPaser.nextText());
                    }
                    
                    break;
                }
                case XmlPullParser.END_TAG:
                    
                    // End tags left by the child list parsers are stepped over by the next()
                    // below, because only rootTag ends this loop.
                    if (xmlPaser.getName().equals(rootTag))
                    {
                        endFlag = false;
                    }
                    
                    break;
                // Text and all other events fall through to next().
                default:
            }
            
            if(endFlag)
            {
                xmlPaser.next();
            }
        }
    }
}
