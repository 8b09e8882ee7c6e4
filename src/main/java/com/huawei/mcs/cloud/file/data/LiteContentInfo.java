package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A content touched by an operation: its ID and new eTag.
 */
@Root(name = "liteContentInfo", strict = false)
public class LiteContentInfo {
    @Element(name = "contentID", required = false)
    public String contentID;

    @Element(name = "fileEtag", required = false)
    public long fileEtag;

    @Override
    public String toString() {
        return "LiteContentInfo [contentID=" + contentID + ", fileEtag=" + fileEtag + "]";
    }
}
