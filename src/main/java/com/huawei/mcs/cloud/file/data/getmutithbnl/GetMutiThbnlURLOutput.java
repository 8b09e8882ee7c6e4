package com.huawei.mcs.cloud.file.data.getmutithbnl;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to getMutiCtnThbnlURLs. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class GetMutiThbnlURLOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "GetMutiThbnlURLOutput [resultCode=" + resultCode + "]";
    }
}
