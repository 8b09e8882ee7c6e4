package com.huawei.mcs.cloud.setting.data.GetPubAcc;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to getPubAcc: &lt;result resultCode="0"&gt;...&lt;/result&gt;.
 * Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class GetPubAccOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "GetPubAccOutput [resultCode=" + resultCode + "]";
    }
}
