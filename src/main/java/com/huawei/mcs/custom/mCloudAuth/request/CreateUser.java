/*
 * Sends the account-creation request. The caller fills the public input first. getRequestBody
 * serialises it with pack(), setRequestHead may derive an x-ExpRoute-Code header from
 * input.msisdn, and onSuccess parses the XML reply into output. A reply that fails to parse is not
 * thrown: it is recorded in the inherited result as IllegalOutputParam, output stays null, and
 * onSuccess returns 0 either way.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.mCloudAuth.data.createUser.CreateUserInput;
import com.huawei.mcs.custom.mCloudAuth.data.createUser.CreateUserOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class CreateUser extends AuthRequest
{
    private static final String TAG = "CreateUser";
    
    /**
     * Must be assigned before the request is built, because both getRequestBody and setRequestHead
     * dereference it.
     */
    public CreateUserInput input = null;
    
    public CreateUserOutput output = null;
    
    public CreateUser(Object cb, McsResponse cbLis)
    {
        super(cb, cbLis);
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/tellin/createUser.do";
    }
    
    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "CreateUser pack() input is null.", 0);
        }
        
        return input.pack();
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // mcsResponse is the inherited reply text. If parsing throws, the exception is caught
            // below, so output remains null for a reply that does not fit CreateUserOutput.
            output = new XmlParser().parseXmlString(CreateUserOutput.class, mcsResponse);
            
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
    
    /**
     * 
     * @see com.huawei.mcs.auth.AuthRequest#setRequestHead()
     * @throws McsException
     * 
     */
    @Override
    protected void setRequestHead() throws McsException
    {
        // 如果配置需要支持 GZip 压缩解压缩，设置通知服务器压缩回传，通知 httpClient 解压缩
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        
        /* 增加请求头 */
        if ((Boolean) McsConfig.getObject("autoFillRouteCode")
            && (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code"))))
        {
            // The route header is filled only when autoFillRouteCode is on and no x-ExpRoute-Code
            // value is present yet, so a value placed earlier is kept. An empty msisdn then aborts
            // with IllegalInputParam.
            String routeCode = null;
            String type = null;
            
            if (StringUtil.isNullOrEmpty(input.msisdn))
            {
                throw new McsException(McsError.IllegalInputParam, "CreateUser setRequestHead() msisdn is null or empty.", 0);
            }
            
            routeCode = input.msisdn;
            int msisdnType = AuthUtil.getMsisdnType(input.msisdn);
            // Only types 1 and 2 map to a route type here. Any other result leaves type null, and
            // the header is silently skipped with no error.
            switch (msisdnType)
            {
                case 1: // 手机
                    type = "10";
                    break;
                case 2: // 宽带
                    type = "11";
                    break;
            }
            
            /* 用户名是手机、宽带号码时需要拼装 RouteCode 字段 */
            if (type != null)
            {
                // Example: for a broadband number (type 2) the header value becomes
                // routeCode=<msisdn>,type=11.
                StringBuffer tempBuf = new StringBuffer();
                tempBuf.append("routeCode=").append(routeCode);
                tempBuf.append(",type=").append(type);
                
                mRequestHeadMap.put("x-ExpRoute-Code", tempBuf.toString());
            }
        }
    }
}
