/*
 * Stands in for the cloud's OAuth portal (the address a caller sets as addr_oauth_portal, e.g.
 * http://oauth.mcloud.example/), as the SDK's OAuth module (com.huawei.mcs.oauth) calls it:
 *   GET  oauth2/authorize?response_type=code&client_id=<appid>&redirect_uri=<url>[&state=<s>] with the Authorization
 *        of a signed-in session (Basic as OSE takes it, or Bearer) -> <redirectUrl><url>?code=<code>[&state=<s>]
 *        </redirectUrl>: a one-use code for that user, living 10 minutes.
 *   POST oauth2/token, body <root><grantType/><appid/><appkey/> and <code/><redirectUrl/> (authorization_code) or
 *        <refreshToken/> (refresh_token) -> <accessToken/><refreshToken/><expiresIn/> (seconds). The access token is
 *        a session of the code's user (so "Authorization: Bearer <token>" works on the cloud calls); a refresh
 *        token is good for one trade, of the app it was issued to.
 * Replies are <result resultCode=".." desc="..">; errors carry OAuth's error names as resultCode: access_denied (no
 * signed-in session), invalid_client (unknown appid or wrong appkey), invalid_grant (unknown, used or expired
 * code, another app's or redirect URL's code, unknown refresh token), invalid_request, unsupported_grant_type,
 * unsupported_response_type. The apps: <data>/oauth/apps.properties, appid=appkey per line (re-read per request).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;

final class OAuthPortal {

    private static final long CODE_MILLIS = 10 * 60 * 1000;

    private static final class Grant {
        String phone;
        String loginid;
        String appid;
        String redirect;
        long expiresAt;
    }

    private final Store store;
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();

    OAuthPortal(Store store) {
        this.store = store;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        if (path.endsWith("/authorize")) {
            Http.xmlReply(ex, authorize(ex));
        } else if (path.endsWith("/token")) {
            Element root;
            try {
                root = Http.xml(Http.body(ex));
            } catch (Exception e) {
                Http.xmlReply(ex, error("invalid_request", "malformed XML body"));
                return;
            }
            Http.xmlReply(ex, token(root));
        } else {
            Http.xmlReply(ex, error("invalid_request", "no such call " + path));
        }
    }

    private String authorize(HttpExchange ex) {
        Map<String, String> q = Http.query(ex);
        Store.Session s = store.authorize(ex.getRequestHeaders().getFirst("Authorization"));
        if (s == null) {
            return error("access_denied", "no signed-in session");
        }
        if (!"code".equals(q.get("response_type"))) {
            return error("unsupported_response_type", "response_type must be code");
        }
        String appid = q.getOrDefault("client_id", "");
        if (!apps().containsKey(appid)) {
            return error("invalid_client", "unknown appid " + appid);
        }
        String redirect = q.getOrDefault("redirect_uri", "");
        if (redirect.isEmpty()) {
            return error("invalid_request", "no redirect_uri");
        }
        Grant g = new Grant();
        g.phone = s.phone;
        g.loginid = s.loginid;
        g.appid = appid;
        g.redirect = redirect;
        g.expiresAt = System.currentTimeMillis() + CODE_MILLIS;
        String code = store.randomHex(12);
        synchronized (this) {
            codes.put(code, g);
        }
        String state = q.get("state");
        String url = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (state == null ? "" : "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8));
        StubServer.log("OAuth code for " + s.phone + ", app " + appid);
        return AasHandler.result("0", "", "<redirectUrl>" + Http.esc(url) + "</redirectUrl>");
    }

    private String token(Element root) {
        String appid = Http.text(root, "appid");
        String key = apps().get(appid);
        if (key == null || !key.equals(Http.text(root, "appkey"))) {
            StubServer.log("OAuth token: wrong appid or appkey for " + appid);
            return error("invalid_client", "wrong appid or appkey");
        }
        String type = Http.text(root, "grantType");
        Grant g;
        synchronized (this) {
            if ("authorization_code".equals(type)) {
                g = codes.remove(Http.text(root, "code"));
                if (g == null || g.expiresAt < System.currentTimeMillis() || !g.appid.equals(appid)
                        || !g.redirect.equals(Http.text(root, "redirectUrl"))) {
                    return error("invalid_grant", "unknown, used or expired code");
                }
            } else if ("refresh_token".equals(type)) {
                String refresh = Http.text(root, "refreshToken");
                g = refreshTokens.get(refresh);
                if (g == null || !g.appid.equals(appid)) {
                    return error("invalid_grant", "unknown refresh token");
                }
                refreshTokens.remove(refresh);
            } else {
                return error("unsupported_grant_type", "grantType " + type);
            }
        }
        String access;
        synchronized (store) {
            Store.Session s = store.newSession(g.phone);
            s.loginid = g.loginid;
            s.oauth = true;
            access = s.token;
        }
        String refresh = store.randomHex(16);
        synchronized (this) {
            refreshTokens.put(refresh, g);
        }
        StubServer.log("OAuth tokens (" + type + ") for " + g.phone + ", app " + appid);
        return AasHandler.result("0", "", "<accessToken>" + access + "</accessToken><refreshToken>" + refresh
                + "</refreshToken><expiresIn>" + store.tokenLifetimeSec + "</expiresIn>");
    }

    /** appid -> appkey from <data>/oauth/apps.properties; empty without the file. */
    private Map<String, String> apps() {
        Map<String, String> apps = new HashMap<>();
        File f = new File(store.data, "oauth/apps.properties");
        if (f.isFile()) {
            Properties p = new Properties();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                p.load(in);
            } catch (IOException e) {
                StubServer.log("cannot read " + f + ": " + e);
            }
            for (String name : p.stringPropertyNames()) {
                apps.put(name, p.getProperty(name).trim());
            }
        }
        return apps;
    }

    private static String error(String code, String desc) {
        return AasHandler.result(code, desc, "");
    }
}
