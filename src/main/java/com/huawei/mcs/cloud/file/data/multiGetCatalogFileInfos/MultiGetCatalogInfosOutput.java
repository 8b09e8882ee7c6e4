/*
 * Maps the multiGetCatalogFileInfos reply into its result code and a body holding the catalogs and
 * files found for the requested IDs.
 */
package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to multiGetCatalogFileInfos: &lt;result resultCode="0"&gt;&lt;multiGetCatalogFileInfosRes&gt;
 * &lt;catalogInfoList length="n"&gt;...&lt;/catalogInfoList&gt;&lt;fileInfoList length="m"&gt;...&lt;/fileInfoList&gt;
 * &lt;/multiGetCatalogFileInfosRes&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class MultiGetCatalogInfosOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * The element is multiGetCatalogFileInfosRes, while the Java field and type leave out "File".
     * Only this element string decides what is read, and the field is null when the element is
     * absent.
     */
    @Element(name = "multiGetCatalogFileInfosRes", required = false)
    public MultiGetCatalogInfosRes multiGetCatalogInfosRes;

    @Override
    public String toString() {
        return "MultiGetCatalogInfosOutput [resultCode=" + resultCode + ", multiGetCatalogInfosRes="
                + multiGetCatalogInfosRes + "]";
    }
}
