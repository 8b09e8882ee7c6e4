/*
 * Receives the click-report reply that RptClickMsg.onSuccess parses, holding just a result code
 * and a description; both are optional and stay null when absent.
 */
package com.huawei.mcs.custom.market.data.rptclickmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class RptClickMsgOutput {
    @Element(required=false , name="resultCode")
    public String resultCode;
    
    @Element(required=false , name="desc")
    public String desc;

    @Override
    public String toString() {
        return "RptClickMsgOutput [resultCode=" + resultCode + ", desc=" + desc
                + "]";
    }
}
