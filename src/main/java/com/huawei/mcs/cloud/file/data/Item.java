/*
 * Holds the text of one item element and reads it from a pull parser, returning with the parser on
 * that element's closing tag.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.util.kxml2.io.KXmlParser;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParserException;

@Root(name = "item", strict = false)
public class Item {

    @Element(name = "item", required = false)
    public String item;

    @Override
    public String toString() {
        return "Item [item=" + item + "]";
    }

    public void parseXml(KXmlParser parser, String tagName) throws XmlPullParserException, IOException {
        boolean isEnded = false;
        while (isEnded == false) {
            int type = parser.getEventType();
            switch (type) {
            case KXmlParser.START_TAG:
                String name = parser.getName();
                if ("item".equals(name)) {

                    // nextText leaves the parser on the closing item tag. When tagName is "item",
                    // the check below ends the loop at once, and the caller's own loop advances
                    // past that tag.
                    item = parser.nextText();
                    if (parser.getName().equals(tagName)) {
                        isEnded = true;
                    }
                }
                break;
            case KXmlParser.END_TAG:
                // Also ends the loop if the item start tag was already consumed and only the
                // closing tag remains.
                if (parser.getName().equals(tagName)) {
                    isEnded = true;
                }
                break;
            default:
                break;
            }

            if (!isEnded) {
                parser.next();
            }
        }
    }

}
