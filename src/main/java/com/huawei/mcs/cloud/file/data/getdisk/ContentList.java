package com.huawei.mcs.cloud.file.data.getdisk;

import com.huawei.mcs.cloud.file.data.ContentInfo;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The contents of one page of a listing. An absent contentList element leaves the field that holds
 * it null, while an empty one gives a list object whose list is null.
 */
@Root(name = "contentList", strict = false)
public class ContentList {
    @Attribute(name = "length", required = false)
    public int length;

    @ElementList(entry = "contentInfo", required = false, inline = true)
    public List<ContentInfo> list;

    @Override
    public String toString() {
        return "ContentList [length=" + length + ", list=" + list + "]";
    }
}
