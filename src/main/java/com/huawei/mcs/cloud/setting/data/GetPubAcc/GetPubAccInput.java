/*
 * Builds the XML body of a getPubAcc request. pack first checks account, then writes an XML
 * declaration and a getPubAcc/getPubAccReq element pair with account first. Each optional field
 * follows in a fixed order, but only when it has been set. A string counts as set when it is
 * non-null and non-empty. An int counts as set when it is not -1, which is also its initial value.
 * A PageToken, if present, is packed last inside the request element.
 */
package com.huawei.mcs.cloud.setting.data.GetPubAcc;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * -1 is the "not set" marker for status, sharelevel, recommflag, agreeflag and subflag, so a
 * caller has no way to send -1 for those fields.
 */
public class GetPubAccInput extends McsInput
{
    //帐号
    public String account;
    
    //公共账号id
    public String pubaccount;
    
    //公共帐号名称
    public String name;
    
    //公共帐号描述
    public String desc;
    
    //分享状态
    public int status = -1;
    
    //隐私链接后缀
    public String suffix_url;
    
    //分享模式：0：私有，1：公共
    public int sharelevel = -1;
    
    //推荐标识 ： 0:非推荐，1：推荐
    public int recommflag = -1;
    
    //业务标签
    public String cntlabel;
    
    //同意标识 0：未同意，1：已同意
    public int agreeflag = -1;
    
    //发表标志， 0：关闭公众发表， 1：开启公众发表
    public int subflag = -1;
    
    //是否隐藏 ： 0：设置不隐藏，1：设置隐藏
    public String hide;
    
    //省份代码
    public String provCode;
    
    // 粉丝数量
    public String fansnum;
    
    //分页
    public PageToken pagetoken;
    
    /**
     * 帐号的最大长度
     */
    private static final int MAX_LENGTH_ACCOUNT = 128;
    
    /**
     * A new instance packs to only the account element until optional fields are assigned.
     */
    public GetPubAccInput()
    {
        super();
    }
    @Override
    public String pack() throws McsException
    {
        // Validation runs before any text is built, so a bad account throws and no partial XML is
        // returned.
        checkInput();
        StringBuffer bodyBuffer = new StringBuffer();
        /**
         * xml构造
         */
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getPubAcc>");
        bodyBuffer.append("<getPubAccReq >");
        
        // account is written without a condition because checkInput has already ensured it is
        // non-empty and at most 128 characters.
        bodyBuffer.append("<account>");
        bodyBuffer.append(account);
        bodyBuffer.append("</account>");
        if (!StringUtil.isNullOrEmpty(pubaccount))
        {
            bodyBuffer.append("<pubaccount>");
            bodyBuffer.append(pubaccount);
            bodyBuffer.append("</pubaccount>");
        }
        if (!StringUtil.isNullOrEmpty(name))
        {
            bodyBuffer.append("<name>");
            bodyBuffer.append(name);
            bodyBuffer.append("</name>");
        }
        if (!StringUtil.isNullOrEmpty(desc))
        {
            bodyBuffer.append("<desc>");
            bodyBuffer.append(desc);
            bodyBuffer.append("</desc>");
        }
        // For example, status 0 writes "<status>0</status>", while the default -1 leaves the
        // element out.
        if (this.status != -1)
        {
            bodyBuffer.append("<status>");
            bodyBuffer.append(this.status);
            bodyBuffer.append("</status>");
        }
        // suffix_url is tested through the field but appended through this; both refer to the same
        // value.
        if (!StringUtil.isNullOrEmpty(suffix_url))
        {
            bodyBuffer.append("<suffix_url>");
            bodyBuffer.append(this.suffix_url);
            bodyBuffer.append("</suffix_url>");
        }
       
        if (this.sharelevel != -1)
        {
            bodyBuffer.append("<sharelevel>");
            bodyBuffer.append(this.sharelevel);
            bodyBuffer.append("</sharelevel>");
        }
        if (this.recommflag != -1)
        {
            bodyBuffer.append("<recommflag>");
            bodyBuffer.append(this.recommflag);
            bodyBuffer.append("</recommflag>");
        }
        if (!StringUtil.isNullOrEmpty(cntlabel))
        {
            bodyBuffer.append("<cntlabel>");
            bodyBuffer.append(cntlabel);
            bodyBuffer.append("</cntlabel>");
        }
        if (this.agreeflag != -1)
        {
            bodyBuffer.append("<agreeflag>");
            bodyBuffer.append(this.agreeflag);
            bodyBuffer.append("</agreeflag>");
        }
        if (this.subflag != -1)
        {
            bodyBuffer.append("<subflag>");
            bodyBuffer.append(this.subflag);
            bodyBuffer.append("</subflag>");
        }
        // hide is a String, so it is left out when null or empty rather than when -1.
        if (!StringUtil.isNullOrEmpty(hide))
        {
            bodyBuffer.append("<hide>");
            bodyBuffer.append(hide);
            bodyBuffer.append("</hide>");
        }
        if (!StringUtil.isNullOrEmpty(provCode))
        {
            bodyBuffer.append("<provCode>");
            bodyBuffer.append(provCode);
            bodyBuffer.append("</provCode>");
        }
        
        if (!StringUtil.isNullOrEmpty(fansnum))
        {
            bodyBuffer.append("<fansnum>");
            bodyBuffer.append(fansnum);
            bodyBuffer.append("</fansnum>");
        }
       
        // PageToken.pack can throw McsException, and that exception propagates out of this pack
        // unchanged.
        if (null != pagetoken)
        {
            // The paging fragment always comes after fansnum and just before the closing tags.
            bodyBuffer.append(pagetoken.pack());
            
        }

        bodyBuffer.append("</getPubAccReq >");
        bodyBuffer.append("</getPubAcc>");
        return bodyBuffer.toString();
    }
    
    /**
     * Accepts an account of 1 to 128 characters. A 128-character account passes, while an empty
     * one or one of 129 characters throws IllegalInputParam.
     */
    private void checkInput() throws McsException
    {
        /**
         * account为空或超过最大长度时异常
         */
        if (StringUtil.isNullOrEmpty(account) || account.length() > MAX_LENGTH_ACCOUNT)
        {
            throw new McsException(McsError.IllegalInputParam, "GetShareListReq pack() account is null or error.", 0);
        }
    }
    @Override
    public String toString()
    {
        // Unset ints print as -1 and unset strings as null; pagetoken prints through its own
        // toString.
        return "GetPubAccInput [account=" + account + ", pubaccount=" + pubaccount + ", name=" + name + ", desc=" + desc
                + ", status=" + status + ", suffix_url=" + suffix_url + ", sharelevel=" + sharelevel + ", recommflag="
                + recommflag + ", cntlabel=" + cntlabel + ", agreeflag=" + agreeflag + ", subflag=" + subflag
                + ", hide=" + hide + ", provCode=" + provCode + ", fansnum=" + fansnum + ", pagetoken=" + pagetoken
                + "]";
    }
    

}
