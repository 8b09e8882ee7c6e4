/*
 * Holds the parsed fetchMsg reply; the XML binding fills msgList, and toString renders it for
 * logging.
 */
package com.huawei.mcs.structured.cpm.data.fetchmsg;

import com.huawei.mcs.structured.cpm.data.CPMMsgEnvelopeVO;

import java.util.Arrays;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * C-CPMMsg-fetchMsg result: the envelopes of the messages in the requested range,
 * &lt;msgList length="n"&gt;&lt;envelope&gt;...&lt;/envelope&gt;...&lt;/msgList&gt;.
 */
@Root(name = "cPMMsgFetchRes", strict = false)
public class CPMMsgFetchRes
{
    /**
     * Each entry is read with the envelope's own mapping. A reply with no msgList element leaves
     * this null rather than an empty array.
     */
    @ElementArray(name = "msgList", entry = "envelope", required = false)
    public CPMMsgEnvelopeVO[] msgList;

    @Override
    public String toString()
    {
        return "CPMMsgFetchRes [msgList=" + Arrays.toString(msgList) + "]";
    }
}
