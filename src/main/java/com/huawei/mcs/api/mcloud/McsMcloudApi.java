/*
 * Contract for account operations: password login, two kinds of single sign-on, logout, token
 * refresh, registration and password change. Every call takes an invoker object and an
 * McsAuthListener and returns an McsOperation handle.
 */
package com.huawei.mcs.api.mcloud;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsOperation;

import java.util.Map;

/**
 * 彩云认证模块接口：登录、单点登录、登出、刷新、注册、修改密码
 */
public interface McsMcloudApi {
    McsOperation mcsAuthLogin(Object invoker, McsAuthListener authCallback, String userName, String userPass,
            String verifyCode, McsAuthNode.PwdType passType, boolean isAuto, Map<String, String> extInfo);

    McsOperation mcloudSsoLogin(Object invoker, McsAuthListener authListener, String account, String ssoToken,
            String ssoKey, String verifyCode, String clientType, String cpid, String version, String channel,
            Map<String, String> extInfo);

    McsOperation passportSsoLogin(Object invoker, McsAuthListener authListener, String passid, String artifact);

    McsOperation mcloudAuthLogout(Object invoker, McsAuthListener authCallback, boolean waitTag);

    /**
     * forceTag is a boxed Boolean here, unlike the primitive waitTag of logout, so a caller may
     * pass null.
     */
    McsOperation mcloudAuthRefresh(Object invoker, McsAuthListener authListener, Boolean forceTag);

    McsOperation register(Object invoker, McsAuthListener authCallback, String msisdn, String dycpwd,
            String userPass, String clienttype);

    McsOperation modifyPwd(Object invoker, McsAuthListener authListener, String msisdn, String dycpwd, String passPwd);
}
