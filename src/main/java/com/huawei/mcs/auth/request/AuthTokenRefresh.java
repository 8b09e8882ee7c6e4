/*
 * Sends a token refresh request. getRequestBody packs the caller-filled input into the body posted
 * to the path from getRequestUrl, and setRequestHead may add compression and routing headers.
 * onSuccess parses the XML reply into output. A parse failure does not throw; it is recorded in
 * the inherited result as IllegalOutputParam. onError does no parsing, so on that path output
 * keeps whatever it held before.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshOutput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class AuthTokenRefresh extends AuthRequest
{
    private static final String TAG = "AuthTokenRefresh";

    public AuthTokenRefresh(Object taskTag, McsResponse callback)
    {
        super(taskTag, callback);
    }

    /**
     * Request parameters. They must be assigned before the body is built, otherwise getRequestBody
     * throws IllegalInputParam. setRequestHead also reads the account and userid fields from it.
     */
    public TokenRefreshInput input;

    public TokenRefreshOutput output;

    @Override
    protected int onSuccess()
    {
        try
        {
            // Parses the raw response string held by the base class into a new TokenRefreshOutput.
            // Any exception, including one from a malformed reply, falls into the catch below, and
            // output then keeps its earlier value.
            output = new XmlParser().parseXmlString(TokenRefreshOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), Output = " + output);
        }
        catch (Exception e)
        {
            // The failure is reported through result instead of being rethrown, so the method
            // still returns normally.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/tellin/authTokenRefresh.do";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "AuthTokenRefresh pack() Input is null.", 0);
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
            // A route header that is already present is kept. Auto-fill only runs when the
            // existing value is null or empty.
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                String routeCode = null;
                String type = null;
                // account takes priority over userid. With account "a1" and userid "u9" both set,
                // the header becomes routeCode=a1,type=2; with only userid "u9" set, it becomes
                // routeCode=u9,type=3.
                if (!StringUtil.isNullOrEmpty(input.account))
                {
                    routeCode = input.account;
                    type = "2";
                }
                else if (!StringUtil.isNullOrEmpty(input.userid))
                {
                    routeCode = input.userid;
                    type = "3";
                }
                // When both account and userid are empty, no type is chosen and no route header is
                // added.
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

}
