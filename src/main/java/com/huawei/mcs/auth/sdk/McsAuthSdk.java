/*
 * Implements the McsAuthApi facade by turning each call into a new operation object from the
 * auth.operation package, returned as McsBaseOperation. No field or shared state exists here, so
 * every invocation builds a fresh operation from the caller's invoker, listener and arguments. The
 * class itself sends nothing; any request handling belongs to the returned operation types.
 * Callers keep the returned object to drive or track the operation.
 */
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

public class McsAuthSdk implements McsAuthApi {

    /**
     * All seven arguments go to AuthLogin in the same order, including the user-type and
     * password-type enums that select how the credentials are interpreted.
     */
    @Override
    public McsBaseOperation authLogin(Object invoker,
            McsAuthListener authListener, String userName, String userPass,
            String verifyCode, McsAuthNode.UserType userType, McsAuthNode.PwdType pwdType)
    {
        return new AuthLogin(invoker, authListener, userName,
                userPass, verifyCode, userType, pwdType);
    }
    
    /**
     * The async flag is forwarded unchanged, so the caller decides whether logout runs
     * asynchronously.
     */
    @Override
    public McsBaseOperation authLogout(Object invoker,
            McsAuthListener authListener, boolean async) {
        return new AuthLogout(invoker, authListener, async);
    }
    
    /**
     * Same forwarding as authLogout, with the async flag passed to AuthRefresh.
     */
    @Override
    public McsBaseOperation authRefresh(Object invoker,
            McsAuthListener authListener, boolean async) {
        return new AuthRefresh(invoker, authListener, async);
    }
    
    @Override
    public void loginStatus() {
    }

    @Override
    public McsBaseOperation prepareRegister(Object invoker,
            McsAuthListener authListener, String userName, McsAuthNode.RegTyp regTyp)
    {
        return new PrepareRegister(invoker, authListener, userName);
    }
    
    /**
     * Only the user name is needed to prepare a login.
     */
    @Override
    public McsBaseOperation prepareLogin(Object invoker, McsAuthListener authListener, String userName) {

          return new PrepareLogin(invoker, authListener, userName);
    }
    
    /**
     * The registration type and identify code are forwarded as given, along with the name and
     * password.
     */
    @Override
    public McsBaseOperation register(Object invoker, McsAuthListener authListener, String userName,
            String userPass, McsAuthNode.RegTyp regType, String identifyCode) {

           return new Register(invoker, authListener, userName, userPass, regType, identifyCode);
    }

    /**
     * The reset type passed here is forwarded so the preparation step matches the later resetPwd
     * call.
     */
    @Override
    public McsBaseOperation prepareResetPwd(Object invoker, McsAuthListener authListener, String userName,
            McsAuthNode.ResetType resetType) {

           return new PrepareResetPwd(invoker, authListener, userName, resetType);
    }

    /**
     * Forwards the new password, reset type and identify code to ResetPwd in order.
     */
    @Override
    public McsBaseOperation resetPwd(Object invoker, McsAuthListener authListener, String userName, String userPwd,
            McsAuthNode.ResetType resetType, String identifyCode) {

          return new ResetPwd(invoker, authListener, userName, userPwd, resetType, identifyCode);
    }
    
    /**
     * Builds PCModifyPwd from the current and new password only; no user name is taken.
     */
    @Override
    public McsBaseOperation modifyPwd(Object invoker, McsAuthListener authListener, String userPwd, String newPwd){
    	
    	  return new PCModifyPwd(invoker, authListener, userPwd, newPwd);
    }
    
    /**
     * CheckUpdate takes the alias before the listener, unlike the other constructors used in this
     * class.
     */
    @Override
    public McsBaseOperation checkUpdate(Object invoker, McsAuthListener authListener, String userAlias) {
        
        return new CheckUpdate(invoker, userAlias, authListener);
    }
    
}
