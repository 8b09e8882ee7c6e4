/*
 * Simple XML binding for the token refresh reply; elements are optional, so missing tokens stay
 * null and a missing expiretime stays 0.
 */
package com.huawei.mcs.auth.data.tokenrefresh;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * TOKEN刷新返回：新的token、accessToken及其有效时长
 */
@Root(strict = false)
public class TokenRefreshOutput {
    @Element(name = "token", required = false)
    public String token;

    @Element(name = "accessToken", required = false)
    public String accessToken;

    /**
     * An int, unlike the string expiretime in LoginResult.
     */
    @Element(name = "expiretime", required = false)
    public int expiretime;

    @Override
    public String toString() {
        // tokens are not logged
        return "TokenRefreshOutput [expiretime=" + expiretime + "]";
    }
}
