/*
 * Maps the getContentInfosByType reply into its result code and a GetDiskResult body, the same two
 * fields that GetDiskOutput has.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfobytype;

import com.huawei.mcs.cloud.file.data.getdisk.GetDiskResult;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to getContentInfosByType, shaped like the getDisk reply.
 */
@Root(strict = false)
public class GetContentInfoByTypeOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Null when the reply has no getDiskResult element, so check it before reading nodeCount or
     * contentList.
     */
    @Element(name = "getDiskResult", required = false)
    public GetDiskResult getDiskResult;

    @Override
    public String toString() {
        return "GetContentInfoByTypeOutput [resultCode=" + resultCode + ", getDiskResult=" + getDiskResult + "]";
    }
}
