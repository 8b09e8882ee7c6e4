/*
 * Maps a ServiceInfo element with optional tmpTicket and passID children; toString prints only
 * passID, so the ticket never shows in the string form.
 */
package com.huawei.mcs.custom.mCloudAuth.data.thirdLogin;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 第三方登录失败时返回的业务信息：临时票据和通行证ID
 */
@Root(name = "ServiceInfo", strict = false)
public class ServiceInfo {
    @Element(name = "tmpTicket", required = false)
    public String tmpTicket;

    @Element(name = "passID", required = false)
    public String passID;

    @Override
    public String toString() {
        return "ServiceInfo [passID=" + passID + "]";
    }
}
