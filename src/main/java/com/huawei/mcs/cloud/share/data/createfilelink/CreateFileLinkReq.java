/*
 * Serializes a create-public-link request to XML. pack() checks the lengths of account, contentID
 * and expandParams in checkInput(), then writes every field inside
 * createFileLink/createFileLinkReq. The numeric fields are written as they are, with no range
 * checks, and the string fields go through CommonUtil.addCDATA. A null or empty expandParams is
 * replaced by "" on the object itself, so its element is always present.
 */
package com.huawei.mcs.cloud.share.data.createfilelink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * @description 创建公开链接请求体
 */
public class CreateFileLinkReq extends McsInput {
    /**
     * 帐号
     */
    public String account;
    /**
     * 链接对照文件夹的内容ID
     */
    public String contentID;
    /**
     * 链接类型
     */
    public int linkType;
    /**
     * 链接过期时间,s为单位
     */
    public int expiration = 7 * 24 * 60 * 60;
    /**
     * 链接可下载的最大次数
     */
    public int maxDownloadTimes = 20;

    /**
     * 使用间隔时间，-1不设置
     */
    public int interval = -1;

    /**
     * 扩展信息
     */
    public String expandParams;

    /**
     * Length limits applied in checkInput(): account up to 128 characters, contentID up to 64, and
     * expandParams up to 1024 when it is present.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    private static final int CONTENTID_MAXLENGHT = 64;

    private static final int EXPANDPARAMS_MAXLENGHT = 1024;

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<createFileLink>");
        bodyBuffer.append("<createFileLinkReq>");
        bodyBuffer.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        bodyBuffer.append("<contentID>").append(CommonUtil.addCDATA(contentID)).append("</contentID>");
        bodyBuffer.append("<linkType>").append(linkType).append("</linkType>");
        // expiration is in seconds; the default 7*24*60*60 gives 604800, which is seven days.
        bodyBuffer.append("<expiration>").append(expiration).append("</expiration>");
        bodyBuffer.append("<maxDownloadTimes>").append(maxDownloadTimes).append("</maxDownloadTimes>");
        // interval keeps its default of -1 unless the caller sets it, and -1 is sent literally in
        // the element.
        bodyBuffer.append("<interval>").append(interval).append("</interval>");
        // Normalizes null to "" so addCDATA gets a value here; this writes back into the field, so
        // toString() afterwards shows an empty expandParams.
        if (StringUtil.isNullOrEmpty(expandParams))
            expandParams = "";
        // Like account and contentID, expandParams is passed through addCDATA before it goes
        // into the body.
        bodyBuffer.append("<expandParams>").append(CommonUtil.addCDATA(expandParams)).append("</expandParams>");
        bodyBuffer.append("</createFileLinkReq>");
        bodyBuffer.append("</createFileLink>");
        return bodyBuffer.toString();
    }

    @Override
    public String toString() {
        return "CreateFileLinkReq [account=" + account + ", contentID=" + contentID + ", linkType=" + linkType
                + ", expiration=" + expiration + ", maxDownloadTimes=" + maxDownloadTimes + ", interval=" + interval
                + ", expandParams=" + expandParams + "]";
    }

    /**
     * desc:检查输入接口对象，保证对象满足协议规范
     *
     * @throws McsException
     */
    private void checkInput() throws McsException {
        // A null or empty account fails here, and so does one longer than 128 characters; for
        // example, a 129-character account throws IllegalInputParam.
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() account is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(contentID) || contentID.length() > CONTENTID_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() contentID is null or error.", 0);
        }
        // expandParams is optional: a null or empty value passes, and the check rejects only a
        // present value over 1024 characters.
        if (!StringUtil.isNullOrEmpty(expandParams) && expandParams.length() > EXPANDPARAMS_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() expandParams is error.", 0);
        }
    }

}
