/*
 * Holds the result of creating a user, read from the resultCode and desc attributes of the reply's
 * root. strict = false lets unknown content through, and a missing resultCode leaves 0.
 */
package com.huawei.mcs.custom.mCloudAuth.data.createUser;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 创建用户返回
 */
@Root(strict = false)
public class CreateUserOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Attribute(name = "desc", required = false)
    public String desc;

    @Override
    public String toString() {
        return "CreateUserOutput [resultCode=" + resultCode + ", desc=" + desc + "]";
    }
}
