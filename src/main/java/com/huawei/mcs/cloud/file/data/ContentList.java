/*
 * Maps the contentList element of a search reply to its declared length and the contentInfo
 * entries, which are read only through getList().
 */
package com.huawei.mcs.cloud.file.data;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * contentList of a search reply. An absent list stays null.
 */
@Root(name = "contentList", strict = false)
public class ContentList {
    /**
     * The count as sent; nothing here compares it with the list size, and it stays 0 when the
     * attribute is missing.
     */
    @Attribute(name = "length", required = false)
    public int length;

    /**
     * With inline = true, the contentInfo elements sit directly inside contentList, with no
     * wrapping element.
     */
    @ElementList(entry = "contentInfo", required = false, inline = true)
    private List<ContentInfo> list;

    public List<ContentInfo> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "ContentList [length=" + length + ", list=" + list + "]";
    }
}
