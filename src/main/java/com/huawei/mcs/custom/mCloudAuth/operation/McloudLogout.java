/*
 * Logs the current user out. exec either finishes at once when offline, or checks the stored
 * account and token from McsConfig, builds a request with a routing header and sends it through
 * ThirdLogout, whose reply comes back to mcsCallback. On success the user database is closed, and
 * the user's config and login cache are reset, keeping only the server entries rebuilt by
 * McloudLoginUtil. The waitTag given at construction decides whether that cleanup also runs right
 * after exec instead of only after the reply. Every outcome, including pause and cancel, reaches
 * the listener through callback together with the one McsAuthNode created in init.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.logout.LogoutInput;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogout;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class McloudLogout extends McsBaseOperation{
    private ThirdLogout logout;

    private McsAuthListener mCallback;

    private McsAuthNode authNode;

    /**
     * When false, exec cleans local user data as soon as it has sent the request, finished offline
     * or failed the input check, rather than waiting for the reply. When true, cleanup happens
     * only on the success paths.
     */
    private boolean mWaitTag;

    private static final String TAG = "AuthLogout";

    /**
     * Upper bound on the stored account length checked in checkInput: 128 characters pass and 129
     * fail.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    public McloudLogout(Object invoker, McsAuthListener authCallback, boolean waitTag)
    {
        init(invoker, authCallback, waitTag);
    }

    /**
     * Fields are set only when preInit allows it. A refused init leaves logout null, which pause
     * and cancel check before using it.
     */
    public void init(Object invoker, McsAuthListener callback, boolean waitTag) {
        if (preInit())
        {
            mInvoker = invoker;
            authNode = new McsAuthNode();

            // The request is given this operation as its callback target, so its replies land in
            // mcsCallback.
            logout = new ThirdLogout(invoker, this);

            mCallback = callback;
            mWaitTag = waitTag;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param)
    {
        // The request's result is adopted before branching, so the error and description forwarded
        // below come from the server reply.
        result = ((McsBaseRequest)req).result;

        // 登出成功时，需要删除本地用户数据库并清除相关用户数据
        if (event == McsEvent.success)
        {
            status = McsStatus.succeed;
            UserDBUtils.closeDB(McsRuntime.getContext());
            cleanUserInfo();
        }
        else
        {
            status = McsStatus.failed;
        }

        // 登出请求通知
        if (req instanceof ThirdLogout)
        {
            callback(event, result.mcsError, result.mcsDesc, param);
        }

        return 0;
    }

    @Override
    public void pause() {
        if (prePause())
        {
            if(logout != null)
            {
                logout.cancel();
            }

            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel())
        {
            if (logout != null)
            {
                logout.cancel();
            }

            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    public void exec() {
        if (preExec())
        {
            // 离线情况下，直接成功
            if ((SaveLoginData.isOffline()))
            {
                status = McsStatus.succeed;
                UserDBUtils.closeDB(McsRuntime.getContext());
                cleanUserInfo();
                callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
            }
            else
            {
                // 参数检查
                if(checkInput())
                {
                    setRequest();
                    logout.send();
                }
            }

            // 非等待模式下，不等待请求结果，直接清理用户数据
            if(!mWaitTag)
            {
                UserDBUtils.closeDB(McsRuntime.getContext());
                cleanUserInfo();
            }
        }
    }

    // 设置请求参数
    private void setRequest() {
        LogoutInput logoutInput = new LogoutInput();
        // All four values are read from McsConfig at send time, so they must still hold the
        // logged-in user's data; the non-wait cleanup in exec only runs after this.
        logoutInput.msisdn = McsConfig.get("user_account");
        logoutInput.token = McsConfig.get("user_token");
        logoutInput.loginid = McsConfig.get("user_loginid");
        logoutInput.userid = McsConfig.get("user_sysid");

        Map<String, String> headMap = new HashMap<String, String>();
        // For a stored account "user1" the header value becomes "routeCode=user1,type=2".
        headMap.put("x-ExpRoute-Code", "routeCode=" + McsConfig.get("user_account") + ",type=2");
        logout.addRequestHead(headMap);

        logout.input = logoutInput;
    }

    // 参数检查
    private boolean checkInput() {
        boolean ret = false;

        // The account is checked first, then the token, and only the first failure is reported.
        // Login id and sysid are not validated.
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_account"))
                || McsConfig.get("user_account").length() > ACCOUNT_MAXLENGHT)
        {
            Logger.e(TAG, "AuthLogout checkInput() msisdn is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() msisdn is empty or error.");
        }
        else if (StringUtil.isNullOrEmpty(McsConfig.get("user_token")))
        {
            Logger.e(TAG, "AuthLogout checkInput() token is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() token is empty.");
        }
        else
        {
            ret = true;
        }

        return ret;
    }

    // 错误处理
    private void dealError(McsError err, String errInfo) {
        // Stores the description and error in result before doError, so the base error handling
        // sees them.
        status = McsStatus.failed;

        result.mcsDesc = errInfo;
        result.mcsError = err;

        doError();
    }

    // 清理用户信息; without waiting, exec's thread and the reply's thread both clean, one after the other
    private synchronized void cleanUserInfo() {
        cleanUserConfig();
        SaveLoginData.cleanCache();
        // The server settings are rebuilt by McloudLoginUtil and saved after the user config is
        // wiped, so those entries are present again once cleanup ends.
        Map<String,String> restorMap = new HashMap<String, String>();
        McloudLoginUtil.addServerInfo2Map(restorMap);
        McsConfig.save(restorMap);
    }

    //清理用户配置项
    private void cleanUserConfig()
    {
        McsConfig.cleanUserConfig();
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        if(mCallback != null)
        {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
    }
}
