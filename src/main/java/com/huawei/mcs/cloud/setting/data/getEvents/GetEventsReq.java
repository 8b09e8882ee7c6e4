/*
 * Produces the XML body of a getEvents request from an account, optional eventIDs, the eventSort
 * and spaceSort selectors, a conditional spaceOwner, a bNum to eNum range and optional bTime and
 * eTime strings. pack validates through checkInput and then writes every element in a fixed order.
 * Optional values that are null or empty are still emitted as empty elements, so every call
 * produces the same set of elements.
 */
package com.huawei.mcs.cloud.setting.data.getEvents;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetEventsReq extends McsInput {
    public String account; //string
    public String[] eventIDs; //array//item//可选
    public String eventSort; //string
    public int spaceSort; //int
    public String spaceOwner; //string//spaceSort为2时必填
    public int bNum; //int
    public int eNum; //int
    public String bTime;
    public String eTime;

    /**
     * account and eventSort are always required; spaceOwner becomes required only when spaceSort
     * equals 2, so spaceSort 1 with no owner passes but spaceSort 2 with no owner throws.
     */
    private void checkInput() throws McsException{
        if(StringUtil.isNullOrEmpty(this.account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        if(StringUtil.isNullOrEmpty(this.eventSort)) {
            throw new McsException(McsError.IllegalInputParam, "eventSort is null or empty", 0);
        }
        if(this.spaceSort == 2 && StringUtil.isNullOrEmpty(this.spaceOwner)) {
            throw new McsException(McsError.IllegalInputParam, "spaceOwner is null or empty when spaceSort == 2", 0);
        }
        // A reversed range such as bNum 10 with eNum 0 is rejected; equal values pass.
        if(this.eNum < this.bNum) {
            throw new McsException(McsError.IllegalInputParam, "eNum can not be smaller than bNum", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        this.checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getEvents>");
        bodyBuffer.append("<getEventsReq>");
        bodyBuffer.append("<account>").append(this.account).append("</account>");
        // An absent id list is written as an open and close pair, <eventIDs></eventIDs>, not in
        // the self-closing form used for spaceOwner, bTime and eTime below.
        if(CommonUtil.isStrArrayNullOrEmpty(this.eventIDs)) {
            bodyBuffer.append("<eventIDs></eventIDs>");
        } else {
            bodyBuffer.append("<eventIDs length=\"").append(this.eventIDs.length).append("\">");
            for(String item : this.eventIDs) {
                bodyBuffer.append("<item>").append(item).append("</item>");
            }
            bodyBuffer.append("</eventIDs>");
        }
        bodyBuffer.append("<eventSort>").append(this.eventSort).append("</eventSort>");
        bodyBuffer.append("<spaceSort>").append(this.spaceSort).append("</spaceSort>");
        // Because spaceOwner is only required for spaceSort 2, other sorts can reach this branch
        // and send <spaceOwner/>; a value given with any other sort is still written.
        if(StringUtil.isNullOrEmpty(this.spaceOwner)) {
            bodyBuffer.append("<spaceOwner/>");
        } else {
            bodyBuffer.append("<spaceOwner>").append(this.spaceOwner).append("</spaceOwner>");
        }
        bodyBuffer.append("<bNum>").append(this.bNum).append("</bNum>");
        bodyBuffer.append("<eNum>").append(this.eNum).append("</eNum>");
        if(StringUtil.isNullOrEmpty(this.bTime)) {
            bodyBuffer.append("<bTime/>");
        } else {
            bodyBuffer.append("<bTime>").append(this.bTime).append("</bTime>");
        }
        if(StringUtil.isNullOrEmpty(this.eTime)) {
            bodyBuffer.append("<eTime/>");
        } else {
            bodyBuffer.append("<eTime>").append(this.eTime).append("</eTime>");
        }
        bodyBuffer.append("</getEventsReq>");
        bodyBuffer.append("</getEvents>");
        return bodyBuffer.toString();
    }
}
