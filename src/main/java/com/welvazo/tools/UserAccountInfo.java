package com.welvazo.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Singleton that reads login settings from Settings.Secure and device details from system
 * properties.
 */
public class UserAccountInfo {

	private static String		PNAME_serialno				= null;
	private static String		PNAME_FirmwareVersion		= null;
	private static String		PNAME_TerminalType			= null;
	private static String		PNAME_HardwareVersion		= null;
	private static String		PNAME_HardwareBrand			= null;
	private static String		PNAME_HardwareManufacturer	= null;
	
	public static String		PNAME_SECURE_HOME_PAGE			= null;
	public static String		PNAME_SECURE_NTVUSERACCOUNT		= null;
	public static String		PNAME_SECURE_NTVUSERSUFFIX		= null;
	public static String		PNAME_SECURE_NTVUSERPASSWORD	= null;
		
	private static Class<?>		systemPropertiesClass		= null;
	private static UserAccountInfo	mInstance					= null;
	private Context	          context					=null;
	
	private UserAccountInfo(){
		
	}
	public String getLoginUrl(){
		String loginurl=Settings.Secure.getString(context.getContentResolver(),
				"home_page");
        if (loginurl == null) {
            return null;
        }
        // Appends "scspProxy", adding the slash only when the page does not already end in one:
        // "a/b" and "a/b/" both give "a/b/scspProxy".
        return loginurl+ (loginurl.endsWith("/")?"":"/") +"scspProxy";
	}
	public String getLoginAcount(){
		String loginacount=Settings.Secure.getString(context.getContentResolver(),
				PNAME_SECURE_NTVUSERACCOUNT);
		// The suffix is joined directly to the account, with no separator.
		String suffix=Settings.Secure.getString(context.getContentResolver(),
				PNAME_SECURE_NTVUSERSUFFIX);
		if (loginacount != null && suffix != null) {
			loginacount+=suffix;
		}
        return loginacount;
	}
	public String getLoginPassword(){
		String loginpassword=Settings.Secure.getString(context.getContentResolver(),
				PNAME_SECURE_NTVUSERPASSWORD);
        return loginpassword;
	}
	
	// android.os.SystemProperties is hidden, so it is called through reflection
	private String getSystemProperties(String name) {
		String value = null;
		try {
			Method get = systemPropertiesClass.getMethod("get",
					new Class[] { String.class });
			Object[] params = { name };
			value = (String) get.invoke(systemPropertiesClass, params);
		} catch (Exception e) {
			Log.e("UserAccountInfo", "" + e.getMessage());
		}
		return value;
	}

	/**
	 * Unlike GetSysInfo, the context is stored only when the instance is first created; later
	 * calls ignore their argument.
	 */
	public static UserAccountInfo getInstance(Context context) {

		try {
			String key="10086";
			if (!("10086".equals(key))) {
				throw new Exception("invalid key!");
			}
			
			if (mInstance == null) {
				mInstance = new UserAccountInfo();
				mInstance.context=context;
				systemPropertiesClass = Class
						.forName("android.os.SystemProperties");
				PNAME_serialno = "ro.serialno";
				PNAME_FirmwareVersion = "ro.build.fingerprint";
				PNAME_TerminalType = "ro.product.model";
				PNAME_HardwareVersion = "ro.build.version.incremental";
				PNAME_HardwareBrand = "ro.product.brand";
				PNAME_HardwareManufacturer = "ro.product.manufacturer";
				
				PNAME_SECURE_HOME_PAGE="home_page";
				PNAME_SECURE_NTVUSERACCOUNT="ntvuseraccount";
				PNAME_SECURE_NTVUSERSUFFIX="ntvusersuffix";
				PNAME_SECURE_NTVUSERPASSWORD="ntvuserpassword";
				
			} 
			
			return mInstance;
		} catch (Exception e) {
			Log.e("UserAccountInfo", ""+e.getMessage());
		}
		return null;
	}


	/**
	 * Get SN
	 * @return SN NUMBER
	 */
	public String getSnNum() {
		return this.getSystemProperties(PNAME_serialno);
	}

	/**
	 * Get SYSTEM VERSION
	 * @return SYSTEM VERSION
	 */
	public String getHardwareVersion() {
		return this.getSystemProperties(PNAME_HardwareVersion);
	}

	/**
	 * Get FrameWorkVersion 
	 * @return FrameWorkVersion 
	 */
	public String getFrameWorkVersion() {
		
		// "0" is returned when the package is not installed.
		String ret="0";
		try {
			PackageManager pm=context.getPackageManager();
			PackageInfo packageInfo=pm.getPackageInfo("net.sunniwell.app.swsettings.chinamobile",PackageManager.GET_ACTIVITIES);			
			ret=packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("UserAccountInfo", ""+e.getMessage());
		}
		return ret;
	}
	
	/**
	 * Get COMPANY
	 * @return COMPANY
	 */
	public String getHardwareManufacturer() {
		String ret = this.getSystemProperties(PNAME_HardwareManufacturer);
		// The manufacturer is used unless it is null, empty or "unknown" in any letter case. Then
		// the brand is used, or "0" if the brand is also null or empty. A brand of "unknown" is
		// returned as is.
		if (ret == null || "".equals(ret) || "unknown".equalsIgnoreCase(ret)) {
			ret = this.getSystemProperties(PNAME_HardwareBrand);
			if (ret == null || "".equals(ret)) {
				ret = "0";
			}
		}
		return ret;
	}
	
	/**
	 * Get COMPANY ID
	 * @return COMPANY ID
	 */
	public String getHardwareManufacturerId() {
		String ret = this.getSnNum();
		if (ret == null || "".equals(ret)) {
			ret = "0";
		} else {
			// Serials longer than 11 characters give the six characters at indices 6 to 11, e.g.
			// "ABCDEF123456XY" gives "123456". Shorter serials are kept whole.
			if (ret.length() > 11) {
				ret = ret.substring(6, 12);
			}
			// What remains must parse as an int, otherwise "0" is returned. The result is
			// therefore always a decimal integer string.
			try{
				Integer.parseInt(ret);
			}catch(Exception e){
				ret="0";
				Log.e("getHardwareManufacturerId", ""+ret);
			}
		}
		return ret;
	}

	/**
	 * Get TERMINAL TYPE
	 * @return TERMINAL TYPE
	 */
	public String getTerminalType() {
		return getSystemProperties(PNAME_TerminalType);
	}
	
	
	public static void main(String args[]){
		UserAccountInfo sysinfo=getInstance(null);
		System.out.println("getLoginUrl():="+sysinfo.getLoginUrl());
		System.out.println("getLoginAcount():="+sysinfo.getLoginAcount());
		System.out.println("getLoginPassword():="+sysinfo.getLoginPassword());
	}
}
