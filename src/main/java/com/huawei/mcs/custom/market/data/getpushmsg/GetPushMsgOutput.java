/*
 * Receives the parsed push-message reply that GetPushMsg.onSuccess builds with Simple XML; all
 * fields are optional, and strict=false makes unknown elements be ignored.
 */
package com.huawei.mcs.custom.market.data.getpushmsg;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class GetPushMsgOutput {
    @Element(required=false , name="resultCode")
    public String resultCode;
    
    @Element(required=false , name="desc")
    public String desc;
    
    /**
     * Stays null when the pushMsgInfos wrapper is missing from the reply.
     */
    @ElementList(required = false, name="pushMsgInfos", entry="pushMsgInfo")
    public List<PushMsgInfo> pushMsgInfos; 

    @Override
    public String toString() {
        return "GetPushMsgOutput [resultCode=" + resultCode + ", desc=" + desc
                + ", pushMsgInfos=" + pushMsgInfos + "]";
    }
}
