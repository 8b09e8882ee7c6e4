/*
 * Holds one mission entry that Simple XML maps from a freeMissionInfo element;
 * GetMissionInfoOutput gathers these in its freeMissionInfos list, and toString gives a one-line
 * dump for logging.
 */
package com.huawei.mcs.custom.market.data.getmsisioninfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false makes the parser skip unknown child elements of a freeMissionInfo entry instead of
 * failing.
 */
@Root(strict=false, name="freeMissionInfo")
public class FreeMissionInfo {
    @Element(required=false , name="missionId")  
    public String missionId;
    @Element(required=false , name="missionName")
    public String missionName;
    @Element(required=false , name="describe")
    public String describe;
    @Element(required=false , name="terminal")
    public String terminal;
    /**
     * Every element is optional, so a missing numeric element leaves its int field at the Java
     * default of 0 rather than null.
     */
    @Element(required=false , name="freeSpace")
    public int freeSpace;
    @Element(required=false , name="activeTime")
    public int activeTime;
    @Element(required=false , name="maxTimes")
    public int maxTimes;
    @Element(required=false , name="finishTimes")
    public int finishTimes;
    
    
    @Override
    public String toString() {
        return "FreeMissionInfo [missionId=" + missionId + ", missionName="
                + missionName + ", describe=" + describe + ", terminal="
                + terminal + ", freeSpace=" + freeSpace + ", activeTime="
                + activeTime + ", maxTimes=" + maxTimes + ", finishTimes="
                + finishTimes + "]";
    }
}
