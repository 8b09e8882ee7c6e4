/*
 * Runs the sign-in calls of McloudAuthApi against the stub server. setUp gives PHONE a password in
 * user.properties, starts the stub with no signed-in user, and opens a TvNetwork. The helper login
 * runs mcloudLogin with a plain password and waits for the result. diskSize runs a file call and
 * returns its event, which shows whether the current session is accepted. Tests cover login and
 * logout, a wrong password, SSO and passport logins with a session that the server issues
 * directly, and registration, password change and reset with SMS codes read back from the stub.
 */
package com.chinamobile.mcloud.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.api.Events;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.huawei.mcs.StubSdk;
import com.huawei.mcs.TvNetwork;
import com.huawei.mcs.base.config.McsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The sign-in calls of McloudAuthApi against the stand-in server (stubs/server), on a phone with a password. */
@RunWith(RobolectricTestRunner.class)
public class McloudAuthApiTest {

    /**
     * Both the folder name under phones/ and the account used to log in.
     */
    private static final String PHONE = "13800138000";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubSdk sdk;
    private TvNetwork network;

    @Before
    public void setUp() throws Exception {
        File user = new File(tmp.getRoot(), "phones/" + PHONE);
        assertTrue(user.mkdirs());
        // A properties line giving PHONE the password first1.
        Files.write(new File(user, "user.properties").toPath(), "password=first1\n".getBytes(StandardCharsets.UTF_8));
        // null starts the stub with no user signed in, so each test has to log in first.
        sdk = StubSdk.start(tmp.getRoot(), null);
        network = TvNetwork.connect();
    }

    @After
    public void tearDown() throws Exception {
        // passportSsoLogin gives the process a default release, which later classes' user agent would carry.
        McsConfig.remove(McsConfig.MCS_APPLICATION_RELEASE);
        // The network is closed before the stub server is stopped.
        network.close();
        sdk.stop();
    }

    private static McloudAuthApi auth() {
        return McloudSdk.getInstance().mCloudAuthApi();
    }

    private static Events login(String phone, String password) throws InterruptedException {
        Events e = new Events();
        // Uses a plain (original) password with the flag false and no extra argument.
        auth().mcloudLogin("t", e, phone, password, null, McloudAuthNode.PwdType.original, false, null).exec();
        // Returns the listener after waiting, so callers can read both the event and the
        // operation.
        return e.await();
    }

    private static McloudEvent diskSize() throws InterruptedException {
        Events e = new Events();
        McloudSdk.getInstance().mCloudFileApi().getDiskSize("t", e).exec();
        return e.await().event;
    }

    @Test
    public void loginGivesTheFileCallsASessionThatLogoutEnds() throws Exception {
        assertEquals(McloudEvent.success, login(PHONE, "first1").event);
        // The session that the login set up is what lets the file call succeed.
        assertEquals(McloudEvent.success, diskSize());

        // The token is saved before logout, because logout makes the SDK forget it.
        String token = McloudConfig.get("user_token");
        Events out = new Events();
        auth().mcloudLogout("t", out, false).exec();
        assertEquals(McloudEvent.success, out.await().event);
        // The SDK forgets the session; the server has ended it too: the old token is refused.
        McloudConfig.set("user_account", PHONE);
        McloudConfig.set("user_token", token);
        assertEquals(McloudEvent.error, diskSize());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Events e = login(PHONE, "wrong");
        assertEquals(McloudEvent.error, e.event);
        // The server code that the stub returns for a wrong password.
        assertEquals("200050401", e.operation.result().serverCode);
    }

    @Test
    public void ssoAndPassportLoginsTakeALiveTokenOfTheAccount() throws Exception {
        // The stub signs PHONE in directly; session[0] is given to both logins as the token, and
        // session[2] is passportSsoLogin's first argument.
        String[] session = sdk.server.signIn(PHONE);
        Events sso = new Events();
        auth().mcloudSsoLogin("t", sso, PHONE, session[0], null, null, null, null, null, null, null).exec();
        assertEquals(McloudEvent.success, sso.await().event);

        Events passport = new Events();
        auth().passportSsoLogin("t", passport, session[2], session[0]).exec();
        assertEquals(McloudEvent.success, passport.await().event);
        // After the passport login, the file calls are accepted.
        assertEquals(McloudEvent.success, diskSize());
    }

