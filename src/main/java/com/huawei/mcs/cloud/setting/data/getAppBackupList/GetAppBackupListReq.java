/*
 * Assembles the XML body for a getAppBackupList request from an account, the userAgent and ua
 * strings, and a set of integer fields that include a bNum to eNum range. pack calls checkInput
 * first and then writes all ten fields as child elements in declaration order. Integer fields are
 * always emitted, even when left at their default of zero.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupList;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetAppBackupListReq extends McsInput {
    public String account; //string
    public int os; //int
    public String userAgent; //string
    public String ua; //string
    public int state; //int
    public int srt;
    public int srtDr;
    public int bNum;
    public int eNum;
    public int sync; //int

    /**
     * The three string fields must be non-empty; os, state, srt, srtDr and sync are never checked.
     */
    private void checkInput() throws McsException {
        if(StringUtil.isNullOrEmpty(this.account)){
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        if(StringUtil.isNullOrEmpty(this.userAgent)){
            throw new McsException(McsError.IllegalInputParam, "userAgent is null or empty", 0);
        }
        if(StringUtil.isNullOrEmpty(this.ua)){
            throw new McsException(McsError.IllegalInputParam, "ua is null or empty", 0);
        }
        // Only a reversed range is rejected: bNum 5 with eNum 3 throws, while equal values pass,
        // including both left at zero.
        if(this.eNum < this.bNum){
            throw new McsException(McsError.IllegalInputParam, "eNum can not be smaller than bNum", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        this.checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getAppBackupList>");
        bodyBuffer.append("<getAppBackupListReq>");
        bodyBuffer.append("<account>").append(this.account).append("</account>");
        bodyBuffer.append("<os>").append(this.os).append("</os>");
        // userAgent alone goes through CommonUtil.addCDATA; account and ua are appended as given.
        bodyBuffer.append("<userAgent>").append(CommonUtil.addCDATA(this.userAgent)).append("</userAgent>");
        bodyBuffer.append("<ua>").append(this.ua).append("</ua>");
        bodyBuffer.append("<state>").append(this.state).append("</state>");
        bodyBuffer.append("<srt>").append(this.srt).append("</srt>");
        bodyBuffer.append("<srtDr>").append(this.srtDr).append("</srtDr>");
        bodyBuffer.append("<bNum>").append(this.bNum).append("</bNum>");
        bodyBuffer.append("<eNum>").append(this.eNum).append("</eNum>");
        bodyBuffer.append("<sync>").append(this.sync).append("</sync>");
        bodyBuffer.append("</getAppBackupListReq>");
        bodyBuffer.append("</getAppBackupList>");
        return bodyBuffer.toString();
    }
}
