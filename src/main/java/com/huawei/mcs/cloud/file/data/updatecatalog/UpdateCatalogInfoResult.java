package com.huawei.mcs.cloud.file.data.updatecatalog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The renamed catalog as the server stored it. The name may differ from the requested one.
 */
@Root(name = "updateCatalogInfoResult", strict = false)
public class UpdateCatalogInfoResult {
    @Element(name = "catalogName", required = false)
    public String catalogName;

    @Override
    public String toString() {
        return "UpdateCatalogInfoResult [catalogName=" + catalogName + "]";
    }
}
