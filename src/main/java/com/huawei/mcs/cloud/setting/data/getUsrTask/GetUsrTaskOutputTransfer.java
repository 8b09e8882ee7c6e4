package com.huawei.mcs.cloud.setting.data.getUsrTask;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Reply to getUsrTask as it is parsed: &lt;result resultCode="0"&gt;&lt;getUsrTaskRes&gt;&lt;taskUserInfo&gt;...
 * &lt;/taskUserInfo&gt;...&lt;/getUsrTaskRes&gt;&lt;/result&gt;. The taskUserInfo entries repeat without a wrapper,
 * so they are read into a list; without any, the list stays null.
 */
@Root(strict = false)
public class GetUsrTaskOutputTransfer {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "getUsrTaskRes", required = false)
    public UsrTaskRes getUsrTaskRes;

    @Root(name = "getUsrTaskRes", strict = false)
    public static class UsrTaskRes {
        @ElementList(entry = "taskUserInfo", inline = true, required = false)
        public List<TaskUserInfo> taskUserInfo;
    }
}
