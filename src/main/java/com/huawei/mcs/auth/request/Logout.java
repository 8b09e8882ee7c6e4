/*
 * Sends a logout request packed from input. The reply body is never parsed: onSuccess only logs,
 * and both callbacks simply return. setRequestHead may add a gzip header and a route header built
 * from the userid or msisdn in input.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.logout.LogoutInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class Logout extends AuthRequest
{
    private static final String TAG = "Logout";

    public Logout(Object taskTag, McsResponse callback)
    {
        super(taskTag, callback);
    }

    /**
     * Request parameters. getRequestBody requires a non-null value, and the route header reads
     * userid and msisdn from it.
     */
    public LogoutInput input;

    @Override
    protected int onSuccess()
    {
        // The class has no output field, so nothing from the reply is kept.
        Logger.d(TAG, "Logout onSuccess.");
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
        return "/tellin/logout.do";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "Logout pack() getLogoutInput is null.", 0);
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
            // A route header that is already set is left alone.
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                String routeCode = null;
                String type = null;
                // userid takes priority over msisdn. For example, userid "u7" with msisdn "12345"
                // gives routeCode=u7,type=3. Without a userid, an msisdn containing "@" maps to
                // type 11 and any other msisdn to type 10.
                if (!StringUtil.isNullOrEmpty(input.userid))
                {
                    routeCode = input.userid;
                    type = "3";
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
                // When both fields are empty, type stays null and no route header is sent.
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
