/*
 * Maps the moveContentCatalog reply into its result code and a body listing the moved catalogs and
 * contents. With strict = false, Simple XML skips any unmapped element or attribute instead of
 * failing.
 */
package com.huawei.mcs.cloud.file.data.moveContentCatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to moveContentCatalog: &lt;result resultCode="0"&gt;&lt;moveContentCatalogRes&gt;
 * &lt;liteCatalogInfoList length="n"&gt;...&lt;/liteCatalogInfoList&gt;&lt;liteContentInfoList length="m"&gt;...
 * &lt;/liteContentInfoList&gt;&lt;/moveContentCatalogRes&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class MoveContentCatalogOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Null when the reply has no moveContentCatalogRes element.
     */
    @Element(name = "moveContentCatalogRes", required = false)
    public MoveContentCatalogRes moveContentCatalogRes;

    @Override
    public String toString() {
        return "MoveContentCatalogOutput [resultCode=" + resultCode + ", moveContentCatalogRes="
                + moveContentCatalogRes + "]";
    }
}
