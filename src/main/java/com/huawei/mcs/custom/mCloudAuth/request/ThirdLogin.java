/*
 * Performs a third-party login whose request and reply may be AES-encrypted. getRequestBody packs
 * the input and saves the client key and account in McsConfig. When clientkeyEncrypt, x-SKey and
 * x-CertNotBefore are all present, it encrypts the body into encodeBody; otherwise the plain text
 * goes into mRequestBody. createHttpRequest sends encodeBody in preference to mRequestBody, and
 * getHttpClient chooses the client with the same three-part test. onSuccess decrypts the reply
 * with the clientkeyEncrypt key or the stored user_pass_sha value, then maps the parsed XML fields
 * onto a ThirdLoginResult.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.auth.data.AASConstants;
import com.huawei.mcs.auth.data.checkVersion.ClientVersion;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.mcs.util.XmlCommonParser;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * <br/>
 * <p>
 * 类描述: ThirdLogin.java <br/>
 * 功能详细描述:第三方登录请求
 * </p>
 */
public class ThirdLogin extends AuthRequest
{
    private static final String TAG = "ThirdLogin";
    
    /**
     * 存储 加密后的消息体
     */
    private byte[] encodeBody = null;
    
    /**
     * 请求信息
     */
    public ThirdLoginInput input = null;
    
    /**
     * 返回信息
     */
    public ThirdLoginResult output = null;
    
    /** Httphead中的 来源属性名 */
    public static final String SOURCE_HEAD_NAME = "x-Source";
    
    /** Httphead中的 密钥属性名 */
    public static final String S_KEY_HEAD_NAME = "x-SKey";
    
    /** Httphead中的 证书 属性名 */
    public static final String CERT_NOT_BEFORE_HEAD_NAME = "x-CertNotBefore";
    
    /** 用于密钥加密的算法/模式/填充 */
    public static final String KEY_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    
    /** 用于消息体加密的算法 */
    public static final String BODY_TRANSFORMATION = "AES";
    
    
    
    public ThirdLogin(Object cb, McsResponse cbLis)
    {
        super(cb, cbLis);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
        	String temp = null;
        	
        	//解密消息体
        	if(encodeBody != null)
        	{
        		// encodeBody is non-null only after getRequestBody encrypted the request. The raw
        		// byteData is then treated as AES ciphertext under the same clientkeyEncrypt bytes
        		// that keyed the request.
        		temp = decodeCerResponse(byteData,input.clientkeyEncrypt.getBytes());
        	}
        	else
        	{
        		// On the plain path the text reply goes to DecodeUtil.decryptAES with the
        		// user_pass_sha value that getRequestBody stored from input.clientkeyDecrypt. That
        		// value must still be in McsConfig when the reply arrives.
        		temp = DecodeUtil.decryptAES(mcsResponse, McsConfig.get("user_pass_sha"));
        	}
            
            output = new ThirdLoginResult();
            XmlCommonParser parser = XmlCommonParser.getInstance();
            Logger.d(TAG, "parse(), temp decrypted");
            
            // 解析xml
            Map map = parser.parse(temp);
            // Anything that throws, such as a wrong key, a non-numeric expiretime or a value of
            // unexpected type, lands in the catch below. A decryption failure leaves output unset,
            // while a failure during mapping leaves a partly filled result.
            getResultFromMap(output, map);
            
            Logger.d(TAG, "parse(), Parse ThirdLoginResult finish output " + output.toString());
            
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            
            Logger.e(TAG, "parse() exception", e);
        }
        
