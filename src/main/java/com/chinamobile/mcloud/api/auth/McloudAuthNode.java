/*
 * Holds authentication data in the caller-facing form: captcha bytes, extra fields, an offline
 * flag, a timeout, four kind enums and client update details. The copying constructor builds one
 * from an McsAuthNode. Plain fields are copied directly, each enum is mapped through
 * McloudAuthAdapterEnum, and the update details are copied field by field from the source's
 * clientVersion. McloudAuthAdapterOper builds these nodes when passing auth events to the caller's
 * listener.
 */
package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.auth.adapter.McloudAuthAdapterEnum;
import com.huawei.mcs.api.auth.McsAuthNode;

import java.util.Map;

public class McloudAuthNode
{
    public static enum UserType
    {
        account,
        
        bindMobile,

        bindEmail,

        email;
    }
    
    public static enum ResetType
    {
        cellPhone,
        
        thirdParty;
    }
    
    public static enum RegTyp
    {
        cellPhone;
    }
    
    public static enum PwdType
    {
        encrypted, // 使用加密的pwd登录
        
        original, // 使用原始的pwd登录
        
        dynamic,
        
        thirdParty;
    }
    
    /**
     * Assignment in the constructor shares the source node's array object rather than copying it,
     * so a change made through either node is seen by both.
     */
    public byte[] captcha;
    
    /**
     * Shared by reference with the source node in the same way as captcha.
     */
    public Map<String, String> fields; 

    public boolean isOffline;
    
    /**
     * 登录时的密码类型，可选值 原始密码登录、加密后密码登录等
     */
    public PwdType pwdType;
    
    /**
     * 注册时的帐号类型，目前仅有手机注册
     */
    public RegTyp regTyp;
    
    /**
     * 重置密码时的帐号类型，可取值：手机、第三方
     */
    public ResetType resetType;
    
    /**
     * Copied as-is from the source node; it stays 0 when the node is built with no source.
     */
    public int timeout;
    
    /**
     * 检查、获取登录用户的类型
     */
    public UserType userType;
    
    /**
     * 检测升级的新版本信息
     */
    public UpdateInfo updateInfo;
    
    /**
     * A non-static inner class, so each instance belongs to an enclosing McloudAuthNode; the
     * constructor creates it through this.
     */
    public class UpdateInfo
    {
        public String name;

        public String version;

        public String description;

        public String url;

        public String forceupdate;

        public String md5;

        public String size;

        public String updateMode;

        /**
         * Builds a form such as "UpdateInfo[name=a, version=2, description=d, url=u,
         * forceupdate=f, md5=m,size=10,updateMode=x]". A null field is appended as the text
         * "null".
         */
        @Override
        public String toString() 
        {
            StringBuilder str = new StringBuilder();  
            str.append("UpdateInfo[");
            str.append("name=");
            str.append(this.name);
            str.append(", version=");
            str.append(this.version);
            str.append(", description=");
            str.append(this.description);
            str.append(", url=");
            str.append(this.url);
            str.append(", forceupdate=");
            str.append(this.forceupdate);
            str.append(", md5=");
            str.append(this.md5);
            str.append(",size=");
            str.append(this.size);
            str.append(",updateMode=");
            str.append(this.updateMode);
            str.append("]");
            return str.toString();
        }
    }

    public McloudAuthNode(McsAuthNode inNode)
    {
        // A null source ends construction early: references stay null, isOffline stays false,
        // timeout stays 0, and updateInfo is null.
        if (inNode == null)
        {
            return;
        }
        this.captcha = inNode.captcha;
        this.fields = inNode.fields;
        this.isOffline = inNode.isOffline;
        // Each enum becomes null when the source value is null or has no matching constant in the
        // adapter.
        this.pwdType = McloudAuthAdapterEnum.passType(inNode.pwdType);
        this.regTyp = McloudAuthAdapterEnum.regType(inNode.regTyp);
        this.resetType = McloudAuthAdapterEnum.resetType(inNode.resetType);
        this.timeout = inNode.timeout;
        this.userType =  McloudAuthAdapterEnum.userType( inNode.userType);
        // Whenever a non-null source is given, updateInfo is created and filled one field at a
        // time from inNode.clientVersion.
        this.updateInfo = new UpdateInfo();
        this.updateInfo.name = inNode.clientVersion.name;
        this.updateInfo.version = inNode.clientVersion.version;
        this.updateInfo.description = inNode.clientVersion.description;
        this.updateInfo.url = inNode.clientVersion.url;
        this.updateInfo.forceupdate = inNode.clientVersion.forceupdate;
        this.updateInfo.md5 = inNode.clientVersion.md5;
        this.updateInfo.size = inNode.clientVersion.size;
        this.updateInfo.updateMode = inNode.clientVersion.updateMode;
    }
    
    /**
     * Leaves every field at its Java default, so updateInfo and all enums are null.
     */
    public McloudAuthNode()
    {
        return;
    }
}
