package com.huawei.mcs.cloud.file.data.getdisk;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of a listing reply: nodeCount is the total number of matches on the server, contentList
 * only the requested page.
 */
@Root(name = "getDiskResult", strict = false)
public class GetDiskResult {
    @Element(name = "nodeCount", required = false)
    public int nodeCount;

    @Element(name = "contentList", required = false)
    public ContentList contentList;

    @Override
    public String toString() {
        return "GetDiskResult [nodeCount=" + nodeCount + ", contentList=" + contentList + "]";
    }
}
