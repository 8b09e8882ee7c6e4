package com.huawei.mcs.cloud.setting.data.newEvent;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to newEvent: &lt;result resultCode="0"&gt;...&lt;/result&gt;.
 * Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class NewEventOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "NewEventOutput [resultCode=" + resultCode + "]";
    }
}
