/*
 * Maps the token reply's accessToken, refreshToken and expiresIn elements. All of them are
 * optional, so a missing token stays null and a missing expiresIn reads as 0;
 * OAuthOperation.saveTokens rejects a reply without an access token.
 */
package com.huawei.mcs.oauth.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 令牌返回：访问令牌、刷新令牌及访问令牌的有效时长（秒）
 */
@Root(strict = false)
public class OAuthTokenOutput {
    @Element(name = "accessToken", required = false)
    public String accessToken;

    @Element(name = "refreshToken", required = false)
    public String refreshToken;

    @Element(name = "expiresIn", required = false)
    public int expiresIn;

    @Override
    public String toString() {
        // tokens are not logged
        return "OAuthTokenOutput [expiresIn=" + expiresIn + "]";
    }
}
