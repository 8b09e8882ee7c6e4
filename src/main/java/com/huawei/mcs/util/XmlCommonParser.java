package com.huawei.mcs.util;

import com.huawei.mcs.util.kxml2.io.KXmlParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns an XML document into a map: each child element of the root is a key, whose value is its
 * text (a String) or, when it has child elements itself, a nested Map built the same way. Of
 * repeated names the last one is kept.
 */
public final class XmlCommonParser
{
    private static final XmlCommonParser INSTANCE = new XmlCommonParser();

    public static XmlCommonParser getInstance()
    {
        return INSTANCE;
    }

    /**
     * For example {@code <root><token>t</token><serverinfo><rifurl>u</rifurl></serverinfo></root>}
     * gives {token=t, serverinfo={rifurl=u}}. Text is kept as it is, CDATA included.
     */
    public Map<String, Object> parse(String xml) throws XmlPullParserException, IOException
    {
        KXmlParser parser = new KXmlParser();
        parser.setInput(new StringReader(xml));
        int event = parser.next();
        while (event != XmlPullParser.START_TAG)
        {
            if (event == XmlPullParser.END_DOCUMENT)
            {
                throw new XmlPullParserException("no root element");
            }
            event = parser.next();
        }
        Object root = readValue(parser);
        if (root instanceof Map)
        {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) root;
            return map;
        }
        return new HashMap<String, Object>();
    }

    /**
     * The parser stands on a start tag; on return it stands on the matching end tag.
     */
    private Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StringBuilder text = new StringBuilder();
        Map<String, Object> children = null;
        while (true)
        {
            int event = parser.next();
            if (event == XmlPullParser.TEXT)
            {
                text.append(parser.getText());
            }
            else if (event == XmlPullParser.START_TAG)
            {
                if (children == null)
                {
                    children = new HashMap<String, Object>();
                }
                String name = parser.getName();
                children.put(name, readValue(parser));
            }
            else if (event == XmlPullParser.END_TAG)
            {
                return children != null ? children : text.toString();
            }
            else if (event == XmlPullParser.END_DOCUMENT)
            {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }

    private XmlCommonParser()
    {
    }
}
