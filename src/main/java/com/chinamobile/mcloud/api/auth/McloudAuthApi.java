/*
 * Declares the account calls served by McloudAuthSdk, whose singleton McloudSdk.mCloudAuthApi
 * hands out as this interface, bound to the McsApi made in McloudSdk.init. Every call takes an
 * operator object and a McloudAuthListener. The returned McloudOperation reports its events to
 * that listener, together with an McloudAuthNode.
 */
package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.base.McloudOperation;

import java.util.Map;

/**
 * Account calls: login, logout, token refresh, registration, passwords and the version check.
 * Each returns an operation that runs when exec() is called.
 */
public interface McloudAuthApi
{
    /**
     * The password kind comes from McloudAuthNode.PwdType, and extra string pairs travel in
     * extInfo.
     */
    McloudOperation mcloudLogin(Object operator, McloudAuthListener authListener, String userName, String userPass,
            String verifyCode, McloudAuthNode.PwdType passType, boolean isAuto, Map<String, String> extInfo);

    McloudOperation mcloudSsoLogin(Object operator, McloudAuthListener listener, String account, String ssoToken,
            String ssoKey, String verifyCode, String clientType, String cpid, String version, String channel,
            Map<String, String> extInfo);

    McloudOperation passportSsoLogin(Object operator, McloudAuthListener listener, String passid, String artifact);

    McloudOperation mcloudLogout(Object operator, McloudAuthListener authListener, boolean waitTag);

    McloudOperation mcloudRefresh(Object operator, McloudAuthListener authListener, boolean forceTag);

    /**
     * The registration and reset flows pick their variant through McloudAuthNode.RegTyp and
     * McloudAuthNode.ResetType.
     */
    McloudOperation prepareRegister(Object operator, McloudAuthListener authListener, String userName,
            McloudAuthNode.RegTyp type);

    McloudOperation prepareLogin(Object operator, McloudAuthListener authListener, String userName);

    McloudOperation register(Object operator, McloudAuthListener authListener, String msisdn, String dycpwd,
            String userPass, String clienttype);

    McloudOperation prepareResetPwd(Object operator, McloudAuthListener authListener, String userName,
            McloudAuthNode.ResetType type);

    /**
     * Takes the same McloudAuthNode.ResetType kind as prepareResetPwd.
     */
    McloudOperation resetPwd(Object operator, McloudAuthListener authListener, String userName, String userPass,
            McloudAuthNode.ResetType type, String verifyCode);

    McloudOperation modifyPwd(Object operator, McloudAuthListener authListener, String msisdn, String dycpwd,
            String passPwd);

    McloudOperation checkUpdate(Object operator, McloudAuthListener authListener, String userAccount);
}
