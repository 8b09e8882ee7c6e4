/*
 * Requests a verification code image or payload. The body is packed from input, and on success the
 * raw response bytes are stored in output instead of being parsed as XML. When routing auto-fill
 * is enabled and no route header is present, the account must be non-empty; it is then classified
 * by AuthUtil.getMsisdnType to choose the route type.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.auth.data.verfyCode.VerfyCodeInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

public class VerfyCode extends AuthRequest
{
    public VerfyCode(Object taskTag, McsResponse callback)
    {
        super(taskTag, callback);
    }

    public VerfyCodeInput input;

    /**
     * Holds the byteData of the successful response, assigned in onSuccess. onError leaves it
     * unchanged.
     */
    public byte[] output;

    @Override
    protected int onSuccess()
    {
        output = byteData;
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
        return "/tellin/verfycode.do";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "VerfyCode pack() input is null.", 0);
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
        if ((Boolean) McsConfig.getObject("autoFillRouteCode"))
        {
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                // With auto-fill enabled and no route header preset, an empty account aborts the
                // request with IllegalInputParam, whereas the other requests here just skip the
                // header.
                if (StringUtil.isNullOrEmpty(input.account))
                {
                    throw new McsException(McsError.IllegalInputParam,
                            "VerfyCode setRequestHead() account is null or empty.", 0);
                }

                String routeCode = input.account;
                String type = null;
                // Map the account's msisdn type to the route code type
                switch (AuthUtil.getMsisdnType(input.account))
                {
                case 1:
                    type = "10";
                    break;
                case 2:
                    type = "11";
                    break;
                case 3:
                    type = "5";
                    break;
                // Any other classification leaves type null. The request still proceeds, only
                // without a route header.
                default:
                    break;
                }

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
