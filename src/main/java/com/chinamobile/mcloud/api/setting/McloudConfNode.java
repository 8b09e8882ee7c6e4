/*
 * A configuration version plus its fields as text key-value pairs.
 */
package com.chinamobile.mcloud.api.setting;

import java.util.Map;

/**
 * 配置节点
 */
public class McloudConfNode {
    public String version;
    public Map<String, String> fields;
}
