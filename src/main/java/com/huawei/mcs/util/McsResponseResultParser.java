package com.huawei.mcs.util;

import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the server's result code and description from an XML reply.
 */
public class McsResponseResultParser
{
    private static final String TAG = "McsResponseResultParser";

    /**
     * Returns {resultCode, desc}. Both are taken from the attributes of the root element, as in
     * {@code <result resultCode="0" desc="ok">}, or else from its child elements, as in
     * {@code <root><resultCode>0</resultCode><desc>ok</desc></root>}. An entry stays null when the
     * reply does not carry it, and both stay null when the body is empty or not XML (an encrypted
     * reply, for example).
     */
    public String[] doParse(String body)
    {
        String[] ret = new String[2];
        if (body == null || body.length() == 0)
        {
            return ret;
        }
        try
        {
            KXmlParser parser = new KXmlParser();
            parser.setInput(new StringReader(body));
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT)
            {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG)
            {
                return ret;
            }
            ret[0] = parser.getAttributeValue(null, "resultCode");
            ret[1] = parser.getAttributeValue(null, "desc");

            // Child elements of the root only
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT)
            {
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2)
                {
                    String name = parser.getName();
                    if (ret[0] == null && "resultCode".equals(name))
                    {
                        ret[0] = parser.nextText().trim();
                    }
                    else if (ret[1] == null && "desc".equals(name))
                    {
                        ret[1] = parser.nextText();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.d(TAG, "doParse, body is not xml: " + e.getMessage());
        }
        return ret;
    }
}
