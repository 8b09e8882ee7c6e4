/*
 * Maps the root of a getCommConfig reply: the result code comes from an attribute, and ConfigInfo
 * parses the configuration child.
 */
package com.huawei.mcs.cloud.setting.data.getCommConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to getCommConfig: &lt;result resultCode="0"&gt;&lt;configInfo&gt;...&lt;/configInfo&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class GetCommConfigOutput {
    /**
     * Left at 0 when the attribute is missing, so an absent code cannot be told apart from a code
     * of 0.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Null when the reply has no configInfo element.
     */
    @Element(name = "configInfo", required = false)
    public ConfigInfo configInfo;

    @Override
    public String toString() {
        return "GetCommConfigOutput [resultCode=" + resultCode + ", configInfo=" + configInfo + "]";
    }
}
