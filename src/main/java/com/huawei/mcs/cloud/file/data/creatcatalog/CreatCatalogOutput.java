package com.huawei.mcs.cloud.file.data.creatcatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to creatCatalog. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class CreatCatalogOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "CreatCatalogOutput [resultCode=" + resultCode + "]";
    }
}
