/*
 * XStream mapping for a getPubAccRspList element. It holds a totalNum value as text and one nested
 * getPubAccListRsp, which in turn holds the individual getPubAccRsp entries.
 */
package com.chinamobile.mcloudtv.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("getPubAccRspList")
public class GetPubAccRspListModel {
    @XStreamAlias("totalNum")
    private String totalNum;

    @XStreamAlias("getPubAccListRsp")
    private GetPubAccListRspModel getPubAccListRsp;

    public GetPubAccListRspModel getGetPubAccListRsp() {
        return getPubAccListRsp;
    }

    public void setGetPubAccListRsp(GetPubAccListRspModel getPubAccListRsp) {
        this.getPubAccListRsp = getPubAccListRsp;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

}
