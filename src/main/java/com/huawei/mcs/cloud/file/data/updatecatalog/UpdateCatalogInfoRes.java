/*
 * Maps the updateCatalogInfo reply into its result code and a body with the catalog name as the
 * server stored it.
 */
package com.huawei.mcs.cloud.file.data.updatecatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to updateCatalogInfo: &lt;result resultCode="0"&gt;&lt;updateCatalogInfoResult&gt;
 * &lt;catalogName&gt;...&lt;/catalogName&gt;&lt;/updateCatalogInfoResult&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class UpdateCatalogInfoRes {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Null when the reply has no updateCatalogInfoResult element. Check it before reading
     * result.catalogName.
     */
    @Element(name = "updateCatalogInfoResult", required = false)
    public UpdateCatalogInfoResult result;

    @Override
    public String toString() {
        return "UpdateCatalogInfoRes [resultCode=" + resultCode + ", result=" + result + "]";
    }
}
