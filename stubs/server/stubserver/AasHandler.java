/*
 * Stands in for the cloud's authentication server AAS (https://aas.mcloud.example/tellin/...): the version check,
 * the token refresh and the logout that the SDK's AuthRequest classes post (bodies from CheckVersionInput,
 * TokenRefreshInput and LogoutInput.pack(), values in CDATA). Replies are XML <result resultCode=".." desc="..">
 * with the payload the Output classes read:
 *   checkVersion.do      -> <clientVersion><name/><version/><description/><url/><forceupdate/><md5/><size/>
 *                           <updateMode/></clientVersion> when the data folder offers an update (update/), else
 *                           no clientVersion (the app then sees "no update"); version is the APK versionCode.
 *   authTokenRefresh.do  -> <token/><accessToken/><expiretime/> (seconds the token lives) for a known token;
 *                           resultCode 200044006 (token expired) for an unknown or expired one.
 *   logout.do, usr/puc/ispace/topc/logout.do -> resultCode 0; the login of the token ends.
 * The sign-in calls (getCert, thirdlogin, dynamic codes, register, passwords) are served by SignIn.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import org.w3c.dom.Element;

final class AasHandler {

    static final String TOKEN_EXPIRED = "200044006";

    private final Store store;
    private final StubServer server;
    private final SignIn signIn;

    AasHandler(Store store, StubServer server) {
        this.store = store;
        this.server = server;
        this.signIn = new SignIn(store, server);
    }

    void handle(HttpExchange ex, String path) throws IOException {
        byte[] body = Http.body(ex);
        if (signIn.handle(ex, path, body)) {
            return;
        }
        Element root = null;
        if (body.length > 0) {
            try {
                root = Http.xml(body);
            } catch (Exception e) {
                Http.xmlReply(ex, result("200000400", "malformed XML body", ""));
                return;
            }
        }
        if (path.endsWith("/checkVersion.do")) {
            checkVersion(ex);
        } else if (path.endsWith("/authTokenRefresh.do")) {
            String token = root == null ? "" : Http.text(root, "token");
            Store.Session s = store.refresh(token);
            if (s == null) {
                Http.xmlReply(ex, result(TOKEN_EXPIRED, "token expired", ""));
                return;
            }
            StubServer.log("token refreshed for " + s.phone);
            Http.xmlReply(ex, result("0", "", "<token>" + s.token + "</token><accessToken>" + store.randomHex(16)
                    + "</accessToken><expiretime>" + store.tokenLifetimeSec + "</expiretime>"));
        } else if (path.endsWith("/logout.do")) {
            String token = root == null ? "" : Http.text(root, "token");
            boolean ended = store.logout(token);
            StubServer.log("logout " + (root == null ? "" : Http.text(root, "msisdn")) + (ended ? "" : " (no such login)"));
            Http.xmlReply(ex, result("0", "", ""));
        } else {
            Http.xmlReply(ex, result("200000404", "no such call " + path, ""));
        }
    }

    private void checkVersion(HttpExchange ex) throws IOException {
        Store.Update u = store.update();
        if (u == null) {
            Http.xmlReply(ex, result("0", "no update", ""));
            return;
        }
        String url = server.httpBase("ose.mcloud.example") + "/apk/" + FileHandler.urlName(u.apk.getName());
        Http.xmlReply(ex, result("0", "", "<clientVersion><name>" + Http.esc(u.name) + "</name><version>"
                + Http.esc(u.version) + "</version><description>" + Http.esc(u.description) + "</description><url>"
                + Http.esc(url) + "</url><forceupdate>" + Http.esc(u.forceupdate) + "</forceupdate><md5>" + u.md5
                + "</md5><size>" + u.apk.length() + "</size><updateMode>" + Http.esc(u.updateMode)
                + "</updateMode></clientVersion>"));
    }

    static String result(String code, String desc, String payload) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"" + code + "\" desc=\"" + Http.esc(desc)
                + "\">" + payload + "</result>";
    }
}
