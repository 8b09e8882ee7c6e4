/*
 * Holds the parsed msgDelete reply's count of deleted messages.
 */
package com.huawei.mcs.structured.cpm.data.msgdelete;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * C-CPMMsg-msgDelete result: how many messages were deleted.
 */
@Root(name = "cPMMsgDelRes", strict = false)
public class CPMMsgDelRes
{
    /**
     * A reply without delNum leaves 0, which reads the same as deleting nothing.
     */
    @Element(name = "delNum", required = false)
    public int delNum;

    @Override
    public String toString()
    {
        return "CPMMsgDelRes [delNum=" + delNum + "]";
    }
}
