/*
 * Builds the XML body of a getCatalogInfos request from an account, a catalog ID and an optional
 * page token. pack() runs checkInput() before any text is built, so a field that fails validation
 * throws McsException with IllegalInputParam and yields no XML; the validated fields are then
 * wrapped in getCatalogInfosReq inside getCatalogInfos.
 */
package com.huawei.mcs.cloud.file.data.getcataloginfos;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.file.data.PageToken;
import com.huawei.tep.utils.StringUtil;

public class GetCatalogInfosReq extends McsInput{

    /**
     * Upper bound on account length, so a 129-character account is rejected by checkInput().
     */
    public static final int MSISDN_MAX_LENGTH = 128;
    public static final int CATALOGID_MAX_LENGTH = 32;

    /**
     * 用户手机号码
     */
    public String account;
    /**
     * 保存显示在主图上的目录的ID。
     */
    public String ctlgID;
    
    public PageToken pageToken;

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > MSISDN_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        // ctlgID must pass StringUtil.isNullOrEmpty and be at most 32 characters; a 33-character
        // ID throws.
        if (StringUtil.isNullOrEmpty(ctlgID) || ctlgID.length() > CATALOGID_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "ContentID is error", 0);
        }
    }
    
    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getCatalogInfos>");
        bodyBuffer.append("<getCatalogInfosReq>");
        // required
        bodyBuffer.append("<ctlgID>").append(ctlgID).append("</ctlgID>");
        bodyBuffer.append("<account>").append(account).append("</account>");
        // A null token still produces an empty pageToken element, so the element is present either
        // way; otherwise the token's own pack() supplies it.
        if (pageToken == null) {
            bodyBuffer.append("<pageToken></pageToken>");
        }else {
            bodyBuffer.append(pageToken.pack());
        }
        bodyBuffer.append("</getCatalogInfosReq>");
        bodyBuffer.append("</getCatalogInfos>");
        return bodyBuffer.toString();
    }
}
