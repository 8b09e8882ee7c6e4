package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What the server did with one added message. deduplicate is 1 when it already held the message.
 * Otherwise upld, when present, names where the MMS attachment is to be posted.
 */
@Root(name = "addMsgRt", strict = false)
public class AddMsgRt
{
    @Element(name = "deduplicate", required = false)
    public int deduplicate;

    @Element(name = "upld", required = false)
    public Upld upld;

    @Override
    public String toString()
    {
        return "AddMsgRt [deduplicate=" + deduplicate + ", upld=" + upld + "]";
    }
}
