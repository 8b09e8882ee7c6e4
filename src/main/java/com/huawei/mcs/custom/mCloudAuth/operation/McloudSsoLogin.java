/*
 * Logs a user in by single sign-on from an account number and token, optionally protecting a
 * derived client key with the server's certificate. exec checks the input, then either fetches the
 * server certificate chain with GetCert or, when a certificate is already cached in McsConfig,
 * sends ThirdLogin with an RSA-encrypted key header; if the certificate cannot be obtained or
 * verified, it falls back to a login without that header. Socket and HTTP failures are retried on
 * a Timer with growing delays, and certain server codes trigger a captcha request or a certificate
 * refetch instead. The three request callbacks share result, status, authNode and the retry
 * counters, and report outcomes through callback or the base class's doError.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.text.TextUtils;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.getCert.GetCertOutput;
import com.huawei.mcs.auth.data.verfyCode.VerfyCodeInput;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.auth.request.GetCert;
import com.huawei.mcs.auth.request.VerfyCode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogin;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The lifecycle entry points exec, pause and cancel each run the base class's matching pre-check
 * first and do nothing when it returns false.
 */
public class McloudSsoLogin extends McsBaseOperation {

    private static final String TAG = "McloudSsoLogin";

    /**
     * Delay in milliseconds before the first network retry; with the next two constants, the three
     * retries wait 6 s, 11 s and 22 s, which is 39 s in total.
     */
    private static final int FIRST_TRY_INTERVAL = 6000;

    private static final int SECOND_TRY_INTERVAL = 11000;

    private static final int THIRD_TRY_INTERVAL = 22000;

    private McsAuthListener mCallback;

    private String account;

    private String ssoToken;

    private String clientType;

    private String cpid;

    private String version;

    private String verifyCode;

    /**
     * The server code of the last failed login, kept so the captcha callback can report the login
     * error rather than its own.
     */
    private String errorCode;

    private String desc;

    private McsAuthNode authNode;

    private ThirdLogin loginRequest;

    private VerfyCode verfyCodeRequest;

    private GetCert getCertRequest;

    /**
     * Kept so pause and cancel can stop a pending retry before it fires.
     */
    private Timer retryTimer;

    /**
     * Counts network retries of ThirdLogin; once it reaches 3, the next socket or HTTP failure is
     * treated as final.
     */
    private int retryTime = 0;

    /**
     * Counts GetCert refetches made because the returned chain failed verification; at most two
     * are made before falling back.
     */
    private int checkCerValidateTime = 0;

    /**
     * Counts certificate refetches triggered by server code 200059509; at most two are made before
     * falling back.
     */
    private int getCerFailTime = 0;

    /**
     * Default login type sent as pintype; option can replace it before the request is built.
     */
    private String pintype = "4";

    private String uid;
    
    //第三方扩展信息
    private Map<String,String> extInfo;

    // sso cookie加密key
    private String ssoKey;

    /**
     * Set once the login falls back to sending no certificate header, so that reLogin keeps using
     * the fallback path on later retries.
     */
    private boolean noNeedCerLogin = false;

    /**
     * Default loginMode for the request; option can override it.
     */
    private String loginmode = "0";

    /**
     * @param callback 回调
     * @param account 登录号码
     * @param ssoToken cookie
     * @param verifyCode 验证码
     */
    public McloudSsoLogin(Object invoker, McsAuthListener callback, String account, String ssoToken, String ssoKey,
            String verifyCode, String clientType, String cpid, String version, String channel, Map<String,String> extInfo) {
        // 设置为离线登录
        SaveLoginData.setOffline(true);
        // Marking the login data offline before init makes exec take the login path instead of
        // reporting an immediate success.
        init(invoker, callback, account, ssoToken, ssoKey, verifyCode, clientType, cpid, version, channel, extInfo);
    }

