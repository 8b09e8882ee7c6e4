/*
 * A data holder for account operations, plus four static converters between enum values and
 * numeric string codes. UserType and PwdType each map to the codes "0" to "3" in declaration
 * order. Each Str2 method inverts its 2Str partner, so a value survives a round trip. The
 * remaining public fields are filled and read directly by callers, and nothing here validates
 * them.
 */
package com.huawei.mcs.api.auth;

import java.util.Map;

public class McsAuthNode {

    public static enum UserType {
        account, bindMobile, bindEmail, email;

    }

    public static enum RegTyp {
        cellPhone;

    }

    public static enum PwdType {
        encrypted, // 暗文密码
        original, // 原始的密码
        dynamic, // 动态验证码即手机短信口令
        thirdParty; // 第三方登陆
    }

    public static enum LoginStatus {
        none, active, inactive, disabled;
    }

    public static enum ResetType {
        cellPhone, thirdParty;
    }

    /**
     * Non-static inner class, so every ClientVersion is tied to an enclosing McsAuthNode; the
     * field below creates one per node. All values are kept as strings.
     */
    public class ClientVersion {
        public String name;
        public String size;
        public String version;
        public String updateMode;
        public String md5;
        public String url;
        public String description;
        public String forceupdate;

    }

    public ClientVersion clientVersion = new ClientVersion();
    public UserType userType;
    public Map<String, String> fields;
    public boolean isOffline;
    public RegTyp regTyp;
    public PwdType pwdType;
    public ResetType resetType;
    /**
     * 验证码
     */
    public byte[] captcha;

    public int timeout;

    // Util

    public static String changeLoginType2Str(UserType loginType) {
        // Stays null when loginType is null; e.g. bindEmail gives "2".
        String userTypeStr = null;
        if (loginType != null) {
            switch (loginType) {
            case account:
                userTypeStr = "0";
                break;
            case bindMobile:
                userTypeStr = "1";
                break;
            case bindEmail:
                userTypeStr = "2";
                break;
            case email:
                userTypeStr = "3";
                break;
            default:
                break;
            }

        }

        return userTypeStr;
    }

    public static UserType changeStr2LoginType(String loginType) {
        UserType userType = null;
        if (loginType != null) {
            // Integer.valueOf throws NumberFormatException for text like "" or "a", so only null
            // is handled quietly; a number outside 0..3, such as "7", returns null.
            int userTypeInt = Integer.valueOf(loginType);
            switch (userTypeInt) {
            case 0:
                userType = UserType.account;
                break;
            case 1:
                userType = UserType.bindMobile;
                break;
            case 2:
                userType = UserType.bindEmail;
                break;
            case 3:
                userType = UserType.email;
                break;
            default:
                break;
            }

        }

        return userType;
    }

    public static String changePassType2Str(PwdType pwdType) {
        // Same scheme as changeLoginType2Str: null in, null out, and dynamic gives "2".
        String pwdTypeStr = null;
        if (pwdType != null) {
            switch (pwdType) {
            case encrypted:
                pwdTypeStr = "0";
                break;
            case original:
                pwdTypeStr = "1";
                break;
            case dynamic:
                pwdTypeStr = "2";
                break;
            case thirdParty:
                pwdTypeStr = "3";
                break;
            default:
                break;
            }

        }

        return pwdTypeStr;
    }

    public static PwdType changeStr2PassType(String passType) {
        PwdType authPwdType = null;
        if (passType != null) {
            // As in changeStr2LoginType, non-numeric text throws and numbers other than 0..3 give
            // null; "3" gives thirdParty.
            int passTypeInt = Integer.valueOf(passType);
            switch (passTypeInt) {
            case 0:
                authPwdType = PwdType.encrypted;
                break;
            case 1:
                authPwdType = PwdType.original;
                break;
            case 2:
                authPwdType = PwdType.dynamic;
                break;
            case 3:
                authPwdType = PwdType.thirdParty;
                break;
            default:
                break;
            }

        }

        return authPwdType;
    }

}
