/*
 * Collects the string keys under which login, token, location, sync, advert and push settings are
 * stored in preferences, so every reader and writer uses the same key.
 */
package com.chinamobile.mcloudtv.constants;

public class PrefConstants {
	// Preferences key
	public static final String LOGIN_PWD = "key_login_password";
	/**
	 * Distinct from ACCOUNT below: "key_login_account" and "phoneNo" name two different stored
	 * entries.
	 */
	public static final String LOGIN_ACCOUNT = "key_login_account";
	public static final String LOCATION_KEY = "key_location";	//	位置信息
	public static final String LAST_LOCATION_TIME_KEY = "key_last_location_time";	// 最新获取位置时间
	public static final String LAST_REFRESH_TOKEN_TIME_KEY = "key_last_refresh_token_time";
	public static final String LOGIN_ALBUM_NAME = "key_login_album_name";
	public static final String LAST_SYNCTOKEN_MYALBUM = "key_last_syncToken_myalbum";
	public static final String LAST_SYNCTOKEN_FAMILYALBUM = "key_last_syncToken_familyalbum";
	public static final String ISSHOW_MYALBUM_KEY = "key_is_show_myAlbum";
	public static final String TV_NAME_KEY = "key_tvName";
	public static final String GET_CODE_URL_KEY = "key_getcode_url";	// 获取二维码
	public static final String LAST_GET_CODE_TIME = "key_last_getcode_time";	// 上一次获取二维码的时间
	public static final String FIRST_CHECK_AD = "first_time_check_advertisment";// 1.第一次登陆，服务器有最新广告（个人的新），2.数据库中没有广告，取服务器最新广告
	
	public static final String LOGIN_ID="loginid";		//群发短信对应的字段
	public static final String REVOKER_OR_NEW_APP = "revoker_or_new_app";
	public static final String CATALOG_ID = "catalogId";	// 群发短信对应的字段
	public static final String AT_EXPIRETIME =  "atExpiretime";
	public static final String ACCOUNT = "phoneNo";
	public static final String TOKEN = "token";
	/**
	 * "userid" differs in case from Constants.KEY_USER_ID ("userId"), so the two strings are not
	 * interchangeable as keys.
	 */
	public static final String USER_ID = "userid";
	public static final String BAIDU_PUSH_ENABLE = "baidupush_enable";
	public static final String BACKGROUND_ACTIVITY = "backgroundActivity";
}
