/*
 * Simple XML binding for the version-check reply; unknown content is skipped and every part is
 * optional, so absent items leave resultCode 0 and the others null.
 */
package com.huawei.mcs.auth.data.checkVersion;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 版本检查返回：result 的 resultCode/desc 属性，以及 clientVersion 元素
 */
@Root(strict = false)
public class CheckVersionOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Attribute(name = "desc", required = false)
    public String desc;

    @Element(name = "clientVersion", required = false)
    public ClientVersion clientVesion;

    @Override
    public String toString() {
        return "CheckVersionOutput [resultCode=" + resultCode + ", desc=" + desc + ", clientVersion=" + clientVesion + "]";
    }
}
