package com.chinamobile.mcloudtv;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.ad.AdvertUtils;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.CustomExceptionHandler;
import com.chinamobile.mcloudtv.common.FamilyImageLoader;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyImageLoader;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.ShareLoader;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.ui.BaseActivity;
import com.huawei.mcs.base.McsClient;

import host.JobTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Job tests that may start from a TV already logged in (logIn: the app's own SMS-code calls, getDpwd then ltv with
 * the code the stand-in server sent, the reply stored as LoginFragment stores it). Each test starts as a new
 * process would: the statics that outlive a test's app (the SDK's HTTP clients with an earlier server's address,
 * the loaders and caches (the share loader holds the application), the screen BaseActivity keeps for LaunchActivity to re-open, the
 * crash handler's predecessor) are made anew, and the
 * screen is out of touch mode, as a TV's is.
 */
public abstract class LoggedInJobTest extends JobTest {

    protected static final String PHONE = "13800138000";

    protected Application app;
    protected SharedPreferencesUtil sp;

    @Before
    public void freshProcess() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        for (String name : new String[] {"aasClient", "aasHttpsClient", "oseClient", "oseHttpsClient", "transHttpClient"}) {
            set(McsClient.class, name, null);
        }
        renew(FamilyImageLoader.class, "ourInstance");
        renew(MyImageLoader.class, "ourInstance");
        renew(FamilyImageUtil.class, "mImageUtil");
        renew(MyImageUtil.class, "mImageUtil");
        set(PushBusinessManager.class, "pbm", null);
        set(AdvertUtils.class, "sInstance", null);
        set(MyUtils.class, "toast", null);
        set(ShareLoader.class, "sInstance", null);
        MyApplication.getActivityList().clear();
        BaseActivity.thisFragmentActivity = null;
        BaseActivity.mBundle = null;
        Constants.haveAccountLogining = false;
        McloudConfig.remove("user_token");
        app = RuntimeEnvironment.getApplication();
        sp = SharedPreferencesUtil.getInstance(app);
        // the app's crash handler hands on to the one the process had before the app (none), not to an earlier app's
        Thread.setDefaultUncaughtExceptionHandler(null);
        CustomExceptionHandler.getInstance().init(app);
        Thread.setDefaultUncaughtExceptionHandler(CustomExceptionHandler.getInstance());
    }

    private static void renew(Class<?> c, String field) throws Exception {
        Constructor<?> k = c.getDeclaredConstructor();
        k.setAccessible(true);
        set(c, field, k.newInstance());
    }

    private static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Logs this TV in as phone through getDpwd and ltv; returns the login data the server gave. */
    protected JSONObject logIn(String phone) {
        PushBusinessManager.getDynamicPwd(app, phone);
        String reply = PushBusinessManager.loginTV(app, phone, server.smsCode(phone), "客厅");
        JSONObject data = JSON.parseObject(reply).getJSONObject("data");
        sp.put("key_is_show_myAlbum", "1".equals(data.getString("setlAlbum")));
        sp.put("key_tvName", data.getString("tvname"));
        sp.put("phoneNo", data.getString("phoneNo"));
        sp.put("catalogId", data.getString("catalogId"));
        sp.put("loginid", data.getString("loginid"));
        sp.put("atExpiretime", data.getString("atExpiretime"));
        sp.put("userid", data.getString("userid"));
        sp.put("token", data.getString("token"));
        sp.put("hasLogin" + data.getString("userid"), true);
        sp.put("device_hasLogin", true);
        McloudConfig.set("user_loginid", data.getString("loginid"));
        McloudConfig.set("user_account", data.getString("phoneNo"));
        McloudConfig.set("user_token", data.getString("token"));
        McloudConfig.set("user_sysid", data.getString("userid"));
        McloudConfig.set("user_token_expire", data.getString("atExpiretime"));
        return data;
    }

    /** A view of the top activity. */
    protected <T extends View> T view(int id) {
        return device.top().findViewById(id);
    }

    /** Moves the remote's focus onto a view of the top activity and presses OK on it. */
    protected void select(int id) throws InterruptedException {
        device.settle(200);
        assertTrue("cannot focus " + app.getResources().getResourceEntryName(id), view(id).requestFocusFromTouch());
        device.key("DPAD_CENTER");
    }

    /** Settles until the condition holds, or fails after timeoutMs. */
    protected void waitUntil(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited " + timeoutMs + " ms for " + what + "\n" + device.screen());
            }
            device.settle(100);
        }
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
