package com.huawei.mcs.cloud.file.data.getwholecatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to getWholeCatalog. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class GetWholeCatalogOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "GetWholeCatalogOutput [resultCode=" + resultCode + "]";
    }
}
