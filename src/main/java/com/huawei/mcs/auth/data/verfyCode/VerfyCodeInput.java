/*
 * Builds the XML body for requesting a verification code for an account. pack calls checkInput,
 * which throws McsException for an empty account or one longer than 128 chars, then wraps the
 * account in a root element.
 */
package com.huawei.mcs.auth.data.verfyCode;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * 
 * @说明 魔百和登陆获取验证码MccTvAuth/verfyCode
 * @功能描述 魔百和登陆获取验证码
 * 
 * 
 */
public class VerfyCodeInput extends McsInput {

    /**用户账号 */

    public String account;
    

    private static final int ACCOUNT_MAXLENGHT = 128;

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<root>");
        bodyBuffer.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");

        bodyBuffer.append("</root>");
        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        // A 128-char account passes and a 129-char one throws; length() is reached only for a
        // non-null account, since || stops at the first true test.
        if (StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "VerfyCode pack() account is null or error.", 0);
        }
        
    }
    
}
