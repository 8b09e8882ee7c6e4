package com.huawei.mcs.cloud.file.data.qryctnctlgcount;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Reply to qryCtnCtlgCount. Only the result code is read; the rest of the reply is skipped.
 */
@Root(strict = false)
public class QryCtnCtlgCountOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "QryCtnCtlgCountOutput [resultCode=" + resultCode + "]";
    }
}
