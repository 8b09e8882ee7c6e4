/*
 * Runs an account login against the server and reports the outcome to an McsAuthListener through a
 * shared McsAuthNode. exec validates the input, then sends a ThirdLogin request. If a server
 * certificate and its not-before time are stored in McsConfig, the request carries an
 * RSA-encrypted random key and that time as headers; otherwise a GetCert request runs first, and
 * the chain it returns is validated and stored. The nested callbacks run the rest of the flow from
 * request results: network retries on a Timer, fetching a captcha, refetching the certificate, or
 * falling back to a login without a certificate. All of these paths share the counters and flags
 * held in the fields.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.content.pm.PackageManager;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode.PwdType;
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
 * Runs as one operation: build it with a constructor, optionally call option and setXSource, then
 * call exec; pause and cancel stop whatever request or timer is pending.
 */
public class McloudLogin extends McsBaseOperation{
	private ThirdLogin loginRequest;
	private VerfyCode verfyCodeRequest;
	private GetCert getCertRequest;
	/**
	 * Holds the most recent retry timer so that pause and cancel can stop a scheduled reLogin.
	 */
	private Timer retryTimer;
	private String userName;
	private String userPass;
	private String verifyCode;
	private String version;
	private boolean isAuto;
	private String extInfo; //入参的扩展
	private McsAuthListener mCallback;
	private String mXSource;
	private McsAuthNode authNode;
	private static final int ACCOUNT_MAXLENGHT = 128;
	/**
	 * Counts network-error retries of the login; once it reaches 3, the next network failure is
	 * handled like any other error.
	 */
	private int retryTime = 0;
	/**
	 * Counts how many times a downloaded certificate chain failed validation and was fetched
	 * again; after two refetches the certificate-free login is used.
	 */
	private int checkCerValidateTime = 0;
	/**
	 * Counts the refetches that follow the server code "200059509"; after two, the
	 * certificate-free login is used.
	 */
	private int getCerFailTime = 0;
	private static final String TAG = "McloudLogin";
	/**
	 * Set only by invokeLoginNoNeedCertificate and never cleared, not even by init, so every later
	 * reLogin keeps the certificate-free path.
	 */
	private boolean noNeedCerLogin = false; //true:走不需要证书的后续流程，false走需要证书的后续流程。
	// 时间间隔
	private static final int FIRST_TRY_INTERVAL = 6000;
	/**
	 * Delays in milliseconds before the first, second and third network retry: 6 s, 11 s and 22 s.
	 */
	private static final int SECOND_TRY_INTERVAL = 11000;
	private static final int THIRD_TRY_INTERVAL = 22000;
	
	/**
	 * Server code and description from the last failed login, kept so that VerfyCodeCallBack can
	 * report them together with the captcha.
	 */
	private String errorCode;
	private String desc;
	
	public McloudLogin(Object invoker, McsAuthListener mCallback,
			String userName, String userPass, String verifyCode,
			PwdType pwdType, boolean isAuto, String extInfo) {
		// Marks the session offline, which makes exec take the login path instead of reporting an
		// existing online session.
		SaveLoginData.setOffline(true);
		
		init(invoker, mCallback, userName, userPass, verifyCode, pwdType, isAuto, extInfo);
	}
	
	public McloudLogin(Object invoker, McsAuthListener mCallback,
			String userName, String userPass, String verifyCode,
			PwdType pwdType, boolean isAuto, Map<String, String> extInfoMap) {
		SaveLoginData.setOffline(true);
		
		// The map is flattened to a single string with CommonUtil.map2Str, so both constructors
		// store extInfo in the same form.
		String extInfoTemp = CommonUtil.map2Str(extInfoMap);
		init(invoker, mCallback, userName, userPass, verifyCode, pwdType, isAuto, extInfoTemp);
	}
	
	public void init(Object invoker, McsAuthListener mCallback,
			String userName, String userPass, String verifyCode,
			PwdType pwdType, boolean isAuto, String extInfo) {
		// Fields are only reset when preInit allows it; otherwise the operation keeps its earlier
		// state.
		if (preInit()) {
			authNode = new McsAuthNode();
			
			loginRequest = null;
			verfyCodeRequest = null;
			getCertRequest = null;
			
			mInvoker = invoker;
			this.mCallback = mCallback;
			this.userName = userName;
			this.userPass = userPass;
			this.verifyCode = verifyCode;
			this.isAuto = isAuto;
			this.extInfo = extInfo;
			authNode.pwdType = pwdType;
			
			// Resets the retry and certificate counters so that each new login gets the full
			// number of attempts.
			retryTime = 0;
			checkCerValidateTime = 0;
			getCerFailTime = 0;
			
			// 新的登陆保存登陆信息。
			saveLoginParam(userName, userPass, pwdType, this.extInfo);
		}
	}

