/*
 * Builds the XML body for logging in with an account and a verification code. pack calls
 * checkInput, then writes account followed by vcStr under a root element. checkInput throws
 * McsException when account is empty or longer than 128 chars, or when vcStr is empty; vcStr has
 * no length limit.
 */
package com.huawei.mcs.auth.data.verfyCodeAuth;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * 
 * @说明 魔百和登陆请求MccTvAuth/verfyCodeAuth
 * @功能描述 魔百和登陆请求
 * 
 * 
 */
public class VerfyCodeAuthInput extends McsInput {
    public String account;

    /** 验证码 */
    public String vcStr;


    /**
     * Applies only to account; a 129-char account fails before vcStr is looked at.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<root>");
        bodyBuffer.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");

        bodyBuffer.append("<vcStr>").append(CommonUtil.addCDATA(vcStr)).append("</vcStr>");

        bodyBuffer.append("</root>");
        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "VerfyCodeAuth pack() account is null or error.", 0);
        }

        if (StringUtil.isNullOrEmpty(vcStr)) {
            throw new McsException(McsError.IllegalInputParam, "VerfyCodeAuth pack() vcStr is null or error.", 0);
        }
    }
}
