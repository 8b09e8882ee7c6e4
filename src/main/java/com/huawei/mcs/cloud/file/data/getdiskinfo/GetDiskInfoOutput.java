/*
 * Maps the getDiskInfo reply into its result code and the element that holds the disk sizes.
 */
package com.huawei.mcs.cloud.file.data.getdiskinfo;

import com.huawei.mcs.cloud.file.data.DiskInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to getDiskInfo: &lt;result resultCode="0"&gt;&lt;diskInfo&gt;&lt;diskSize&gt;...&lt;/diskSize&gt;
 * &lt;freeDiskSize&gt;...&lt;/freeDiskSize&gt;&lt;/diskInfo&gt;&lt;/result&gt;. Without diskInfo the field stays null.
 */
@Root(strict = false)
public class GetDiskInfoOutput {
    /**
     * Stays 0 when the attribute is missing.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Check for null before reading diskSize or freeDiskSize. Inside DiskInfo, either size
     * defaults to 0 when its element is missing.
     */
    @Element(name = "diskInfo", required = false)
    public DiskInfo diskInfo;

    @Override
    public String toString() {
        return "GetDiskInfoOutput [resultCode=" + resultCode + ", diskInfo=" + diskInfo + "]";
    }
}
