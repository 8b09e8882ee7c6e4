/*
 * Plain holder of login reply values, all kept as strings, and the getters return userId and user
 * unchanged. serverInfo is static, one map shared by every instance, so writing through one result
 * changes it for all.
 */
package com.huawei.mcs.auth.data.login;

import com.huawei.mcs.auth.data.checkVersion.ClientVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录返回结果，由 Login 从返回消息解析出的键值填充
 */
public class LoginResult {
    /**
     * 服务器地址信息，所有登录结果共用
     */
    public static Map<String, String> serverInfo = new HashMap<String, String>();

    public String result;
    public String desc;
    public String userId;
    public String token;
    public String loginid;
    public String expiretime;
    public String user;
    public String usrPwd;
    public String expiryDate;
    public String nduid;
    public String language;
    public String loginfirsttime;
    public String status;
    public String loginFailCount;
    public String isTmpPwd;
    public String loginCd;
    public String globalDirSync;
    /**
     * Starts as an empty ClientVersion rather than null, so callers can read its fields without a
     * null check.
     */
    public ClientVersion clientVersion = new ClientVersion();

    public String getUserId() {
        return userId;
    }

    public String getUser() {
        return user;
    }

    @Override
    public String toString() {
        // token and password are not logged
        return "LoginResult [result=" + result + ", desc=" + desc + ", userId=" + userId + ", loginid=" + loginid
                + ", expiretime=" + expiretime + ", user=" + user + ", status=" + status + ", clientVersion="
                + clientVersion + "]";
    }
}
