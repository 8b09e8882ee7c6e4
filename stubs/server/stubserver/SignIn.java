/*
 * Stands in for the cloud's sign-in service on AAS (https://aas.mcloud.example/tellin/...): the calls behind the
 * SDK's McloudAuthApi other than the version check, the token refresh and the logout (AasHandler). Bodies are
 * what the SDK's Input classes pack (ThirdLoginInput, GetDyncPasswdInput, VerifyDyncPwdInput, CreateUserInput,
 * ModifyPwdInput, PcModifyPWDInput); replies carry what its requests read.
 *   getCert.do          -> <content/> the PEM chain of this server's TLS certificate, from the certificate up to
 *                          its root (the keystore's certificate is its own root, so it comes twice), and
 *                          <notBefore/> (yyyyMMddHHmmss) of the certificate.
 *   thirdlogin.do       -> the login of McloudLogin / McloudSsoLogin / PassportSsoLogin. The body comes AES-encrypted
 *                          with the client's key, which comes RSA-encrypted with the certificate's key in x-SKey;
 *                          x-CertNotBefore must name the certificate served (else 200059509, on which the SDK
 *                          fetches it again). pintype 9: secinfo = SHA-1("fetion.com.cn:" + password); 8: dycpwd is
 *                          the SMS code from getDyncPasswd; 2, 4, 10 (third party, SSO, passport): dycpwd is a live
 *                          token of the account (for 10 the msisdn is the passport id, here the user's userid).
 *                          The reply (return 0, token, authToken, atExpiretime, expiretime, userid, loginid, account,
 *                          serverinfo with rifurl) is AES-encrypted with the client's key; errors are plain XML.
 *   getDyncPasswd.do    -> a 6-digit code for account or msisdn, printed in this log as the SMS; <mode/> echoed.
 *   verifyDyncPasswd.do -> resetPwd: secinfo = MD5(random of the getDyncPasswd + account + code); pwd the new
 *                          password (reqType 2: its SHA-256, else plain).
 *   createUser.do       -> register: msisdn, dycpwd (the code), passPwd; the user is kept in memory.
 *   modifyPWD.do        -> msisdn, dycpwd (the code), passPwd (the new password).
 *   pcmodifyPWD.do      -> user, oldpwd and newpwd as SHA-256.
 * A phone's password is the key "password" of data/phones/<phone>/user.properties until changed here (in memory).
 * Refusals use this stand-in's own result codes below; the SDK reports any code but 0 as an error event.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;

final class SignIn {

    static final String BAD_REQUEST = "200050400";
    static final String WRONG_PASSWORD = "200050401";
    static final String WRONG_CODE = "200050402";
    static final String NO_SUCH_USER = "200050404";
    static final String USER_EXISTS = "200050409";
    static final String CERT_CHANGED = "200059509";

    /** A password as the calls know it: the plain text (null after a change that sent only a hash) and its SHA-256. */
    private static final class Password {
        String plain;
        String sha256;
    }

    private final Store store;
    private final StubServer server;
    private final Map<String, Password> passwords = new HashMap<>();
    /** phone -> the random of its last getDyncPasswd (resetPwd's secinfo is built with it). */
    private final Map<String, String> randoms = new HashMap<>();

    SignIn(Store store, StubServer server) {
        this.store = store;
        this.server = server;
    }

    /** Serves the call if it is one of these; false otherwise. */
    boolean handle(HttpExchange ex, String path, byte[] body) throws IOException {
        String call = path.substring(path.lastIndexOf('/') + 1);
        try {
            switch (call) {
                case "getCert.do":
                    getCert(ex);
                    return true;
                case "thirdlogin.do":
                    thirdLogin(ex, body);
                    return true;
                case "getDyncPasswd.do":
                case "verifyDyncPasswd.do":
                case "createUser.do":
                case "modifyPWD.do":
                case "pcmodifyPWD.do":
                    break;
                default:
                    return false;
            }
            Element root = Http.xml(body);
            synchronized (store) {
                if (call.equals("getDyncPasswd.do")) {
                    getDyncPasswd(ex, root);
                } else if (call.equals("verifyDyncPasswd.do")) {
                    verifyDyncPasswd(ex, root);
                } else if (call.equals("createUser.do")) {
                    createUser(ex, root);
                } else if (call.equals("modifyPWD.do")) {
                    modifyPwd(ex, root);
                } else {
                    pcModifyPwd(ex, root);
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            StubServer.log(call + " refused: " + e);
            error(ex, BAD_REQUEST, "bad request: " + e.getMessage());
        }
        return true;
    }

    private void getCert(HttpExchange ex) throws Exception {
        KeyStore.PrivateKeyEntry key = server.tlsKey();
        if (key == null) {
            error(ex, BAD_REQUEST, "no certificate (HTTPS is off)");
            return;
        }
        Certificate[] chain = key.getCertificateChain();
        StringBuilder pem = new StringBuilder();
        for (Certificate c : chain) {
            pem.append(pem(c)).append('\n');
        }
        X509Certificate root = (X509Certificate) chain[chain.length - 1];
        if (root.getSubjectX500Principal().equals(root.getIssuerX500Principal())) {
            pem.append(pem(root));
        }
        Http.xmlReply(ex, AasHandler.result("0", "", "<content>" + Http.esc(pem.toString().trim()) + "</content>"
                + "<notBefore>" + notBefore(key) + "</notBefore>"));
    }

    private void thirdLogin(HttpExchange ex, byte[] body) throws Exception {
        KeyStore.PrivateKeyEntry key = server.tlsKey();
        String sKey = ex.getRequestHeaders().getFirst("x-SKey");
        if (key == null || sKey == null || sKey.isEmpty()) {
            error(ex, BAD_REQUEST, "the login body must be encrypted with the key of the certificate from getCert.do");
            return;
        }
        if (!notBefore(key).equals(ex.getRequestHeaders().getFirst("x-CertNotBefore"))) {
            error(ex, CERT_CHANGED, "certificate changed");
            return;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key.getPrivateKey());
        byte[] clientKey = rsa.doFinal(unhex(sKey));
        Element root = Http.xml(aes(Cipher.DECRYPT_MODE, clientKey, body));
        String msisdn = Http.text(root, "msisdn");
        String pintype = Http.text(root, "pintype");
        String dycpwd = Http.text(root, "dycpwd");
        String phone;
        String refusal;
        synchronized (store) {
            phone = pintype.equals("10") ? phoneOfUserid(msisdn) : msisdn;
            Store.Session token = store.session(dycpwd);
            if (phone == null || !known(phone)) {
                refusal = NO_SUCH_USER;
            } else if (pintype.equals("9")) {
                Password p = password(phone);
                String secinfo = Http.text(root, "secinfo");
                refusal = p != null && p.plain != null && secinfo.equalsIgnoreCase(digest("SHA-1", "fetion.com.cn:"
                        + p.plain)) ? null : WRONG_PASSWORD;
            } else if (pintype.equals("8")) {
                refusal = store.useSmsCode(phone, dycpwd) ? null : WRONG_CODE;
            } else if (pintype.equals("2") || pintype.equals("4") || pintype.equals("10")) {
                refusal = token != null && token.phone.equals(phone) ? null : WRONG_PASSWORD;
            } else {
                refusal = BAD_REQUEST;
            }
        }
        if (refusal != null) {
            StubServer.log("login of " + msisdn + " refused: " + refusal);
            error(ex, refusal, refusal.equals(WRONG_PASSWORD) ? "wrong password" : refusal.equals(WRONG_CODE)
                    ? "wrong code" : refusal.equals(NO_SUCH_USER) ? "no such user" : "unknown pintype " + pintype);
            return;
        }
        Store.Session s;
        Store.User u;
        synchronized (store) {
            u = store.user(phone, true);
            s = store.newSession(phone);
        }
        StubServer.log("login of " + phone + " (pintype " + pintype + ")");
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><return>0</return><token>" + s.token
                + "</token><authToken>" + s.token + "</authToken><atExpiretime>" + store.tokenLifetimeSec
                + "</atExpiretime><expiretime>" + store.tokenLifetimeSec + "</expiretime><userid>" + Http.esc(u.userid)
                + "</userid><loginid>" + s.loginid + "</loginid><account>" + phone + "</account><serverinfo><rifurl>"
                + Http.esc(server.httpBase("ose.mcloud.example") + "/richlifeApp") + "</rifurl></serverinfo></root>";
        byte[] out = aes(Cipher.ENCRYPT_MODE, clientKey, reply.getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private void getDyncPasswd(HttpExchange ex, Element root) throws IOException {
        String phone = account(root);
        String code = store.newSmsCode(phone);
        randoms.put(phone, Http.text(root, "random"));
        StubServer.log("SMS to " + phone + ": your code is " + code);
        String mode = Http.text(root, "mode");
        Http.xmlReply(ex, AasHandler.result("0", "", "<mode>" + Http.esc(mode.isEmpty() ? "0" : mode) + "</mode>"));
    }

    private void verifyDyncPasswd(HttpExchange ex, Element root) throws Exception {
        String phone = account(root);
        String code = store.smsCode(phone);
        String random = randoms.get(phone);
        if (code == null || random == null
                || !Http.text(root, "secinfo").equalsIgnoreCase(digest("MD5", random + phone + code))) {
            error(ex, WRONG_CODE, "wrong code");
            return;
        }
        store.useSmsCode(phone, code);
        String pwd = Http.text(root, "pwd");
        if (!pwd.isEmpty()) {
            if (Http.text(root, "reqType").equals("2")) {
                setHash(phone, pwd);
            } else {
                setPassword(phone, pwd);
            }
        }
        Http.xmlReply(ex, AasHandler.result("0", "", ""));
    }

    private void createUser(HttpExchange ex, Element root) throws Exception {
        String phone = Http.text(root, "msisdn");
        if (known(phone)) {
            error(ex, USER_EXISTS, "user exists");
        } else if (!store.useSmsCode(phone, Http.text(root, "dycpwd"))) {
            error(ex, WRONG_CODE, "wrong code");
        } else {
            store.user(phone, true);
            setPassword(phone, Http.text(root, "passPwd"));
            StubServer.log("new user " + phone);
            Http.xmlReply(ex, AasHandler.result("0", "", ""));
        }
    }

    private void modifyPwd(HttpExchange ex, Element root) throws Exception {
        String phone = Http.text(root, "msisdn");
        if (!known(phone)) {
            error(ex, NO_SUCH_USER, "no such user");
        } else if (!store.useSmsCode(phone, Http.text(root, "dycpwd"))) {
            error(ex, WRONG_CODE, "wrong code");
        } else {
            setPassword(phone, Http.text(root, "passPwd"));
            Http.xmlReply(ex, AasHandler.result("0", "", ""));
        }
    }

    private void pcModifyPwd(HttpExchange ex, Element root) throws Exception {
        String phone = Http.text(root, "user");
        Password p = known(phone) ? password(phone) : null;
        if (p == null || !p.sha256.equalsIgnoreCase(Http.text(root, "oldpwd"))) {
            error(ex, WRONG_PASSWORD, "wrong password");
        } else {
            setHash(phone, Http.text(root, "newpwd"));
            Http.xmlReply(ex, AasHandler.result("0", "", ""));
        }
    }

    // ---------------------------------------------------------------------------------------------- helpers

    private static String account(Element root) {
        String a = Http.text(root, "account");
        return a.isEmpty() ? Http.text(root, "msisdn") : a;
    }

    private boolean known(String phone) {
        return store.isExistingUser(phone);
    }

    private String phoneOfUserid(String userid) {
        for (Store.User u : store.users.values()) {
            if (u.userid.equals(userid)) {
                return u.phone;
            }
        }
        return null;
    }

    /** The phone's password: as changed here, else from its user.properties; null if it has none. */
    private Password password(String phone) throws Exception {
        Password p = passwords.get(phone);
        if (p == null) {
            String plain = Store.props(new File(new File(new File(store.data, "phones"), phone), "user.properties"))
                    .getProperty("password");
            if (plain != null) {
                p = new Password();
                p.plain = plain;
                p.sha256 = digest("SHA-256", plain);
            }
        }
        return p;
    }

    private void setPassword(String phone, String plain) throws Exception {
        Password p = new Password();
        p.plain = plain;
        p.sha256 = digest("SHA-256", plain);
        passwords.put(phone, p);
    }

    private void setHash(String phone, String sha256) {
        Password p = new Password();
        p.sha256 = sha256;
        passwords.put(phone, p);
    }

    private static void error(HttpExchange ex, String code, String desc) throws IOException {
        Http.xmlReply(ex, AasHandler.result(code, desc, ""));
    }

    private static String notBefore(KeyStore.PrivateKeyEntry key) {
        return Store.time(((X509Certificate) key.getCertificate()).getNotBefore().getTime());
    }

    private static String pem(Certificate c) throws Exception {
        return "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(c.getEncoded())
                + "\n-----END CERTIFICATE-----";
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c.doFinal(data);
    }

    static String digest(String algorithm, String text) throws Exception {
        return Store.hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] unhex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
