package com.chinamobile.mcloud.api;

import android.content.Context;

import com.chinamobile.mcloud.api.auth.McloudAuthApi;
import com.chinamobile.mcloud.api.auth.McloudAuthSdk;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileSdk;
import com.chinamobile.mcloud.api.msg.McloudMsgSdk;
import com.chinamobile.mcloud.api.oauth.McloudOAuthSdk;
import com.chinamobile.mcloud.api.setting.McloudConfSdk;
import com.chinamobile.mcloud.api.share.McloudShareSdk;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransSdk;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.base.McsRuntime;

/**
 * Entry point of the SDK for the app: init once from the Application, then reach each module
 * through its accessor.
 */
public class McloudSdk {
	private static McloudSdk instance = null;

	private McsApi mcsApi = null;

	public static synchronized McloudSdk getInstance() {
		if (instance == null) {
			instance = new McloudSdk();
		}
		return instance;
	}

	private McloudSdk() {
	}

	/**
	 * Sets the runtime context, then the configuration defaults (McsConfig.init loads the saved
	 * configuration through that context, so the order matters), and binds every module to one
	 * McsApi. The module singletons keep the McsApi of their first getInstance, so later inits
	 * reuse it. Addresses set after init are read when the first request builds its client. The
	 * SDK raises no SDK-level events, so inListener is never called.
	 */
	public void init(Context inContext, McloudSdkListener inListener) {
		McsRuntime.init(inContext);
		McloudConfig.init(inContext);
		if (mcsApi == null) {
			mcsApi = new McsApi();
		}
		McloudAuthSdk.getInstance(mcsApi);
		McloudFileSdk.getInstance(mcsApi);
		McloudTransSdk.getInstance(mcsApi);
		McloudMsgSdk.getInstance(mcsApi);
		McloudConfSdk.getInstance(mcsApi);
		McloudShareSdk.getInstance(mcsApi);
		McloudOAuthSdk.getInstance(mcsApi);
	}

	/**
	 * A configuration value as text, e.g. "user_sysid"; null when it is not set.
	 */
	public String get(String key) {
		return McloudConfig.get(key);
	}

	public McloudAuthApi mCloudAuthApi() {
		return McloudAuthSdk.getInstance(mcsApi);
	}

	public McloudFileApi mCloudFileApi() {
		return McloudFileSdk.getInstance(mcsApi);
	}

	public McloudTransApi mCloudTransApi() {
		return McloudTransSdk.getInstance(mcsApi);
	}
}
