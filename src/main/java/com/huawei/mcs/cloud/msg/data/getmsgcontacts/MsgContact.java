package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One message session: the contact and how many of its messages the server keeps.
 */
@Root(name = "msgContact", strict = false)
public class MsgContact
{
    @Element(name = "contact", required = false)
    public String contact;

    @Element(name = "msgNum", required = false)
    public int msgNum;

    @Override
    public String toString()
    {
        return "MsgContact [contact=" + contact + ", msgNum=" + msgNum + "]";
    }
}
