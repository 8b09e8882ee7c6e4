/*
 * Serializes a getAppBackupStatus request from an account, the userAgent and ua strings, two
 * integer fields and an array of App objects. pack runs checkInput and writes the scalar fields.
 * It then hands each App to that App's own pack method and wraps the results in an apps element
 * whose length attribute gives the count.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupStatus;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.setting.data.App;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetAppBackupStatusReq extends McsInput {
    public String account; //string
    public String userAgent;
    public String ua;
    public int os; //int
    public int needMmUrl; //int
    public App[] apps; //array

    /**
     * account, userAgent, ua and apps are all required and are checked in that order, so the first
     * failure decides the message; os and needMmUrl are not validated.
     */
    private void checkInput() throws McsException {
        if(StringUtil.isNullOrEmpty(this.account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        if(StringUtil.isNullOrEmpty(this.userAgent)) {
            throw new McsException(McsError.IllegalInputParam, "userAgent is null or empty", 0);
        }
        if(StringUtil.isNullOrEmpty(this.ua)) {
            throw new McsException(McsError.IllegalInputParam, "ua is null or empty", 0);
        }
        if(CommonUtil.isObjArrayNullOrEmpty(this.apps)) {
            throw new McsException(McsError.IllegalInputParam, "apps is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        this.checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getAppBackupStatus>");
        bodyBuffer.append("<getAppBackupStatusReq>");
        bodyBuffer.append("<account>").append(this.account).append("</account>");
        bodyBuffer.append("<userAgent>").append(CommonUtil.addCDATA(this.userAgent)).append("</userAgent>");
        bodyBuffer.append("<ua>").append(this.ua).append("</ua>");
        bodyBuffer.append("<os>").append(this.os).append("</os>");
        bodyBuffer.append("<needMmUrl>").append(this.needMmUrl).append("</needMmUrl>");
        // checkInput has already rejected a null or empty apps array, so reading apps.length
        // cannot throw here; with two apps the element opens as <apps length="2"> and holds two
        // packed App fragments.
        bodyBuffer.append("<apps length=\"").append(this.apps.length).append("\">");
        for(App item: this.apps) {
            bodyBuffer.append(item.pack()); //应用信息
        }
        bodyBuffer.append("</apps>");
        bodyBuffer.append("</getAppBackupStatusReq>");
        bodyBuffer.append("</getAppBackupStatus>");
        return bodyBuffer.toString();
    }
}