    /**
     * Only the keys pintype, uid and loginmode are read; the values take effect the next time
     * setRequest builds a ThirdLogin input, so they must be set before that point to apply.
     */
    @Override
    public void option(Map<String, String> maps) {
        if (maps == null || maps.isEmpty()) {
            return;
        }

        if (maps.containsKey("pintype")) {
            pintype = maps.get("pintype");
        }

        if (maps.containsKey("uid")) {
            uid = maps.get("uid");
        }
        
        if(maps.containsKey("loginmode")){
            loginmode = maps.get("loginmode");
        }
    }

    @Override
    public int mcsCallback(Object obj, McsRequest request, McsEvent event, McsParam param) {
        return 0;
    }

    /**
     * Cancels every request that might be in flight and the retry timer, so that no callback or
     * reLogin from those sources runs after the paused event is sent.
     */
    @Override
    public void pause() {
        if (prePause()) {
            if (loginRequest != null) {
                loginRequest.cancel();
            }
            if (verfyCodeRequest != null) {
                verfyCodeRequest.cancel();
            }
            if (getCertRequest != null) {
                getCertRequest.cancel();
            }
            if (retryTimer != null) {
                retryTimer.cancel();
            }

            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        // Same teardown as pause, but reports canceled instead.
        if (preCancel()) {
            if (loginRequest != null) {
                loginRequest.cancel();
            }
            if (verfyCodeRequest != null) {
                verfyCodeRequest.cancel();
            }
            if (getCertRequest != null) {
                getCertRequest.cancel();
            }
            if (retryTimer != null) {
                retryTimer.cancel();
            }

            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    public void exec() {
        Logger.i(TAG, "exec begin");
        if (preExec()) {
            // When the login data is no longer offline, the listener is told of success straight
            // away without sending any request.
            if (SaveLoginData.isOffline()) {
                if (checkInput()) {
                    invokeLoginNeedCertificate();
                }
            } else {
                authNode.isOffline = SaveLoginData.isOffline();
                callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
            }
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + event);
    }

    @SuppressWarnings("static-access")
    private void init(Object invoker, McsAuthListener callback, String account, String ssoToken, String ssoKey,
            String verifyCode, String clientType, String cpid, String version, String channel, Map<String,String> extInfo) {
        // Each value passed in that is non-empty is saved to McsConfig; each one that is empty is
        // read back from McsConfig, so earlier logins supply the defaults for later ones.
        if (preInit()) {
            authNode = new McsAuthNode();

            loginRequest = null;
            verfyCodeRequest = null;
            getCertRequest = null;

            mInvoker = invoker;

            mCallback = callback;
            this.account = account;
            this.ssoToken = ssoToken;
            this.ssoKey = ssoKey;
            this.verifyCode = verifyCode;
            this.clientType = clientType;
            this.cpid = cpid;
            this.version = version;
            this.extInfo = extInfo;
            
            // The SSO key falls back first to the stored key and then to a fixed constant, so
            // ssoKey is never empty when it is mixed into the client key.
            if (!StringUtil.isNullOrEmpty(ssoKey)) {
                McsConfig.setString("mcloud_login_key", ssoKey);
            } else if (!StringUtil.isNullOrEmpty(McsConfig.get("mcloud_login_key"))) {
                this.ssoKey = McsConfig.get("mcloud_login_key");
            } else {
                this.ssoKey = "MCLOUD_LOGIN_KEY_PLACEHOLDER";
            }
            if (!StringUtil.isNullOrEmpty(clientType)) {
                McsConfig.setString("applicationClientType", clientType);
            } else {
                this.clientType = McsConfig.get("applicationClientType");
            }
            if (!StringUtil.isNullOrEmpty(channel)) {
                McsConfig.setString("AppChannel", channel);
            }
            // A new version changes the user agent, so the agent is rebuilt right after the
            // version is stored.
            if (!StringUtil.isNullOrEmpty(version)) {
                McsConfig.setString("applicationVersion", version);
                // clientUA 需要重新设置
                McsConfig.initUserAgent();
            } else {
                this.version = McsConfig.get("applicationVersion");
            }
            if (!StringUtil.isNullOrEmpty(cpid)) {
                McsConfig.setString("mcloud_login_cpid", cpid);
            } else {
                this.cpid = McsConfig.get("mcloud_login_cpid");
            }

            // Resetting the counters gives every retry, refetch and captcha limit a fresh budget
            // for this operation.
            retryTime = 0;
            checkCerValidateTime = 0;
            getCerFailTime = 0;
        }
    }

    /**
     * Checks run in order and only the first failure is reported: version, then clientType, then
     * ssoToken. cpid is never rejected; it falls back to the stored value and then to "58".
     */
    private boolean checkInput() {
        boolean isInputValid = false;

        if (TextUtils.isEmpty(version)) {
            Logger.e(TAG, "McloudSsoLogin checkInput() version is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudSsoLogin checkInput() version is empty or error.");
        } else if (TextUtils.isEmpty(clientType)) {
            Logger.e(TAG, "McloudSsoLogin checkInput() clientType is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudSsoLogin checkInput() clientType is empty or error.");
        } else {
            if (TextUtils.isEmpty(cpid)) {
                cpid = McsConfig.get("mcloud_login_cpid");
            }
            if (TextUtils.isEmpty(cpid)) {
                cpid = "58";
            }
            if (TextUtils.isEmpty(ssoToken)) {
                Logger.e(TAG, "McloudSsoLogin checkInput() dycpwd is empty or error.");
                status = McsStatus.failed;
                dealError(McsError.IllegalInputParam, "McloudSsoLogin checkInput() dycpwd is empty or error.");
            } else {
                isInputValid = true;
            }
        }

        return isInputValid;
    }

    /**
     * Marks the operation failed, records the error in result and keeps the login offline before
     * handing over to the base class's doError.
     */
    private void dealError(McsError error, String desc) {
        status = McsStatus.failed;
        result.mcsDesc = desc;
        result.mcsError = error;
        SaveLoginData.setOffline(true);
        authNode.isOffline = SaveLoginData.isOffline();

        doError();
    }

    /**
     * A cached certificate or notBefore date means GetCert is skipped; only when both are empty is
     * the chain fetched, and its callback calls this method again once the values are cached.
     */
    private void invokeLoginNeedCertificate() {
        Logger.d(TAG, "loginNeedCertificate begin");

        String serverCertCon = McsConfig.get("server_cert_content");
        String serverCertNotBefore = McsConfig.get("server_cert_not_before");
        if (StringUtil.isNullOrEmpty(serverCertCon) && StringUtil.isNullOrEmpty(serverCertNotBefore)) {
            Logger.d(TAG, " getCertificateInfo begin invoke GetCert");
            getCertRequest = new GetCert(mInvoker, new GetCertCallBack());
            getCertRequest.send();
        } else {
            loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());

            loginRequest.input = new ThirdLoginInput();
            setRequest();
            setCertificateInfo2Request(serverCertCon, serverCertNotBefore);

            loginRequest.send();
        }
    }

    private void setCertificateInfo2Request(String serverCertCon, String serverCertNotBefore) {
        // A UUID string has the form 8-4-4-4-12 hex digits, so characters 19 to 22 give the fourth
        // group and everything from 24 on gives the last group, 16 hex digits with no hyphens in
        // all.
        String clientkeyEncrypt = UUID.randomUUID().toString();
        loginRequest.input.clientkeyEncrypt = clientkeyEncrypt.substring(19, 23) + clientkeyEncrypt.substring(24);
        // The server sees the client key only as this RSA-encrypted value, passed in the x-SKey
        // header together with the certificate's notBefore date.
        String sKey = getSKey(serverCertCon, loginRequest.input.clientkeyEncrypt);

        Map<String, String> requestHead = new HashMap<String, String>();
        requestHead.put("x-SKey", sKey);
        requestHead.put("x-CertNotBefore", serverCertNotBefore);
        loginRequest.addRequestHead(requestHead);
    }

    /**
     * Parses the cached PEM certificate, encrypts the key bytes with its public key using
     * RSA/ECB/PKCS1Padding and hex-encodes the result in upper case. Any failure is logged and
     * null is returned.
     */
    private String getSKey(String serverCertCon, String clientkeyEncrypt) {
        String sKey = null;
        ByteArrayInputStream cert = null;
        try {
            byte[] encryStr = clientkeyEncrypt.getBytes();

            cert = new ByteArrayInputStream(serverCertCon.getBytes());
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(cert);

            PublicKey publicKey = ca.getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryKey = cipher.doFinal(encryStr);

            sKey = DecodeUtil.bytes2Hex(encryKey).toUpperCase();
        } catch (Exception e) {
            Logger.e(TAG, "getSKey failed.", e);
        } finally {
            if (cert != null) {
                try {
                    cert.close();
                } catch (IOException e) {
                    Logger.d(TAG, "cert ByteArrayInputStream close failed.");
                }
            }
        }
        return sKey;
    }

    private void invokeGetCerRequest() {
        getCertRequest = new GetCert(mInvoker, new GetCertCallBack());
        getCertRequest.send();
    }

    /**
     * Copies the account, token, client details and any options into the login input; extInfo is
     * sent as JSON.
     */
    private void setRequest() {
        loginRequest.input.msisdn = account;
        loginRequest.input.pintype = pintype;
        loginRequest.input.dycpwd = ssoToken;
        loginRequest.input.version = version;
        loginRequest.input.clienttype = clientType;
        loginRequest.input.cpid = cpid;
        loginRequest.input.verfycode = verifyCode;
        loginRequest.input.requestip = CommonUtil.getLocalIpAddress();
        loginRequest.input.loginMode = loginmode;
        loginRequest.input.extInfo = CommonUtil.map2Json(extInfo);

        if (!StringUtil.isNullOrEmpty(uid)) {
            loginRequest.input.uid = uid;
        }

        // clientkeyDecrypt is the first 16 characters, upper-cased, of MD5 applied to the token's
        // MD5 followed by ssoKey, so it changes whenever either the token or the key changes.
        try {
            loginRequest.input.clientkeyDecrypt = DecodeUtil
                    .toMD5(DecodeUtil.toMD5(ssoToken) + ssoKey).substring(0, 16).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "DecodeUtil.toMD5 exception", e);
            status = McsStatus.failed;
            dealError(McsError.sdkInnerError, "DecodeUtil.toMD5 exception.");

            return;
        }

        Logger.d(TAG, "setRequest:  this.invoker" + mInvoker + " loginRequest.input " + loginRequest.input);
    }

    /**
     * Sends ThirdLogin without the certificate headers; used once certificate fetching or checking
     * has failed.
     */
    private void invokeLoginNoNeedCertificate() {
        Logger.d(TAG, "loginNoNeedCertificate begin");
        noNeedCerLogin = true;
        loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());

        loginRequest.input = new ThirdLoginInput();
        setRequest();
        loginRequest.send();
    }

