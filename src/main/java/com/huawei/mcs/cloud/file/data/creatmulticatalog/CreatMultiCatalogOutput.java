/*
 * Maps the creatMultiCatalog reply into its result code and a nested body holding the created
 * catalog tree. Both are optional, so a reply without a body leaves creatMultiCatalogRes null.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to creatMultiCatalog: &lt;result resultCode="0"&gt;&lt;creatMultiCatalogRes&gt;
 * &lt;ctlgNodeList length="n"&gt;&lt;catalogNode&gt;...&lt;/catalogNode&gt;&lt;/ctlgNodeList&gt;&lt;/creatMultiCatalogRes&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class CreatMultiCatalogOutput {
    /**
     * Read from the root element's attribute; it stays 0 when the attribute is missing.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Null when the reply has no creatMultiCatalogRes element; check it before reading
     * ctlgNodeList.
     */
    @Element(name = "creatMultiCatalogRes", required = false)
    public CreatMultiCatalogRes creatMultiCatalogRes;

    @Override
    public String toString() {
        return "CreatMultiCatalogOutput [resultCode=" + resultCode + ", creatMultiCatalogRes=" + creatMultiCatalogRes
                + "]";
    }
}
