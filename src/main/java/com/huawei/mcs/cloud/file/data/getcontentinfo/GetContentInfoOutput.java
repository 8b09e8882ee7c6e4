package com.huawei.mcs.cloud.file.data.getcontentinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to getContentInfo. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class GetContentInfoOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "GetContentInfoOutput [resultCode=" + resultCode + "]";
    }
}
