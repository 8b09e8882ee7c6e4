/*
 * Performs a login. The body is packed from input, and both the success and the error reply go
 * through parseLoginResult. That method decrypts the reply when needed, parses it into a key/value
 * map with XmlCommonParser, and copies the values into a new LoginResult held in output.
 * setRequestHead can add a gzip header and a route header taken from the user name and usertype.
 * Parse or decryption failures are recorded in result as IllegalOutputParam instead of being
 * thrown.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.AASConstants;
import com.huawei.mcs.auth.data.login.LoginInput;
import com.huawei.mcs.auth.data.login.LoginResult;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.mcs.util.XmlCommonParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Map;

public class Login extends AuthRequest
{
    private static final String TAG = "Login";

    public Login(Object taskTag, McsResponse callback)
    {
        super(taskTag, callback);
    }

    public LoginInput input;

    /**
     * This field is replaced with a new object on every parse attempt, so a failed parse can leave
     * it empty or partly filled.
     */
    public LoginResult output;

    @Override
    protected int onSuccess()
    {
        try
        {
            parseLoginResult(mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected int onError()
    {
        try
        {
            // Error replies are parsed the same way, so output can carry the server's return code
            // and description for a failed login.
            parseLoginResult(mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    private void parseLoginResult(String data) throws Exception
    {
        // Creating the result first means that a later exception leaves a fresh, partly filled
        // object rather than the one from a previous login.
        output = new LoginResult();

        // A response without a "return" element is AES-encrypted with the client key
        if (!data.contains("return"))
        {
            // The key is the first 16 characters of input.clientkeyDecrypt. A shorter key makes
            // substring throw, and the calling handler reports that as IllegalOutputParam. The
            // check above is a plain substring test, so any reply text containing "return"
            // anywhere skips decryption.
            data = DecodeUtil.decryptAES(data, input.clientkeyDecrypt.substring(0, 16));
            Logger.d(TAG, "data decrypted");
        }

        XmlCommonParser parser = XmlCommonParser.getInstance();
        // The parsed map is keyed by element name; getResultFromMap reads the fields it needs from
        // it.
        getResultFromMap(output, parser.parse(data));
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/tellin/login.do";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "Login pack() getLoginInput is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected void setRequestHead() throws McsException
    {
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        // 根据请求内容确定服务器返回routeCode
        if ((Boolean) McsConfig.getObject("autoFillRouteCode"))
        {
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                // user is the route code for every usertype. For example, user "u1" with usertype
                // "0" gives routeCode=u1,type=2. Usertypes "10" and "11" are passed through
                // unchanged, and any other usertype, such as "3", adds no header.
                String routeCode = input.user;
                String type = null;
                if ("0".equals(input.usertype))
                {
                    type = "2";
                }
                else if ("10".equals(input.usertype))
                {
                    type = "10";
                }
                else if ("11".equals(input.usertype))
                {
                    type = "11";
                }
                if (type != null)
                {
                    StringBuffer tempBuf = new StringBuffer();
                    tempBuf.append("routeCode").append("=").append(routeCode).append(",").append("type").append("=")
                            .append(type);
                    mRequestHeadMap.put("x-ExpRoute-Code", tempBuf.toString());
                }
            }
        }
    }

    /**
     * Inside this method the parameter named result shadows the inherited result field, so every
     * assignment here fills the LoginResult. Each value is looked up by key, and a key missing
     * from the map leaves its field null.
     */
    private void getResultFromMap(LoginResult result, Map map)
    {
        result.result = (String) map.get("return");
        result.desc = (String) map.get(AASConstants.DESC);
        result.userId = (String) map.get("userid");
        result.token = (String) map.get("token");
        result.loginid = (String) map.get("loginid");
        result.expiretime = (String) map.get("expiretime");
        result.user = (String) map.get("user");
        result.usrPwd = (String) map.get("usrPwd");
        result.expiryDate = (String) map.get(AASConstants.EXPIRY_DATE);
        result.nduid = (String) map.get("nduid");
        result.language = (String) map.get(AASConstants.LANG);

        // serverInfo is a static field of LoginResult, shared by all results. It is only
        // overwritten when the reply carries that element, so a reply without it keeps the value
        // from an earlier login.
        if (null != map.get(AASConstants.SERVER_INFO))
        {
            LoginResult.serverInfo = (Map) map.get(AASConstants.SERVER_INFO);
        }

        result.loginfirsttime = (String) map.get(AASConstants.LOGIN_FIRST_TIME);
        result.status = (String) map.get(AASConstants.STATUS);
        result.loginFailCount = (String) map.get(AASConstants.LOGIN_FAIL_COUNT);
        result.isTmpPwd = (String) map.get(AASConstants.IS_TMP_PWD);
        result.loginCd = (String) map.get(AASConstants.LOGIN_CD);
        result.globalDirSync = (String) map.get(AASConstants.GLOBAL_DIR_SYNC);

        // clientVersion arrives as a nested map. When it is absent, the fields of
        // result.clientVersion are not touched.
        Map clientVersionMap = (Map) map.get("clientVersion");
        if (null != clientVersionMap)
        {
            result.clientVersion.name = (String) clientVersionMap.get("name");
            result.clientVersion.version = (String) clientVersionMap.get("version");
            result.clientVersion.description = (String) clientVersionMap.get("description");
            result.clientVersion.url = (String) clientVersionMap.get("url");
            result.clientVersion.forceupdate = (String) clientVersionMap.get("forceupdate");
            result.clientVersion.md5 = (String) clientVersionMap.get("md5");
            result.clientVersion.size = (String) clientVersionMap.get("size");
            result.clientVersion.updateMode = (String) clientVersionMap.get("updateMode");
        }
    }

}
