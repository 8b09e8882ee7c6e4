package com.huawei.mcs.cloud.file.data.delcatalogcontent;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to delCatalogContent. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class DelCatalogContentOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "DelCatalogContentOutput [resultCode=" + resultCode + "]";
    }
}
