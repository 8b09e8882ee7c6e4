/*
 * Maps the updateContentInfo reply into its result code and a body with the content name as the
 * server stored it.
 */
package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to updateContentInfo: &lt;result resultCode="0"&gt;&lt;updateContentInfoResult&gt;
 * &lt;contentName&gt;...&lt;/contentName&gt;&lt;/updateContentInfoResult&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class UpdateContentInfoRes {
    /**
     * Stays 0 when the root has no resultCode attribute.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * UpdateCatalogInfoRes names its body field result, but this field keeps the element's name.
     * It is null when the element is absent.
     */
    @Element(name = "updateContentInfoResult", required = false)
    public UpdateContentInfoResult updateContentInfoResult;

    @Override
    public String toString() {
        return "UpdateContentInfoRes [resultCode=" + resultCode + ", updateContentInfoResult="
                + updateContentInfoResult + "]";
    }
}
