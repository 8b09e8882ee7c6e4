/*
 * Simple XML binding for the certificate reply; both elements are optional strings, and notBefore
 * is kept as text, not a parsed time.
 */
package com.huawei.mcs.auth.data.getCert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 获取服务器证书返回：证书内容及其生效时间
 */
@Root(strict = false)
public class GetCertOutput {
    @Element(name = "content", required = false)
    public String content;

    @Element(name = "notBefore", required = false)
    public String notBefore;

    /**
     * For example, content of 1200 characters prints as content=(1200 chars), and null content
     * prints as content=null.
     */
    @Override
    public String toString() {
        // the certificate text is long, only its presence is shown
        return "GetCertOutput [content=" + (content == null ? null : "(" + content.length() + " chars)") + ", notBefore="
                + notBefore + "]";
    }
}
