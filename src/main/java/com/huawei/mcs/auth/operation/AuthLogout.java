/*
 * Logs the user out and clears stored auth values from McsConfig and the SaveLoginData cache. If
 * the session is already offline, exec reports success at once. Otherwise it checks the account
 * and token in config, builds a LogoutInput from them and sends the Logout request, whose reply
 * comes back through mcsCallback. mWaitTag decides whether stored credentials are wiped right
 * after exec or only after a successful reply.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.logout.LogoutInput;
import com.huawei.mcs.auth.request.Logout;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 登出接口类
 * 
 */
public class AuthLogout extends McsBaseOperation {
    private static final String TAG = "AuthLogout";

    /**
     * Maximum length of the stored user_account accepted by checkInput.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    private McsAuthListener mCallback;

    /**
     * 登出请求
     */
    private Logout logout;

    /**
     * When false, exec clears user info whatever the outcome, without waiting for the server
     * reply.
     */
    private boolean mWaitTag;

    private McsAuthNode authNode;

    public AuthLogout(Object invoker, McsAuthListener authCallback, boolean waitTag) {
        init(invoker, authCallback, waitTag);
    }

    public void init(Object invoker, McsAuthListener authCallback, boolean waitTag) {
        if (!preInit()) {
            return;
        }

        mInvoker = invoker;
        authNode = new McsAuthNode();
        logout = new Logout(invoker, this);

        mCallback = authCallback;
        mWaitTag = waitTag;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        // Every Logout reply reaches the listener, success or not; user info is cleared only on
        // success.
        result = ((McsBaseRequest) request).result;
        if (event == McsEvent.success) {
            status = McsStatus.succeed;
            cleanUserInfo();
        }

        if (request instanceof Logout) {
            callback(event, result.mcsError, result.mcsDesc, mcsParam);
        }

        return 0;
    }

    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }

        if (logout != null) {
            logout.cancel();
        }

        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }

        if (logout != null) {
            logout.cancel();
        }

        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }

        if (SaveLoginData.isOffline()) { // 已经离线了，不用发送登出包到服务器,直接返回成功
            status = McsStatus.succeed;
            // The listener is told of success before cleanUserInfo runs, and callback has by then
            // cleared authNode and the listener through destroyRes.
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
            cleanUserInfo();
        } else {
            if (checkInput()) {
                setRequest();
                logout.send();
            }
        }

        // 无论登出结果，不等待服务器返回响应时，清楚相关的用户信息
        if (!mWaitTag) {
            cleanUserInfo();
        }

    }

    /**
     * 设置请求对象
     */
    private void setRequest() {
        LogoutInput logoutInput = new LogoutInput();
        // All four fields come from config written at login; checkInput has verified only the
        // account and token, so loginid and userid may still be empty.
        logoutInput.msisdn = McsConfig.get("user_account");
        logoutInput.token = McsConfig.get("user_token");
        logoutInput.loginid = McsConfig.get("user_loginid");
        logoutInput.userid = McsConfig.get("user_sysid");
        logout.input = logoutInput;
    }

    /**
     * 检查输入参数
     */
    private boolean checkInput() {
        // The account must be present and at most 128 characters, and the token must be present;
        // either failure goes to dealError and no request is sent.
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_account"))
                || (McsConfig.get("user_account").length() > ACCOUNT_MAXLENGHT)) {
            Logger.e(TAG, "AuthLogout checkInput() msisdn is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() msisdn is empty or error.");
            return false;
        }

        if (StringUtil.isNullOrEmpty(McsConfig.get("user_token"))) {
            Logger.e(TAG, "AuthLogout checkInput() token is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() token is empty.");
            return false;
        }
        return true;
    }

    /**
     * Unlike AuthLogin.dealError, this does not touch the offline flag.
     */
    private void dealError(McsError mcsError, String desc) {
        status = McsStatus.failed;
        result.mcsDesc = desc;
        result.mcsError = mcsError;
        doError();
    }

    /**
     * 清除用户认证信息
     */
    private void cleanUserInfo() {

        // Blanks the key, token, login id and author key in config before the SaveLoginData cache
        // is cleared.
        McsConfig.setString("user_pass_sha", "");// 用户秘钥
        McsConfig.setString("user_token", "");// 用户Token
        McsConfig.setString("user_loginid", ""); // loginID
        McsConfig.setString("user_author_key", ""); // 保存用户秘钥input

        SaveLoginData.cleanCache();
    }

    /**
     * callback
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }

        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, mcsEvent, mcsParam, authNode);
        }

        // Every event except paused releases the listener, node and request.
        if (McsEvent.paused != mcsEvent) {
            destroyRes();
        }
    }

    /**
     * 操作完毕后销毁资源，避免释放资源后出现不可预料的结果
     */
    private void destroyRes() {
        authNode = null;
        mCallback = null;
        logout = null;
    }
}
