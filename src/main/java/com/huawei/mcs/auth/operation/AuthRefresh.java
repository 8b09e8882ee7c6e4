/*
 * Keeps the auth token usable, either by refreshing it with an AuthTokenRefresh request or by
 * running a fresh AuthLogin from credentials stored in McsConfig. exec picks the path: a forced
 * refresh always sends the refresh request; otherwise an expired token triggers login and a
 * still-valid one reports success at once. operationTag records which path produced the result (0
 * for refresh, 1 for login) and reaches the listener as paramInt[0]. A refresh failing with code
 * 200044006 falls back to login, whose outcome arrives through the inner LoginCallback. Unlike the
 * other auth operations, callback here does not release any fields.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.request.AuthTokenRefresh;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class AuthRefresh extends McsBaseOperation {
    private static final String TAG = "AuthRefresh";

    private AuthTokenRefresh authTokenRefresh;

    /**
     * Nested login started by login(), kept so that pause and cancel can stop it.
     */
    private AuthLogin loginOper;

    private McsAuthListener mCallback;

    private McsAuthNode authNode;

    private boolean mForceTag;

    /**
     * 0 while on the refresh path, 1 once login() has started.
     */
    private int operationTag;

    public AuthRefresh(Object invoker, McsAuthListener authCallback, Boolean forceTag) {
        init(invoker, authCallback, forceTag);
    }

    public void init(Object invoker, McsAuthListener authCallback, boolean forceTag) {
        if (!preInit()) {
            return;
        }

        authNode = new McsAuthNode();
        authTokenRefresh = new AuthTokenRefresh(invoker, this);

        mInvoker = invoker;
        mCallback = authCallback;
        mForceTag = forceTag;
        operationTag = 0;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        result = ((McsBaseRequest) request).result;
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            // Success stamps the token time, so later SaveLoginData.isTokenExpire checks measure
            // from now.
            SaveLoginData.setLastTokenTime(System.currentTimeMillis());
            operationTag = 0;

            String token = authTokenRefresh.output.token;
            // An empty token in a successful reply is treated as an error; otherwise the token,
            // access token and expiry are stored in config, and the expiry also goes on
            // authNode.timeout.
            if (!StringUtil.isNullOrEmpty(token)) {
                McsConfig.setString("user_token", token);
                String accessToken = null;
                accessToken = authTokenRefresh.output.accessToken;
                McsConfig.setString("userext_accessToken", accessToken);

                int expiretime = authTokenRefresh.output.expiretime;
                authNode.timeout = expiretime;
                McsConfig.setString("user_token_expire", expiretime + "");

                setCallback(event);
            } else {
                dealError(McsError.IllegalOutputParam, "Refresh token is null");
                Logger.e(TAG, "Refresh token is null");
            }
        } else {
            // Other failure codes are passed to the listener unchanged with operationTag 0.
            operationTag = 0;
            String errorCode = ((McsBaseRequest) request).result.serverCode;
            if ("200044006".equals(errorCode)) { // token refresh error, re-login
                login();
            } else {
                setCallback(event);
            }
        }
        return 0;
    }

    private void setCallback(McsEvent event) {
        McsParam mcsParam = new McsParam();
        // operationTag is wrapped into paramInt so the listener can tell a refresh result from a
        // re-login result.
        int[] paramInt = { operationTag };
        mcsParam.paramInt = paramInt;
        callback(event, result.mcsError, result.mcsDesc, mcsParam);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }

        if (mForceTag) {
            refeshToken();
        } else {
            // check if Token has expired
            if (SaveLoginData.isTokenExpire()) { // token 过期
                // An expired token is not refreshed; a full login runs instead.
                login();
            } else {
                status = McsStatus.succeed;
                // 不重复发送刷新令牌请求，直接返回
                McsParam mcsParam = new McsParam();
                int[] paramInt = { operationTag };
                mcsParam.paramInt = paramInt;
                callback(McsEvent.success, result.mcsError, result.mcsDesc, mcsParam);
                Logger.d(TAG, "TOKEN has effective");
            }
        }
    }

    private void refeshToken() {
        operationTag = 0;

        if (checkInput()) {
            setRequest();
            authTokenRefresh.send();
        }
    }

    private void login() {
        // The tag is set before the login starts, so any event reported from here on carries 1.
        operationTag = 1;

        String userName = McsConfig.get("user_loginname");
        String passwd = McsConfig.get("user_loginpass");
        McsAuthNode.UserType userType = McsAuthNode.changeStr2LoginType(McsConfig.get("user_logintype"));
        McsAuthNode.PwdType passType = McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype"));

        // The credentials come from config written by AuthLogin.init, this operation is passed as
        // the invoker, and LoginCallback receives the result. The AuthLogin constructor sets the
        // offline flag, so its exec sends a Login request once the name check passes.
        loginOper = new AuthLogin(this, new LoginCallback(), userName, passwd, null, userType, passType);
        loginOper.exec();
    }

    private void setRequest() {
        TokenRefreshInput refreshInput = new TokenRefreshInput();
        refreshInput.account = McsConfig.get("user_account");
        refreshInput.token = McsConfig.get("user_token");
        refreshInput.userid = McsConfig.get("user_sysid");
        refreshInput.clienttype = McsConfig.get("applicationClientType");

        authTokenRefresh.input = refreshInput;
    }

    /**
     * 输入参数检查
     */
    private boolean checkInput() {
        // A token is required; the account and system id may each be missing, but not both.
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_token"))) {
            Logger.e(TAG, "AuthRefresh checkInput() token is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
            return false;
        }

        if (StringUtil.isNullOrEmpty(McsConfig.get("user_account"))
                && StringUtil.isNullOrEmpty(McsConfig.get("user_sysid"))) {
            Logger.e(TAG, "AuthRefresh checkInput() account and userid is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
            return false;
        }

        return true;
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }

        if (authTokenRefresh != null) {
            authTokenRefresh.cancel();
        }

        if (loginOper != null) {
            loginOper.cancel();
        }

        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }

        if (authTokenRefresh != null) {
            authTokenRefresh.cancel();
        }

        if (loginOper != null) {
            loginOper.cancel();
        }

        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * construct error result<br>
     */
    private void dealError(McsError mcsError, String desc) {
        status = McsStatus.failed;
        result.mcsDesc = desc;
        result.mcsError = mcsError;

        // Error events carry operationTag in paramInt, the same way setCallback does.
        McsParam mcaParam = new McsParam();
        int[] paramInt = { operationTag };
        mcaParam.paramInt = paramInt;

        callback(McsEvent.error, mcsError, desc, mcaParam);
    }

    /**
     * Notify the listener of the event
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }

        // There is no destroyRes here, so the fields stay set after any event and a later event
        // from the nested login can still reach the listener.
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, mcsEvent, mcsParam, authNode);
        }

    }

    /**
     * Bridges the nested AuthLogin back into this operation: its result becomes this result, and
     * success also adopts its node and refreshes the token time. Any other event, including paused
     * or canceled, is reported as an error carrying the login's error and description.
     */
    class LoginCallback implements McsAuthListener {
        @Override
        public int onMcsAuthEvent(Object invoker, McsOperation op, McsEvent evt, McsParam param, McsAuthNode node) {
            Logger.d(TAG, "Login authCallback");
            operationTag = 1;
            result = ((McsBaseOperation) op).result;
            switch (evt) {
                case success:
                    status = McsStatus.succeed;
                    authNode = node;
                    SaveLoginData.setLastTokenTime(System.currentTimeMillis());
                    setCallback(evt);
                    break;
                default:
                    status = McsStatus.failed;
                    dealError(((McsBaseOperation) op).result.mcsError, ((McsBaseOperation) op).result.mcsDesc);
                    break;
            }

            // The return value is -1 on every event.
            return -1;
        }

    }

}
