package com.huawei.mcs.cloud.file.data.mgtvirdirinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to mgtVirDirInfo. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class MgtVirDirOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "MgtVirDirOutput [resultCode=" + resultCode + "]";
    }
}
