/*
 * Builds the dynamic-password verification request: a fixed path, the packed VerifyDyncPwdInput as
 * the body, and config-driven gzip and route headers. It follows the same pattern as the
 * verification-code request, except that the route header can also come from the msisdn field. The
 * public input field must be assigned before the body or headers are requested, since both steps
 * read it.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.verifydyncpwd.VerifyDyncPwdInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class VerifyDyncPasswd extends AuthRequest{
    private static final String TAG = "VerifyDyncPasswd";
    /**
     * Caller-assigned payload; its account or msisdn decides the route header, and pack() gives
     * the body.
     */
    public VerifyDyncPwdInput input;
    
	public VerifyDyncPasswd(Object invoker, McsResponse response) {
		super(invoker, response);		
	}
	
	@Override
	protected int onSuccess() {
		Logger.d(TAG, "VerifyDyncPasswd onSuccess.");
	    return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/tellin/verifyDyncPasswd.do";
	}

	@Override
	protected String getRequestBody() throws McsException {
		if(input == null)
		{
			throw new McsException(McsError.IllegalInputParam, "VerifyDyncPasswd pack() input is null.", 0);
		}
		return input.pack();
	}

    @Override
    protected void setRequestHead() throws McsException 
    {
        // Both config keys are cast and unboxed, so they must hold non-null Booleans.
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        if ((Boolean) McsConfig.getObject("autoFillRouteCode"))
        {
            // only fill the route header when the caller has not set one
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                String routeCode = null;
                String type = null;
                // Account wins over msisdn. If both are empty, type stays null and the header is
                // left unset.
                if (!StringUtil.isNullOrEmpty(input.account))
                {
                    routeCode = input.account;
                    type = "2";
                }
                else if (!StringUtil.isNullOrEmpty(input.msisdn))
                {
                    routeCode = input.msisdn;
                    // An msisdn containing "@" is sent as type 11 and any other as type 10. For
                    // example, msisdn "x@y" yields "routeCode=x@y,type=11", and "12345" yields
                    // "routeCode=12345,type=10".
                    if (input.msisdn.contains("@"))
                    {
                        type = "11";
                    }
                    else
                    {
                        type = "10";
                    }
                }
                if (type != null)
                {														
                    StringBuffer tempBuf = new StringBuffer();
                    tempBuf.append("routeCode=").append(routeCode).append(",type=").append(type);
                    mRequestHeadMap.put("x-ExpRoute-Code", tempBuf.toString());
                }
            }
        }
    }
}
