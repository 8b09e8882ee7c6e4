/*
 * Top-level reader for a sync-directory response stream. It drives a KXmlParser over the whole
 * document, takes resultCode from the result element, and hands the syncDirFileInfoRsp subtree to
 * SyncDirFileInfoRes.parseXml on the same parser. Parsing runs until END_DOCUMENT, and elements
 * other than those two are skipped.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Root(strict = false)
public class SyncDirFileInfoOutput
{
    
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    @Element(name = "syncDirFileInfoRsp", required = false)
    public SyncDirFileInfoRes syncDirFileInfoRes;
    
    @Override
    public String toString()
    {
        return "SyncDirFileInfoOutput [resultCode=" + resultCode + ", syncDirFileInfoRes=" + syncDirFileInfoRes + "]";
    }
    
    /**
     * Decodes the stream as UTF-8. XmlPullParserException and IOException are caught and printed,
     * so on a broken stream the method returns normally with whatever was read so far. If the
     * failure came first, resultCode stays 0 and syncDirFileInfoRes stays null. A non-numeric
     * resultCode throws NumberFormatException, which is not caught here.
     */
    public void parseXml(InputStream xml)
    {
        KXmlParser xmlParser = new KXmlParser();
        try
        {
            xmlParser.setInput(xml, "UTF-8");
            boolean endFlag = true;
            while (endFlag)
            {
                int evtType = xmlParser.getEventType();

                switch (evtType)
                {
                    case XmlPullParser.START_TAG:
                        String startTag = xmlParser.getName();

                        if ("result".equals(startTag))
                        {
                            String resultCode = xmlParser.getAttributeValue(null, "resultCode");

                            if (!StringUtil.isNullOrEmpty(resultCode))
                            {
                                this.resultCode = Integer.parseInt(resultCode);
                            }
                        }
                        else if ("syncDirFileInfoRsp".equals(startTag))
                        {
                            SyncDirFileInfoRes syncDirFileInfoRes = new SyncDirFileInfoRes();
                            // Assigned before parsing, so a partly filled response is kept if the
                            // nested parse throws.
                            this.syncDirFileInfoRes = syncDirFileInfoRes;
                            syncDirFileInfoRes.parseXml(xmlParser, startTag);
                        }
                        break;
                    // End tags carry no data here; the nested parser has already consumed up to
                    // its own end tag.
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        endFlag = false;
                        break;
                    default:
                        break;
                }

                // The parser is not advanced past END_DOCUMENT; next() is called only while
                // parsing continues.
                if (endFlag)
                {
                    xmlParser.next();
                }
            }
            
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
