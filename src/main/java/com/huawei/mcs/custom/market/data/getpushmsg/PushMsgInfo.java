/*
 * Holds one push message that Simple XML maps from a pushMsgInfo element; these are gathered into
 * GetPushMsgOutput.pushMsgInfos, and toString gives a log line.
 */
package com.huawei.mcs.custom.market.data.getpushmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false, name="pushMsgInfo")
public class PushMsgInfo {
    @Element(required=false , name="pushMsgId")  
    public String pushMsgId;
    @Element(required=false , name="title")
    public String title;
    @Element(required=false , name="content")
    public String content;
    @Element(required=false , name="url")
    public String url;
    @Element(required=false , name="terminal")
    public String terminal;
    /**
     * endTime is kept as the raw text from the reply; no date parsing happens here.
     */
    @Element(required=false , name="endTime")
    public String endTime;
    /**
     * If msgType is absent the int stays 0, which cannot be told apart from an explicit 0.
     */
    @Element(required=false , name="msgType")
    public int msgType;
    @Override
    public String toString() {
        return "PushMsgInfo [pushMsgId=" + pushMsgId + ", title=" + title
                + ", content=" + content + ", url=" + url + ", terminal="
                + terminal + ", endTime=" + endTime + ", msgType=" + msgType
                + "]";
    }
}
