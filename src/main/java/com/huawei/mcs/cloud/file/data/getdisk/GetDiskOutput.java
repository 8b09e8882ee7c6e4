/*
 * Maps the getDisk reply into its result code and the GetDiskResult body, which carries the total
 * count and one page of contents.
 */
package com.huawei.mcs.cloud.file.data.getdisk;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to getDisk: &lt;result resultCode="0"&gt;&lt;getDiskResult&gt;...&lt;/getDiskResult&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class GetDiskOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Null when the body element is absent, as in a reply that carries only a result code.
     */
    @Element(name = "getDiskResult", required = false)
    public GetDiskResult getDiskResult;

    @Override
    public String toString() {
        return "GetDiskOutput [resultCode=" + resultCode + ", getDiskResult=" + getDiskResult + "]";
    }
}
