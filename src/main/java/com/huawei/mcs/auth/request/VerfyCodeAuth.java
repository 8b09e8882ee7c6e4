/*
 * Builds the verification-code authentication request on top of AuthRequest. It supplies a fixed
 * request path, uses the packed public input as the body, and adds optional gzip and route headers
 * according to McsConfig. The input field has to be assigned before the body or headers are built,
 * because getRequestBody rejects a null input and setRequestHead reads input.account.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.verfyCodeAuth.VerfyCodeAuthInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class VerfyCodeAuth extends AuthRequest{
    private static final String TAG = "VerfyCodeAuth";
    /**
     * Caller-assigned payload; its pack() result becomes the request body, and its account feeds
     * the route header.
     */
    public VerfyCodeAuthInput input;
    
	public VerfyCodeAuth(Object invoker, McsResponse response) {
		super(invoker, response);		
	}
	
	@Override
	protected int onSuccess() {
		Logger.d(TAG, "VerfyCodeAuth onSuccess.");
	    return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/tellin/verfycodeauth.do";
	}

	@Override
	protected String getRequestBody() throws McsException {
		// A missing input is reported as IllegalInputParam instead of sending an empty body.
		if(input == null)
		{
			throw new McsException(McsError.IllegalInputParam, "VerfyCodeAuth pack() input is null", 0);
		}
		return input.pack();
	}

    @Override
    protected void setRequestHead() throws McsException 
    {       
        // The casts unbox the config values, so both keys must hold non-null Booleans or this
        // throws.
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        
		if ((Boolean) McsConfig.getObject("autoFillRouteCode"))
		{
            // only fill the route header when the caller has not set one
  	        if(StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
	        {
	            String routeCode = null;
	            String type = null;
	            // Only a non-empty account produces a header: account "abc" gives
	            // "routeCode=abc,type=2". Otherwise type stays null and no header is written.
	            if (!StringUtil.isNullOrEmpty(input.account))
	            {
	                routeCode = input.account;
	                type = "2";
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
