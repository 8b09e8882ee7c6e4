/*
 * Runs a login in two requests. exec checks appid, appkey and redirectUrl, then sends
 * OAuthAuthorize. The redirect URL in its reply must carry a code and, when a state was given, the
 * same state; onReply then sends OAuthToken through sendToken and hands the token reply to
 * saveTokens. Each request becomes the operation's current request, so only replies of the latest
 * one reach onReply.
 */
package com.huawei.mcs.oauth.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.oauth.McsOAuthListener;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.oauth.data.OAuthTokenInput;
import com.huawei.mcs.oauth.request.OAuthAuthorize;
import com.huawei.mcs.oauth.request.OAuthToken;
import com.huawei.tep.utils.StringUtil;

/**
 * OAuth login of the signed-in user: a code from the portal's authorize URL (with the session's
 * Authorization), then the code with appid and appkey traded for the tokens.
 */
public class OAuthLogin extends OAuthOperation {

    private String redirectUrl;

    private String state;

    public OAuthLogin(Object invoker, McsOAuthListener callback, String appid, String appkey,
            String redirectUrl, String state) {
        // A failed preInit leaves every field of the operation unset.
        if (!preInit()) {
            return;
        }
        this.mInvoker = invoker;
        this.mCallback = callback;
        this.appid = appid;
        this.appkey = appkey;
        this.redirectUrl = redirectUrl;
        this.state = state;
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }
        // state is optional: it is sent and checked only when given.
        if (StringUtil.isNullOrEmpty(appid) || StringUtil.isNullOrEmpty(appkey)
                || StringUtil.isNullOrEmpty(redirectUrl)) {
            dealError(McsError.IllegalInputParam, "OAuthLogin needs appid, appkey and redirectUrl");
            return;
        }
        OAuthAuthorize authorize = new OAuthAuthorize(mInvoker, this);
        authorize.appid = appid;
        authorize.redirectUrl = redirectUrl;
        authorize.state = state;
        // Stored before send so that mcsCallback in OAuthOperation accepts this request's replies.
        request = authorize;
        authorize.send();
    }

    @Override
    protected void onReply(McsBaseRequest reply) {
        // The token reply is the second step; any other reply reaching here is taken to be the
        // authorize reply.
        if (reply instanceof OAuthToken) {
            saveTokens(((OAuthToken) reply).output);
            return;
        }
        OAuthAuthorize authorize = (OAuthAuthorize) reply;
        // A failed XML parse leaves output null, which gives a null redirect, no code, and the
        // IllegalOutputParam error below.
        String redirect = authorize.output == null ? null : authorize.output.redirectUrl;
        String code = OAuthAuthorize.param(redirect, "code");
        if (StringUtil.isNullOrEmpty(code)) {
            dealError(McsError.IllegalOutputParam, "no code in the redirect URL");
            return;
        }
        if (!StringUtil.isNullOrEmpty(state) && !state.equals(OAuthAuthorize.param(redirect, "state"))) {
            dealError(McsError.IllegalOutputParam, "the redirect URL's state is not the one sent");
            return;
        }
        OAuthTokenInput input = new OAuthTokenInput();
        input.grantType = OAuthTokenInput.GRANT_CODE;
        input.code = code;
        // The token request carries the redirectUrl sent to authorize, not the one in the reply.
        input.redirectUrl = redirectUrl;
        sendToken(input);
    }
}
