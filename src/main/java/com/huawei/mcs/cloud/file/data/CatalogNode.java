package com.huawei.mcs.cloud.file.data;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * One node of a catalog tree in a reply, with its children nested in childNodeList. Arrays are read
 * by Simple XML only when the list element carries its length attribute.
 */
@Root(name = "catalogNode", strict = false)
public class CatalogNode {
    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "catalogName", required = false)
    public String catalogName;

    @Element(name = "dirEtag", required = false)
    public long dirEtag;

    @ElementArray(name = "childNodeList", entry = "catalogNode", required = false)
    public CatalogNode[] childNodeList;

    @Override
    public String toString() {
        return "CatalogNode [catalogID=" + catalogID + ", catalogName=" + catalogName + ", dirEtag=" + dirEtag
                + ", childNodeList=" + Arrays.toString(childNodeList) + "]";
    }
}
