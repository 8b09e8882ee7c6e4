package com.huawei.mcs.cloud.file.data.simplesearch;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to simpleSearch. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class SimpleSearchOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "SimpleSearchOutput [resultCode=" + resultCode + "]";
    }
}
