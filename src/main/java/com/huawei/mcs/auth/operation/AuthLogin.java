/*
 * Runs a single login against the auth service and reports the outcome to a McsAuthListener
 * through an McsAuthNode. The constructor marks the session offline, and init stores the
 * credentials both in fields and in McsConfig, where AuthRefresh later reads them back to log in
 * again. exec builds a LoginInput in setRequest and sends the Login request. The reply arrives in
 * mcsCallback, which on success saves the login data via SaveLoginData and on certain server error
 * codes sends a VerfyCode request instead. Every listener event except paused ends in destroyRes,
 * so init must run before exec and an instance serves one attempt.
 */
package com.huawei.mcs.auth.operation;

import android.content.pm.PackageManager;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.login.LoginInput;
import com.huawei.mcs.auth.data.login.LoginResult;
import com.huawei.mcs.auth.request.Login;
import com.huawei.mcs.auth.request.VerfyCode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Map;

public class AuthLogin extends McsBaseOperation {
    private static final String TAG = "AuthLogin";

    /**
     * Upper bound on userName length enforced by checkInput; a 129-character name fails with
     * IllegalInputParam.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    private Login loginRequest;

    private VerfyCode verfyCode;

    private McsAuthListener mCallback;

    private String userName;

    private String userPass;

    private String verifyCode;

    private String extInfo;

    /**
     * Server code from the last failed Login reply, kept so a following VerfyCode reply reports it
     * as result.serverCode instead of the captcha request's own code.
     */
    private String errorCode;

    /**
     * dycpwd, pintype and secinfo are computed in setRequest for the pass type and kept as fields
     * because a successful reply hands them to SaveLoginData.saveConfig.
     */
    private String dycpwd;

    private String pintype;

    private String secinfo;

    private McsAuthNode authNode;
    /**
     * Type of user
     * <ul>
     * <li>0-LoginName/LoginId
     * <li>2-Email
     * <li>10-Bind mobile
     * <li>11-Bind email
     * </ul>
     */
    private McsAuthNode.UserType mUserType;

    /**
     * passType
     * <ul>
     * <li>0 - encrypted
     * <li>1- dynamic
     * <li>2 - thirdParty
     * </ul>
     */
    private McsAuthNode.PwdType mPassType;

    /**
     * constructor
     */
    public AuthLogin(Object invoker, McsAuthListener authCallback, String userName, String usersPass, String vercode,
            McsAuthNode.UserType userType, McsAuthNode.PwdType PwdType) {
        // Marking the session offline before init makes exec take the branch that sends a Login
        // request; exec skips the network only when this flag is false.
        SaveLoginData.setOffline(true);
        init(invoker, authCallback, userName, usersPass, vercode, userType, PwdType);
    }

