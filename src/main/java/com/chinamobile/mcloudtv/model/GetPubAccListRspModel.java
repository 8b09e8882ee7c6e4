/*
 * XStream mapping for a getPubAccListRsp element: its length attribute and the repeated
 * getPubAccRsp children. @XStreamImplicit collects those children straight into the list with no
 * wrapper element between them.
 */
package com.chinamobile.mcloudtv.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("getPubAccListRsp")
public class GetPubAccListRspModel {
    @XStreamAlias("length")
    @XStreamAsAttribute()
    private String length;

    @XStreamAlias("getPubAccRsp")
    @XStreamImplicit()
    private List<GetPubAccRspModel> getPubAccRspModels;


    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public List<GetPubAccRspModel> getGetPubAccRspModels() {
        return getPubAccRspModels;
    }

    public void setGetPubAccRspModels(List<GetPubAccRspModel> getPubAccRspModels) {
        this.getPubAccRspModels = getPubAccRspModels;
    }

}
