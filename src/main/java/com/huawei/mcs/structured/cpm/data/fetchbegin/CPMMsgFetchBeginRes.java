package com.huawei.mcs.structured.cpm.data.fetchbegin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * C-CPMMsg-fetchBegin result: how many messages the fetch selected; fetchMsg then reads them by
 * range.
 */
@Root(name = "cPMMsgFetchBeginRes", strict = false)
public class CPMMsgFetchBeginRes
{
    @Element(name = "total", required = false)
    public int total;

    @Override
    public String toString()
    {
        return "CPMMsgFetchBeginRes [total=" + total + "]";
    }
}
