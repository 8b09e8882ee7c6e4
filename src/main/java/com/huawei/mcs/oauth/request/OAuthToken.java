/*
 * Posts an OAuthTokenInput body as XML to the portal's oauth2/token URL and parses the reply into
 * output. input must be set before sending; a missing portal address or a missing input fails with
 * IllegalInputParam.
 */
package com.huawei.mcs.oauth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.oauth.OAuthRequest;
import com.huawei.mcs.oauth.data.OAuthTokenInput;
import com.huawei.mcs.oauth.data.OAuthTokenOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * Trades a code or a refresh token for tokens at the portal's token URL.
 */
public class OAuthToken extends OAuthRequest {
    private static final String TAG = "OAuthToken";

    public OAuthTokenInput input;

    public OAuthTokenOutput output;

    public OAuthToken(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        try {
            output = XmlParser.parseXmlString(OAuthTokenOutput.class, mcsResponse);
            // OAuthTokenOutput.toString prints only expiresIn, so no token appears in this log
            // line.
            Logger.d(TAG, "parse(), Output = " + output);
        } catch (Exception e) {
            // output stays unassigned on failure, and OAuthOperation.saveTokens then reports the
            // missing access token.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return needPortalUrl("oauth2/token");
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "OAuthToken pack() Input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected void setRequestHead() throws McsException {
        super.setRequestHead();
        // The body from input.pack() starts with a UTF-8 XML declaration, which matches this
        // content type.
        mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
    }
}
