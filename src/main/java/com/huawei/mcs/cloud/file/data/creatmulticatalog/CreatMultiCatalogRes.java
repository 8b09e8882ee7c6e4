/*
 * Holds the catalog nodes returned by creatMultiCatalog as an array, and each node carries its own
 * nested children.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import com.huawei.mcs.cloud.file.data.CatalogNode;

import java.util.Arrays;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * The created catalogs as a tree under their parent.
 */
@Root(name = "creatMultiCatalogRes", strict = false)
public class CreatMultiCatalogRes {
    /**
     * Filled from the catalogNode entries of ctlgNodeList. It stays null when the list is absent,
     * and Arrays.toString then prints null.
     */
    @ElementArray(name = "ctlgNodeList", entry = "catalogNode", required = false)
    public CatalogNode[] ctlgNodeList;

    @Override
    public String toString() {
        return "CreatMultiCatalogRes [ctlgNodeList=" + Arrays.toString(ctlgNodeList) + "]";
    }
}
