/*
 * Maps the reply of a third-party login. Each optional child element of the root becomes a string
 * or int field, clientVersion and ServiceInfo become nested objects, and unknown elements are
 * skipped because strict is false. Missing elements leave strings null and ints 0. The two Map
 * fields carry no XML annotation, so the XML mapping does not fill them. toString leaves out the
 * tokens, passwords and both maps.
 */
package com.huawei.mcs.custom.mCloudAuth.data.thirdLogin;

import com.huawei.mcs.auth.data.checkVersion.ClientVersion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.Map;

/**
 * 第三方登录返回结果。成功时由 ThirdLogin 从解密后的键值填充，失败时按 XML 解析
 */
@Root(strict = false)
public class ThirdLoginResult {
    /**
     * The element is named return, which cannot be a Java field name, so it maps to returnResult.
     */
    @Element(name = "return", required = false)
    public String returnResult;

    @Element(name = "sbc", required = false)
    public String sbc;

    @Element(name = "imspwd", required = false)
    public String imspwd;

    @Element(name = "token", required = false)
    public String token;

    @Element(name = "loginid", required = false)
    public String loginid;

    @Element(name = "heartime", required = false)
    public String heartime;

    @Element(name = "userid", required = false)
    public String userid;

    @Element(name = "domain", required = false)
    public String domain;

    @Element(name = "svnuser", required = false)
    public String svnuser;

    @Element(name = "svnpwd", required = false)
    public String svnpwd;

    @Element(name = "svnlist", required = false)
    public String svnlist;

    @Element(name = "htslist", required = false)
    public String htslist;

    /**
     * 服务器地址信息，值为字符串或嵌套的Map
     */
    public Map<String, Object> serverinfo;

    @Element(name = "extSecInfo", required = false)
    public String extSecInfo;

    @Element(name = "account", required = false)
    public String account;

    @Element(name = "deviceid", required = false)
    public String deviceId;

    /**
     * A missing expiretime element leaves 0.
     */
    @Element(name = "expiretime", required = false)
    public int expiretime;

    @Element(name = "usrPwd", required = false)
    public String usrPwd;

    @Element(name = "expiryDate", required = false)
    public String expiryDate;

    @Element(name = "authToken", required = false)
    public String authToken;

    @Element(name = "areaCode", required = false)
    public String areaCode;

    @Element(name = "provCode", required = false)
    public String provCode;

    @Element(name = "funcId", required = false)
    public String funcId;

    @Element(name = "lastloginip", required = false)
    public String lastloginip;

    /**
     * A missing atExpiretime element leaves 0.
     */
    @Element(name = "atExpiretime", required = false)
    public int atExpiretime;

    @Element(name = "srvInfoVer", required = false)
    public String srvInfoVer;

    /**
     * 用户扩展信息，值为字符串或嵌套的Map
     */
    public Map<String, Object> userExtInfo;

    @Element(name = "clientVersion", required = false)
    public ClientVersion clientVersion;

    /**
     * The field shares its type's name. Where a simple name could mean either, Java takes the
     * field, so code in this class reaches the type by its qualified name.
     */
    @Element(name = "ServiceInfo", required = false)
    public ServiceInfo ServiceInfo;

    @Override
    public String toString() {
        // tokens and passwords are not logged
        return "ThirdLoginResult [returnResult=" + returnResult + ", userid=" + userid + ", account=" + account
                + ", loginid=" + loginid + ", deviceId=" + deviceId + ", expiretime=" + expiretime + ", atExpiretime="
                + atExpiretime + ", areaCode=" + areaCode + ", provCode=" + provCode + ", srvInfoVer=" + srvInfoVer
                + ", clientVersion=" + clientVersion + ", ServiceInfo=" + ServiceInfo + "]";
    }
}
