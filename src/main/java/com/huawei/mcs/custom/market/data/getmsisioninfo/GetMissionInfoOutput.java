/*
 * Receives the parsed reply to the mission query; GetMissionInfo.onSuccess fills it from the
 * response XML with Simple XML, and every field is optional, so any of them may stay null.
 */
package com.huawei.mcs.custom.market.data.getmsisioninfo;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class GetMissionInfoOutput {
    @Element(required=false , name="resultCode")
    public String resultCode;
    
    @Element(required=false , name="desc")
    public String desc;
    
    @Element(required=false , name="inviteCode")
    public String inviteCode;
    
    /**
     * Entries are read from freeMissionInfo children inside a freeMissionInfos wrapper; if the
     * wrapper is absent the list stays null, not empty.
     */
    @ElementList(required = false, name="freeMissionInfos", entry="freeMissionInfo")
    public List<FreeMissionInfo> freeMissionInfos; 

    @Override
    public String toString() {
        return "GetMissionInfoOutput [resultCode=" + resultCode + ", desc="
                + desc + ", inviteCode=" + inviteCode + ", freeMissionInfos="
                + freeMissionInfos + "]";
    }
}
