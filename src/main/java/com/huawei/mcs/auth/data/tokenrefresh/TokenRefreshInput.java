/*
 * Builds the XML body used to refresh a token. pack runs checkInput, then writes the token
 * followed by whichever of userid, account and clienttype are non-empty, in that order. checkInput
 * needs a token and at least one of account or userid; if both are set, both are sent. clienttype
 * is optional and never validated.
 */
package com.huawei.mcs.auth.data.tokenrefresh;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 
 * @说明 内部主控服务TOKEN过期后刷新
 * @功能描述 内部主控服务TOKEN过期后刷新
 * 
 * 
 */
public class TokenRefreshInput extends McsInput {
    
    private static final String TAG = "TokenRefreshInput";

    /**账号，和userid填写一个*/
    public String account;
    
    /**userid，和account填写一个*/
    public String userid;
    
    /***登录成功后返回的token*/
    public String token;
    
    /***登录成功后返回的客户端类型*/
    public String clienttype;

    @Override
    public String pack() throws McsException {
        checkInput();
        
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<root>");
        bodyBuffer.append("<token>").append(CommonUtil.addCDATA(token)).append("</token>");
        
        // Optional elements are written only when non-empty, so they are absent rather than blank;
        // with only account set, the body holds token and account.
        if (!StringUtil.isNullOrEmpty(userid)) {
            bodyBuffer.append("<userid>").append(CommonUtil.addCDATA(userid)).append("</userid>");
        }
        
        if (!StringUtil.isNullOrEmpty(account)) {
            bodyBuffer.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        }
        
        if (!StringUtil.isNullOrEmpty(clienttype)) {
            bodyBuffer.append("<clienttype>").append(CommonUtil.addCDATA(clienttype)).append("</clienttype>");
        }

        bodyBuffer.append("</root>");

        // the body carries the token, so it is not logged
        Logger.d(TAG, "pack()");
        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(token)) {
            throw new McsException(McsError.IllegalInputParam, "TokenRefreshInput pack() token is null.", 0);
        }
        
        // Passes when either identifier is present and fails only when both are empty.
        if (StringUtil.isNullOrEmpty(account) && StringUtil.isNullOrEmpty(userid)) {
            throw new McsException(McsError.IllegalInputParam, "TokenRefreshInput pack() account and userid is null.",
                    0);
        }
        
    }

    /**
     * Lists account, userid and token but not clienttype.
     */
    @Override
    public String toString() {
        return "TokenRefreshInput [account=" + account + ", userid=" + userid
                + ", token=" + token + "]";
    }
}
