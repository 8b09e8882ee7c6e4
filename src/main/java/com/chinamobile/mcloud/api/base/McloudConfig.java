/*
 * Static facade that forwards each configuration read and write to McsConfig, so the mcloud API
 * layer does not call the SDK config class directly. Every method is a one-line delegation and
 * keeps no state of its own; storage, defaults and persistence are all handled by McsConfig. init
 * and setContext both pass an Android context to McsConfig, and getContext reads it back from
 * there.
 */
package com.chinamobile.mcloud.api.base;

import android.content.Context;

import com.huawei.mcs.base.config.McsConfig;

import java.util.Map;

public class McloudConfig {
	/**
	 * Key names under which user session values are read and written through get, set and
	 * setString; they are plain strings, so a misspelt key in a caller simply reaches McsConfig as
	 * a different key.
	 */
	public final static String USER_LOGIN_ID = "user_loginid";
	public final static String USER_ACCOUNT = "user_account";
	public final static String USER_TOKEN = "user_token";
	public final static String USER_TOKEN_EXPIRE = "user_token_expire";
	public final static String USER_SYSID = "user_sysid";
	public final static String USER_PINTYPE = "user_pintype";
	public final static String USER_PASS_SHA = "user_pass_sha";
	public final static String USER_SECURE1 = "user_secure1";
	public final static String USER_SECURE2 = "user_secure2";
	public final static String USER_AUTHOR_KEY = "user_author_key";
    public static final String USER_ACCESS_TOKEN = "userext_accessToken";
	public static void init(Context ctx){
		McsConfig.init(ctx);
	}
	public static String get(String name){
		return McsConfig.get(name);
	}
	/**
	 * Whether defaultValue is returned is decided by McsConfig; this layer adds no fallback of its
	 * own.
	 */
	public static boolean getBoolean(String name, boolean defaultValue) {
		return McsConfig.getBoolean(name, defaultValue);
	}
	public static Object getObject(String name) {
		return McsConfig.getObject(name);
	}
	public static void set(String name, Object value) {
		McsConfig.set(name, value);
	}
	public static void setContext(Context ctx) {
		McsConfig.setContext(ctx);
	}
	public static Context getContext() {
		return McsConfig.getContext();
	}

	public static void setString(String name, String value) {
		McsConfig.setString(name, value);
	}

	public static void setBoolean(String name, boolean value) {
		McsConfig.setBoolean(name, value);
	}

	public static void setInt(String name, int value) {
		McsConfig.setInt(name, value);
	}

	public static void setDynamicConfig(String configuration, String value) {
		McsConfig.setDynamicConfig(configuration, value);
	}

	public static void remove(String key) {
		McsConfig.remove(key);
	}

	/**
	 * The whole map is handed over in one call; whether it merges with or replaces existing
	 * entries is decided by McsConfig.
	 */
	public static void save(Map<String, String> config){
		McsConfig.save(config);
	}
	public static Map<String, String> getServInfo() {
		return McsConfig.getServInfo();
	}
	public static Map<String, String> getExtInfo() {
		return McsConfig.getExtInfo();
	}
}
