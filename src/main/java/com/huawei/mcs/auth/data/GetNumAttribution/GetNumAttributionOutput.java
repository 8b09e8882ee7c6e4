/*
 * Simple XML binding for the number-attribution reply: strict = false skips unknown content, and
 * both attributes are optional, so a missing resultCode stays 0 and desc stays null.
 */
package com.huawei.mcs.auth.data.GetNumAttribution;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 号码归属地查询返回
 */
@Root(strict = false)
public class GetNumAttributionOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Attribute(name = "desc", required = false)
    public String desc;

    @Override
    public String toString() {
        return "GetNumAttributionOutput [resultCode=" + resultCode + ", desc=" + desc + "]";
    }
}
