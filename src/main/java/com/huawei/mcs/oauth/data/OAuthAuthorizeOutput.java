/*
 * Maps the authorize reply's optional redirectUrl element; other elements are ignored because
 * strict is false.
 */
package com.huawei.mcs.oauth.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 授权返回：回调地址，带着授权码code和state
 */
@Root(strict = false)
public class OAuthAuthorizeOutput {
    @Element(name = "redirectUrl", required = false)
    public String redirectUrl;
}
