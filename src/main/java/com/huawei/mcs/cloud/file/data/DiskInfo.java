package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Space of the user's disk as the server reports it (in MB).
 */
@Root(name = "diskInfo", strict = false)
public class DiskInfo {
    @Element(name = "diskSize", required = false)
    public long diskSize;

    @Element(name = "freeDiskSize", required = false)
    public long freeDiskSize;

    @Override
    public String toString() {
        return "DiskInfo [diskSize=" + diskSize + ", freeDiskSize=" + freeDiskSize + "]";
    }
}
