/*
 * Maps the configInfo element to a version string plus key/value settings held in a map. Neither
 * field is required, and strict = false lets other child elements pass without error.
 */
package com.huawei.mcs.cloud.setting.data.getCommConfig;

import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * The configuration in a getCommConfig reply:
 * &lt;configInfo&gt;&lt;version&gt;v&lt;/version&gt;&lt;pairsItemList length="n"&gt;
 * &lt;pairsItem&gt;&lt;key&gt;k&lt;/key&gt;&lt;value&gt;x&lt;/value&gt;&lt;/pairsItem&gt;...
 * &lt;/pairsItemList&gt;&lt;/configInfo&gt;. Without pairsItemList the map stays null.
 */
@Root(name = "configInfo", strict = false)
public class ConfigInfo {
    /**
     * Null when the reply has no version element.
     */
    @Element(name = "version", required = false)
    public String version;

    /**
     * Each pairsItem contributes one entry: its key child becomes the map key and its value child
     * becomes the value, both read as elements.
     */
    @ElementMap(name = "pairsItemList", entry = "pairsItem", key = "key", value = "value", attribute = false,
            required = false)
    public Map<String, String> pairsItemList;

    @Override
    public String toString() {
        return "ConfigInfo [version=" + version + ", pairsItemList=" + pairsItemList + "]";
    }
}
