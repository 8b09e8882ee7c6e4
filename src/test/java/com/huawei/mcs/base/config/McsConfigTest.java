/*
 * Checks the static McsConfig store, starting each test from init's defaults with no account set.
 * The tests read those defaults and watch the authorization key change as account and token fields
 * are set. They check that switching off the HTTPS master flag puts the per-channel flags back.
 * They also save values to the encrypted file and reload them with a second init. Because the
 * store is static, the order in setUp matters: user values left by an earlier test are wiped
 * before init writes the defaults being checked.
 */
package com.huawei.mcs.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK configuration: the defaults init sets, the authorization key built from account and
 * token, the HTTPS reset, and the encrypted file that keeps the saved values across a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class McsConfigTest {

    /**
     * Robolectric's application context; the save test also writes the Android ID through its
     * content resolver.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        McsRuntime.init(context);
        McsConfig.cleanUserConfig();
        McsConfig.init(context);
    }

    @Test
    public void initSetsTheDefaultsTheRequestsRelyOn() {
        // Boolean defaults are read as objects through getObject, while get returns the numeric
        // defaults as strings.
        assertEquals(Boolean.TRUE, McsConfig.getObject(McsConfig.MCS_GZIP_REQUEST));
        assertEquals(Boolean.TRUE, McsConfig.getObject(McsConfig.USER_HTTPS_AUTH));
        assertEquals("65536", McsConfig.get(McsConfig.MCS_REQUEST_SOCKETBUFFER));
        assertEquals("15000", McsConfig.get(McsConfig.MCS_SERVICE_RETRYDELAY));
        // Only the start of the retry-code list is fixed here; the operation tests rely on 9400
        // being in it.
        assertTrue(McsConfig.get(McsConfig.MCS_SERVICE_RETRYCODE).startsWith("9400,9402"));
        assertTrue(ConfigUtil.isNeedReportConflictStatus());
        // An unknown key reads as null rather than throwing.
        assertNull(McsConfig.get("no_such_key"));

        // The client type falls back to 414 even when removed; the user agent is built on demand.
        McsConfig.remove(McsConfig.MCS_APPLICATION_CLIENTTYPE);
        assertEquals("414", McsConfig.get(McsConfig.MCS_APPLICATION_CLIENTTYPE));
        McsConfig.remove(McsConfig.HICLOUD_X_USERAGENT);
        // The user agent must be four pipe-separated fields: the literal android, two free fields,
        // and 2.4 last.
        assertTrue(McsConfig.get(McsConfig.HICLOUD_X_USERAGENT).matches("android\\|.*\\|.*\\|2\\.4"));
    }

    @Test
    public void tokenGivesBasicKeyWithAccountAndOauthTokenGivesBearer() {
        // Token before account: no key can be made yet.
        McsConfig.setString(McsConfig.USER_TOKEN, "tok-1");
        // A token with no account forms no key, so the key reads null.
        assertNull(McsConfig.get(McsConfig.USER_AUTHOR_KEY));

        McsConfig.setString(McsConfig.USER_ACCOUNT, "13800000001");
        // set and setString both feed the key: the second token replaces the first, and the key is
        // rebuilt from the account and the newest token.
        McsConfig.set(McsConfig.USER_TOKEN, "tok-2");
        String key = McsConfig.get(McsConfig.USER_AUTHOR_KEY);
        assertTrue(key, key.startsWith("Basic "));
        // The six characters of "Basic " are cut off, and the rest is unwrapped Base64 of
        // mobile:account:token in UTF-8.
        assertEquals("mobile:13800000001:tok-2",
                new String(Base64.decode(key.substring(6), Base64.NO_WRAP), StandardCharsets.UTF_8));

        McsConfig.setString(McsConfig.USER_TOKEN_OAUTH_ACCESS, "oauth-3");
        // An OAuth access token takes over the key even though account and plain token are still
        // set.
        assertEquals("Bearer oauth-3", McsConfig.get(McsConfig.USER_AUTHOR_KEY));

        // Cleaning drops the key together with the account it was built from.
        McsConfig.cleanUserConfig();
        assertNull(McsConfig.get(McsConfig.USER_AUTHOR_KEY));
        assertNull(McsConfig.get(McsConfig.USER_ACCOUNT));
    }

    @Test
    public void httpsAllRestoresEveryChannelFlag() {
        McsConfig.setBoolean(McsConfig.USER_HTTPS_HICLOUD_FILE, true);
        McsConfig.setBoolean(McsConfig.USER_HTTPS_AUTH, false);

        // Clearing the master flag undoes both earlier sets: the file flag reads false although it
        // was set true, and the auth flag reads true although it was set false.
        McsConfig.setBoolean(McsConfig.USER_HTTPS_ALL, false);

        // Each fallback passed to getBoolean is the opposite of the expected value, so a missing
        // key would fail the check.
        assertFalse(McsConfig.getBoolean(McsConfig.USER_HTTPS_HICLOUD_FILE, true));
        assertTrue(McsConfig.getBoolean(McsConfig.USER_HTTPS_AUTH, false));
        assertFalse(McsConfig.getBoolean(McsConfig.USER_HTTPS_ALL, true));
    }

    @Test
    public void savedValuesComeBackOnTheNextInit() {
        // The file key is derived from the device's Android ID, which Robolectric leaves unset.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Map<String, String> saved = new HashMap<String, String>();
        saved.put("addr_rif", "http://ose.mcloud.example/");
        // This URL carries &, < and >, so the round trip shows that XML-special characters survive
        // the saved file.
        saved.put("Info_marketurl", "http://market.example/a?b=1&c=<2>");
        McsConfig.save(saved);
        // save writes the file named by CONFIG_EX_XML_NAME into the app's files directory.
        assertTrue(context.getFileStreamPath(McsConfig.CONFIG_EX_XML_NAME).exists());

        // Both keys are removed from memory before the second init, so the values asserted below
        // can only come from the file.
        McsConfig.remove("addr_rif");
        McsConfig.remove("Info_marketurl");
        McsConfig.init(context);

        assertEquals("http://ose.mcloud.example/", McsConfig.get("addr_rif"));
        // The Info_marketurl entry is checked through the getServInfo map, where the reloaded
        // value is found.
        assertEquals("http://market.example/a?b=1&c=<2>", McsConfig.getServInfo().get("Info_marketurl"));
    }
}
