package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The message detail and, when the server sends it inline, the MMS PDU as Base64 text.
 */
@Root(name = "uniMsgDtlWithAtt", strict = false)
public class UniMsgDtlWithAtt
{
    @Element(name = "uniMsgDtl", required = false)
    public UniMsgDtl uniMsgDtl;

    @Element(name = "attachment", required = false)
    public String attachment;

    @Override
    public String toString()
    {
        return "UniMsgDtlWithAtt [uniMsgDtl=" + uniMsgDtl + ", attachment length="
            + (attachment == null ? 0 : attachment.length()) + "]";
    }
}
