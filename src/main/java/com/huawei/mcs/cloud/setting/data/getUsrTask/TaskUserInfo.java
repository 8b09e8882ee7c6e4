/*
 * Maps one taskUserInfo element to its task ID; any other children are ignored, because parsing is
 * not strict.
 */
package com.huawei.mcs.cloud.setting.data.getUsrTask;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One task entry of a getUsrTask reply.
 */
@Root(name = "taskUserInfo", strict = false)
public class TaskUserInfo {
    /**
     * Null when the entry has no taskID element.
     */
    @Element(name = "taskID", required = false)
    public String taskID;

    @Override
    public String toString() {
        return "TaskUserInfo [taskID=" + taskID + "]";
    }
}