	@Override
	public void option(Map<String, String> options) {
		// Only the "version" key is read; setRequest later passes it into the login input.
		if (null != options && !options.isEmpty()) {
			if (options.containsKey("version")) {
				this.version = options.get("version");
			}
		}
	}

	@Override
	public int mcsCallback(Object caller, McsRequest req, McsEvent event, McsParam param) {
		return 0;

	}

	@Override
	public void pause() {
		// Stops the pending retry timer and every in-flight request before the paused event is
		// reported.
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
		// Same teardown as pause, but the canceled event is reported.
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
		
		// 登录开始前的检查：登录结果状态，等。
		if (!preExec()) {
			return;
		}

        // The constructors set offline to true, so this branch sends a login. The else branch
        // reports success with whatever result is already held.
        if (SaveLoginData.isOffline()) {

                    if (checkInput()) {
                        invokeLoginNeedCertificate();
                    }
        } else {
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
	}
	
	public void setXSource(String xSource){
		// A null value is ignored and the earlier source is kept. If setXSource is never called,
		// the x-Source header is sent with a null value.
		if(xSource != null){
			this.mXSource = xSource;
		}
	}

	// 登录结束后回调的接口
	@Override
	protected void callback(McsEvent event, McsError error,
			String desc, McsParam param) {
		// Only error events copy the error and description into result. The listener receives just
		// the event and authNode, so it reads details from there.
		if (event == McsEvent.error) {
			result.mcsError = error;
			result.mcsDesc = desc;
		}
		
		if (mCallback != null) {
			mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
		}
		
		Logger.d(TAG, "callback: this.mInvoker" 
				+ mInvoker + " mcsEvent: " + event);
	}
	
	/**
	 * Records the failure, forces the offline state and sets authNode.isOffline to match before
	 * doError runs.
	 */
	private void dealError(McsError error, String desc) {
		status = McsStatus.failed;
		result.mcsDesc = desc;
		result.mcsError = error;
		SaveLoginData.setOffline(true);
		authNode.isOffline = SaveLoginData.isOffline();
		
		doError();
    }

	private void invokeLoginNeedCertificate() {
		Logger.d(TAG, "loginNeedCertificate begin");
		
		String serverFirstCertContent = McsConfig.get("server_cert_content");
		String certBeforTime = McsConfig.get("server_cert_not_before");

		// A login with a certificate needs both the certificate content and its not-before time.
		// If either is missing, the certificate is fetched first, and GetCertCallBack restarts
		// this method after storing it.
		if (!StringUtil.isNullOrEmpty(serverFirstCertContent)
				&& !StringUtil.isNullOrEmpty(certBeforTime)) {
            loginRequest = new ThirdLogin(mInvoker, this.new ThirdLoginCallBack());
            loginRequest.input = new ThirdLoginInput();
            setRequest();
			// setRequest must run first because the certificate step writes clientkeyEncrypt into
			// the input it creates.
			setCertificateInfo2Request(serverFirstCertContent,certBeforTime);
			setXSource2Request();
			
			loginRequest.send();
        } else {
            // 证书为空,先获取证书
        	Logger.d(TAG, " getCertificateInfo begin invoke GetCert");
        	getCertRequest = new GetCert(mInvoker, this.new GetCertCallBack());
        	getCertRequest.send();
        }
	}
	
	private void invokeLoginNoNeedCertificate() {
		Logger.d(TAG, "loginNoNeedCertificate begin");
		// Sets the flag before sending so that a network retry through reLogin repeats this
		// certificate-free path.
		noNeedCerLogin = true;
		loginRequest = new ThirdLogin(mInvoker, this.new ThirdLoginCallBack());
		loginRequest.input = new ThirdLoginInput();
		setRequest();
		setXSource2Request();
		
		loginRequest.send();
	}
	
	/**
	 * Called from the retry TimerTask, so it runs on the timer's thread and not on the caller's.
	 */
	private void reLogin() {
        status = McsStatus.running;
        if (SaveLoginData.isOffline()) {
        	if (noNeedCerLogin) {
				invokeLoginNoNeedCertificate();
			}
        	else {
				invokeLoginNeedCertificate();
			}
        } else {
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
    }
	
	/**
	 * Asks for a captcha for the current userName; VerfyCodeCallBack attaches the reply to
	 * authNode.
	 */
	private void invokeVerfyCodeRequest() {
        verfyCodeRequest = new VerfyCode(mInvoker, this.new VerfyCodeCallBack());
        verfyCodeRequest.input = new VerfyCodeInput();
        VerfyCodeInput verfyCodeInput = verfyCodeRequest.input;
        verfyCodeInput.account = userName;
        verfyCodeRequest.send();
    }

	private void invokeGetCerRequest() {
        getCertRequest = new GetCert(mInvoker, this.new GetCertCallBack());
        getCertRequest.send();
    }
	
	private boolean checkInput() {
		boolean isInputValidate = false;
		// The user name must be non-empty and at most 128 characters; for example, a 129-character
		// name fails with IllegalInputParam before any request is sent.
		if (!StringUtil.isNullOrEmpty(userName) && userName.length() <= ACCOUNT_MAXLENGHT) {
            if (authNode.pwdType == PwdType.dynamic || authNode.pwdType == PwdType.original
            		|| authNode.pwdType == PwdType.thirdParty) {
                isInputValidate = true;
            }
            else {
                Logger.e(TAG, "AuthLogin checkInput() pwdType is " + authNode.pwdType);
                status = McsStatus.failed;
                this.dealError(McsError.IllegalInputParam, 
				"AuthLogin checkInput() pwdType must be AuthNode.PwdType.dynamic or AuthNode.PwdType.original or AuthNode.PwdType.thirdParty.");
            }
        } else {
			Logger.e(TAG, "AuthLogin checkInput() userName is empty or error.");
			status = McsStatus.failed;
			this.dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
		}
		return isInputValidate;
	}
	
	private void setRequest() {
		try {
			McloudLoginUtil.setRequest(loginRequest.input, userName, authNode.pwdType, userPass, null, 
					verifyCode, isAuto, version, extInfo);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "get verName exception");
			status = McsStatus.failed;
			this.dealError(McsError.IllegalInputParam, "get version exception.");
			return;
		} catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "DecodeUtil.toMD5 exception", e);
            status = McsStatus.failed;
			this.dealError(McsError.sdkInnerError, "DecodeUtil.toMD5 exception.");
            return;
		}
		