    /**
     * Runs on the retry Timer's background thread. It repeats whichever login path was last used,
     * unless the login data has meanwhile gone online, in which case success is reported.
     */
    private void reLogin() {
        status = McsStatus.running;

        if (SaveLoginData.isOffline()) {
            if (noNeedCerLogin) {
                invokeLoginNoNeedCertificate();
            } else {
                invokeLoginNeedCertificate();
            }
        } else {
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
    }

    /**
     * 请求验证码
     */
    private void invokeVerfyCodeRequest() {
        // Requests a captcha for the same account; VerfyCodeCallBack then reports the original
        // login error along with the captcha.
        verfyCodeRequest = new VerfyCode(mInvoker, new VerfyCodeCallBack());

        VerfyCodeInput input = new VerfyCodeInput();
        input.account = account;
        verfyCodeRequest.input = input;
        verfyCodeRequest.send();
    }

    private class GetCertCallBack implements McsResponse {
        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
            Logger.d(TAG, " GetCertCallBack mcsCallback begin event=" + event);

            // Adopts the request's result so any later error report carries the certificate
            // request's details.
            result = ((McsBaseRequest) request).result;
            if (event == McsEvent.success) {
                GetCertOutput output = ((GetCert) request).output;
                Logger.d(TAG, " GetCertCallBack mcsCallback output" + output.toString());
                // With a verified chain, the first certificate and notBefore are cached before
                // invokeLoginNeedCertificate runs, so that call now takes the login branch instead
                // of fetching again.
                if (isValidate(output)) {
                    String serverCertCon = getServerFirstCert(output.content);
                    McsConfig.setString("server_cert_content", serverCertCon);
                    McsConfig.setString("server_cert_not_before", output.notBefore);

                    invokeLoginNeedCertificate();
                    Map<String, String> maps = new HashMap<String, String>();
                    McloudLoginUtil.addServerInfo2Map(maps);
                    McsConfig.save(maps);
                } else {
                    // Values 0 and 1 trigger a refetch, so up to three GetCert calls are made
                    // before the login falls back to no certificate.
                    if (checkCerValidateTime < 2) {
                        invokeGetCerRequest();
                        checkCerValidateTime++;
                    } else {
                        invokeLoginNoNeedCertificate();
                    }
                }
            } else {
                invokeLoginNoNeedCertificate();
            }
            return 0;
        }

        /**
         * Keeps only the first PEM block: it searches for a second BEGIN marker from index 2
         * onward, skipping the marker at the start, and cuts the text there. For example,
         * "-----BEGIN…A…END-----\n-----BEGIN…B…" yields only the A block.
         */
        private String getServerFirstCert(String content) {
            String serverCertCon = content;
            int beginIndex = content.indexOf("-----BEGIN CERTIFICATE-----", 2);
            if (beginIndex > 2) {
                serverCertCon = content.substring(0, beginIndex);
            }
            return serverCertCon;
        }

        /**
         * Returns true only if every certificate in the content parses, the last one is accepted
         * by the platform's default trust store, and each certificate is verified by the one after
         * it in the list.
         */
        private boolean isValidate(GetCertOutput output) {
            if ((output.content == null) || (output.notBefore == null)) {
                return false;
            }

            ByteArrayInputStream bis = null;
            try {
                bis = new ByteArrayInputStream(output.content.getBytes());

                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                List<Certificate> listCerts = new ArrayList<>();
                // Certificates are read one after another until the stream is used up, so the list
                // keeps the order in which they appear in the content.
                while (bis.available() > 0) {
                    Certificate cer = cf.generateCertificate(bis);
                    listCerts.add(cer);
                }

                int lastCertIndex = listCerts.size() - 1;

                // validate
                CertPathValidator cpv = CertPathValidator.getInstance("PKIX");

                // The last certificate is treated as the root and checked against the default
                // trust store; a chain of one certificate is accepted on this check alone.
                X509Certificate trustAnchorCertCA = (X509Certificate) listCerts.get(lastCertIndex);
                X509Certificate[] trustAnchorCerListCA = new X509Certificate[] { trustAnchorCertCA };

                TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                // only the first trust manager is consulted
                if (trustManagers.length > 0) {
                    TrustManager tm = trustManagers[0];
                    try {
                        ((X509TrustManager) tm).checkServerTrusted(trustAnchorCerListCA, "PKIX");
                    } catch (CertificateException e) {
                        Logger.d(TAG, "first step fail", e);
                        return false;
                    }
                } else {
                    Logger.d(TAG, "first step fail, no trust manager");
                    return false;
                }

                int validateCount = listCerts.size();
                if (validateCount == 1) {
                    Logger.d(TAG, "check Certificate finish certs.size() = 1");
                    return true;
                } else {
                    // Works backwards from the end of the list: with three certificates [leaf,
                    // intermediate, root], index 1 is verified with the root as its only trust
                    // anchor, then index 0 with index 1 as the anchor. Revocation checking is
                    // turned off for each step.
                    int intermediaCertIndex = validateCount - 2;

                    while (intermediaCertIndex > -1) {
                        List<Certificate> certs = new ArrayList<>();
                        certs.add(listCerts.get(intermediaCertIndex));

                        X509Certificate trustAnchorCert = (X509Certificate) listCerts.get(intermediaCertIndex + 1);
                        TrustAnchor anchor = new TrustAnchor(trustAnchorCert, null);

                        PKIXParameters params = new PKIXParameters(Collections.singleton(anchor));
                        params.setRevocationEnabled(false);
                        try {
                            CertPath cp = cf.generateCertPath(certs);
                            cpv.validate(cp, params);
                        } catch (Exception e) {
                            Logger.d(TAG, "second step fail. Use " + (intermediaCertIndex + 1) + " validate "
                                    + intermediaCertIndex, e);
                            return false;
                        }
                        intermediaCertIndex--;
                    }
                    return true;
                }
            } catch (Exception e) {
                Logger.e(TAG, "isValidate exception", e);
                return false;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        Logger.d(TAG, "bis.close()");
                    }
                }
            }
        }
    }

    private class ThirdLoginCallBack implements McsResponse {
        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
            // Adopting the request's result means that the error code, server code and description
            // used below all come from this login attempt.
            result = ((McsBaseRequest) request).result;

            if (event == McsEvent.success) {
                ThirdLoginResult output = ((ThirdLogin) request).output;
                // A login counts as successful only if output is present and its returnResult is
                // "0"; anything else is reported as an output error.
                if (output == null || !(output.returnResult.equals("0"))) {
                    dealError(McsError.IllegalOutputParam, "AasResult is null");
                    Logger.e(TAG, "AasResult is null");
                    return 0;
                }

                status = McsStatus.succeed;
                // Going online here also changes the branch taken by later exec and reLogin calls,
                // which then report success without sending a request.
                SaveLoginData.setOffline(false);

                McloudLoginUtil.saveConfig(output);

                authNode.isOffline = SaveLoginData.isOffline();
                if (output.clientVersion != null) {
                    authNode.clientVersion.description = output.clientVersion.description;
                    authNode.clientVersion.forceupdate = output.clientVersion.forceupdate;
                    authNode.clientVersion.md5 = output.clientVersion.md5;
                    authNode.clientVersion.name = output.clientVersion.name;
                    authNode.clientVersion.size = output.clientVersion.size;
                    authNode.clientVersion.updateMode = output.clientVersion.updateMode;
                    authNode.clientVersion.url = output.clientVersion.url;
                    authNode.clientVersion.version = output.clientVersion.version;
                }

                // The access-token expiry time from the response becomes the node's timeout.
                authNode.timeout = output.atExpiretime;
                callback(event, result.mcsError, result.mcsDesc, param);
            } else {
                // Only socket and HTTP errors are retried, and only while fewer than three retries
                // have been made; every other failure, and the fourth network failure, takes the
                // error path below.
                if (((((McsBaseRequest) request).result).mcsError != McsError.HttpError && (((McsBaseRequest) request).result).mcsError != McsError.SocketError)
                        || McloudSsoLogin.this.retryTime >= 3) {
                    errorCode = result.serverCode;
                    desc = result.mcsDesc;
                    SaveLoginData.setOffline(true);
                    authNode.isOffline = SaveLoginData.isOffline();

                    // Because && binds tighter than ||, 200059504 always leads to a captcha
                    // request, while 9441 and 9442 do so only when the stored password type is not
                    // dynamic.
                    if ("200059504".equals(errorCode)
                            || ("9441".equals(errorCode) || "9442".equals(errorCode))
                            && McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype")) != McsAuthNode.PwdType.dynamic) {
                        invokeVerfyCodeRequest();
                    } else {
                        // For 9434, the liveupdate address and the client-version details from the
                        // failed response are still kept, so the listener receives them along with
                        // the error.
                        if ("9434".equals(errorCode)) {
                            ThirdLoginResult output = loginRequest.output;
                            if (output != null) {
                                // 保存域名地址
                                if (output.serverinfo != null) {
                                    McsConfig.setString("addr_liveupdate", (String) output.serverinfo.get("liveupdateurl"));
                                }

                                // 客户端升级需要数据
                                if (output.clientVersion != null) {
                                    authNode.clientVersion.description = output.clientVersion.description;
                                    authNode.clientVersion.forceupdate = output.clientVersion.forceupdate;
                                    authNode.clientVersion.md5 = output.clientVersion.md5;
                                    authNode.clientVersion.name = output.clientVersion.name;
                                    authNode.clientVersion.size = output.clientVersion.size;
                                    authNode.clientVersion.updateMode = output.clientVersion.updateMode;
                                    authNode.clientVersion.url = output.clientVersion.url;
                                    authNode.clientVersion.version = output.clientVersion.version;
                                }
                            }
                        }
                        // For 200059509, the cached certificate is cleared so the next attempt
                        // fetches it again; after two such refetches, the login is sent without
                        // the certificate.
                        if ("200059509".equals(errorCode)) {
                            if (getCerFailTime < 2) {
                                McsConfig.setString("server_cert_content", "");
                                McsConfig.setString("server_cert_not_before", "");
                                getCerFailTime++;
                                invokeGetCerRequest();
                            } else {
                                invokeLoginNoNeedCertificate();
                            }
                        } else {
                            doError();
                        }
                    }
                } else {
                    // retryTime is incremented before the switch, so the first retry uses case 1
                    // (6000 ms), the second case 2 (11000 ms) and the third case 3 (22000 ms).
                    retryTime++;

                    // choose try interval
                    int retryTimeInterval = 0;
                    switch (retryTime) {
                    case 1:
                        retryTimeInterval = FIRST_TRY_INTERVAL;
                        break;
                    case 2:
                        retryTimeInterval = SECOND_TRY_INTERVAL;
                        break;
                    case 3:
                        retryTimeInterval = THIRD_TRY_INTERVAL;
                        break;
                    default:
                        break;
                    }
                    // wait interval and try again
                    final Timer timer = new Timer();
                    // A new Timer is made for each retry and stored over the previous one, so
                    // pause and cancel always reach the pending timer.
                    retryTimer = timer;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling the timer inside its own task lets its background thread
                            // end after this single run.
                            timer.cancel();
                            reLogin();
                        }
                    }, retryTimeInterval);
                }
            }
            return 0;
        }
    }

    /**
     * 请求验证码回调
     */
    private class VerfyCodeCallBack implements McsResponse {
        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {

            // A successful captcha request is still reported as an error event, because the login
            // itself failed; the login's server code and description are put back into result so
            // the listener sees the login error together with authNode.captcha.
            if (event == McsEvent.success) {
                status = McsStatus.succeed;

                result.serverCode = errorCode;
                result.mcsDesc = desc;
                // 在result中将ErrorCode和ErrorDesc设置为login结果中的错误
                SaveLoginData.setOffline(true);

                authNode.captcha = ((VerfyCode) request).output;
                authNode.isOffline = SaveLoginData.isOffline();

                callback(McsEvent.error, result.mcsError, result.mcsDesc, param);
            } else {
                // If the captcha request fails, its own result replaces the login's, and the error
                // is reported with no captcha.
                result = ((McsBaseRequest) request).result;

                SaveLoginData.setOffline(true);

                authNode.captcha = null;
                authNode.isOffline = SaveLoginData.isOffline();
                doError();
            }

            return 0;
        }
    }
}
