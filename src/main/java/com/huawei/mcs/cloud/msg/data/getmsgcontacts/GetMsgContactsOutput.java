/*
 * Holds the decoded getMsgContacts reply; Simple XML fills the fields from the result element,
 * every member is optional and undeclared elements are skipped.
 */
package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

import java.util.Arrays;

/**
 * Reply to getMsgContacts: &lt;result resultCode="0"&gt;&lt;totalNum/&gt;&lt;contactList length="n"&gt;
 * &lt;msgContact&gt;&lt;contact/&gt;&lt;msgNum/&gt;&lt;/msgContact&gt;...&lt;/contactList&gt;&lt;/result&gt;. totalNum
 * counts all contacts, contactList holds the range asked for.
 */
@Root(strict = false)
public class GetMsgContactsOutput
{
    /**
     * Stays 0 when the attribute is absent.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Can be larger than contactList.length, since the array holds only the requested range.
     */
    @Element(name = "totalNum", required = false)
    public int totalNum;

    /**
     * Simple XML sizes the array from the length attribute; stays null when the reply has no
     * contactList element.
     */
    @ElementArray(name = "contactList", entry = "msgContact", required = false)
    public MsgContact[] contactList;

    @Override
    public String toString()
    {
        return "GetMsgContactsOutput [resultCode=" + resultCode + ", totalNum=" + totalNum + ", contactList="
                + Arrays.toString(contactList) + "]";
    }
}
