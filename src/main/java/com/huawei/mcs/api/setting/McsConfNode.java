/*
 * Server configuration: a version string plus key-value fields, both public.
 */
package com.huawei.mcs.api.setting;

import java.util.Map;

/**
 * 配置节点
 */
public class McsConfNode {
    public String version;
    public Map<String, String> fields;
}
