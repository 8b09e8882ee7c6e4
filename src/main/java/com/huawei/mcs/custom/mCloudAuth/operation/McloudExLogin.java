/*
 * Runs a password-based login against the cloud auth server as an asynchronous operation. It
 * reports to an McsAuthListener and hands it a shared McsAuthNode. A constructor marks the shared
 * login state offline and stores the inputs; exec then checks them and sends a ThirdLogin request,
 * first fetching and validating a server certificate chain through GetCert when none is cached in
 * McsConfig. The cached certificate is used to RSA-encrypt a random client key into a request
 * header, and if the chain cannot be fetched or verified, login goes ahead without it. Three inner
 * callbacks drive the rest: network failures retry on a timer, certain server codes fetch a
 * captcha or refresh the certificate, and other failures end in an error event, with counters on
 * the instance bounding each loop.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.content.pm.PackageManager;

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
 * 
 * Description: 登陆 <br>
 */
public class McloudExLogin extends McsBaseOperation {

	private static final String TAG = "McloudLogin";

	/**
	 * 一次重试间隔时间
	 */
	private static final int FIRST_TRY_INTERVAL = 6000;

	/**
	 * 二次重试间隔时间
	 */
	private static final int SECOND_TRY_INTERVAL = 11000;

	/**
	 * 三次重试间隔时间
	 */
	private static final int THIRD_TRY_INTERVAL = 22000;

	/**
	 * 账户名最大长度
	 */
	private static final int ACCOUNT_MAXLENGHT = 128;

	/**
	 * 当前执行重试的次数
	 */
	private int retryTime = 0;

	/**
	 * 验证证书有效性次数
	 */
	private int checkCerValidateTime = 0;

	/**
	 * 获取证书失败次数
	 */
	private int getCerFailTime = 0;

	/**
	 * 不需要证书流程进行登录
	 */
	private boolean noNeedCerLogin = false;

	/**
	 * 错误代码
	 */
	private String errorCode;

	/**
	 * 错误描述
	 */
	private String desc;

	/**
	 * 结果对象
	 */
	private McsAuthNode authNode;

	/**
	 * 请求对象
	 */
	private ThirdLogin loginRequest;
	
	/**
	 * Current certificate fetch; reassigned by each GetCert send so that pause and cancel reach
	 * the latest one.
	 */
	private GetCert getCertRequest;
	
	/**
	 * Captcha request, created only after a login fails with a captcha code; init sets it back to
	 * null.
	 */
	private VerfyCode verfyCodeRequest;
	
	/**
	 * 重试定时器
	 */
	private Timer retryTimer;
	
	/**
	 * 回调对象
	 */
	private McsAuthListener mCallback;
	
	/**
	 * 用户名
	 */
	private String userName;
	
	/**
	 * 用户密码
	 */
	private String userPass;
	
	/**
	 * 用户密钥
	 */
	private String exKey;
	
	/**
	 * 用户输入的验证码
	 */
	private String verifyCode;
	
	/**
	 * 客户端类型
	 */
	private String clientType;
	
	/**
	 * CP Id
	 */
	private String cpid;
	
	/**
	 * 版本号
	 */
	private String version;
	
	/**
	 *扩展信息 
	 */
	private String extInfo;
	
	/**
	 * X-Source
	 */
	private String mXSource;
	
	private boolean isAuto;
	
