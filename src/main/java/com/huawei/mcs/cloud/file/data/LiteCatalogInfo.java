package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A catalog touched by an operation: its ID and new eTag.
 */
@Root(name = "liteCatalogInfo", strict = false)
public class LiteCatalogInfo {
    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "dirEtag", required = false)
    public long dirEtag;

    @Override
    public String toString() {
        return "LiteCatalogInfo [catalogID=" + catalogID + ", dirEtag=" + dirEtag + "]";
    }
}
