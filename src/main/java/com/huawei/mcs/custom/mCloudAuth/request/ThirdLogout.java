/*
 * Reuses the inherited logout request for the third-party logout endpoint, replacing only the URL
 * and the header setup. setRequestHead may add an x-ExpRoute-Code header built from the inherited
 * input, preferring userid over msisdn.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.auth.request.Logout;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

/**
 * 
 * <br/>
 * <p>
 * 类描述: ThirdLogout.java <br/>
 * 功能详细描述:第三方登出请求
 * </p>
 */
public class ThirdLogout extends Logout
{
    
    public ThirdLogout(Object cb, McsResponse cbLis)
    {
        super(cb, cbLis);
        mRequestURL = "tellin/usr/puc/ispace/topc/logout.do";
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
            String routeCode = null;
            String type = null;
            
            /* 拼装RouteCode时 userid优先 */
            if (!StringUtil.isNullOrEmpty(input.userid))
            {
                // A non-empty userid wins and gives type 3, for example routeCode=<userid>,type=3.
                // msisdn is then not checked at all and may be empty.
                routeCode = input.userid;
                type = "3";
            }
            else
            {
                // Without a userid the msisdn is required, and an empty one aborts with
                // IllegalInputParam before the route header is written.
                if (StringUtil.isNullOrEmpty(input.msisdn))
                {
                    throw new McsException(McsError.IllegalInputParam,
                        "ThirdLogout setRequestHead() msisdn is null or empty.", 0);
                }
                
                routeCode = input.msisdn;
                // Types 1, 2 and 3 map to 10, 11 and 5. Any other type leaves type null, so no
                // header is added and no error is raised.
                switch (AuthUtil.getMsisdnType(input.msisdn))
                {
                    case 1: // 手机
                        type = "10";
                        break;
                    case 2: // 宽带
                        type = "11";
                        break;
                    case 3: // 集团
                        type = "5";
                        break;
                }
            }
            
            /* 用户名是手机、宽带号码时需要拼装 RouteCode 字段 */
            if (type != null)
            {
                StringBuffer tempBuf = new StringBuffer();
                tempBuf.append("routeCode=").append(routeCode);
                tempBuf.append(",type=").append(type);
                
                mRequestHeadMap.put("x-ExpRoute-Code", tempBuf.toString());
            }
        }
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        // Overrides the inherited logout path so this request targets the third-party logout
        // endpoint.
        return "/tellin/usr/puc/ispace/topc/logout.do";
    }
    
}
