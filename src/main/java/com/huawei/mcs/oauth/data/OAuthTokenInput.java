package com.huawei.mcs.oauth.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * 令牌请求：用授权码（grantType authorization_code，带code和redirectUrl）或刷新令牌（grantType
 * refresh_token，带refreshToken）换取令牌，都带appid和appkey
 */
public class OAuthTokenInput extends McsInput {

    public static final String GRANT_CODE = "authorization_code";

    public static final String GRANT_REFRESH = "refresh_token";

    public String grantType;

    public String appid;

    public String appkey;

    public String code;

    public String redirectUrl;

    public String refreshToken;

    @Override
    public String pack() throws McsException {
        if (StringUtil.isNullOrEmpty(appid) || StringUtil.isNullOrEmpty(appkey)) {
            throw new McsException(McsError.IllegalInputParam, "OAuthTokenInput pack() appid or appkey is null.", 0);
        }
        boolean byCode = GRANT_CODE.equals(grantType);
        if (byCode ? StringUtil.isNullOrEmpty(code) : StringUtil.isNullOrEmpty(refreshToken)) {
            throw new McsException(McsError.IllegalInputParam, "OAuthTokenInput pack() code or refreshToken is null.",
                    0);
        }

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<root>");
        bodyBuffer.append("<grantType>").append(grantType).append("</grantType>");
        bodyBuffer.append("<appid>").append(CommonUtil.addCDATA(appid)).append("</appid>");
        bodyBuffer.append("<appkey>").append(CommonUtil.addCDATA(appkey)).append("</appkey>");
        if (byCode) {
            bodyBuffer.append("<code>").append(CommonUtil.addCDATA(code)).append("</code>");
            bodyBuffer.append("<redirectUrl>").append(CommonUtil.addCDATA(redirectUrl)).append("</redirectUrl>");
        } else {
            bodyBuffer.append("<refreshToken>").append(CommonUtil.addCDATA(refreshToken)).append("</refreshToken>");
        }
        bodyBuffer.append("</root>");
        return bodyBuffer.toString();
    }

    @Override
    public String toString() {
        // key, code and tokens are not logged
        return "OAuthTokenInput [grantType=" + grantType + ", appid=" + appid + "]";
    }
}
