/*
 * Simple XML binding for the dynamic-password reply; the optional mode element stays null when
 * absent, and unknown content is skipped.
 */
package com.huawei.mcs.auth.data.getdyncpasswd;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取动态密码返回：下发方式
 */
@Root(strict = false)
public class GetDyncPasswdOutput {
    @Element(name = "mode", required = false)
    public String mode;

    @Override
    public String toString() {
        return "GetDyncPasswdOutput [mode=" + mode + "]";
    }
}
