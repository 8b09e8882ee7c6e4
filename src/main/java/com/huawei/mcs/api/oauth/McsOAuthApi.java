/*
 * Contract for OAuth: building the authorization URL, reading the code from a redirect URL,
 * querying and clearing state, plus login and refresh calls reporting through an McsOAuthListener.
 */
package com.huawei.mcs.api.oauth;

import android.content.Context;

import com.huawei.mcs.api.base.McsOperation;

/**
 * OAuth模块接口
 */
public interface McsOAuthApi {
    String oAuthGenUrl(String appid, String redirectUrl, String state);

    String oAuthGetCode(String redirectUrl);

    int oAuthState();

    void oAuthClean();

    McsOperation oAuthLogin(Object invoker, McsOAuthListener oAuthListener, Context context, String appid,
            String appkey, String redirectUrl, String state);

    McsOperation oAuthRefresh(Object invoker, McsOAuthListener oAuthListener, Boolean forceTag);
}
