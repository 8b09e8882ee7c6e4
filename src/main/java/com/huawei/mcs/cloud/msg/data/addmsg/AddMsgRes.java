package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to addMsg: &lt;result resultCode="0"&gt;&lt;addMsgRt&gt;&lt;deduplicate/&gt;&lt;upld&gt;...&lt;/upld&gt;
 * &lt;/addMsgRt&gt;&lt;/result&gt;. strict=false lets Simple XML skip elements this class does not
 * declare.
 */
@Root(strict = false)
public class AddMsgRes
{
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "addMsgRt", required = false)
    public AddMsgRt result;

    @Override
    public String toString()
    {
        return "AddMsgRes [resultCode=" + resultCode + ", result=" + result + "]";
    }
}
