package com.chinamobile.mcloudtv.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Root of the subscription reply, read by XStream:
 * {@code <result resultCode="0"><getPubAccRspList>...</getPubAccRspList></result>}.
 * resultCode "0" means success.
 */
@XStreamAlias("result")
public class ResultModel {

    @XStreamAlias("resultCode")
    @XStreamAsAttribute()
    private String resultCode;

    @XStreamAlias("getPubAccRspList")
    private GetPubAccRspListModel getPubAccRspList;

    public String getResultCode() {
        return resultCode;
    }

    public GetPubAccRspListModel getGetPubAccRspList() {
        return getPubAccRspList;
    }
}
