/*
 * Holds the result of a password change, read from the resultCode and desc attributes of the
 * reply's root. strict = false lets unknown content through, and a missing resultCode leaves 0.
 */
package com.huawei.mcs.custom.mCloudAuth.data.modifyPwd;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 修改密码返回
 */
@Root(strict = false)
public class ModifyPwdOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Attribute(name = "desc", required = false)
    public String desc;

    @Override
    public String toString() {
        return "ModifyPwdOutput [resultCode=" + resultCode + ", desc=" + desc + "]";
    }
}
