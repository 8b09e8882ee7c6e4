/*
 * Wraps the single uniMsg inside uniMsgDtl of a getUniMsgByID reply.
 */
package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.cloud.msg.data.UniMsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "uniMsgDtl", strict = false)
public class UniMsgDtl
{
    /**
     * Null when the element carries no uniMsg.
     */
    @Element(name = "uniMsg", required = false)
    public UniMsg uniMsg;

    @Override
    public String toString()
    {
        return "UniMsgDtl [uniMsg=" + uniMsg + "]";
    }
}
