/*
 * Requests a dynamic password. The body is packed from input, and a successful XML reply is parsed
 * into output. setRequestHead can add a gzip Accept-Encoding header and, when auto-fill is
 * enabled, a route header derived from the account or msisdn in input. Parse failures are recorded
 * in result rather than thrown, and the error callback does nothing beyond returning.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdInput;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdOutput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetDyncPasswd extends AuthRequest
{
    private static final String TAG = "GetDyncPasswd";

    public GetDyncPasswd(Object taskTag, McsResponse callback)
    {
        super(taskTag, callback);
    }

    /**
     * Request parameters. getRequestBody rejects a null value, and setRequestHead reads account
     * and msisdn from it.
     */
    public GetDyncPasswdInput input;

    public GetDyncPasswdOutput output;

    @Override
    protected int onSuccess()
    {
        try
        {
            // Parses the reply text into a fresh GetDyncPasswdOutput. On an exception the catch
            // below flags IllegalOutputParam.
            output = new XmlParser().parseXmlString(GetDyncPasswdOutput.class, mcsResponse);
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
        // No parsing on the error path, so output is left unchanged.
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/tellin/getDyncPasswd.do";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "GetDyncPasswd pack() Input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected void setRequestHead() throws McsException
    {
        // The configuration value is cast to Boolean. Only a true value asks the server for a
        // compressed response.
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        // 根据请求内容确定服务器返回routeCode
        if ((Boolean) McsConfig.getObject("autoFillRouteCode"))
        {
            // An existing non-empty route header is never overwritten.
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                String routeCode = null;
                String type = null;
                // account takes priority over msisdn and maps to type 2. An msisdn containing "@"
                // maps to type 11, any other msisdn to type 10. For example, msisdn "abc@def"
                // gives routeCode=abc@def,type=11, and "12345" gives routeCode=12345,type=10.
                if (!StringUtil.isNullOrEmpty(input.account))
                {
                    routeCode = input.account;
                    type = "2";
                }
                else if (!StringUtil.isNullOrEmpty(input.msisdn))
                {
                    routeCode = input.msisdn;
                    if (input.msisdn.contains("@"))
                    {
                        type = "11";
                    }
                    else
                    {
                        type = "10";
                    }
                }
                // With both account and msisdn empty, no type is set and the request goes out
                // without a route header.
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
