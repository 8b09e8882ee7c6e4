package com.huawei.mcs.cloud.file.data.advancesearch;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to advanceSearch. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class AdvanceSearchOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "AdvanceSearchOutput [resultCode=" + resultCode + "]";
    }
}
