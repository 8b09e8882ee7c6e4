/*
 * Holds the fields of a logout request and turns them into an XML body. pack first runs
 * checkInput, which throws McsException on bad input before any text is built. It then writes
 * msisdn, an optional userid, token and loginid inside a root element. The caller sets the public
 * fields before calling pack; nothing is kept between calls, so pack can be called again.
 */
package com.huawei.mcs.auth.data.logout;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 
 * @说明 用户注销
 * @功能描述 用户注销
 * 
 * 
 */
public class LogoutInput extends McsInput {

    private static final String TAG = "LoginInput";

    /**
     * 用户账号
     */
    public String msisdn;
    
    /**
     * 切换用户时必须携带该参数 logout成功后，删除记录的用户ID。保存到手机端
     */
    public String userid;
    
    /**登录成功后返回的token*/
    public String token;
    /**登录成功后返回的loginid*/
    public String loginid;

    /**
     * Upper bound on msisdn length in chars: a 128-char msisdn passes checkInput and a 129-char
     * one throws.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<root>");
        bodyBuffer.append("<msisdn>").append(CommonUtil.addCDATA(msisdn)).append("</msisdn>");
        // userid is the only optional element here; when it is empty the tag is left out entirely
        // rather than sent empty.
        if (!StringUtil.isNullOrEmpty(userid)) {
            bodyBuffer.append("<userid>").append(CommonUtil.addCDATA(userid)).append("</userid>");
        }
        bodyBuffer.append("<token>").append(CommonUtil.addCDATA(token)).append("</token>");
        bodyBuffer.append("<loginid>").append(CommonUtil.addCDATA(loginid)).append("</loginid>");

        bodyBuffer.append("</root>");

        // the body carries the token, so it is not logged
        Logger.d(TAG, "pack()");
        return bodyBuffer.toString();
    }

    /**
     * Checks run in the order msisdn, token, loginid, so the first failing one decides the
     * message; userid is never checked.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "LogoutInput pack() msisdn is null or error.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(token)) {
            throw new McsException(McsError.IllegalInputParam, "LogoutInput pack() token is null.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(loginid)) {
            throw new McsException(McsError.IllegalInputParam, "LogoutInput pack() loginid is null.", 0);
        }
    }

    @Override
    public String toString() {
        return "LogoutInput [msisdn=" + msisdn + ", userid=" + userid + ", token=" + token + ", loginid=" + loginid
                + "]";
    }
    
    
}
