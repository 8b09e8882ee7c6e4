/*
 * Sends a password change request packed from input. The reply is not parsed into any output:
 * onSuccess logs and onError returns. setRequestHead may add a gzip header and, when auto-fill is
 * enabled and no route header is present, builds one from input.user and input.usertype in the
 * same way as Login.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.pcmodifypwd.PcModifyPWDInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PcModifyPWD extends AuthRequest
{
    private static final String TAG = "PcModifyPWD";

    public PcModifyPWD(Object taskTag, McsResponse callback)
    {
        super(taskTag, callback);
    }

    /**
     * Parameters for the password change. A null value makes getRequestBody throw
     * IllegalInputParam.
     */
    public PcModifyPWDInput input;

    @Override
    protected int onSuccess()
    {
        // No response data is kept; the call only confirms that the request succeeded.
        Logger.d(TAG, "PcModifyPWD onSuccess.");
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
        return "/tellin/pcmodifyPWD.do";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "PcModifyPWD pack() getModifyPWDInput is null.", 0);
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
            // Auto-fill only applies when no route header was placed in the map beforehand.
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                // The route code is always input.user. Usertype "0" maps to type 2, and "10" and
                // "11" keep their own values. For example, user "u2" with usertype "11" gives
                // routeCode=u2,type=11.
                String routeCode = input.user;
                String type = null;
                if ("0".equals(input.usertype))
                {
                    type = "2";
                }
                else if ("10".equals(input.usertype))
                {
                    type = "10";
                }
                else if ("11".equals(input.usertype))
                {
                    type = "11";
                }
                // Any other usertype leaves type null, and no route header is added.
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
