/*
 * Builds the XML body for checking a dynamic password or requesting one. pack runs checkInput,
 * then writes account or msisdn, the required secinfo, and reqType and pwd when present.
 * checkInput rejects setting both account and msisdn, caps each at 128 chars and needs a secinfo
 * of 1 to 32 chars; it accepts both identifiers empty. reqType and pwd are never validated, so any
 * value, including none, reaches pack.
 */
package com.huawei.mcs.auth.data.verifydyncpwd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 
 * @说明 校验魔百和登陆验证码
 * @功能描述 校验魔百和登陆验证码
 * 
 * 
 */
public class VerifyDyncPwdInput extends McsInput {

    private static final String TAG = "VerifyDyncPwdInput";
    /**账号 */
    public String account;
    
    /**号码 */
    public String msisdn;
    

    /**  流水号 */
    public String secinfo;

    /**  1:请求验证码,2:请求身份认证 */
    public String reqType;
    
    /** 密码 */
    public String pwd;

    /**
     * Limit shared by msisdn and account; secinfo uses its own limit of 32 inside checkInput.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<root>");
        
        if (!StringUtil.isNullOrEmpty(account)) {
            bodyBuffer.append("<account>");
            bodyBuffer.append(CommonUtil.addCDATA(account));
            bodyBuffer.append("</account>");
        }
        
        if (!StringUtil.isNullOrEmpty(msisdn)) {
            bodyBuffer.append("<msisdn>");
            bodyBuffer.append(CommonUtil.addCDATA(msisdn));
            bodyBuffer.append("</msisdn>");
        }

        // secinfo is the only element always written, which checkInput ensures by rejecting an
        // empty one.
        bodyBuffer.append("<secinfo>");
        bodyBuffer.append(CommonUtil.addCDATA(secinfo));
        bodyBuffer.append("</secinfo>");
        
        if (!StringUtil.isNullOrEmpty(reqType)) {
            bodyBuffer.append("<reqType>");
            // reqType goes in without CommonUtil.addCDATA; its field comment lists 1 and 2 as
            // values.
            bodyBuffer.append(reqType);
            bodyBuffer.append("</reqType>");
        }
        
        if (!StringUtil.isNullOrEmpty(pwd)) {
            bodyBuffer.append("<pwd>");
            bodyBuffer.append(CommonUtil.addCDATA(pwd));
            bodyBuffer.append("</pwd>");
        }
        
        bodyBuffer.append("</root>");
        // the body may carry the password, so it is not logged
        Logger.d(TAG, "pack()");
        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        // Setting both identifiers throws, while setting neither passes this check and the next
        // two.
        if (!StringUtil.isNullOrEmpty(account) && !StringUtil.isNullOrEmpty(msisdn)) {
            throw new McsException(McsError.IllegalInputParam,
                    "VerifyDyncPwdInput pack() account and msisdn not exist at the same time.", 0);
        }
        if (!StringUtil.isNullOrEmpty(msisdn) && msisdn.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() msisdn is more than 128.", 0);
        }
        
        if (!StringUtil.isNullOrEmpty(account) && account.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() account is more than 128.", 0);
        }
        
        // A 32-char secinfo passes and a 33-char one throws; as with the other checks, the first
        // failure stops validation.
        if (StringUtil.isNullOrEmpty(secinfo) || secinfo.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() secinfo is null or error.", 0);
        }
    }

    @Override
    public String toString() {
        return "VerifyDyncPwdInput [account=" + account + ", secinfo=" + secinfo + ", reqType=" + reqType + ", pwd="
                + pwd + ", msisdn=" + msisdn + "]";
    }



    
    
    
}
