/*
 * Keeps the user's session valid, either by refreshing the stored token or by logging in again,
 * and reports the outcome to a McsAuthListener. exec() picks the path. With the force flag it
 * sends an AuthTokenRefresh built from values in McsConfig. Without it, the operation logs in
 * again if SaveLoginData reports the token expired, or otherwise reports success at once. The
 * refresh reply arrives in mcsCallback(), which saves the new token data or falls back to login().
 * Login runs a McloudLogin whose events arrive in the inner LoginCallback. Every report carries
 * operationTag as paramInt[0]: 0 on the refresh or no-op path, 1 on the login path.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.auth.request.AuthTokenRefresh;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类功能描述: Token刷新
 */
public class McloudAuthRefresh extends McsBaseOperation
{
   private static final String TAG = "McloudAuthRefresh";
   
   /**
    * Listener supplied through init(); callback() forwards events to it only when it is not null.
    */
   private McsAuthListener mCallback;
   
   /**
    * When true, exec() always sends a refresh request instead of checking expiry.
    */
   private boolean mForceTag;
   
   /**
    * Passed to the listener with each event; a successful refresh sets its timeout from
    * expiretime, and a login replaces it with the login's node.
    */
   private McsAuthNode authNode;
   
   /**
    * Set only by login() and kept so that pause() and cancel() can stop it.
    */
   private McloudLogin loginOper;
   
   private AuthTokenRefresh authTokenRefresh;
   
   /**
    * 0 for refresh and no-op results, 1 once a login has started.
    */
   private int operationTag;
   
   /**
    * Set by option() and passed to the login as its version option; stays null if never given.
    */
   private String version;
   
   /**
    * force is unboxed when passed to init(), so a null Boolean would throw NullPointerException.
    */
   public McloudAuthRefresh(Object invoker, McsAuthListener callback, Boolean force)
   {
      init(invoker, callback, force);
   }
   
   public void init(Object invoker, McsAuthListener callback, boolean force)
   {
      // Fields are assigned only when preInit() allows it.
      if (preInit())
      {
         this.authNode = new McsAuthNode();
         this.authTokenRefresh = new AuthTokenRefresh(invoker, this);
         this.mInvoker = invoker;
         this.mCallback = callback;
         this.mForceTag = force;
         this.operationTag = 0;
      }
   }
   
   @Override
   public void option(Map<String, String> option)
   {
      // Only the version key is read; a null or empty map, or one without that key, leaves version
      // unchanged.
      if (option != null && !option.isEmpty() && option.containsKey("version"))
      {
         version = option.get("version");
      }
   }
   
