/*
 * Runs OAuth through the facade against the stub's portal. setUp registers the app tvapp with the
 * key tvkey, starts the stub for a signed-in user and points addr_oauth_portal at the stub's HTTP
 * port. After an OAuth login, the config's author key is "Bearer " plus the access token, and file
 * calls go through with it. Refreshing gives a new token, and cleaning drops back to a Basic key
 * and state 0. A wrong appkey is refused and leaves the state at 0.
 */
package com.chinamobile.mcloud.api.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.api.Events;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.huawei.mcs.StubSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * OAuth through the facade against the stand-in portal: a signed-in user's OAuth login, whose
 * Bearer token the cloud calls then carry, its refresh and clean-up, and a refused appkey.
 */
@RunWith(RobolectricTestRunner.class)
public class McloudOAuthSdkTest {

    /**
     * The redirect address given to every login.
     */
    private static final String REDIRECT = "http://app.example/cb";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubSdk sdk;
    private McloudOAuthApi oauth;

    @Before
    public void setUp() throws Exception {
        File data = tmp.getRoot();
        new File(data, "phones/13800138000").mkdirs();
        new File(data, "oauth").mkdirs();
        // A properties line, app name = appkey, that the stub's portal checks a login against.
        Files.write(new File(data, "oauth/apps.properties").toPath(), "tvapp=tvkey\n".getBytes("UTF-8"));
        sdk = StubSdk.start(data, "13800138000");
        // The portal address uses the stub's HTTP port, so the OAuth calls reach the stub.
        McloudConfig.set("addr_oauth_portal", "http://oauth.mcloud.example:" + sdk.server.httpPort() + "/");
        oauth = McloudOAuthSdk.getInstance(null);
    }

    @After
    public void tearDown() throws Exception {
        // Cleans up before stopping, so a Bearer key set by a login does not reach later tests.
        oauth.oAuthClean();
        sdk.stop();
    }

    private Events login(String appkey) throws InterruptedException {
        Events events = new Events();
        // Passes the application context, the app name, the appkey under test, the redirect and
        // "s1".
        oauth.oAuthLogin("OAuthTest", events, RuntimeEnvironment.getApplication(), "tvapp", appkey, REDIRECT, "s1")
                .exec();
        events.await();
        return events;
    }

    private McloudEvent diskSize() throws InterruptedException {
        Events events = new Events();
        McloudSdk.getInstance().mCloudFileApi().getDiskSize("OAuthTest", events).exec();
        return events.await().event;
    }

    @Test
    public void loginTokensCarryFileCallsAndRefreshAndCleanReplaceThem() throws Exception {
        assertEquals(McloudEvent.success, login("tvkey").event);
        // State 1 means a token is held; both tests see 0 when there is none.
        assertEquals(1, oauth.oAuthState());
        String access = McloudConfig.get("user_token_oauth_access");
        // The file calls authorize with this Bearer value.
        assertEquals("Bearer " + access, McloudConfig.get("user_author_key"));
        assertEquals(McloudEvent.success, diskSize());

        Events refresh = new Events();
        oauth.oAuthRefresh("OAuthTest", refresh, true).exec();
        assertEquals(McloudEvent.success, refresh.await().event);
        // Refresh replaces the access token, and the file call still succeeds with the new one.
        assertNotEquals(access, McloudConfig.get("user_token_oauth_access"));
        assertEquals(McloudEvent.success, diskSize());

        oauth.oAuthClean();
        assertEquals(0, oauth.oAuthState());
        // After cleaning, the author key is back to Basic, and file calls still succeed without
        // OAuth.
        assertTrue(McloudConfig.get("user_author_key").startsWith("Basic "));
        assertEquals(McloudEvent.success, diskSize());
    }

    @Test
    public void aWrongAppkeyIsRefused() throws Exception {
        Events events = login("not-the-key");
        assertEquals(McloudEvent.error, events.event);
        // The portal's refusal arrives as the operation's server code.
        assertEquals("invalid_client", events.operation.result().serverCode);
        assertEquals(0, oauth.oAuthState());
    }
}
