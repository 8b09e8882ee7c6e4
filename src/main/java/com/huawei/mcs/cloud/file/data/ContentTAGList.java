/*
 * Holds a declared length and a list of Item entries read from a contentTAGList element. Each item
 * child is parsed by Item.parseXml, and the loop ends on the list's own closing tag.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.util.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.xmlpull.v1.XmlPullParserException;

@Root(name = "contentTAGList", strict = false)
public class ContentTAGList {
    @Attribute(name = "length")
    public int length;
    @ElementList(required = false, inline = true, entry = "item")
    public List<Item> list;

    @Override
    public String toString() {
        return "ContentTAGList [length=" + length + ", list=" + list + "]";
    }

    /**
     * Must begin on the contentTAGList start tag, because that is where the list is created. An
     * item start tag met before it would find the list still null.
     */
    public void parseXml(KXmlParser parser, String tagName) throws XmlPullParserException, IOException {
        boolean isEnded = false;
        while (isEnded == false) {
            int type = parser.getEventType();
            switch (type) {
            case KXmlParser.START_TAG:
                String name = parser.getName();
                if ("contentTAGList".equals(name)) {

                    // The attribute is read as sent and never compared with the number of items
                    // collected. A missing or empty attribute leaves length at 0.
                    String lengthStr = parser.getAttributeValue(null, "length");
                    if (!StringUtil.isNullOrEmpty(lengthStr)) {
                        length = Integer.parseInt(lengthStr);
                    }

                    // A repeated contentTAGList start tag would replace the list and drop the
                    // items gathered so far.
                    list = new ArrayList<Item>();
                } else if ("item".equals(name)) {

                    Item item = new Item();
                    // The item is added before it is parsed, so an exception inside Item.parseXml
                    // leaves a partly filled entry in the list.
                    list.add(item);

                    item.parseXml(parser, name);
                }
                break;
            case KXmlParser.END_TAG:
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
