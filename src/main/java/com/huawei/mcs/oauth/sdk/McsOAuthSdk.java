package com.huawei.mcs.oauth.sdk;

import android.content.Context;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.oauth.McsOAuthApi;
import com.huawei.mcs.api.oauth.McsOAuthListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.oauth.operation.OAuthLogin;
import com.huawei.mcs.oauth.operation.OAuthRefresh;
import com.huawei.mcs.oauth.request.OAuthAuthorize;
import com.huawei.tep.utils.StringUtil;

/**
 * Implementation of McsOAuthApi: the authorize URL and its code, the state of the stored tokens,
 * and the login and refresh operations (a new one on every call).
 */
public class McsOAuthSdk implements McsOAuthApi {

    @Override
    public String oAuthGenUrl(String appid, String redirectUrl, String state) {
        return OAuthAuthorize.url(appid, redirectUrl, state);
    }

    @Override
    public String oAuthGetCode(String redirectUrl) {
        return OAuthAuthorize.param(redirectUrl, "code");
    }

    /**
     * 1 while an OAuth access token is held, else 0.
     */
    @Override
    public int oAuthState() {
        return StringUtil.isNullOrEmpty(McsConfig.get(McsConfig.USER_TOKEN_OAUTH_ACCESS)) ? 0 : 1;
    }

    /**
     * Drops the tokens, appid and appkey. Requests that carried "Bearer <token>" carry the
     * session's Basic key again (none without a session).
     */
    @Override
    public void oAuthClean() {
        String access = McsConfig.get(McsConfig.USER_TOKEN_OAUTH_ACCESS);
        McsConfig.remove(McsConfig.USER_TOKEN_OAUTH_ACCESS);
        McsConfig.remove(McsConfig.USER_TOKEN_OAUTH_REFRESH);
        McsConfig.remove(McsConfig.USER_OAUTH_APPID);
        McsConfig.remove(McsConfig.USER_OAUTH_APPKEY);
        if (access != null && ("Bearer " + access).equals(McsConfig.get(McsConfig.USER_AUTHOR_KEY))) {
            String token = McsConfig.get(McsConfig.USER_TOKEN);
            if (StringUtil.isNullOrEmpty(token)) {
                McsConfig.remove(McsConfig.USER_AUTHOR_KEY);
            } else {
                McsConfig.setString(McsConfig.USER_TOKEN, token);
            }
        }
    }

    @Override
    public McsOperation oAuthLogin(Object invoker, McsOAuthListener oAuthListener, Context context, String appid,
            String appkey, String redirectUrl, String state) {
        return new OAuthLogin(invoker, oAuthListener, appid, appkey, redirectUrl, state);
    }

    /**
     * A null forceTag counts as false.
     */
    @Override
    public McsOperation oAuthRefresh(Object invoker, McsOAuthListener oAuthListener, Boolean forceTag) {
        return new OAuthRefresh(invoker, oAuthListener, Boolean.TRUE.equals(forceTag));
    }
}