	/**
     * 
     * 功能：构造方法 <br>
     * 
     * @param invoker
     *            调用方标识
     * @param mcsCallback
     *            回调监听
     * @param userNameTemp
     *            用户名
     * @param userPassTemp
     *            用户密码
     * @param pwdTypeTemp
     *            密码类型
     * @param exKeyTemp
     *            用户密钥
     * @param verifyCodeTemp
     *            用户输入的验证码
     * @param clientTypeTemp
     *            客户端类型
     * @param cpidTemp
     *            CP Id
     * @param verTemp
     *            mCloud版本号
     * @param channelTemp
     *            下载渠道号
     * @param extInfoTemp
     *            扩展信息
     */
	public McloudExLogin(Object invoker, McsAuthListener mcsCallback, String userNameTemp,
			String userPassTemp, McsAuthNode.PwdType pwdTypeTemp, String exKeyTemp,
			String verifyCodeTemp, String clientTypeTemp, String cpidTemp, String verTemp,
			String channelTemp, String extInfoTemp) {
		// Offline is set before init because exec only logs in while the shared state is offline;
		// ThirdLoginCallBack clears it on a successful login.
		SaveLoginData.setOffline(true); // 先设置登录失败，等成功后再设置成功
		init(invoker, mcsCallback, userNameTemp, userPassTemp, pwdTypeTemp, exKeyTemp, verifyCodeTemp, clientTypeTemp,
				cpidTemp, verTemp, channelTemp, extInfoTemp);
	}

	/**
	 * 
	 * 功能：构造方法 <br>
	 * 
	 * @param invoker
	 *            调用方标识
	 * @param mcsCallback
	 *            回调监听
	 * @param userNameTemp
	 *            用户名
	 * @param userPassTemp
	 *            用户密码
	 * @param pwdTypeTemp
	 *            密码类型
	 * @param exKeyTemp
	 *            用户密钥
	 * @param verifyCodeTemp
	 *            用户输入的验证码
	 * @param clientTypeTemp
	 *            客户端类型
	 * @param cpidTemp
	 *            CP Id
	 * @param verTemp
	 *            mCloud版本号
	 * @param channelTemp
	 *            下载渠道号
	 * @param extInfoTemp
	 *            扩展信息
	 */
	public McloudExLogin(Object invoker, McsAuthListener mcsCallback, String userNameTemp,
			String userPassTemp, McsAuthNode.PwdType pwdTypeTemp, String exKeyTemp,
			String verifyCodeTemp, String clientTypeTemp, String cpidTemp, String verTemp,
			String channelTemp, Map<String, String> extInfoTemp) {
		SaveLoginData.setOffline(true); // 先设置登录失败，等成功后再设置成功
		// The map form of the extra info is flattened to a string by CommonUtil.map2Str, and this
		// constructor then shares init with the other one.
		init(invoker, mcsCallback, userNameTemp, userPassTemp, pwdTypeTemp, exKeyTemp, verifyCodeTemp, clientTypeTemp,
				cpidTemp, verTemp, channelTemp, CommonUtil.map2Str(extInfoTemp));
	}
	
	/**
     * 
     * 功能：初始化参数 <br>
     * 
     * @param invoker
     *            调用方标识
     * @param mcsCallback
     *            回调监听
     * @param userNameTemp
     *            用户名
     * @param userPassTemp
     *            用户密码
     * @param pwdTypeTemp
     *            密码类型
     * @param exKeyTemp
     *            用户密钥
     * @param verifyCodeTemp
     *            用户输入的验证码
     * @param clientTypeTemp
     *            客户端类型
     * @param cpidTemp
     *            CP Id
     * @param verTemp
     *            mCloud版本号
     * @param channelTemp
     *            下载渠道号
     * @param extInfoTemp
     *            扩展信息
     */
	public void init(Object invoker, McsAuthListener mcsCallback, String userNameTemp,
			String userPassTemp, McsAuthNode.PwdType pwdTypeTemp, String exKeyTemp,
			String verifyCodeTemp, String clientTypeTemp, String cpidTemp, String verTemp,
			String channelTemp, String extInfoTemp) {
		// Nothing is stored when preInit from the base operation returns false. Request references
		// and the three counters are reset so a reused instance starts its retry and certificate
		// loops from zero.
		if (preInit()) {
			authNode = new McsAuthNode();
			loginRequest = null;
			verfyCodeRequest = null;
			getCertRequest = null;
			mInvoker = invoker;
			mCallback = mcsCallback;
			userName = userNameTemp;
			userPass = userPassTemp;
			exKey = exKeyTemp;
			verifyCode = verifyCodeTemp;
			clientType = clientTypeTemp;
			cpid = cpidTemp;
			version = verTemp;
			extInfo = extInfoTemp;
			authNode.pwdType = pwdTypeTemp;
			retryTime = 0;
			checkCerValidateTime = 0;
			getCerFailTime = 0;
			// 保存登录参数
			saveLoginParam(userNameTemp, userPassTemp, pwdTypeTemp, extInfo);
		}
	}

