package com.huawei.mcs.cloud.file.data.getcataloginfos;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to getCatalogInfos. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class GetCatalogInfosOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "GetCatalogInfosOutput [resultCode=" + resultCode + "]";
    }
}