   @Override
   public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param)
   {
      
      // The request's result becomes this operation's result, so the later setCallback() or
      // dealError() reports its error code and description.
      result = ((McsBaseRequest)req).result;
      if (event == McsEvent.success)
      {
         {
            status = McsStatus.succeed;
            SaveLoginData.setLastTokenTime(System.currentTimeMillis());
            operationTag = 0;
            String token = authTokenRefresh.output.token;
            if (!StringUtil.isNullOrEmpty(token))
            {
               // The token, access token and expiry are written to McsConfig; expiretime is stored
               // as a decimal string, so 3600 becomes "3600". User and server info is then
               // collected into one map and saved.
               McsConfig.setString("user_token", token);
               String accessToken = authTokenRefresh.output.accessToken;
               McsConfig.setString("userext_accessToken", accessToken);
               int expiretime = authTokenRefresh.output.expiretime;
               McsConfig.setString("user_token_expire", expiretime + "");
               authNode.timeout = expiretime;
               Map<String, String> tokenInfoMap = new HashMap<String, String>();
               McloudLoginUtil.addUserInfo2Map(tokenInfoMap);
               McloudLoginUtil.addServerInfo2Map(tokenInfoMap);
               McsConfig.save(tokenInfoMap);
               setCallback(event);
               
            }
            else
            {
               // A success event without a token is reported as an IllegalOutputParam error, not
               // as success.
               dealError(McsError.IllegalOutputParam, "Refresh token is null");
               Logger.e(TAG, "Refresh token is null");
            }
         }
      }
      else
      {
         String errorCode = ((McsBaseRequest)req).result.serverCode;
         // token过期，需要重新登录
         if ("4006".equals(errorCode)
            || "200044006".equals(errorCode))
         {
            login();
         }
         else
         {
            // Any other failure goes to the listener with the original event and tag 0.
            operationTag = 0;
            setCallback(event);
         }
      }
      return 0;
   }
   
   /**
    * Wraps the current operationTag in a McsParam and reports the stored result's error and
    * description.
    */
   private void setCallback(McsEvent event)
   {
      McsParam param = new McsParam();
      param.paramInt = new int[] {operationTag};
      callback(event, result.mcsError, result.mcsDesc, param);
   }
   
   @Override
   public void exec()
   {
      if (preExec())
      {
         
         if (mForceTag)
         {
            refeshToken();
         }
         else
         {
            // Without force, a token that has not expired is reported as success at once, with no
            // request sent.
            if (SaveLoginData.isTokenExpire())
            {
               // 进行重新登录操作
               login();
            }
            else
            {
               status = McsStatus.succeed;
               operationTag = 0;
               setCallback(McsEvent.success);
               Logger.d(TAG, "TOKEN has effective");
            }
            
         }
         
      }
   }
   
   private void refeshToken()
   {
      // If checkInput() fails, it has already reported the error through dealError(), so nothing
      // is sent.
      operationTag = 0;
      if (checkInput())
      {
         setRequest();
         authTokenRefresh.send();
      }
   }
   
   private void login()
   {
      Logger.i(TAG, "BEGIN LOGIN");
      operationTag = 1;
      
      // Re-login uses the name, password, password type, extra info and source saved in McsConfig,
      // with LoginCallback as the login's listener.
      String account = McsConfig.get("user_loginname");
      String pwd = McsConfig.get("user_loginpass");
      McsAuthNode.PwdType pwdType = McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype"));
      String extField = McsConfig.get("user_loginextinfo");
      loginOper = new McloudLogin(this, new LoginCallback(), account, pwd, null, pwdType, true, extField);
      String xsource = McsConfig.get("user_loginxsource");
      loginOper.setXSource(xsource);
      Map<String, String> optionMap = new HashMap<String, String>();
      optionMap.put("version", version);
      loginOper.option(optionMap);
      loginOper.exec();
   }
   
   private void setRequest()
   {
      // Every input value comes from McsConfig; the log line runs before the assignment, so it
      // shows the previous input.
      TokenRefreshInput input = new TokenRefreshInput();
      input.account = McsConfig.get("user_account");
      input.token = McsConfig.get("user_token");
      input.userid = McsConfig.get("user_sysid");
      String clientType = McsConfig.get("applicationClientType");
      input.clienttype = clientType;
      Logger.d(TAG, "setRequest: this.mInvoker" + this.mInvoker + " authTokenRefresh.input "
         + authTokenRefresh.input);
      authTokenRefresh.input = input;
      
   }
   
   /**
    * Requires a stored token and at least one of user_account or user_sysid; for example, an empty
    * account with a set user_sysid passes. On failure the error is reported and false is returned.
    */
   private boolean checkInput()
   {
      boolean bCheckOutPut = false;
      if (StringUtil.isNullOrEmpty(McsConfig.get("user_token")))
      {
         Logger.e(TAG, "AuthRefresh checkInput() token is empty.");
         status = McsStatus.failed;
         dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
         bCheckOutPut = false;
      }
      else
         if (StringUtil.isNullOrEmpty(McsConfig.get("user_account"))
            && StringUtil.isNullOrEmpty(McsConfig.get("user_sysid")))
         {
            Logger.e(TAG, "AuthRefresh checkInput() account and userid is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
            bCheckOutPut = false;
         }
         else
         {
            bCheckOutPut = true;
         }
      
      return bCheckOutPut;
   }
   
   @Override
   public void pause()
   {
      // Cancels whichever of the refresh request and the login operation exists, then reports
      // paused with no param.
      if (prePause())
      {
         if (authTokenRefresh != null)
         {
            authTokenRefresh.cancel();
         }
         if (loginOper != null)
         {
            loginOper.cancel();
         }
         callback(McsEvent.paused, null, null, null);
      }
   }
   
   @Override
   public void cancel()
   {
      // Same steps as pause(), but reports canceled.
      if (preCancel())
      {
         if (authTokenRefresh != null)
         {
            authTokenRefresh.cancel();
         }
         if (loginOper != null)
         {
            loginOper.cancel();
         }
         callback(McsEvent.canceled, null, null, null);
      }
   }
   
   /**
    * Marks the operation failed, stores the error in result and reports an error event that
    * carries operationTag.
    */
   private void dealError(McsError error, String desc)
   {
      status = McsStatus.failed;
      result.mcsDesc = desc;
      result.mcsError = error;
      McsParam param = new McsParam();
      param.paramInt = new int[] {operationTag};
      callback(McsEvent.error, error, desc, param);
   }
   
   @Override
   protected void callback(McsEvent cbevent, McsError errorCode, String desc, McsParam param)
   {
      // Only error events overwrite result; other events leave it as the caller set it.
      if (cbevent == McsEvent.error)
      {
         result.mcsError = errorCode;
         result.mcsDesc = desc;
      }
      if (mCallback != null)
      {
         mCallback.onMcsAuthEvent(mInvoker, this, cbevent, param, authNode);
      }
      
      Logger.d(TAG, "callback: this.mInvoker" + this.mInvoker + " mcsEvent: " + cbevent);
   }
   
   /**
    * Handles the re-login outcome. It sets the tag to 1 and takes over the login's node and
    * result; success records the token time and reports success, and any other event is reported
    * as an error with the login's own error and description.
    */
   class LoginCallback implements McsAuthListener
   {
      @Override
      public int onMcsAuthEvent(Object invoker, McsOperation oper, McsEvent mcsevent, McsParam mcsParam,
         McsAuthNode node)
      {
         Logger.d(TAG, "Login authCallback");
         operationTag = 1;
         authNode = node;
         result = ((McsBaseOperation)oper).result;
         switch (mcsevent)
         {
            
            case success:
            {
               status = McsStatus.succeed;
               SaveLoginData.setLastTokenTime(System.currentTimeMillis());
               setCallback(mcsevent);
            }
               break;
            default:
            {
               status = McsStatus.failed;
               dealError(((McsBaseOperation)oper).result.mcsError, ((McsBaseOperation)oper).result.mcsDesc);
            }
         }
         
         return -1;
      }
   }
}