    public void init(Object invoker, McsAuthListener authCallback, String userName, String usersPass, String vercode,
            McsAuthNode.UserType userType, McsAuthNode.PwdType PwdType) {
        // When preInit refuses, none of the fields are set, so later calls would find them null.
        if (!preInit()) {
            return;
        }

        authNode = new McsAuthNode();
        loginRequest = new Login(invoker, this);
        verfyCode = new VerfyCode(invoker, this);

        mInvoker = invoker;
        mCallback = authCallback;
        this.userName = userName;
        this.userPass = usersPass;
        this.verifyCode = vercode;
        this.mUserType = userType;
        this.mPassType = PwdType;

        authNode.userType = mUserType;
        authNode.pwdType = mPassType;

        // The credentials and types are copied into McsConfig so that AuthRefresh.login can
        // rebuild an AuthLogin from config alone. user_loginextinfo starts as the user name and is
        // replaced by setExtInfo or setRequest.
        McsConfig.setString("user_loginname", userName);
        McsConfig.setString("user_loginpass", userPass);
        McsConfig.setString("user_logintype", McsAuthNode.changeLoginType2Str(userType));
        McsConfig.setString("user_loginextinfo", userName); // 预配置
        McsConfig.setString("user_passtype", McsAuthNode.changePassType2Str(mPassType));
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        // result is taken from whichever request answered, Login or VerfyCode, so the error fields
        // set later refer to that request.
        result = ((McsBaseRequest) request).result;
        if (event == McsEvent.success) {
            status = McsStatus.succeed;

            // A successful captcha fetch still ends the login as an error: the captcha from
            // verfyCode.output rides on authNode and serverCode is reset to the Login failure
            // code, so the listener receives both the captcha and the reason the login failed.
            if (request instanceof VerfyCode) {
                result.serverCode = errorCode;
                // 验证码校验失败，离线登录
                SaveLoginData.setOffline(true);
                authNode.captcha = verfyCode.output;
                authNode.isOffline = SaveLoginData.isOffline();
                callback(McsEvent.error, result.mcsError, result.mcsDesc, mcsParam);
            } else if (request instanceof Login) {
                LoginResult loginResult = loginRequest.output;
                // Only a result string of "0" counts as success; a null output or any other value
                // goes to dealError even though the transport reported success.
                if (loginResult != null && loginResult.result.equals("0")) {
                    SaveLoginData.setOffline(false);
                    // The offline flag is cleared before saving so that authNode.isOffline reports
                    // false to the listener.
                    SaveLoginData.saveConfig(loginRequest.output, pintype, dycpwd, secinfo);
                    authNode.isOffline = SaveLoginData.isOffline();
                    callback(event, result.mcsError, result.mcsDesc, mcsParam);
                } else {
                    dealError(McsError.IllegalOutputParam, "AasResult is null");
                    Logger.e(TAG, "AasResult is null");
                }
            }

        } else {
            // A failed captcha request also ends the attempt, with no captcha and the earlier
            // Login code as serverCode.
            if (request instanceof VerfyCode) {
                result.serverCode = errorCode;
                SaveLoginData.setOffline(true);
                authNode.captcha = null;
                authNode.isOffline = SaveLoginData.isOffline();
                doError();
            } else if (request instanceof Login) {
                // 记录错误码
                errorCode = ((McsBaseRequest) request).result.serverCode;
                // Java binds && tighter than ||, so code 200059504 always triggers a captcha
                // request, while 200049442 and 200049441 do so only when the stored pass type is
                // not dynamic; for example, 200049441 with a dynamic pass type falls to the else
                // branch and fails.
                if ("200059504".equals(errorCode)
                        || ("200049442".equals(errorCode) || "200049441".equals(errorCode))
                        && (McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype")) != McsAuthNode.PwdType.dynamic)) {
                    verfyCode();
                } else {
                    // For this code, the liveupdateurl entry of LoginResult's static serverInfo
                    // map is copied into config before the failure is reported.
                    if ("200049434".equals(errorCode)) {
                        // 升级地址
                        McsConfig.setString("addr_liveupdate",
                                LoginResult.serverInfo.get("liveupdateurl"));
                    }
                    // Any other failure code leaves the session offline and passes the server code
                    // through to the listener via doError.
                    SaveLoginData.setOffline(true);
                    authNode.isOffline = SaveLoginData.isOffline();
                    result.serverCode = errorCode;
                    doError();
                }
            }
        }
        return 0;
    }

    @Override
    public void pause() {
        // Both pending requests are cancelled; paused is the one event that skips destroyRes in
        // callback, so the fields survive a pause.
        if (!prePause()) {
            return;
        }

        if (loginRequest != null) {
            loginRequest.cancel();
        }

        if (verfyCode != null) {
            verfyCode.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        // Unlike pause, the canceled event runs destroyRes, so this instance cannot be resumed.
        if (!preCancel()) {
            return;
        }

        if (loginRequest != null) {
            loginRequest.cancel();
        }

        if (verfyCode != null) {
            verfyCode.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * setExtInfo用来设置设备的扩展信息
     */
    public void setExtInfo(Map<String, String> extInfoTemp) {
        // A null or empty map leaves extInfo unchanged, so setRequest falls back to its default
        // block.
        if (extInfoTemp == null || extInfoTemp.size() <= 0) {
            return;
        }
        extInfo = CommonUtil.map2Str(extInfoTemp);
        McsConfig.set("user_loginextinfo", extInfo);
    }

    @Override
    public void exec() {
        if (!preExec()) {
            return;
        }

        // A Login is sent only while offline; when SaveLoginData already reports online, success
        // is returned at once with the existing result and no request.
        if (SaveLoginData.isOffline()) {
            if (checkInput()) {
                setRequest();
                loginRequest.send();
            }
        } else {
            SaveLoginData.setOffline(false);
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
    }

    /**
     * send verifyCodeRequest
     */
    private void verfyCode() {
        verfyCode.input.account = userName;
        verfyCode.send();
    }

    /**
     * 初始化request中的input。
     */
    private void setRequest() {
        LoginInput loginInput = new LoginInput();
        loginInput.user = userName;
        // The same random string goes into the request and into the encrypted secinfo digest
        // below.
        String random = StringUtil.createRandomString(3, 7);
        loginInput.random = random;
        // usertype defaults to "0", which also covers a user type not handled by the switch.
        loginInput.usertype = "0";
        switch (mUserType) {
            case account:
                loginInput.usertype = "0";
                break;
            case email:
                loginInput.usertype = "2";
                break;
            case bindMobile:
                loginInput.usertype = "10";
                break;
            case bindEmail:
                loginInput.usertype = "11";
                break;
            default:
                break;
        }

        switch (mPassType) {
            case encrypted: // 加密
                // For encrypted, secinfo is sha256(userName + sha256(userPass) + random), so the
                // pass itself is not sent. dynamic sends userPass as secinfo, and thirdParty sends
                // it as dycpwd with an empty secinfo.
                secinfo = DecodeUtil.sha256Encode(userName + DecodeUtil.sha256Encode(userPass) + random);
                pintype = "0";
                break;
            case dynamic: // 明文
                secinfo = userPass;
                pintype = "1";
                break;
            case thirdParty:
                secinfo = "";
                pintype = "2";
                dycpwd = userPass;
                loginInput.dycpwd = dycpwd;
                break;
            default:
                secinfo = userPass;
                pintype = "0";
                break;
        }

        loginInput.pintype = pintype;
        loginInput.secinfo = secinfo;

        // The app's versionName from PackageManager becomes loginInput.version; if the package
        // cannot be found, the failure goes through dealError and the method returns before the
        // rest of the input is set.
        String verName = null;
        try {
            verName = (McsRuntime.getContext().getPackageManager().getPackageInfo(
                    McsRuntime.getContext().getPackageName(), 0)).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "get verName exception");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
            return;
        }

        loginInput.version = verName;
        loginInput.clienttype = "200001";

        loginInput.vcStr = verifyCode;

        loginInput.requestip = CommonUtil.getLocalIpAddress();

        // 将用户密码转换成sha值保存。
        loginInput.clientkeyDecrypt = DecodeUtil.sha256Encode(userPass);

        loginRequest.input = loginInput;

        // When setExtInfo was never called, a ClientType/Version block is built from config and
        // stored under user_loginextinfo; otherwise the caller's string is attached to the request
        // input.
        if (extInfo == null) {
            StringBuffer strB = new StringBuffer();
            strB.append("<ClientType>").append(McsConfig.get("applicationClientType"))
                    .append("</ClientType>");
            strB.append("<Version>").append(McsConfig.get("applicationVersion"))
                    .append("</Version>");
            extInfo = strB.toString();
            McsConfig.setString("user_loginextinfo", extInfo); // 登录增加扩展信息
        } else {
            loginRequest.input.extInfo = extInfo;
        }

    }

    /**
     * check input
     */
    private boolean checkInput() {
        // A null, empty or over-128-character name fails here; because the failure goes through
        // dealError, the offline flag is set and doError runs.
        if (StringUtil.isNullOrEmpty(userName) || (userName.length() > ACCOUNT_MAXLENGHT)) {
            Logger.e(TAG, "AuthLogin checkInput() userName is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
            return false;
        }
        return true;
    }

    /**
     * construct error result<br>
     */
    private void dealError(McsError mcsError, String desc) {
        // Shared failure path: it records the error on result, forces offline, then lets the base
        // doError report it.
        status = McsStatus.failed;
        result.mcsDesc = desc;
        result.mcsError = mcsError;
        // 登录失败相关处理
        SaveLoginData.setOffline(true);
        authNode.isOffline = SaveLoginData.isOffline();
        doError();
    }

    /**
     * Notify the listener of the event
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        // Only error events overwrite result with the given error and description; other events
        // keep whatever result holds.
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }

        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, mcsEvent, mcsParam, authNode);
        }

        // Every event other than paused releases the fields via destroyRes.
        if (McsEvent.paused != mcsEvent) {
            destroyRes();
        }
    }

    /**
     * 操作完毕后销毁资源，避免释放资源后出现不可预料的结果
     */
    private void destroyRes() {
        // Clears the request objects, the listener and the credentials; errorCode, extInfo and the
        // derived secinfo, pintype and dycpwd keep their values.
        authNode = null;
        loginRequest = null;
        verfyCode = null;
        mCallback = null;
        userName = null;
        userPass = null;
        verifyCode = null;
        mUserType = null;
        mPassType = null;
    }

}
