package com.huawei.mcs.cloud.setting.data.getUsrRank;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to getUsrRank: &lt;result resultCode="0"&gt;...&lt;/result&gt;.
 * Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class GetUsrRankOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "GetUsrRankOutput [resultCode=" + resultCode + "]";
    }
}