	/**
	 * The requests made here report through the inner callback classes rather than through this
	 * method, which just returns 0.
	 */
	@Override
	public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
		return 0;
	}

	@Override
	public void pause() {
		// The retry timer and all three requests are cancelled before the paused event, so a
		// pending retry does not fire later; the null checks cover requests not yet made.
		if (prePause()) {
			if (retryTimer != null) {
				retryTimer.cancel();
			}
			if (loginRequest != null) {
				loginRequest.cancel();
			}
			if (verfyCodeRequest != null) {
				verfyCodeRequest.cancel();
			}
			if (getCertRequest != null) {
				getCertRequest.cancel();
			}
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void cancel() {
		// Same teardown as pause, ending with a canceled event instead.
		if (preCancel()) {
			if (retryTimer != null) {
				retryTimer.cancel();
			}
			if (loginRequest != null) {
				loginRequest.cancel();
			}
			if (verfyCodeRequest != null) {
				verfyCodeRequest.cancel();
			}
			if (getCertRequest != null) {
				getCertRequest.cancel();
			}
			callback(McsEvent.canceled, null, null, null);
		}
	}

	@Override
	public void exec() {
		Logger.i(TAG, "exec begin");
		// A login runs only while the shared state is offline and the input passes checkInput. If
		// the state is already online, success is reported at once with the current result and no
		// request is sent.
		if (preExec()) { // 登陆Aas服务器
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
	
	/**
	 * 
	 * 功能：设置X-Source信息 <br>
	 * 
	 * @param xSource 设置X-Source信息
	 */
	public void setXSource(String xSource) {
	    // A null argument leaves the earlier value unchanged; the value is later sent as the
	    // x-Source header and written to config.
	    if(xSource != null) {
	    	mXSource = xSource;
		}
	}
	
	/**
	 * 
	 * 功能：通知调用方事件，错误事件时记录错误信息 <br>
	 * 
	 * @param mcsEvent
	 *            事件
	 * @param mcsError
	 *            错误码
	 * @param mcsDesc
	 *            错误描述
	 */
	@Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam param) {
        // Only error events overwrite the stored result, so other events keep what the last
        // request set. The listener receives the shared authNode along with the event.
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, mcsEvent, param, authNode);
        }
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + mcsEvent);
    }

	/**
	 * 
	 * 功能：用于处理request错误返回 <br>
	 * 
	 * @param error
	 *            错误码
	 * @param desc
	 *            错误描述信息
	 */
	private void dealError(McsError error, String desc) {
		// Marks the operation failed, records the error, forces the shared login state offline and
		// mirrors that into authNode before handing over to the base doError.
		status = McsStatus.failed;
		result.mcsDesc = desc;
		result.mcsError = error;
		SaveLoginData.setOffline(true);
		this.authNode.isOffline = SaveLoginData.isOffline();
		doError();
	}

	/**
	 * 
	 * 功能：Mcloud登陆操作（需要获取证书配置） <br>
	 */
	private void invokeLoginNeedCertificate() {
		Logger.d(TAG, "loginNeedCertificate begin");
		// A fetch is made only when both config values are empty; if either holds a value, the
		// cached certificate path is used. GetCertCallBack writes both after a chain validates,
		// and server code 200059509 blanks both.
		String certContent = McsConfig.get("server_cert_content");
		String certNotBefore = McsConfig.get("server_cert_not_before");
		if (StringUtil.isNullOrEmpty(certContent) && StringUtil.isNullOrEmpty(certNotBefore)) {
			Logger.d(TAG, " getCertificateInfo begin invoke GetCert");
			// The response returns through GetCertCallBack, which calls this method again once the
			// cache is filled.
			getCertRequest = new GetCert(mInvoker, new GetCertCallBack());
			getCertRequest.send();
		} else {
			// Headers are added after setRequest fills the input: x-SKey and x-CertNotBefore from
			// the cached certificate, then x-Source.
			loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());
			ThirdLoginInput loginInput = new ThirdLoginInput();
			loginRequest.input = loginInput;
			setRequest();
			setCertificateInfo2Request(certContent, certNotBefore);
			setXSource2Request();
			loginRequest.send();
		}

	}

	/**
	 * 
	 * 功能：Mcloud登陆操作（不需要获取证书配置） <br>
	 */
	private void invokeLoginNoNeedCertificate() {
		Logger.d(TAG, "loginNoNeedCertificate begin");
		// Once set, this flag makes later timer retries in reLogin also skip the certificate step;
		// init does not reset it.
		noNeedCerLogin = true;
		loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());
		ThirdLoginInput loginInput = new ThirdLoginInput();
		loginRequest.input = loginInput;
		setRequest();
		setXSource2Request();
		loginRequest.send();
	}

	/**
	 * 
	 * 功能：重新登录 <br>
	 */
	private void reLogin() {
		// Runs on the retry Timer's thread. The offline state is checked again before sending, and
		// if it is already online, success is reported without a new request.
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
	 * 
	 * 功能：调用验证码操作 <br>
	 */
	private void invokeVerfyCodeRequest() {
		// Only the account name is sent; the response lands in VerfyCodeCallBack.
		verfyCodeRequest = new VerfyCode(mInvoker, new VerfyCodeCallBack());
		verfyCodeRequest.input = new VerfyCodeInput();
		verfyCodeRequest.input.account = userName;
		verfyCodeRequest.send();
	}

	/**
	 * 
	 * 功能：调用获取证书信息Get操作 <br>
	 */
	private void invokeGetCerRequest() {
		// Used by the re-fetch loops in GetCertCallBack and on server code 200059509; counters in
		// those callbacks limit how often it runs.
		getCertRequest = new GetCert(mInvoker, new GetCertCallBack());
		getCertRequest.send();
	}

	/**
	 * 
	 * 功能：检查输入账号密码信息 <br>
	 * 
	 * @return 是否通过检查
	 */
	private boolean checkInput() {
		boolean res = false;
		// Accepts names of 1 to 128 characters; a null, empty or 129-character name fails through
		// dealError with IllegalInputParam.
		if (StringUtil.isNullOrEmpty(userName) || userName.length() > ACCOUNT_MAXLENGHT) {
			Logger.e(TAG, "AuthLogin checkInput() userName is empty or error.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
		} else if (authNode.pwdType != McsAuthNode.PwdType.dynamic && authNode.pwdType != McsAuthNode.PwdType.original
				&& authNode.pwdType != McsAuthNode.PwdType.thirdParty) {
			// Any password type other than dynamic, original or thirdParty, including null, is
			// rejected here.
			Logger.e(TAG, "AuthLogin checkInput() pwdType is " + authNode.pwdType);
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "AuthLogin checkInput() pwdType must be AuthNode.PwdType.dynamic "
					+ "or AuthNode.PwdType.original or AuthNode.PwdType.thirdParty.");
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * 
	 * 功能：设置request输入参数 <br>
	 */
	private void setRequest() {
		try {
			// McloudLoginUtil fills the shared input fields first; version, cpid and client type
			// are then set directly on the input.
			McloudLoginUtil.setRequest(loginRequest.input, userName, authNode.pwdType, userPass, "", verifyCode,
					isAuto, version, extInfo);
			loginRequest.input.version = version;
			loginRequest.input.cpid = cpid;
			loginRequest.input.clienttype = clientType;
			// The decrypt key is the MD5 of the password's MD5 joined with exKey, cut to its first
			// 16 characters and uppercased. Both catch branches fail through dealError and return
			// before the debug log.
			String clientKeyDecrypt = DecodeUtil.toMD5(DecodeUtil.toMD5(userPass) + exKey).substring(0, 16)
					.toUpperCase();
			loginRequest.input.clientkeyDecrypt = clientKeyDecrypt;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "get verName exception");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "get version exception.");
			return;
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, "DecodeUtil.toMD5 exception", e);
			status = McsStatus.failed;
			dealError(McsError.sdkInnerError, "DecodeUtil.toMD5 exception.");
			return;
		}
		Logger.d(TAG, "setRequest:  this.invoker" + mInvoker + " loginRequest.input " + loginRequest.input);
	}

	/**
	 * 
	 * 功能：设置证书信息到request <br>
	 * 
	 * @param certContent
	 *            证书内容
	 * @param certNotBefore
	 *            证书有效期
	 */
	private void setCertificateInfo2Request(String certContent, String certNotBefore) {
		// A UUID string has hyphens at indexes 8, 13, 18 and 23, so substring(19, 23) takes the
		// fourth group's 4 hex digits and substring(24) the last 12, giving 16 characters. For
		// example, 123e4567-e89b-12d3-a456-426614174000 becomes a456426614174000.
		String clientKeyEncrypt = UUID.randomUUID().toString();

		clientKeyEncrypt = clientKeyEncrypt.substring(19, 23) + clientKeyEncrypt.substring(24);
		loginRequest.input.clientkeyEncrypt = clientKeyEncrypt;
		// The plain key travels in the input while its encrypted form goes in the x-SKey header;
		// if getSKey fails, the header value is null.
		String x_SKey = getSKey(certContent, loginRequest.input.clientkeyEncrypt);
		Map<String, String> reqHeadMap = new HashMap<String, String>();
		reqHeadMap.put("x-SKey", x_SKey);
		reqHeadMap.put("x-CertNotBefore", certNotBefore);
		loginRequest.addRequestHead(reqHeadMap);
	}

	/**
	 * 
	 * 功能：设置X-Source信息到request <br>
	 * 
	 */
	private void setXSource2Request() {
		Map<String, String> reqHeadMap = new HashMap<String, String>();
		// The same value is also saved under user_loginxsource on every login attempt.
		reqHeadMap.put("x-Source", mXSource);
		loginRequest.addRequestHead(reqHeadMap);
		McsConfig.setString("user_loginxsource", mXSource);
	}

	/**
	 * 
	 * 功能：取得服务器证书Secret-Key <br>
	 * 
	 * @param serverCer
	 *            服务器证书
	 * @param clientKeyEncrypt
	 *            clientkey
	 * @return 服务器证书Secret-Key
	 */
	private String getSKey(String serverCer, String clientKeyEncrypt) {
		String res = null;
		ByteArrayInputStream bis = null;
		try {
			// Encrypts the client key's bytes in the platform default charset. It uses the public
			// key of the first certificate parsed from the PEM text, RSA with PKCS#1 v1.5 padding,
			// and returns the result as uppercase hex.
			byte[] tempBytes = clientKeyEncrypt.getBytes();
			bis = new ByteArrayInputStream(serverCer.getBytes());
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate cert = cf.generateCertificate(bis);
			PublicKey publickey = cert.getPublicKey();
			// RSA/ECB/PKCS1Padding
			Cipher cipherKey = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipherKey.init(Cipher.ENCRYPT_MODE, publickey);
			byte[] encbytes = cipherKey.doFinal(tempBytes);
			res = DecodeUtil.bytes2Hex(encbytes);
			res = res.toUpperCase();
		} catch (Exception e) {
			// Any failure, such as certificate text that cannot be parsed, is only logged, and the
			// method returns null.
			Logger.e(TAG, "getSKey failed.", e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Logger.d(TAG, "cert ByteArrayInputStream close failed.");
				}
			}
		}
		return res;
	}

	/**
	 * 
	 * 功能：保存登陆的相关参数到配置 <br>
	 * 
	 * @param userNameTemp
	 *            用户名
	 * @param userPassTemp
	 *            密码
	 * @param passTypeTemp
	 *            密码类型
	 * @param extInfoTemp
	 *            扩展信息
	 */
	private void saveLoginParam(String userNameTemp, String userPassTemp, McsAuthNode.PwdType passTypeTemp,
			String extInfoTemp) {
		// The password type is stored as a string through changePassType2Str; ThirdLoginCallBack
		// reads it back from user_passtype when deciding whether to fetch a captcha.
		McsConfig.setString("user_loginname", userNameTemp);
		McsConfig.setString("user_passtype", McsAuthNode.changePassType2Str(passTypeTemp));
		McsConfig.setString("user_loginpass", userPassTemp);
		McsConfig.setString("user_loginextinfo", extInfoTemp);
	}

	/**
	 * 获取证书回调
	 */
	private class GetCertCallBack implements McsResponse {
		@Override
		public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam mcsParam) {
			Logger.d(TAG, " GetCertCallBack mcsCallback begin event=" + event);
			// The operation's shared result is replaced with the GetCert result before branching.
			result = ((McsBaseRequest) req).result;
			if (event == McsEvent.success) {
				GetCert cerRequest = ((GetCert) req);
				GetCertOutput output = cerRequest.output;
				Logger.d(TAG, " GetCertCallBack mcsCallback output" + output.toString());
				// For a validated chain, only its first certificate is cached with notBefore, and
				// login is sent again through the certificate path. The server info that
				// McloudLoginUtil adds to a map is then saved to config.
				if (isValidate(output)) {
					String endServerCert = getServerFirstCert(output.content);
					McsConfig.setString("server_cert_content", endServerCert);
					McsConfig.setString("server_cert_not_before", output.notBefore);
					invokeLoginNeedCertificate();
					Map<String, String> restorMap = new HashMap<String, String>();
					McloudLoginUtil.addServerInfo2Map(restorMap);
					McsConfig.save(restorMap);
				} else if (checkCerValidateTime < 2) {
					invokeGetCerRequest();
					checkCerValidateTime++;
				} else {// 不进行验证，直接登录
					invokeLoginNoNeedCertificate();
				}
			} else { // 获取证书接口失败，直接调用登录接口
				invokeLoginNoNeedCertificate();
			}
			return 0;
		}

		/**
		 * 获取服务器证书链获得末端实体证书
		 * 
		 * @param certInfo
		 *            证书链内容
		 * @return 末端实体证书
		 */
		private String getServerFirstCert(String certInfo) {
			String endCert = certInfo;
			// 获取实体末端证书
			int position = certInfo.indexOf("-----BEGIN CERTIFICATE-----", 2);
			if (position > 2) {
				endCert = certInfo.substring(0, position);
			}
			return endCert;
		}

		/**
		 * 
		 * 功能：检查证书有效性，利用CertPathValidator逐级对证书链进行有效性校验 <br>
		 * 
		 * @param output
		 *            Get方法反回的对象
		 * @return true 进行登录，false 不进行登录
		 */
		private boolean isValidate(GetCertOutput output) {
			boolean isValidate = true;
			ByteArrayInputStream bis = null;
			// Missing content or notBefore fails validation without any parsing.
			if (output.content == null || output.notBefore == null) {
				return false;
			}
			try {
				bis = new ByteArrayInputStream(output.content.getBytes());
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				List<Certificate> certs = new ArrayList<Certificate>();
				// Each PEM block is parsed in order while bytes remain. With no certificates,
				// index becomes -1 and the lookup throws, which the outer catch turns into false.
				while (bis.available() > 0) {
					certs.add(cf.generateCertificate(bis));
				}
				int index = certs.size() - 1;
				CertPathValidator cpv = CertPathValidator.getInstance("PKIX");

				// Only the last certificate in the list is checked against the default trust
				// store, using the first trust manager; if the factory returns none, this step is
				// skipped.
				X509Certificate[] x509Certs = new X509Certificate[1];
				x509Certs[0] = (X509Certificate) certs.get(index);

				/* init certificate trust manager factory */
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
				// A null KeyStore makes the factory use the platform's default trusted
				// certificates.
				tmf.init((KeyStore) null);
				TrustManager[] tms = tmf.getTrustManagers();
				// 只用第一个信任管理器校验根证书
				if (tms.length > 0) {
					TrustManager tm = tms[0];
					try {
						((X509TrustManager) tm).checkServerTrusted(x509Certs, "PKIX");
					} catch (CertificateException e) {
						Logger.d(TAG, "first step fail", e);
						return false;
					}
				}
				// A one-certificate chain is accepted once the trust-store check passes.
				if (certs.size() == 1) {
					Logger.d(TAG, "check Certificate finish certs.size() = 1");
					return true;
				}
				// Walking down from the end, each certificate j is validated as a one-element path
				// whose trust anchor is certificate j+1, with revocation checks off. For three
				// certificates, index 1 is checked against 2, then 0 against 1, and passing at 0
				// returns true; the first failure returns false.
				for (int j = index - 1; j > -1; j--) {
					List<Certificate> certsTemp = new ArrayList<Certificate>();
					certsTemp.add(certs.get(j));
					Certificate certStep = certs.get(j + 1);
					TrustAnchor anchorTemp = new TrustAnchor((X509Certificate) certStep, null);
					PKIXParameters paramsTemp = new PKIXParameters(Collections.singleton(anchorTemp));
					paramsTemp.setRevocationEnabled(false);
					try {
						CertPath certPathTemp = cf.generateCertPath(certsTemp);
						cpv.validate(certPathTemp, paramsTemp);

						if (j == 0) {// 如果进行到这里，并且之前没有验证失败过，表示所有的证书都校验成功了
							return true;
						}
					} catch (Exception e1) {
						Logger.d(TAG, "second step fail. Use " + (j + 1) + " validate " + j, e1);
						return false;
					}

				}
			} catch (Exception e2) {
				isValidate = false;
				Logger.e(TAG, "isValidate exception", e2);
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						Logger.d(TAG, "bis.close()");
					}
				}
			}
			return isValidate;
		}
	}

	/**
	 * 
	 * Description: mcloud登录回调 <br>
	 */
	private class ThirdLoginCallBack implements McsResponse {

		@Override
		public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam mcsParam) {
			// The login request's result replaces the shared result before branching.
			result = ((McsBaseRequest) req).result;

			if (event == McsEvent.success) {
				ThirdLogin _request = ((ThirdLogin) req);
				ThirdLoginResult loginResult = _request.output;
				// Success is reported only when returnResult is "0"; a null output or any other
				// value goes through dealError with IllegalOutputParam.
				if (loginResult == null || !loginResult.returnResult.equals("0")) {
					dealError(McsError.IllegalOutputParam, "AasResult is null");
					Logger.e(TAG, "AasResult is null");
				} else {
					status = McsStatus.succeed;
					// Goes online and saves config, then copies the client version fields and the
					// expiry time into authNode before reporting success.
					SaveLoginData.setOffline(false);
					McloudLoginUtil.saveConfig(loginResult);
					McloudExLogin.this.authNode.isOffline = SaveLoginData.isOffline();
					if(loginResult.clientVersion != null){
						authNode.clientVersion.description = loginResult.clientVersion.description;
						authNode.clientVersion.forceupdate = loginResult.clientVersion.forceupdate;
						authNode.clientVersion.md5 = loginResult.clientVersion.md5;
						authNode.clientVersion.name = loginResult.clientVersion.name;
						authNode.clientVersion.size = loginResult.clientVersion.size;
						authNode.clientVersion.updateMode = loginResult.clientVersion.updateMode;
						authNode.clientVersion.url = loginResult.clientVersion.url;
						authNode.clientVersion.version = loginResult.clientVersion.version;
					}
					
					authNode.timeout = loginResult.atExpiretime;
					callback(event, result.mcsError, result.mcsDesc, mcsParam);
				}
			} else {
				// Only HttpError and SocketError are retried, up to three times: retryTime 1, 2
				// and 3 wait 6000, 11000 and 22000 ms. The count is not reset by reLogin, so a
				// fourth network failure falls through to the error handling below.
				if ((((McsBaseRequest) req).result.mcsError == McsError.HttpError || ((McsBaseRequest) req).result.mcsError == McsError.SocketError)
						&& retryTime < 3) {
					retryTime++;
					int retryInterval = 0;
					switch (retryTime) {
					case 1:
						retryInterval = FIRST_TRY_INTERVAL;
						break;

					case 2:
						retryInterval = SECOND_TRY_INTERVAL;
						break;
					case 3:
						retryInterval = THIRD_TRY_INTERVAL;
						break;
					default:
						break;
					}
					// A daemon timer is made for each retry and kept in retryTimer so pause and
					// cancel can stop it. The task cancels its own timer before reLogin, ending
					// that timer's thread.
					final Timer timer = new Timer(true);
					retryTimer = timer;
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							reLogin();
						}
					}, retryInterval);
				} else {
					// The server code and description are kept in fields so VerfyCodeCallBack can
					// restore them into result when it reports the captcha.
					errorCode = result.serverCode;
					desc = result.mcsDesc;
					SaveLoginData.setOffline(true);
					McloudExLogin.this.authNode.isOffline = SaveLoginData.isOffline();
					// 登录需要验证码时获取验证码，动态密码登录的9441/9442不获取
					if ("200059504".equals(errorCode)
							|| (("9441".equals(errorCode) || "9442".equals(errorCode))
							&& McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype")) != McsAuthNode.PwdType.dynamic)) {
						// Code 200059504 always fetches a captcha; 9441 and 9442 do so unless the
						// stored password type is dynamic.
						invokeVerfyCodeRequest();
					} else {
						// For 9434, the liveupdate address and client version from the response
						// are kept, and the code then still ends in doError below.
						if ("9434".equals(errorCode)) {
							ThirdLoginResult loginOutput = loginRequest.output;
							if (loginOutput != null) {
								if (loginOutput.serverinfo != null) {
									McsConfig.setString("addr_liveupdate",
											(String) loginOutput.serverinfo.get("liveupdateurl"));
								}
								if (loginOutput.clientVersion != null) {
									authNode.clientVersion.description = loginOutput.clientVersion.description;
									authNode.clientVersion.forceupdate = loginOutput.clientVersion.forceupdate;
									authNode.clientVersion.md5 = loginOutput.clientVersion.md5;
									authNode.clientVersion.name = loginOutput.clientVersion.name;
									authNode.clientVersion.size = loginOutput.clientVersion.size;
									authNode.clientVersion.updateMode = loginOutput.clientVersion.updateMode;
									authNode.clientVersion.url = loginOutput.clientVersion.url;
									authNode.clientVersion.version = loginOutput.clientVersion.version;
								}
							}
						}
						if ("200059509".equals(errorCode)) {
							// On 200059509, the cached certificate is blanked and fetched again at
							// most twice; the third time, login goes ahead without a certificate.
							if (getCerFailTime < 2) {
								McsConfig.setString("server_cert_content", "");
								McsConfig.setString("server_cert_not_before", "");
								getCerFailTime++;
								invokeGetCerRequest();
							} else {
								invokeLoginNoNeedCertificate();
							}
						} else {
							// Any other code, 9434 included, ends in the base doError.
							doError();
						}
					}
				}
			}
			return 0;
		}
	}

	/**
	 * 
	 * Description: 验证码回调 <br>
	 */
	private class VerfyCodeCallBack implements McsResponse {

		@Override
		public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam mcsParam) {
			if (event == McsEvent.success) {
				// A fetched captcha is still reported as an error event. The login's code and
				// description are restored into result, the captcha goes into authNode, and the
				// state stays offline.
				status = McsStatus.succeed;
				result.serverCode = errorCode;
				result.mcsDesc = desc;
				SaveLoginData.setOffline(true);
				VerfyCode _request = ((VerfyCode) req);
				authNode.captcha = _request.output;
				authNode.isOffline = SaveLoginData.isOffline();
				callback(McsEvent.error, result.mcsError, result.mcsDesc, mcsParam);
			} else {
				// If the captcha fetch fails, its own result replaces the login failure and
				// authNode.captcha is cleared before doError.
				result = ((McsBaseRequest) req).result;
				SaveLoginData.setOffline(true);
				authNode.captcha = null;
				authNode.isOffline = SaveLoginData.isOffline();
				doError();
			}
			return 0;
		}
	}

}
