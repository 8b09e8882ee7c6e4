package com.huawei.mcs.cloud.share.data.deloutlink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to delOutLink: &lt;result resultCode="0"&gt;...&lt;/result&gt;.
 * Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class DelOutLinkOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "DelOutLinkOutput [resultCode=" + resultCode + "]";
    }
}
