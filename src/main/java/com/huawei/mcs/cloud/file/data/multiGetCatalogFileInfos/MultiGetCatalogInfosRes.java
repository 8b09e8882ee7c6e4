package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.ContentInfo;

import java.util.Arrays;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * The catalogs and contents found for the requested IDs. Each list needs its length attribute; a
 * missing list stays null.
 */
@Root(name = "multiGetCatalogFileInfosRes", strict = false)
public class MultiGetCatalogInfosRes {
    @ElementArray(name = "catalogInfoList", entry = "catalogInfo", required = false)
    public CatalogInfo[] catalogInfoList;

    @ElementArray(name = "fileInfoList", entry = "contentInfo", required = false)
    public ContentInfo[] fileInfoList;

    @Override
    public String toString() {
        return "MultiGetCatalogInfosRes [catalogInfoList=" + Arrays.toString(catalogInfoList) + ", fileInfoList="
                + Arrays.toString(fileInfoList) + "]";
    }
}
