package com.huawei.mcs.cloud.share.data.getoutlinklist;

import com.huawei.mcs.cloud.share.data.OutLink;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Body of a getOutLinkLst reply: count is the user's total number of links, outLinks only the
 * requested range (an empty &lt;outLinks length="0"/&gt; past the end).
 */
@Root(name = "getOutLinkLstRes", strict = false)
public class GetOutLinkLstRes {
    @Element(name = "count", required = false)
    public String count;

    @ElementArray(name = "outLinks", entry = "outLink", required = false)
    public OutLink[] outLinks;

    @Override
    public String toString() {
        return "GetOutLinkLstRes [count=" + count + ", outLinks=" + Arrays.toString(outLinks) + "]";
    }
}
