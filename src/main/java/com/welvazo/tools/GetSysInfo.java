package com.welvazo.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Singleton that reads set-top box details. Most getters look up a system property by key name;
 * one reads Settings.Secure and one reads a package version. The key names stay null until
 * getInstance succeeds once.
 */
public class GetSysInfo {

	private static String		PNAME_serialno					= null;
	private static String		PNAME_FirmwareVersion			= null;
	private static String		PNAME_TerminalType				= null;
	private static String		PNAME_HardwareVersion			= null;
	private static String		PNAME_EPG_USERID				= null;
	private static String		PNAME_EPG_province				= null;
	private static String		PNAME_EPG_LoginStatus			= null;
	private static String		PNAME_EPG_Token					= null;
	private static String		PNAME_EPG_MobileUSERID			= null;
	private static String		PNAME_EPG_MobileToken			= null;
	private static String		PNAME_EPG_MobileDeviceId		= null;
	private static String		PNAME_EPG_IndexUrl				= null;
	private static String		PNAME_EPG_IndexUrl_old			= null;
	private static String		PNAME_EPG_cmcchomeurl			= null;
	private static String		PNAME_EPG_gd_tvid				= null;
	private static String		PNAME_EPG_eccode				= null;
	private static String		PNAME_EPG_copyrightid			= null;
	private static String		PNAME_EPG_eccoporationcode		= null;
	private static String		PNAME_EPG_CpCode				= null;
	private static String		PNAME_EPG_CityCode				= null;
	private static String		PNAME_EPG_UserGroup				= null;
	private static String		PNAME_EPG_AccountIdentity		= null;
	private static String		PNAME_SECURE_EPG_BUSINESS_PARAM	= null;
	private static String		PNAME_FRAME_WORK_VERSION	    = null;
	private static String		PNAME_DEVICE_ID 				= null;
	private static Class<?>		systemPropertiesClass			= null;
	private static GetSysInfo	mInstance						= null;
	private static Context		context							= null;

	public String getFirmwareVersion() {
		return getSystemProperties(PNAME_FirmwareVersion);
	}

	public String getSnNum() {
		return getSystemProperties(PNAME_serialno);
	}

	public String getTerminalType() {
		return getSystemProperties(PNAME_TerminalType);
	}

	public String getHardwareVersion() {
		return getSystemProperties(PNAME_HardwareVersion);
	}

	public String getEpgUserId() {
		return getSystemProperties(PNAME_EPG_USERID);
	}

	/**
	 * Only the exact value "1" counts as logged in. Null, empty or any other value gives false.
	 */
	public boolean isEpgLogined() {
		return "1".equals(getSystemProperties(PNAME_EPG_LoginStatus));
	}

	public String getTVID() {
		return getSystemProperties(PNAME_EPG_gd_tvid);
	}

	public String getEpgToken() {
		return getSystemProperties(PNAME_EPG_Token);
	}

	public String getEpgMobileUserId() {
		return getSystemProperties(PNAME_EPG_MobileUSERID);
	}

	public String getEpgMobileToken() {
		return getSystemProperties(PNAME_EPG_MobileToken);
	}

	public String getEpgMobileDeviceId() {
		return getSystemProperties(PNAME_EPG_MobileDeviceId);
	}

	public String getEpgProvince() {
		return getSystemProperties(PNAME_EPG_province);
	}

	public String getEpgCpCode() {
		return getSystemProperties(PNAME_EPG_CpCode);
	}

	public String getEpgCityCode() {
		return getSystemProperties(PNAME_EPG_CityCode);
	}

	public String getEpgIndexUrl() {
		// The older key is read when this lookup returned null or an empty string.
		String s = getSystemProperties(PNAME_EPG_IndexUrl);
		if (s == null || s.isEmpty()) {
			s = getSystemProperties(PNAME_EPG_IndexUrl_old);
		}
		return s;
	}

	public String getEpgCmccHomeUrl() {
		return getSystemProperties(PNAME_EPG_cmcchomeurl);
	}

	public String getEpgEccode() {
		return getSystemProperties(PNAME_EPG_eccode);
	}

	public String getEpgCopyrightId() {
		return getSystemProperties(PNAME_EPG_copyrightid);
	}

	public String getEpgEccoporationCode() {
		return getSystemProperties(PNAME_EPG_eccoporationcode);
	}

