package com.huawei.mcs.oauth.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.oauth.McsOAuthListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.oauth.data.OAuthTokenInput;
import com.huawei.mcs.oauth.request.OAuthToken;
import com.huawei.tep.utils.StringUtil;

/**
 * Trades the stored refresh token (with the stored appid and appkey) for new tokens. With no
 * refresh token held it ends in an error, whatever access token is held; otherwise, without
 * forceTag an access token already held is kept and success comes at once.
 */
public class OAuthRefresh extends OAuthOperation {

    private boolean mForceTag;

    public OAuthRefresh(Object invoker, McsOAuthListener callback, boolean forceTag) {
        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.mCallback = callback;
        this.mForceTag = forceTag;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        appid = McsConfig.get(McsConfig.USER_OAUTH_APPID);
        appkey = McsConfig.get(McsConfig.USER_OAUTH_APPKEY);
        String refreshToken = McsConfig.get(McsConfig.USER_TOKEN_OAUTH_REFRESH);
        if (StringUtil.isNullOrEmpty(refreshToken)) {
            dealError(McsError.IllegalInputParam, "no OAuth refresh token held");
            return;
        }
        if (!mForceTag && !StringUtil.isNullOrEmpty(McsConfig.get(McsConfig.USER_TOKEN_OAUTH_ACCESS))) {
            status = McsStatus.succeed;
            callback(McsEvent.success, null, null, null);
            return;
        }
        OAuthTokenInput input = new OAuthTokenInput();
        input.grantType = OAuthTokenInput.GRANT_REFRESH;
        input.refreshToken = refreshToken;
        sendToken(input);
    }

    @Override
    protected void onReply(McsBaseRequest reply) {
        saveTokens(((OAuthToken) reply).output);
    }
}
