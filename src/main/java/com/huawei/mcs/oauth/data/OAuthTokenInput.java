/*
 * Builds the XML body of a token request. grantType, appid and appkey are always written; code and
 * redirectUrl follow when grantType is authorization_code, and refreshToken follows for any other
 * value.
 */
package com.huawei.mcs.oauth.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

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
        // Any grantType other than GRANT_CODE, null included, takes the refresh branch; a null
        // grantType is written as <grantType>null</grantType> with a refreshToken element.
        boolean byCode = GRANT_CODE.equals(grantType);
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<root>");
        bodyBuffer.append("<grantType>").append(grantType).append("</grantType>");
        // appid, appkey and the grant values are wrapped by CommonUtil.addCDATA, while grantType
        // is written as it is.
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
}
