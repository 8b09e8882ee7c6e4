/*
 * Reads the newContentIDList element of an upload task: the length attribute the server sends and
 * the newContent entries beneath it.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "newContentIDList", strict = false)
public class NewContentIDList
{
    @Attribute(name = "length", required = false)
    public int length;

    /**
     * Entries sit directly under this element with no wrapper; stays null when none appear.
     */
    @ElementList(entry = "newContent", required = false, inline = true)
    public List<NewContent> list;

    @Override
    public String toString()
    {
        return "NewContentIDList [length=" + length + ", list=" + list + "]";
    }
}