        return 0;
    }
    
    @Override
    protected int onError()
    {
        // Error replies are parsed as plain XML without decryption, and only when the inherited
        // result carries a server code. Otherwise output is left untouched.
        if(result != null && result.serverCode != null)
        {
            try 
            {
                output = new XmlParser().parseXmlString(ThirdLoginResult.class, mcsResponse);
            }
            catch(Exception e)
            {
                result.mcsError = McsError.IllegalOutputParam;
                result.mcsDesc = "parse xml error";
                
                Logger.e(TAG, "parse(), exception = " + e.toString());
            }
        }
        return 0;
        
    }
    
    
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/tellin/thirdlogin.do";
    }
    
    /**
     * @see com.huawei.mcs.auth.AuthRequest#getRequestBody()
     * @throws McsException
     * 
     */
    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "Login pack() input is null.", 0);
        }
        
        String tempBody = null;
        tempBody = input.pack();
        Logger.d(TAG, "requestBody packed");
        
        // 将终端生成的密钥和帐号保存起来
        McsConfig.setString("user_pass_sha", input.clientkeyDecrypt);

        // Both config writes happen before the encryption choice, so they take effect on either
        // path. onSuccess reads user_pass_sha back as the key for replies to an unencrypted
        // request.
        McsConfig.setString("user_account", input.msisdn);
        
        // Encryption needs all three: the client key plus the x-SKey and x-CertNotBefore headers.
        // Those headers must already be in mRequestHeadMap when this runs, so header setup has to
        // come before body building.
        if(StringUtil.isNullOrEmpty(input.clientkeyEncrypt)
        	|| StringUtil.isNullOrEmpty(mRequestHeadMap.get(S_KEY_HEAD_NAME))
        	|| StringUtil.isNullOrEmpty(mRequestHeadMap.get(CERT_NOT_BEFORE_HEAD_NAME)))
        {
        	mRequestBody = tempBody;
        }
        else
        {
        	try
        	{
        		// On success only encodeBody is set, and createHttpRequest then sends it instead
        		// of mRequestBody.
        		getEncodeReqBody(tempBody);
        	}
        	catch(Exception e)
        	{
        		// Any cipher failure drops back to the plain body, for example a key whose byte
        		// length AES rejects (anything but 16, 24 or 32). Removing both headers makes the
        		// three-part test fail from now on, so getHttpClient also returns the HTTPS
        		// client.
        		Logger.w(TAG, "getEncodeReqBody exception", e);
        		mRequestHeadMap.remove(S_KEY_HEAD_NAME);
        		mRequestHeadMap.remove(CERT_NOT_BEFORE_HEAD_NAME);
        		
        		mRequestBody = tempBody;
        	}
        }
        
        return mRequestBody;
    }
    
    /**
     * 从xml解析的Map中，取出loginout对象
     * 
     * @param loginout loginout结构
     * @param outPamras 从xml获取的值
     */
    private void getResultFromMap(ThirdLoginResult loginout, Map outPamras)
    {
        
        // Keys are read by exact name and each value is cast to String. A missing key just leaves
        // that field null.
        loginout.returnResult = (String)outPamras.get("return");
        
        loginout.sbc = (String)outPamras.get("sbc");
        
        loginout.imspwd = (String)outPamras.get("imspwd");
        
        loginout.token = (String)outPamras.get("token");
        
        loginout.loginid = (String)outPamras.get("loginid");
        
        loginout.heartime = (String)outPamras.get("heartime");
        
        loginout.userid = (String)outPamras.get("userid");
        
        loginout.domain = (String)outPamras.get("domain");
        
        loginout.svnuser = (String)outPamras.get("svnuser");
        
        loginout.svnpwd = (String)outPamras.get("svnpwd");
        
        loginout.svnlist = (String)outPamras.get("svnlist");
        
        loginout.htslist = (String)outPamras.get("htslist");
        
        // After this method neither serverinfo nor userExtInfo is null: an absent nested map is
        // replaced by an empty HashMap.
        loginout.serverinfo = (Map)outPamras.get(AASConstants.SERVER_INFO);
        
        if(loginout.serverinfo == null)
        {
            loginout.serverinfo = new HashMap();
        }
        
        loginout.extSecInfo = (String)outPamras.get("extSecInfo");
        
        loginout.account = (String)outPamras.get("account");
        
        loginout.deviceId = (String)outPamras.get("deviceid");
        
        // The two numeric fields are parsed only when present, so absent ones keep their earlier
        // values. A present but non-numeric value throws NumberFormatException, which onSuccess
        // catches.
        if(outPamras.get("expiretime") != null)
        {
            loginout.expiretime = Integer.parseInt((String)outPamras.get("expiretime"));
        }
        
        loginout.usrPwd = (String)outPamras.get("usrPwd");
        
        loginout.expiryDate = (String)outPamras.get(AASConstants.EXPIRY_DATE);
        
        loginout.authToken = (String)outPamras.get("authToken");
        
        loginout.areaCode = (String)outPamras.get("areaCode");
        
        loginout.provCode = (String)outPamras.get("provCode");
        
        loginout.funcId = (String)outPamras.get("funcId");
        
        loginout.lastloginip = (String)outPamras.get("lastloginip");
        
        if(outPamras.get("atExpiretime") != null)
        {
            loginout.atExpiretime =
                Integer.parseInt((String)outPamras.get("atExpiretime"));
        }
        
        loginout.srvInfoVer = (String)outPamras.get("srvInfoVer");
        
        loginout.userExtInfo = (Map)outPamras.get("userExtInfo");
        
        if(loginout.userExtInfo == null)
        {
            loginout.userExtInfo = new HashMap();
        }
        
        // clientVersion is built only when the reply contains a nested clientVersion map;
        // otherwise it stays unset on the fresh result.
        Map clientVersionMap = (Map)outPamras.get("clientVersion");
        if(clientVersionMap != null)
        {
            /* 数据填充 */
            loginout.clientVersion = new ClientVersion();
            loginout.clientVersion.name = (String)clientVersionMap.get("name");
            loginout.clientVersion.version = (String)clientVersionMap.get("version");
            loginout.clientVersion.description = (String)clientVersionMap.get("description");
            loginout.clientVersion.url = (String)clientVersionMap.get("url");
            loginout.clientVersion.forceupdate = (String)clientVersionMap.get("forceupdate");
            loginout.clientVersion.md5 = (String)clientVersionMap.get("md5");
            loginout.clientVersion.size = (String)clientVersionMap.get("size");
            loginout.clientVersion.updateMode = (String)clientVersionMap.get("updateMode");
        }
    }
    
    /**
     * @see com.huawei.mcs.auth.AuthRequest#setRequestHead()
     * @throws McsException
     * 
     */
    @Override
    protected void setRequestHead() throws McsException
    {
        // 如果配置需要支持 GZip 压缩解压缩，设置通知服务器压缩回传，通知 httpClient 解压缩
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        
        /* 增加请求头 */
        if ((Boolean) McsConfig.getObject("autoFillRouteCode")
            && (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))))
        {
            // Same rule as the other auth requests: the route header is filled only with
            // autoFillRouteCode on and no header yet, and an empty msisdn aborts with
            // IllegalInputParam.
            if (StringUtil.isNullOrEmpty(input.msisdn))
            {
                throw new McsException(McsError.IllegalInputParam, "ThirdLogin setRequestHead() msisdn is null or empty.", 0);
            }
            
            String routeCode = input.msisdn;
            String type = null;
            
            // Mobile, broadband and group map to 10, 11 and 5. For example, a group number gives
            // routeCode=<msisdn>,type=5, and any other type adds no header.
            switch (AuthUtil.getMsisdnType(input.msisdn))
            {
                case 1: // 手机
                    type = "10";
                    break;
                case 2: // 宽带
                    type = "11";
                    break;
                case 3: // 集团
                    type = "5";
                    break;
            }
            
            /* 用户名是手机、宽带号码时需要拼装 RouteCode 字段 */
            if (type != null)
            {
                StringBuffer tempBuf = new StringBuffer();
                tempBuf.append("routeCode=").append(routeCode);
                tempBuf.append(",type=").append(type);
                
                mRequestHeadMap.put("x-ExpRoute-Code", tempBuf.toString());
            }
        }
    }
    
    /**
     * 创建请求
     * 
     * @throws McsException
     * 
     */
    @Override
    protected Request createHttpRequest() throws McsException
    {
        // mRequestURL must already be set; a null value fails with IllegalInputParam before any
        // request object is built.
        if (mRequestURL == null)
        {
            throw new McsException(McsError.IllegalInputParam, "requestURL is null", 0);
        }
        
        Request newHttpRequest = new Request();
        newHttpRequest.setRequestUrl(mRequestURL);
        newHttpRequest.setRequestMethod(mRequestMethod);
        
        // 将请求属性字段放入
        Iterator<Map.Entry<String, String>> iter = mRequestHeadMap.entrySet().iterator();
        // Every header collected so far is copied onto the request, including x-SKey,
        // x-CertNotBefore and any route code.
        while (iter.hasNext())
        {
            Map.Entry<String, String> headInfo = iter.next();
            newHttpRequest.addRequestProperty(headInfo.getKey(), headInfo.getValue());
        }
        
        // The encrypted body wins over mRequestBody, and if neither is set the request carries no
        // body.
        if (encodeBody != null)
        {
            newHttpRequest.setBody(encodeBody);
            // Upload gzip applies only when Mcs_GZip_Request is on and the body exceeds 2048
            // bytes: a 2048-byte body is sent as is, a 2049-byte body is compressed.
            if ((Boolean) McsConfig.getObject("Mcs_GZip_Request")
                && newHttpRequest.getBody().length > 1024 * 2)
            {
                newHttpRequest.setWriteWithGzip(true);
            }
            
        }
        else if (mRequestBody != null)
        {
            // The text body is converted with the platform default charset.
            newHttpRequest.setBody(mRequestBody.getBytes());
            if ((Boolean) McsConfig.getObject("Mcs_GZip_Request")
                && newHttpRequest.getBody().length > 1024 * 2)
            {
                newHttpRequest.setWriteWithGzip(true);
            }
        }
        
        // Mcs_Request_SocketBuffer must be a decimal integer string. Otherwise Integer.valueOf
        // throws NumberFormatException, which is not an McsException.
        newHttpRequest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        return newHttpRequest;
    }
    
    /**
     * 对请求消息体加密
     * @param reqBody 待加密的消息体
     */
    private void getEncodeReqBody(String reqBody) throws Exception
    {
       
    	Logger.d(TAG,"getEncodeReqBody begin ");
    	
    	
         // Plain "AES" leaves mode and padding to the provider default. The key is the raw bytes
         // of clientkeyEncrypt, so its length sets the AES key size.
         Cipher cipherBody = Cipher.getInstance(BODY_TRANSFORMATION);
         SecretKey deskey = new SecretKeySpec(input.clientkeyEncrypt.getBytes(), BODY_TRANSFORMATION);
         cipherBody.init(Cipher.ENCRYPT_MODE, deskey );
         // The request text is encoded with the platform default charset before encryption, while
         // decodeCerResponse reads the reply as UTF-8.
         encodeBody = cipherBody.doFinal(reqBody.getBytes());
         
    }
    
    /**
     * 对响应消息体解密
     * @param data 待解密的消息体
     * @param key aes密钥
     */
    private String decodeCerResponse(byte[] data, byte[] key) throws Exception
    {
    	Logger.d(TAG,"decodeCerResponse begin");
        // Must mirror getEncodeReqBody with the same transformation and key bytes. Otherwise
        // doFinal throws, for example BadPaddingException, and onSuccess reports a parse error.
        Cipher cipherBody = Cipher.getInstance(BODY_TRANSFORMATION);
        SecretKey deskey = new SecretKeySpec(key, BODY_TRANSFORMATION);
        
        cipherBody.init(Cipher.DECRYPT_MODE, deskey );
        byte[] bodyArr = cipherBody.doFinal(data);
        return new String(bodyArr, "UTF8");
    }
    
    /**
     * 获取客户端实例
     * 
     * @throws McsException
     * 
     */
    @Override
    protected HttpClient getHttpClient() throws McsException
    {
        // Same three-part test as getRequestBody: a plain request uses the HTTPS client, an
        // encrypted one the other AAS client. Because a failed encryption removes the headers,
        // calling this after getRequestBody keeps the client in step with the body actually sent.
        if(StringUtil.isNullOrEmpty(input.clientkeyEncrypt)
        	|| StringUtil.isNullOrEmpty(mRequestHeadMap.get(S_KEY_HEAD_NAME))
        	|| StringUtil.isNullOrEmpty(mRequestHeadMap.get(CERT_NOT_BEFORE_HEAD_NAME)))
        {
        	return McsClient.getAasHttpsClient();
        }
        else
        {
        	return McsClient.getAasClient();
        }
    }
}