		Logger.d(TAG, "setRequest:  this.invoker" 
				+ mInvoker + " loginRequest.input " + loginRequest.input);
	}
	
	private void setCertificateInfo2Request(
			String certContentTmp, String certBeforTime) {
		// 生成16位的随机数据
		String clientkeyEncrypt = UUID.randomUUID().toString();
		// A UUID string has 36 characters with dashes at 8, 13, 18 and 23, so characters 19–22
		// plus the last 12 give a 16-character hex key.
		clientkeyEncrypt = clientkeyEncrypt.substring(19, 23)
				+ clientkeyEncrypt.substring(24);
		loginRequest.input.clientkeyEncrypt = clientkeyEncrypt;
		// 对数据加密
		String xSKey = getSKey(certContentTmp , clientkeyEncrypt);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("x-SKey", xSKey);
		map.put("x-CertNotBefore", certBeforTime);
		
		// 给request添加头域
		loginRequest.addRequestHead(map);
	}
	
	private void setXSource2Request() {
		Map<String, String> map = new HashMap<String, String>();
		// The x-Source value is also stored under "user_loginxsource" so it is kept with the other
		// login settings.
		map.put("x-Source", mXSource);
		
		// 给request添加头域
		loginRequest.addRequestHead(map);
		
		// 登录时 保存服务来源。
		McsConfig.setString("user_loginxsource", mXSource);
	}
	
	private String getSKey(final String serverFirstCertContent, final String clientkeyEncrypt) {
		String xskey = null;
		ByteArrayInputStream bis = null;
		try {
			// The key bytes use the platform default charset. The stored certificate content is
			// parsed as X.509 and its public key encrypts them with RSA PKCS#1 padding.
			byte[] clientkeyEncryptBytes = clientkeyEncrypt.getBytes();
			bis = new ByteArrayInputStream(serverFirstCertContent.getBytes());
    	    
    		CertificateFactory cf = CertificateFactory.getInstance("X.509");
    		Certificate cert = cf.generateCertificate(bis);
    		PublicKey key = cert.getPublicKey();
    		
    		// 对加密数据加密
    		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    		cipher.init(Cipher.ENCRYPT_MODE, key);
    		byte[] sKeyBytes = cipher.doFinal(clientkeyEncryptBytes);
    		// The ciphertext is sent as upper-case hex in the x-SKey header.
    		String sKey = DecodeUtil.bytes2Hex(sKeyBytes).toUpperCase();
    		xskey = sKey;
    	} catch (Exception e) {
    	    Logger.e(TAG, "getSKey failed.", e);
    	}
		finally {
			if (null != bis) {
				try {
					bis.close();
				} catch (IOException e) {
					Logger.d(TAG, "cert ByteArrayInputStream close failed.");
				}
			}
		}
    	return xskey;
    }

    /**
     * Persists the account name, password type, password and extInfo as given under fixed
     * McsConfig keys.
     */
    private void saveLoginParam(String userName, String passWord, PwdType passType, String extInfo) {
        // 记录当前账户名
        McsConfig.setString("user_loginname", userName);
        // 记录秘密类型
        McsConfig.setString("user_passtype", McsAuthNode.changePassType2Str(passType));
        // 记录密码信息
        McsConfig.setString("user_loginpass", passWord);
        // 保存登陆方式
        McsConfig.setString("user_loginextinfo", extInfo);
    }

    /**
     * Handles the captcha request that follows a failed login.
     */
    private class VerfyCodeCallBack implements McsResponse {
		@Override
		public int mcsCallback(Object invoker, McsRequest verfyCodeRequest,
				McsEvent event, McsParam param) {
			if (event == McsEvent.success) {
				status = McsStatus.succeed;
				
				// On success the listener gets an error event: the login still failed, and the
				// saved server code and description travel with the captcha in authNode.
				result.serverCode = errorCode;
				result.mcsDesc = desc;
				SaveLoginData.setOffline(true);
				
				VerfyCode vCode = (VerfyCode)verfyCodeRequest;
				authNode.captcha = vCode.output;
				authNode.isOffline = SaveLoginData.isOffline();
				
				callback(McsEvent.error, result.mcsError, result.mcsDesc, param);
			}
			else {
				// If the captcha request itself fails, its result replaces the login result and
				// the captcha is cleared.
				result = ((McsBaseRequest)verfyCodeRequest).result;
				SaveLoginData.setOffline(true);
				authNode.captcha = null;
				authNode.isOffline = SaveLoginData.isOffline();
				
				doError();
			}
			return 0;
		}
	}
	
	private class ThirdLoginCallBack implements McsResponse {
		@Override
		public int mcsCallback(Object invoker, McsRequest loginRequest,
				McsEvent event, McsParam param) {
			// The request's result is adopted first, so every later branch reports that request's
			// error and description.
			result = ((McsBaseRequest)loginRequest).result;
			if (event == McsEvent.success) {
				ThirdLogin t = (ThirdLogin)loginRequest;
				ThirdLoginResult output = t.output;
				// A login counts as successful only when the output exists and returnResult is
				// "0"; it then marks the session online and saves the output through
				// McloudLoginUtil.saveConfig.
				if (output != null && output.returnResult.equals("0")) {
					status = McsStatus.succeed;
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
					// The expiry time from the output becomes the node's timeout.
					authNode.timeout = output.atExpiretime;
					Map<String, String> fields = new HashMap<String, String>();
					String areaCode = output.areaCode;
					String provCode = output.provCode;
					if (!StringUtil.isNullOrEmpty(areaCode)) {
						fields.put("areaCode", areaCode);
					}
					if (!StringUtil.isNullOrEmpty(provCode)) {
						fields.put("provCode", provCode);
					}
					// authNode.fields is replaced only when at least one of areaCode or provCode
					// is non-empty; otherwise any earlier value is kept.
					if (!fields.isEmpty()) {
						authNode.fields = fields;
					}
					
					callback(event, result.mcsError, result.mcsDesc, param);
                } else {
					dealError(McsError.IllegalOutputParam, "AasResult is null");
                    Logger.e(TAG, "AasResult is null");
                }
			}
			else {
				// 网络错误时重试
				if ((result.mcsError == McsError.HttpError 
						|| result.mcsError == McsError.SocketError) 
						&& retryTime < 3) {
					
					// Only HttpError and SocketError are retried. For example, the second network
					// failure raises retryTime to 2 and schedules reLogin after 11000 ms.
					retryTime++;
                    int time = 0;
                    switch (retryTime) {
					case 1:
						time = FIRST_TRY_INTERVAL;
						break;
					case 2:
						time = SECOND_TRY_INTERVAL;
						break;
					case 3:
						time = THIRD_TRY_INTERVAL;
						break;

					default:
						break;
					}
                    // A new Timer is created for each retry. The task cancels its own timer before
                    // relogging in, so its thread does not outlive the single run.
                    final Timer timer= new Timer();
                    retryTimer = timer;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            reLogin();
                        }
                    }, time);
					return 0;
				}
			
				// Saved for VerfyCodeCallBack, which reports them if a captcha is fetched.
				errorCode = result.serverCode;
				desc = result.mcsDesc;
				
				SaveLoginData.setOffline(true);
				authNode.isOffline = SaveLoginData.isOffline();
				// 需要验证码时获取验证码
				if ("200059504".equals(errorCode)
						|| ("9441".equals(errorCode) || "9442".equals(errorCode))
						&& McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype")) != PwdType.dynamic) {
					// Because && binds tighter than ||, "200059504" always asks for a captcha,
					// while "9441" and "9442" ask for one only when the stored password type is
					// not dynamic.
					invokeVerfyCodeRequest();
				}
                else {
                	// For "9434", the live-update address and client version details from the
                	// output are stored. The flow then continues into the error report below.
                	if ("9434".equals(errorCode)) {
                		ThirdLogin t = McloudLogin.this.loginRequest;
                		ThirdLoginResult output = t.output;
                		if (output != null) {
                			if (output.serverinfo != null) {
                				McsConfig.setString("addr_liveupdate", (String) output.serverinfo.get("liveupdateurl"));
                			}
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
                	if ("200059509".equals(errorCode)) {
                		// Clears the stored certificate so the next login cannot reuse it, then
                		// fetches a new one. The third occurrence switches to the certificate-free
                		// login.
                		if (getCerFailTime < 2) {
                			McsConfig.setString("server_cert_content", "");
                			McsConfig.setString("server_cert_not_before", "");
                			getCerFailTime++;
                			invokeGetCerRequest();
                		} else {
                			invokeLoginNoNeedCertificate();
                		}
                	}
                	else {
                		// Any other code is reported as an error. A non-empty tmpTicket or passID
                		// from the output is passed to the listener through authNode.fields.
                		Map<String, String> fields = new HashMap<String, String>();
                		
                		ThirdLogin t = McloudLogin.this.loginRequest;
                		ThirdLoginResult output = t.output;
                		if (output != null && output.ServiceInfo != null) {
                			String tmpTicket = output.ServiceInfo.tmpTicket;
                			String passID = output.ServiceInfo.passID;
                			if (!StringUtil.isNullOrEmpty(tmpTicket)) {
                				fields.put("tmpTicket", tmpTicket);
                			}
                			if (!StringUtil.isNullOrEmpty(passID)) {
                				fields.put("passID", passID);
                			}
                		}
                		if (!fields.isEmpty()) {
                			authNode.fields = fields;
                		}
                		
                		doError();
                	}
                }
			}
			
			return 0;
		}
	}
	
	/**
	 * Handles the certificate download. A successful, valid download starts the certificate login;
	 * any other outcome eventually falls back to the certificate-free login.
	 */
	private class GetCertCallBack implements McsResponse {
		@Override
		public int mcsCallback(Object invoker, McsRequest getCertRequest,
				McsEvent event, McsParam param) {
			Logger.d(TAG, " GetCertCallBack mcsCallback begin event=" + event);
			
			// Adopts the GetCert result so that later error reports describe this request.
			result = ((McsBaseRequest)getCertRequest).result;
			if (event == McsEvent.success) {
				GetCert getCerReq = (GetCert) getCertRequest;
			    GetCertOutput output = getCerReq.output;
			    Logger.d(TAG, " GetCertCallBack mcsCallback output" 
			    		+ output.toString());
			    
			    // 下载完证书后，进行证书合法性校验
			    if (isValidate(output)) {
			        // Only the first PEM block is stored. The values must be in McsConfig before
			        // invokeLoginNeedCertificate, which reads them back.
			        String certContent = getServerFirstCert(output.content);
			        McsConfig.setString("server_cert_content", certContent);
			        McsConfig.setString("server_cert_not_before", output.notBefore);
			        invokeLoginNeedCertificate();
			        // Server info collected by McloudLoginUtil is then written with
			        // McsConfig.save.
			        Map<String, String> dataMap = new HashMap<String, String>();
			        McloudLoginUtil.addServerInfo2Map(dataMap);
			        McsConfig.save(dataMap);
				}
			    else {
                    // An invalid chain is fetched again up to two times before the
                    // certificate-free login is used.
                    if (checkCerValidateTime < 2) {
                        invokeGetCerRequest();
                        checkCerValidateTime++;
                    } else {
                        invokeLoginNoNeedCertificate();
                    }
                }
			}
            else {
                // A failed download goes straight to the certificate-free login without further
                // attempts.
                invokeLoginNoNeedCertificate();
            }
			return 0;
		}
		
		private String getServerFirstCert(final String content) {
		    String firstCer = content;
		    // The search starts at index 2 to skip the marker at the start. For
		    // "-----BEGIN…A…END-----\n-----BEGIN…B…", it cuts before the second marker and returns
		    // block A. With no second marker, indexOf gives -1 and the whole content is returned.
		    int pos = content.indexOf("-----BEGIN CERTIFICATE-----", 2);
		    if (pos > 2) {
                firstCer = content.substring(0, pos);
            }
		    
		    return firstCer;
		}
		
		/**
		 * Returns true only if every certificate in the chain parses and validates; any failure is
		 * logged and returns false.
		 */
		private boolean isValidate(final GetCertOutput output) {
            if (output.content != null && output.notBefore != null) {
                ByteArrayInputStream bis = null;
                try {
                    bis = new ByteArrayInputStream(output.content.getBytes());
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    List<Certificate> list = new ArrayList<Certificate>();
                    // Reads certificates one after another until the stream is exhausted, keeping
                    // the server's order.
                    while (bis.available() > 0) {
                        list.add(cf.generateCertificate(bis));
                    }
                    
                    //首先用系统信任的证书校验最后一个证书
                    int selfSignedCertIndex = list.size() - 1;
                    // If no certificate was parsed, get(-1) throws, and the outer catch returns
                    // false.
                    CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");
                    
                    // The last certificate in the chain is checked against the system trust store,
                    // which tmf.init with a null KeyStore loads.
                    X509Certificate[] x509CertificatesTemp = new X509Certificate[]{(X509Certificate)list.get(selfSignedCertIndex)};
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                    tmf.init((KeyStore)null);
                    // 只用第一个信任管理器校验
                    for(TrustManager trustManager : tmf.getTrustManagers()) {
                        // The first trust manager decides: it either passes and the loop breaks,
                        // or it throws and the method returns false.
                        try {
                            ((X509TrustManager) trustManager).checkServerTrusted(x509CertificatesTemp, "PKIX");
                            break;
                        } catch (CertificateException e) {
                            Logger.d(TAG, "first step fail", e);
                            return false;
                        }
                    }
                    
                    // A chain of one certificate needs no further checks.
                    if (1 == list.size()) {
                        Logger.d(TAG, "check Certificate finish certs.size() = 1");
                        return true;
                    }
                    
                    //校验n-1到0的
                    CertPath certPath = null;
                    // Each certificate is validated with the next one as its only trust anchor.
                    // For three certificates: index 1 is checked against 2, then index 0 against
                    // 1.
                    for (int i = list.size() - 2; i > -1; --i) {
                        List<Certificate> certificates = new ArrayList<Certificate>();
                        certificates.add(list.get(i));
                        TrustAnchor trustAnchor = new TrustAnchor((X509Certificate)list.get(i+1), null);
                        PKIXParameters pkixParameters = new PKIXParameters(Collections.singleton(trustAnchor));
                        // Revocation checking is off, so only signatures and validity are checked
                        // in each step.
                        pkixParameters.setRevocationEnabled(false);
                        try {
                            certPath = cf.generateCertPath(certificates);
                            certPathValidator.validate(certPath, pkixParameters);
                        } catch (Exception e) {
                            Logger.d(TAG, "second step fail. Use " + (i+1) + " validate " + i, e);
                            return false;
                        }
                        
                    }
                    return true;
                    
                } catch (Exception e) {
                    // Parse errors, an empty chain and unsupported algorithms all end here and
                    // count as invalid.
                    Logger.e(TAG, "isValidate exception", e);
                    return false;
                    
                } finally {
                    if (null != bis) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            Logger.d(TAG, "bis.close()");
                        }
                    }
                }
            } else {
                Logger.d(TAG, "check Certificate fail, content or notBefore is null");
                return false;
            }
	    }
	}
}
