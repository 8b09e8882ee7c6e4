/*
 * Routes each authentication request of the McsMcloudApi interface to its matching operation
 * class. Every method constructs a new operation object from its arguments and returns it, passing
 * the caller's values through unchanged. The class holds no fields, so calls share no state and
 * may come in any order. Any checking, network work or listener callbacks happen inside the
 * returned operation, not here.
 */
package com.huawei.mcs.custom.mCloudAuth.sdk;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.mcloud.McsMcloudApi;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudAuthRefresh;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudLogin;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudLogout;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudModifyPwd;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudRegister;
import com.huawei.mcs.custom.mCloudAuth.operation.McloudSsoLogin;
import com.huawei.mcs.custom.mCloudAuth.operation.PassportSsoLogin;

import java.util.Map;

/**
 * 认证模块入口实现层，用于路由到具体认证对象 登录 注册 mcsAuthLogin(); modifyPwd(); mcloudSsoLogin();
 * mcloudAuthLogout(); register();
 *
 */
public class McsMcloudSdk implements McsMcloudApi {

  /**
   * Builds a password login operation with the given credentials, verify code, password type,
   * auto-login flag and extra info, in that order.
   */
  @Override
  public McsBaseOperation mcsAuthLogin(Object invoker, McsAuthListener authCallback,
      String userName, String userPass, String verifyCode, McsAuthNode.PwdType passType,
      boolean isAuto, Map<String, String> extInfo) {
    return new McloudLogin(invoker, authCallback, userName, userPass, verifyCode
        , passType, isAuto, extInfo);
  }

  /**
   * Builds a single sign-on login operation from an existing token and key, plus the client type,
   * cpid, version and channel values.
   */
  @Override
  public McsOperation mcloudSsoLogin(Object invoker, McsAuthListener authListener, String account,
                                     String ssoToken, String ssoKey, String verifyCode,
                                     String clientType, String cpid, String version,
                                     String channel, Map<String, String> extInfo) {
    return new McloudSsoLogin(invoker, authListener, account, ssoToken,
        ssoKey, verifyCode, clientType, cpid, version, channel, extInfo);
  }

  /**
   * Builds a sign-on operation from only a pass id and an artifact; unlike the other login
   * methods, it takes no extra info map.
   */
  @Override
  public McsOperation passportSsoLogin(Object invoker, McsAuthListener authListener, String passid
      , String artifact) {
    return new PassportSsoLogin(invoker, authListener, passid, artifact);
  }

  /**
   * Builds a logout operation; the waitTag flag is passed through as given.
   */
  @Override
  public McsBaseOperation mcloudAuthLogout(Object invoker, McsAuthListener authCallback,
      boolean waitTag) {
    return new McloudLogout(invoker, authCallback, waitTag);
  }

  /**
   * Builds a token refresh operation; forceTag is a boxed Boolean, so callers may pass null and
   * the operation receives it as is.
   */
  @Override
  public McsBaseOperation mcloudAuthRefresh(Object invoker, McsAuthListener authListener,
      Boolean forceTag) {
    return new McloudAuthRefresh(invoker, authListener, forceTag);
  }

  /**
   * Builds a registration operation from the number, dynamic code, password and client type.
   */
  @Override
  public McsBaseOperation register(Object invoker, McsAuthListener authCallback, String msisdn,
      String dycpwd, String userPass, String clienttype) {
    return new McloudRegister(invoker, authCallback, msisdn, dycpwd,
        userPass, clienttype);
  }

  /**
   * Builds a password change operation from the number, dynamic code and new password.
   */
  @Override
  public McsOperation modifyPwd(Object invoker, McsAuthListener authListener, String msisdn
      , String dycpwd, String passPwd) {
    return new McloudModifyPwd(invoker, authListener, msisdn, dycpwd, passPwd);
  }

}
