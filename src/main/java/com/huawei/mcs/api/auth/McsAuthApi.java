/*
 * Declares the authentication operations. Every method except loginStatus takes an invoker and an
 * McsAuthListener and returns an McsOperation, whose events go to that listener's onMcsAuthEvent.
 */
package com.huawei.mcs.api.auth;

import com.huawei.mcs.api.base.McsOperation;

/**
 * 认证模块接口
 */
public interface McsAuthApi {
    /**
     * The user type and password type are chosen from McsAuthNode values.
     */
    McsOperation authLogin(Object invoker, McsAuthListener authListener, String userName, String userPass,
            String verifyCode, McsAuthNode.UserType userType, McsAuthNode.PwdType pwdType);

    McsOperation authLogout(Object invoker, McsAuthListener authListener, boolean async);

    McsOperation authRefresh(Object invoker, McsAuthListener authListener, boolean async);

    /**
     * The only method with no listener and no return value, so it reports nothing back to its
     * caller.
     */
    void loginStatus();

    McsOperation prepareRegister(Object invoker, McsAuthListener authListener, String userName, McsAuthNode.RegTyp regTyp);

    McsOperation prepareLogin(Object invoker, McsAuthListener authListener, String userName);

    McsOperation register(Object invoker, McsAuthListener authListener, String userName, String userPass,
            McsAuthNode.RegTyp regType, String identifyCode);

    McsOperation prepareResetPwd(Object invoker, McsAuthListener authListener, String userName, McsAuthNode.ResetType resetType);

    McsOperation resetPwd(Object invoker, McsAuthListener authListener, String userName, String userPwd,
            McsAuthNode.ResetType resetType, String identifyCode);

    McsOperation modifyPwd(Object invoker, McsAuthListener authListener, String userPwd, String newPwd);

    McsOperation checkUpdate(Object invoker, McsAuthListener authListener, String userAlias);
}