    @Test
    public void registeredUserLogsInAndAChangedPasswordTakesEffect() throws Exception {
        // A number with no folder under phones/, so it starts unregistered.
        String phone = "13900139000";
        Events prepare = new Events();
        // prepareRegister makes the stub issue the SMS code that smsCode reads back on the next
        // line.
        auth().prepareRegister("t", prepare, phone, McloudAuthNode.RegTyp.cellPhone).exec();
        assertEquals(McloudEvent.success, prepare.await().event);
        Events register = new Events();
        auth().register("t", register, phone, sdk.server.smsCode(phone), "reg1", "200001").exec();
        assertEquals(McloudEvent.success, register.await().event);
        // The password chosen at registration works for login right away.
        assertEquals(McloudEvent.success, login(phone, "reg1").event);

        Events code = new Events();
        // prepareLogin issues a fresh code, which modifyPwd then has to present.
        auth().prepareLogin("t", code, phone).exec();
        assertEquals(McloudEvent.success, code.await().event);
        Events modify = new Events();
        auth().modifyPwd("t", modify, phone, sdk.server.smsCode(phone), "reg2").exec();
        assertEquals(McloudEvent.success, modify.await().event);
        // After the change the old password is refused and the new one is accepted.
        assertEquals(McloudEvent.error, login(phone, "reg1").event);
        assertEquals(McloudEvent.success, login(phone, "reg2").event);
    }

    @Test
    public void passwordsWithAmpersandOrAngleBracketsRegisterAndChange() throws Exception {
        // Uses its own number so this registration is separate from the one above.
        String phone = "13900139001";
        Events prepare = new Events();
        auth().prepareRegister("t", prepare, phone, McloudAuthNode.RegTyp.cellPhone).exec();
        assertEquals(McloudEvent.success, prepare.await().event);
        Events register = new Events();
        // The password has &, < and >, so it must pass through the request intact for the login
        // below to work.
        auth().register("t", register, phone, sdk.server.smsCode(phone), "a&b<1", "200001").exec();
        assertEquals(McloudEvent.success, register.await().event);
        assertEquals(McloudEvent.success, login(phone, "a&b<1").event);

        Events code = new Events();
        auth().prepareLogin("t", code, phone).exec();
        assertEquals(McloudEvent.success, code.await().event);
        Events modify = new Events();
        auth().modifyPwd("t", modify, phone, sdk.server.smsCode(phone), "c>d&2").exec();
        assertEquals(McloudEvent.success, modify.await().event);
        assertEquals(McloudEvent.success, login(phone, "c>d&2").event);
    }

    @Test
    public void resetPasswordChecksTheCodeAndEndsFailedOnAWrongOne() throws Exception {
        Events prepare = new Events();
        auth().prepareResetPwd("t", prepare, PHONE, McloudAuthNode.ResetType.cellPhone).exec();
        assertEquals(McloudEvent.success, prepare.await().event);

        Events wrong = new Events();
        // A code that cannot match the one the stub issued.
        auth().resetPwd("t", wrong, PHONE, "next1", McloudAuthNode.ResetType.cellPhone, "000000x").exec();
        assertEquals(McloudEvent.error, wrong.await().event);
        // The operation's status, as well as the event, reports the failure.
        assertEquals(McloudStatus.failed, wrong.operation.status());

        Events reset = new Events();
        auth().resetPwd("t", reset, PHONE, "next1", McloudAuthNode.ResetType.cellPhone, sdk.server.smsCode(PHONE))
                .exec();
        assertEquals(McloudEvent.success, reset.await().event);
        // After the reset, the old password no longer works.
        assertEquals(McloudEvent.error, login(PHONE, "first1").event);
    }
}
