/*
 * Simple XML binding for the clientVersion element: eight optional child elements, all kept as
 * strings, so size and forceupdate are not parsed as numbers or flags here; unknown children are
 * skipped.
 */
package com.huawei.mcs.auth.data.checkVersion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 客户端版本信息
 */
@Root(name = "clientVersion", strict = false)
public class ClientVersion {
    @Element(name = "name", required = false)
    public String name;

    @Element(name = "version", required = false)
    public String version;

    @Element(name = "description", required = false)
    public String description;

    @Element(name = "url", required = false)
    public String url;

    /**
     * Raw text; interpreting its value is left to the code that reads this object.
     */
    @Element(name = "forceupdate", required = false)
    public String forceupdate;

    @Element(name = "md5", required = false)
    public String md5;

    @Element(name = "size", required = false)
    public String size;

    @Element(name = "updateMode", required = false)
    public String updateMode;

    @Override
    public String toString() {
        // Prints every field except description.
        return "ClientVersion [name=" + name + ", version=" + version + ", url=" + url + ", forceupdate="
                + forceupdate + ", md5=" + md5 + ", size=" + size + ", updateMode=" + updateMode + "]";
    }
}
