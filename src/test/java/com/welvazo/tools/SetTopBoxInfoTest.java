/*
 * Checks that MyUtils, GetSysInfo and UserAccountInfo read the box's identity and login data from
 * system properties (set through Robolectric's ShadowSystemProperties), from Settings.Secure and
 * from the package manager. Before each test, setUp clears both readers' singleton fields by
 * reflection. Every test therefore gets a fresh instance bound to its own application context.
 * Most values are set after getInstance, which shows the readers look them up on each call instead
 * of at creation.
 */
package com.welvazo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.chinamobile.mcloudtv.common.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

/**
 * J36: the set-top box's identity as the box publishes it, in system properties and secure settings (here held
 * by Robolectric's ShadowSystemProperties and Settings).
 */
@RunWith(RobolectricTestRunner.class)
public class SetTopBoxInfoTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // both readers are singletons that keep the context of their first call
        for (Class<?> c : new Class<?>[] {GetSysInfo.class, UserAccountInfo.class}) {
            // If the field is renamed, getDeclaredField throws NoSuchFieldException and every test
            // fails in setUp. The null target is allowed only because the field is static.
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tvIdAndDeviceIdAreTheBoxProperties() {
        ShadowSystemProperties.override("epg.authcode", "TV0012345");
        ShadowSystemProperties.override("ro.deviceid", "STB-77");

        assertEquals("TV0012345", MyUtils.getTVID(context));
        assertEquals("STB-77", MyUtils.getDeviceId(context));
    }

    @Test
    public void sysInfoReadsEpgValuesSettingsAndTheSettingsAppVersion() throws Exception {
        // Only code "10086" with a non-null context yields an instance. Neither null result blocks
        // the successful call that follows.
        assertNull(GetSysInfo.getInstance("10000", "", context));
        assertNull(GetSysInfo.getInstance("10086", "", null));
        GetSysInfo info = GetSysInfo.getInstance("10086", "", context);

        // epg.login is read on each call: "0" gives false and "1" gives true.
        ShadowSystemProperties.override("epg.login", "0");
        assertFalse(info.isEpgLogined());
        ShadowSystemProperties.override("epg.login", "1");
        ShadowSystemProperties.override("epg.token", "tok-1");
        ShadowSystemProperties.override("epg.indexurl", "http://epg.example/index");
        assertTrue(info.isEpgLogined());
        assertEquals("tok-1", info.getEpgToken());
        assertEquals("http://epg.example/index", info.getEpgIndexUrl());

        // Unlike the other epg values, the business parameter comes from secure settings, not a
        // system property.
        Settings.Secure.putString(context.getContentResolver(), "epg.businessparam", "biz=1");
        assertEquals("biz=1", info.getEpgBusinessParam());

        // Without the settings app installed, this fixed fallback text is returned. Once a package
        // with that name is installed, its versionName is returned instead.
        assertEquals("unknown,not found SWSettings.", info.getFrameworkVersion());
        PackageInfo settingsApp = new PackageInfo();
        settingsApp.packageName = "net.sunniwell.app.swsettings.chinamobile";
        settingsApp.versionName = "2.1.7";
        shadowOf(context.getPackageManager()).installPackage(settingsApp);
        assertEquals("2.1.7", info.getFrameworkVersion());
    }

    @Test
    public void accountInfoJoinsTheLoginSettings() {
        UserAccountInfo info = UserAccountInfo.getInstance(context);
        Settings.Secure.putString(context.getContentResolver(), "home_page", "http://portal.example/tv");
        Settings.Secure.putString(context.getContentResolver(), "ntvuseraccount", "user01");
        Settings.Secure.putString(context.getContentResolver(), "ntvusersuffix", "@tv");
        Settings.Secure.putString(context.getContentResolver(), "ntvuserpassword", "pw");

        // "/scspProxy" is appended with exactly one slash, whether or not home_page ends in one:
        // both forms give the same URL.
        assertEquals("http://portal.example/tv/scspProxy", info.getLoginUrl());
        Settings.Secure.putString(context.getContentResolver(), "home_page", "http://portal.example/tv/");
        assertEquals("http://portal.example/tv/scspProxy", info.getLoginUrl());
        // The account joins ntvuseraccount and ntvusersuffix directly: "user01" + "@tv".
        assertEquals("user01@tv", info.getLoginAcount());
        assertEquals("pw", info.getLoginPassword());
    }

    @Test
    public void manufacturerFallsBackToBrandAndIdToZero() {
        UserAccountInfo info = UserAccountInfo.getInstance(context);

        // A manufacturer of "Unknown" counts as missing and the brand is used. With an empty brand
        // the result is "0". A real manufacturer wins whatever the brand holds.
        ShadowSystemProperties.override("ro.product.manufacturer", "Unknown");
        ShadowSystemProperties.override("ro.product.brand", "BoxBrand");
        assertEquals("BoxBrand", info.getHardwareManufacturer());
        ShadowSystemProperties.override("ro.product.brand", "");
        assertEquals("0", info.getHardwareManufacturer());
        ShadowSystemProperties.override("ro.product.manufacturer", "Maker");
        assertEquals("Maker", info.getHardwareManufacturer());

        ShadowSystemProperties.override("ro.serialno", "ABCDEF123456XY");
        // From "ABCDEF123456XY" (14 characters) the expected ID is the six characters after the
        // first six. A five-character serial and an empty one both give "0".
        assertEquals("123456", info.getHardwareManufacturerId());
        ShadowSystemProperties.override("ro.serialno", "SN-42");
        assertEquals("0", info.getHardwareManufacturerId());
        ShadowSystemProperties.override("ro.serialno", "");
        assertEquals("0", info.getHardwareManufacturerId());
    }
}
