package com.huawei.mcs.cloud.file.data.copycontentcatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to copyContentCatalog. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class CopyContentCatalogOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "CopyContentCatalogOutput [resultCode=" + resultCode + "]";
    }
}
