/*
 * Holds the decoded getUniMsg reply: the resultCode attribute and the uniMsgSet element, both
 * optional, with any other element skipped.
 */
package com.huawei.mcs.cloud.msg.data.getunimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to getUniMsg: &lt;result resultCode="0"&gt;&lt;uniMsgSet&gt;...&lt;/uniMsgSet&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class GetUniMsgOutput
{
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Null when the reply has no uniMsgSet, so check it before reading count or msgLst.
     */
    @Element(name = "uniMsgSet", required = false)
    public UniMsgSet uniMsgSet;

    @Override
    public String toString()
    {
        return "GetUniMsgOutput [resultCode=" + resultCode + ", uniMsgSet=" + uniMsgSet + "]";
    }
}
