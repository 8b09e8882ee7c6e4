/*
 * Builds the XML body for changing a user's password. pack calls checkInput, which throws
 * McsException unless user, usertype, oldpwd and newpwd are all non-empty. It then appends the
 * four values in that order under a root element. All four elements are always present, because
 * the check rejects any empty field before building starts.
 */
package com.huawei.mcs.auth.data.pcmodifypwd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 
 * @说明 在电视端修改用户密码
 * @功能描述 在电视端修改用户密码
 * 
 * 
 */
public class PcModifyPWDInput extends McsInput {

    private static final String TAG = "PcModifyPWDInput";

    /**账号 */
    public String user;

    /**
     * 业务类型: 1，表示CLOUD630账号;3，表示MAS账号手机号登陆;6，表示MAS账号邮箱登陆
     */
    public String usertype;

    /**旧密码 */
    public String oldpwd;
    /**新密码 */
    public String newpwd;

  
    @Override
    public String pack() throws McsException {
        // Validation comes first, so pack never returns a partial body; on failure the caller gets
        // only the exception.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<root>");
        bodyBuffer.append("<user>").append(CommonUtil.addCDATA(user)).append("</user>");
        // Unlike the other three fields, usertype is appended as it stands, without
        // CommonUtil.addCDATA; its field comment gives codes such as 1, 3 or 6.
        bodyBuffer.append("<usertype>").append(usertype).append("</usertype>");
        bodyBuffer.append("<oldpwd>").append(CommonUtil.addCDATA(oldpwd)).append("</oldpwd>");
        bodyBuffer.append("<newpwd>").append(CommonUtil.addCDATA(newpwd)).append("</newpwd>");
        

        bodyBuffer.append("</root>");

        // the body carries the passwords, so it is not logged
        Logger.d(TAG, "pack()");
        return bodyBuffer.toString();
    }

    /**
     * 参数校验
     * @category 参数校验
     * @throws McsException
     */
    private void checkInput() throws McsException {
        // Each check throws at the first empty field, so with both user and newpwd empty only the
        // user message is reported.
        if (StringUtil.isNullOrEmpty(user)) {
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() user is null.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(usertype)) {
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() usertype is null.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(oldpwd)) {
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() oldpwd is null.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(newpwd)) {
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() newpwd is null.", 0);
        }
    }

    @Override
    public String toString() {
        return "PcModifyPWDInput [user=" + user + ", usertype=" + usertype + ", oldpwd=" + oldpwd
                + ", newpwd=" + newpwd + "]";
    }

    

    
}
