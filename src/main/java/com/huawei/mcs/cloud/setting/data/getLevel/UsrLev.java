/*
 * Maps one usrLev element to its level number and skips any other children, because parsing is not
 * strict.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One level entry of a getLevel reply.
 */
@Root(name = "usrLev", strict = false)
public class UsrLev {
    /**
     * Stays 0 when the level element is absent.
     */
    @Element(name = "level", required = false)
    public int level;

    @Override
    public String toString() {
        return "UsrLev [level=" + level + "]";
    }
}
