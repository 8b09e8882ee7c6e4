package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.cloud.msg.data.UniMsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

import java.util.Arrays;

/**
 * count is the number of messages matching the query (what a numFlg 2 request asks for); msgLst
 * holds the page asked for, as &lt;msgLst length="n"&gt;&lt;uniMsg&gt;...&lt;/uniMsg&gt;&lt;/msgLst&gt;. msgLst
 * stays null when the reply has no list.
 */
@Root(name = "uniMsgSet", strict = false)
public class UniMsgSet
{
    @Element(name = "count", required = false)
    public int count;

    @ElementArray(name = "msgLst", entry = "uniMsg", required = false)
    public UniMsg[] msgLst;

    @Override
    public String toString()
    {
        return "UniMsgSet [count=" + count + ", msgLst=" + Arrays.toString(msgLst) + "]";
    }
}
