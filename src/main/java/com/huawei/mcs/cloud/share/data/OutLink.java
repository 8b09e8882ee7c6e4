package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One share link in a getOutLinkLst reply. objType is 1 for a file, 2 for a folder and 3 for a
 * group; the int fields stay 0 when their element is absent.
 */
@Root(name = "outLink", strict = false)
public class OutLink {
    @Element(name = "linkID", required = false)
    public String linkID;

    @Element(name = "lkName", required = false)
    public String lkName;

    @Element(name = "objType", required = false)
    public int objType;

    @Element(name = "url", required = false)
    public String url;

    @Element(name = "smallThumbnail", required = false)
    public String smallThumbnail;

    @Element(name = "desc", required = false)
    public String desc;

    @Element(name = "dlTimes", required = false)
    public int dlTimes;

    @Override
    public String toString() {
        return "OutLink [linkID=" + linkID + ", lkName=" + lkName + ", objType=" + objType + ", url=" + url
                + ", smallThumbnail=" + smallThumbnail + ", desc=" + desc + ", dlTimes=" + dlTimes + "]";
    }
}