	public String getEpgUserGroup() {
		return getSystemProperties(PNAME_EPG_UserGroup);
	}

	public String getEpgAccountIdentity() {
		return getSystemProperties(PNAME_EPG_AccountIdentity);
	}

	public String getEpgBusinessParam() {
		return Settings.Secure.getString(context.getContentResolver(),
				PNAME_SECURE_EPG_BUSINESS_PARAM);
	}
	
	/**
	 * Reads the versionName of the package named by PNAME_FRAME_WORK_VERSION; flag 1 is
	 * PackageManager.GET_ACTIVITIES. When that package is not installed, the placeholder text
	 * below is returned instead.
	 */
	public String getFrameworkVersion() {
		String s = "unknown,not found SWSettings.";
		try {
			PackageManager pkgMgr = context.getPackageManager();
			PackageInfo pkgInfo = pkgMgr.getPackageInfo(PNAME_FRAME_WORK_VERSION, 1);
			s = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}
		return s;
	}
	
	public String getDeviceId() {
		return getSystemProperties(PNAME_DEVICE_ID);
	}

	// android.os.SystemProperties is hidden, so it is called through reflection
	private String getSystemProperties(String name) {
		String value = null;
		try {
			Method get = systemPropertiesClass.getMethod("get",
					new Class[] { String.class });
			Object[] params = { name };
			// get is static, so the receiver passed to invoke is ignored. Any failure is logged
			// and null is returned.
			value = (String) get.invoke(systemPropertiesClass, params);
		} catch (Exception e) {
			Log.e("GetSysInfo", e.getMessage());
		}
		return value;
	}

	/**
	 * Logs and returns null unless the key is exactly "10086" and the context is non-null. The
	 * first valid call builds the instance and fills in every key name. Each later valid call only
	 * swaps in its context, so Settings and PackageManager reads use the context from the most
	 * recent call.
	 */
	public static GetSysInfo getInstance(String key, String pkg,
			Context ontext) {

		try {
			if (!("10086".equals(key))) {
				throw new Exception("invalid key!");
			}
			if (ontext == null) {
				throw new Exception(
						"invalid context,context cannot be null!");
			}
			if (mInstance == null) {
				mInstance = new GetSysInfo();
				systemPropertiesClass = Class
						.forName("android.os.SystemProperties");
				context = ontext;
				PNAME_serialno = "ro.serialno";
				PNAME_FirmwareVersion = "ro.build.fingerprint";
				PNAME_TerminalType = "ro.product.model";
				PNAME_HardwareVersion = "ro.build.version.incremental";
				PNAME_EPG_USERID = "epg.userid";
				PNAME_EPG_province = "epg.province";
				PNAME_EPG_LoginStatus = "epg.login";
				PNAME_EPG_Token = "epg.token";
				PNAME_EPG_MobileUSERID = "epg.mobile.userid";
				PNAME_EPG_MobileToken = "epg.mobile.token";
				PNAME_EPG_MobileDeviceId = "epg.mobile.deviceid";
				PNAME_EPG_IndexUrl = "epg.indexurl";
				PNAME_EPG_IndexUrl_old = "epg.indexwsurl";
				PNAME_EPG_cmcchomeurl = "epg.cmcchomeurl";
				PNAME_EPG_gd_tvid = "epg.authcode";
				PNAME_EPG_eccode = "epg.eccode";
				PNAME_EPG_copyrightid = "epg.copyrightid";
				PNAME_EPG_eccoporationcode = "epg.eccoporationcode";
				PNAME_EPG_CpCode = "epg.cpcode";
				PNAME_EPG_CityCode = "epg.citycode";
				PNAME_EPG_UserGroup = "epg.usergroup";
				PNAME_EPG_AccountIdentity = "epg.accountidentity";
				PNAME_SECURE_EPG_BUSINESS_PARAM = "epg.businessparam";
				PNAME_FRAME_WORK_VERSION = "net.sunniwell.app.swsettings.chinamobile";
				PNAME_DEVICE_ID = "ro.deviceid";
				
			} else {
				context = ontext;
			}
			return mInstance;
		} catch (Exception e) {
			Log.e("GetSysInfo", e.getMessage());
		}
		return null;
	}

	private GetSysInfo() {
	}
}
