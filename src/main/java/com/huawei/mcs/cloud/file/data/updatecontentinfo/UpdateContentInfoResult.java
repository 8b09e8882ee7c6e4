package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The renamed content as the server stored it. The name may differ from the requested one.
 */
@Root(name = "updateContentInfoResult", strict = false)
public class UpdateContentInfoResult {
    @Element(name = "contentName", required = false)
    public String contentName;

    @Override
    public String toString() {
        return "UpdateContentInfoResult [contentName=" + contentName + "]";
    }
}
