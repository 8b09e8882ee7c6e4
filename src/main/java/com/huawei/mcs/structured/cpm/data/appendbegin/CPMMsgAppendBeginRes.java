package com.huawei.mcs.structured.cpm.data.appendbegin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * C-CPMMsg-AppendBegin result: the ID the store gave the appended message.
 */
@Root(name = "cPMMsgAppendBeginRes", strict = false)
public class CPMMsgAppendBeginRes
{
    @Element(name = "msgID", required = false)
    public String msgID;

    @Override
    public String toString()
    {
        return "CPMMsgAppendBeginRes [msgID=" + msgID + "]";
    }
}
