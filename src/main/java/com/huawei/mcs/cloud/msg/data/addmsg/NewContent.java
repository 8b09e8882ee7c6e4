package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A content the attachment upload creates; its name is the file name of the multipart part.
 */
@Root(name = "newContent", strict = false)
public class NewContent
{
    @Element(name = "contentName", required = false)
    public String contentName;

    @Override
    public String toString()
    {
        return "NewContent [contentName=" + contentName + "]";
    }
}
