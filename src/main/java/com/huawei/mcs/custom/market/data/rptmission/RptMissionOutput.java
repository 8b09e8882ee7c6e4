package com.huawei.mcs.custom.market.data.rptmission;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Parsed reply to the mission report. It carries only the result code and description.
 */
@Root(strict=false)
public class RptMissionOutput {
    @Element(required=false , name="resultCode")
    public String resultCode;
    
    @Element(required=false , name="desc")
    public String desc;

    @Override
    public String toString() {
        return "RptMissionOutput [resultCode=" + resultCode + ", desc=" + desc
                + "]";
    }
}
