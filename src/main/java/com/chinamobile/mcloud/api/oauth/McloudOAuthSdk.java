/*
 * Exposes the Mcloud OAuth calls through one shared object that forwards each call to the McsApi
 * it was created with. The URL, code, state and clean methods pass values straight through. Login
 * and refresh also wrap the caller's McloudOAuthListener with McloudOAuthAdapterOper, and wrap the
 * returned McsOperation with McloudBaseAdapterOper.operation, so their results come back in Mcloud
 * types.
 */
package com.chinamobile.mcloud.api.oauth;

import android.content.Context;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.oauth.adapter.McloudOAuthAdapterOper;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.base.McsOperation;

public class McloudOAuthSdk implements McloudOAuthApi {
	
	private static McloudOAuthSdk instance = null;
	private McsApi mcsSdk = null;
	
	private McloudOAuthSdk(McsApi inMcsSdk) {
		mcsSdk = inMcsSdk;
	}
	
	/**
	 * The McsApi argument is used only on the first call; later calls return the existing instance
	 * and ignore their argument. Synchronization keeps two concurrent first calls from creating
	 * two instances.
	 */
	public static synchronized McloudOAuthSdk getInstance(McsApi inMcsSdk) {
		if( instance == null ) {
			instance = new McloudOAuthSdk(inMcsSdk);
		}

		return instance;
		
	}
	
	
	public String oAuthGenUrl(String appid, String redirectUrl, String state) {
		return mcsSdk.mcsOAuthApi().oAuthGenUrl(appid, redirectUrl, state);
	}

	public String oAuthGetCode(String redirectUrl) {
		return mcsSdk.mcsOAuthApi().oAuthGetCode(redirectUrl);
	}
	
	public int oAuthState() {
		return mcsSdk.mcsOAuthApi().oAuthState();
	}
	
	public void oAuthClean() {
		mcsSdk.mcsOAuthApi().oAuthClean();
	}
	
	/**
	 * The listener is wrapped before the Mcs call, so events for this login go through the adaptor
	 * and its listenerMap entry.
	 */
	public McloudOperation oAuthLogin(Object invoker, McloudOAuthListener oAuthListener, Context context,
			String appid, String appkey, String redirectUrl, String state) {
		McsOperation oAuthLogin = mcsSdk.mcsOAuthApi().oAuthLogin(invoker,
				McloudOAuthAdapterOper.oAuthListener(oAuthListener), context, appid, appkey, redirectUrl, state);
		return McloudBaseAdapterOper.operation(oAuthLogin);
	}
	
	/**
	 * Uses the same listener and operation wrapping as oAuthLogin. forceTag is passed to the Mcs
	 * call unchanged.
	 */
	public McloudOperation oAuthRefresh(Object invoker, McloudOAuthListener oAuthListener, Boolean  forceTag) {
		McsOperation oAuthRefresh = mcsSdk.mcsOAuthApi().oAuthRefresh(invoker,
				McloudOAuthAdapterOper.oAuthListener(oAuthListener), forceTag);
		return McloudBaseAdapterOper.operation(oAuthRefresh);
	}
	
	
}
