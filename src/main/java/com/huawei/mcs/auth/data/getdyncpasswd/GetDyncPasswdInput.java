/*
 * Builds the XML request body for this request, after checkInput has validated the fields. random
 * is always written, while account, msisdn, mode and reqType are written only when non-empty.
 * checkInput allows at most one of account and msisdn and bounds their lengths, so pack() either
 * returns a complete body or throws McsException without producing one. The finished body is
 * logged at debug level before it is returned.
 */
package com.huawei.mcs.auth.data.getdyncpasswd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetDyncPasswdInput extends McsInput {

    private static final String TAG = "GetDyncPasswdInput";

    /**
     * Shared upper bound for both account and msisdn: a 128-character value passes and a
     * 129-character value is rejected.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    public String account;

    public String random;

    public String mode;

    public String reqType;

    public String msisdn;

    @Override
    public String pack() throws McsException {

        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        bodyBuffer.append("<root>");

        // An omitted field leaves no empty tag; its element is simply absent.
        if (!StringUtil.isNullOrEmpty(this.account)) {
            bodyBuffer.append("<account>").append(CommonUtil.addCDATA(this.account)).append("</account>");
        }

        if(!StringUtil.isNullOrEmpty(this.msisdn)) {
            bodyBuffer.append("<msisdn>").append(CommonUtil.addCDATA(this.msisdn)).append("</msisdn>");
        }

        // random is written without a guard because checkInput has already required it to be
        // non-empty.
        bodyBuffer.append("<random>").append(CommonUtil.addCDATA(this.random)).append("</random>");

        if (!StringUtil.isNullOrEmpty(this.mode)) {
            bodyBuffer.append("<mode>").append(CommonUtil.addCDATA(this.mode)).append("</mode>");
        }

        if (!StringUtil.isNullOrEmpty(this.reqType)) {
            bodyBuffer.append("<reqType>").append(CommonUtil.addCDATA(this.reqType)).append("</reqType>");
        }

        bodyBuffer.append("</root>");

        /* 正文打包完毕 */

        Logger.d(TAG, "pack(), body = " + bodyBuffer.toString());

        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        // random must be 1 to 32 characters long, so a 33-character value throws.
        if (StringUtil.isNullOrEmpty(this.random) || (this.random.length() > 32)) {
            throw new McsException(McsError.IllegalInputParam, "GetDyncPasswdInput pack() random is null or error.", 0);
        }
        // account 和 msisdn只能一个存在
        if(!StringUtil.isNullOrEmpty(this.account) && !StringUtil.isNullOrEmpty(msisdn)) {
            throw new McsException(McsError.IllegalInputParam, "GetDyncPasswdInput pack() account and msisdn not exist at the same time.", 0);
        }

        // Both account and msisdn being empty passes these checks, which leaves random as the only
        // required element in the body.
        if (!StringUtil.isNullOrEmpty(this.msisdn) && (this.msisdn.length() > ACCOUNT_MAXLENGHT)) {
            throw new McsException(McsError.IllegalInputParam, "GetDyncPasswdInput pack() msisdn is more than 128.", 0);
        }

        if (!StringUtil.isNullOrEmpty(this.account) && (this.account.length() > ACCOUNT_MAXLENGHT)) {
            throw new McsException(McsError.IllegalInputParam, "GetDyncPasswdInput pack() account is more than 128.", 0);
        }

    }

    @Override
    public String toString() {
        return "GetDyncPasswdInput [account=" + account + ", random=" + random + ", mode=" + mode + ", reqType=" + reqType + ", msisdn=" + msisdn + "]";
    }
}
