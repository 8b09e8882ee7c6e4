package com.huawei.mcs.auth.sdk;

import com.huawei.mcs.api.auth.McsAuthApi;
import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.auth.operation.AuthLogin;
import com.huawei.mcs.auth.operation.AuthLogout;
import com.huawei.mcs.auth.operation.AuthRefresh;
import com.huawei.mcs.auth.operation.CheckUpdate;
import com.huawei.mcs.auth.operation.PCModifyPwd;
import com.huawei.mcs.auth.operation.PrepareLogin;
import com.huawei.mcs.auth.operation.PrepareRegister;
import com.huawei.mcs.auth.operation.PrepareResetPwd;
import com.huawei.mcs.auth.operation.Register;
import com.huawei.mcs.auth.operation.ResetPwd;
import com.huawei.mcs.base.operation.McsBaseOperation;

/**
 * Implementation of McsAuthApi in which each method builds and returns a new operation object on
 * every call. Nothing is cached or shared between calls, so callers own the returned operation.
 */
public class McsAuthSdk implements McsAuthApi {

    @Override
    public McsBaseOperation authLogin(Object invoker,
            McsAuthListener authListener, String userName, String userPass,
            String verifyCode, McsAuthNode.UserType userType, McsAuthNode.PwdType pwdType)
    {
        AuthLogin authLogin = new AuthLogin(invoker, authListener, userName,
                userPass, verifyCode, userType, pwdType);
        return authLogin;
    }
    
    @Override
    public McsBaseOperation authLogout(Object invoker,
            McsAuthListener authListener, boolean async) {
        AuthLogout authLogout = new AuthLogout(invoker, authListener, async);
        return authLogout;
    }
    
    @Override
    public McsBaseOperation authRefresh(Object invoker,
            McsAuthListener authListener, boolean async) {
        AuthRefresh authRefresh = new AuthRefresh(invoker, authListener, async);
        return authRefresh;
    }
    
    @Override
    public void loginStatus() {
    }

    @Override
    public McsBaseOperation prepareRegister(Object invoker,
            McsAuthListener authListener, String userName, McsAuthNode.RegTyp regTyp)
    {
        PrepareRegister prepairRegister = new PrepareRegister(invoker, authListener, userName);
        return prepairRegister;
    }
    
    @Override
    public McsBaseOperation prepareLogin(Object invoker, McsAuthListener authListener, String userName) {

          PrepareLogin prepareLogin = new PrepareLogin(invoker, authListener, userName);
          return prepareLogin;
    }
    
    @Override
    public McsBaseOperation register(Object invoker, McsAuthListener authListener, String userName,
            String userPass, McsAuthNode.RegTyp regType, String identifyCode) {

           // Register and ResetPwd take the identifyCode last, after the type argument, matching
           // the order of this interface's parameters.
           Register register = new Register(invoker, authListener, userName, userPass, regType, identifyCode);
           return register;
    }

    @Override
    public McsBaseOperation prepareResetPwd(Object invoker, McsAuthListener authListener, String userName,
            McsAuthNode.ResetType resetType) {

           // The reset type passed here should match the one later given to resetPwd for the same
           // user. This method only forwards it.
           PrepareResetPwd prepairResetPwd = new PrepareResetPwd(invoker, authListener, userName, resetType);
           return prepairResetPwd;
    }

    @Override
    public McsBaseOperation resetPwd(Object invoker, McsAuthListener authListener, String userName, String userPwd,
            McsAuthNode.ResetType resetType, String identifyCode) {

          ResetPwd resetPwd = new ResetPwd(invoker, authListener, userName, userPwd, resetType, identifyCode);
          return resetPwd;
    }
    
    @Override
    public McsBaseOperation modifyPwd(Object invoker, McsAuthListener authListener, String userPwd, String newPwd){
    	
    	  // The current and new passwords are forwarded in that order; swapping them changes which
    	  // value PCModifyPwd treats as the new password.
    	  PCModifyPwd modifyPwd = new PCModifyPwd(invoker, authListener, userPwd, newPwd);
    	  return modifyPwd;
    }
    
    @Override
    public McsBaseOperation checkUpdate(Object invoker, McsAuthListener authListener, String userAlias) {
        
        // Argument order differs here: CheckUpdate takes userAlias before the listener, unlike
        // every other constructor in this class.
        CheckUpdate checkUpdate = new CheckUpdate(invoker, userAlias, authListener);
        return checkUpdate;
    }
    
}
