package com.chinamobile.mcloud.api.oauth;

import android.content.Context;

import com.chinamobile.mcloud.api.base.McloudOperation;

/**
 * OAuth calls: the authorize URL, the code it returns, login, refresh and the stored state.
 */
public interface McloudOAuthApi {
	String oAuthGenUrl(String appid, String redirectUrl, String state);

	String oAuthGetCode(String redirectUrl);

	int oAuthState();

	void oAuthClean();

	McloudOperation oAuthLogin(Object invoker, McloudOAuthListener oAuthListener, Context context,
			String appid, String appkey, String redirectUrl, String state);

	McloudOperation oAuthRefresh(Object invoker, McloudOAuthListener oAuthListener, Boolean forceTag);
}
