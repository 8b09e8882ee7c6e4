/*
 * Builds the portal's authorize URL and sends a GET to it with the session's Authorization header,
 * then parses the XML reply into output, whose redirectUrl carries the code. The static helpers
 * can be used on their own: url composes the authorize URL, and param reads a decoded query
 * parameter back out of a redirect. appid, redirectUrl and state must be set before sending.
 */
package com.huawei.mcs.oauth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.oauth.OAuthRequest;
import com.huawei.mcs.oauth.data.OAuthAuthorizeOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Asks the portal's authorize URL for a code as the signed-in user (the session's Authorization
 * header); the reply's redirectUrl carries the code and the state.
 */
public class OAuthAuthorize extends OAuthRequest {
    private static final String TAG = "OAuthAuthorize";

    public String appid;

    public String redirectUrl;

    public String state;

    public OAuthAuthorizeOutput output;

    public OAuthAuthorize(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    /**
     * The authorize URL: portal + "oauth2/authorize?response_type=code&client_id=..&redirect_uri=.."
     * and "&state=.." when a state is given, the values URL-encoded; null without a portal address.
     */
    public static String url(String appid, String redirectUrl, String state) {
        String url = portalUrl("oauth2/authorize");
        if (url == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(url);
        sb.append("?response_type=code&client_id=").append(encode(appid));
        sb.append("&redirect_uri=").append(encode(redirectUrl));
        if (!StringUtil.isNullOrEmpty(state)) {
            sb.append("&state=").append(encode(state));
        }
        return sb.toString();
    }

    /**
     * The decoded value of a query parameter of the URL, e.g. "code" of
     * "http://app/cb?code=ab12&state=x" is "ab12"; null when the URL has no such parameter.
     */
    public static String param(String url, String name) {
        // A URL without '?' has no query, so every name gives null.
        if (url == null || url.indexOf('?') < 0) {
            return null;
        }
        String query = url.substring(url.indexOf('?') + 1);
        // The fragment is cut off, so "?code=ab12#top" gives "ab12" rather than "ab12#top".
        if (query.indexOf('#') >= 0) {
            query = query.substring(0, query.indexOf('#'));
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or starting with '='. The first matching pair wins,
            // so a repeated name yields its first value, and the name is compared exactly, without
            // decoding.
            if (eq > 0 && name.equals(pair.substring(0, eq))) {
                try {
                    // For example, "a%2Bb" decodes to "a+b" and "a+b" decodes to "a b".
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return null;
    }

    private static String encode(String value) {
        try {
            // A null value is encoded as an empty string, so its key is still written with nothing
            // after '='.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected int onSuccess() {
        try {
            // On a parse failure output keeps its earlier value and result carries
            // IllegalOutputParam; onSuccess returns 0 either way.
            output = XmlParser.parseXmlString(OAuthAuthorizeOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected String getRequestMethod() throws McsException {
        return "GET";
    }

    @Override
    protected String getRequestUrl() throws McsException {
        // Called only for its check: it throws IllegalInputParam when no portal address is set,
        // where url() would just return null.
        needPortalUrl("oauth2/authorize");
        return url(appid, redirectUrl, state);
    }

    @Override
    protected String getRequestBody() throws McsException {
        return null;
    }

    @Override
    protected void setRequestHead() throws McsException {
        super.setRequestHead();
        // The stored USER_AUTHOR_KEY is sent as it is, so the code is requested as the current
        // session's user.
        mRequestHeadMap.put("Authorization", McsConfig.get(McsConfig.USER_AUTHOR_KEY));
    }
}
