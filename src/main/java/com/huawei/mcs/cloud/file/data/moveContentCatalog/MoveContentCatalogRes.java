/*
 * Holds the catalogs and contents a move touched as two arrays, and each entry pairs an ID with
 * its new eTag.
 */
package com.huawei.mcs.cloud.file.data.moveContentCatalog;

import com.huawei.mcs.cloud.file.data.LiteCatalogInfo;
import com.huawei.mcs.cloud.file.data.LiteContentInfo;

import java.util.Arrays;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * The catalogs and contents that were moved, each with its new eTag.
 */
@Root(name = "moveContentCatalogRes", strict = false)
public class MoveContentCatalogRes {
    /**
     * Read from the liteCatalogInfo entries of liteCatalogInfoList. It is null when the list is
     * absent, so check it before iterating.
     */
    @ElementArray(name = "liteCatalogInfoList", entry = "liteCatalogInfo", required = false)
    public LiteCatalogInfo[] liteCatalogInfoList;

    /**
     * The two arrays are read independently, so either one may be null while the other is filled.
     */
    @ElementArray(name = "liteContentInfoList", entry = "liteContentInfo", required = false)
    public LiteContentInfo[] liteContentInfoList;

    @Override
    public String toString() {
        // For an absent list, Arrays.toString prints null instead of throwing.
        return "MoveContentCatalogRes [liteCatalogInfoList=" + Arrays.toString(liteCatalogInfoList)
                + ", liteContentInfoList=" + Arrays.toString(liteContentInfoList) + "]";
    }
}
