package com.huawei.mcs.cloud.setting.data.getLevel;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Reply to getLevel as it is parsed: &lt;result resultCode="0"&gt;&lt;getLevelRes&gt;&lt;usrLev&gt;...&lt;/usrLev&gt;
 * &lt;usrLev&gt;...&lt;/usrLev&gt;&lt;/getLevelRes&gt;&lt;/result&gt;. The usrLev entries repeat without a wrapper, so
 * they are read into a list; without any, the list stays null.
 */
@Root(strict = false)
public class GetLevelOutputTransfer {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "getLevelRes", required = false)
    public LevelRes getLevelRes;

    @Root(name = "getLevelRes", strict = false)
    public static class LevelRes {
        @ElementList(entry = "usrLev", inline = true, required = false)
        public List<UsrLev> usrLev;
    }
}
