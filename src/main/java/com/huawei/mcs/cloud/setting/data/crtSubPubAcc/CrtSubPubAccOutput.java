package com.huawei.mcs.cloud.setting.data.crtSubPubAcc;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to crtSubPubAcc: &lt;result resultCode="0"&gt;...&lt;/result&gt;.
 * Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class CrtSubPubAccOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "CrtSubPubAccOutput [resultCode=" + resultCode + "]";
    }
}
