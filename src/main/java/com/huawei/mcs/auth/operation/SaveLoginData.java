/*
 * Holds process-wide static login and verification state and copies a login result into McsConfig.
 * saveConfig records the token time, the user identity, secure values derived from secinfo and the
 * dynamic password, and the server settings found in LoginResult.serverInfo. isTokenExpire later
 * compares the time elapsed since that save with the stored expiry. Register and ResetPwd read the
 * register and reset randoms kept here when they build secinfo. cleanCache resets those randoms
 * along with the other login fields.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.auth.data.login.LoginResult;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.MD5;
import com.huawei.tep.utils.StringUtil;

/**
 * 功能描述: 登录成功后配置参数
 * 
 */
public class SaveLoginData
{
    /** 客户端类型 */
    public static final String CLIENTTYPE = "200001";

    public static final String PASSTYPE_ORIGINAL = "0";

    public static final String PASSTYPE_DYNAMIC = "1";

    public static final String PASSTYPE_THIRDPARTY = "2";

    public static final String PASSTYPE_ENCRYTED = "0";

    /** 标识用户名类型：帐号 */
    public static final String USERTYPE_ACCOUNT = "0";

    /** 标识用户名类型：邮箱地址 */
    public static final String USERTYPE_EMAIL = "2";

    /** 标识用户名类型：绑定手机号 */
    public static final String USERTYPE_BINDMOBILE = "10";

    /** 标识用户名类型：绑定邮箱 */
    public static final String USERTYPE_BINDEMAIL = "11";

    /** 注册类型 **/
    private static McsAuthNode.RegTyp mRegTyp;

    /**
     * Scales the stored expiry to milliseconds, the unit of currentTimeMillis.
     */
    private static final long THOUSAND = 1000;

    private static McsAuthNode.ResetType mResetType;

    /**
     * Set to true by cleanCache; only setOffline changes it.
     */
    private static boolean isOffline;

    /**
     * Set by saveConfig to the save moment in milliseconds and reset to 0 by cleanCache;
     * isTokenExpire measures from it.
     */
    private static long lastTokenTime;

    /** 注册验证码获取响应中的随机数 */
    private static String regRandom;

    /** 重置密码验证码获取响应中的随机数 */
    private static String resetRandom;

    public static long getLastTokenTime()
    {
        return lastTokenTime;
    }

    public static void setLastTokenTime(long lastTokenTime)
    {
        SaveLoginData.lastTokenTime = lastTokenTime;
    }

    public static boolean isOffline()
    {
        return isOffline;
    }

    public static void setOffline(boolean isOffline)
    {
        SaveLoginData.isOffline = isOffline;
    }

    public static McsAuthNode.RegTyp getmRegTyp()
    {
        return mRegTyp;
    }

    public static void setmRegTyp(McsAuthNode.RegTyp regTyp)
    {
        SaveLoginData.mRegTyp = regTyp;
    }

    public static McsAuthNode.ResetType getmResetType()
    {
        return mResetType;
    }

    public static void setmResetType(McsAuthNode.ResetType resetTyp)
    {
        SaveLoginData.mResetType = resetTyp;
    }

    /**
     * Read by Register in checkInput and setRequest; a null or empty value stops registration.
     */
    public static String getRegRandom()
    {
        return regRandom;
    }

    public static void setRegRandom(String regRandom)
    {
        SaveLoginData.regRandom = regRandom;
    }

    /**
     * Read by ResetPwd in checkInput and setRequest; a null or empty value stops the reset.
     */
    public static String getResetRandom()
    {
        return resetRandom;
    }

    public static void setResetRandom(String resetRandom)
    {
        SaveLoginData.resetRandom = resetRandom;
    }

    /**
     * 功能描述:保存地址信息到配置文件
     * 
     * @param result 登录结果
     * @param pinType 密码类型
     * @param dyncPwd 动态密码
     * @param secinfo 安全信息
     */
    public static void saveConfig(LoginResult result, String pinType, String dyncPwd, String secinfo)
    {
        // Stamped first so that isTokenExpire measures from this save.
        setLastTokenTime(System.currentTimeMillis());

        // 第一步 解析登录结果中的数据
        // user 用户名
        McsConfig.setString("user_sysid", result.getUserId());
        McsConfig.setString("user_account", result.getUser());
        McsConfig.setString("user_loginid", result.loginid);
        McsConfig.setString("user_token", result.token);

        // Stores the password value as the login result returned it, under the key ResetPwd
        // overwrites after a successful reset.
        McsConfig.setString("user_pass_sha", result.usrPwd);

        McsConfig.setString("user_pintype", pinType);

        // Throws NumberFormatException if pinType is not a decimal integer; by then the keys above
        // have already been written.
        setUserSecure(result, pinType, dyncPwd, secinfo);

        // The expiry is written only when present, so any value stored earlier stays for
        // isTokenExpire to parse.
        if (!StringUtil.isNullOrEmpty(result.expiretime))
        {
            McsConfig.setString("user_token_expire", "" + result.expiretime);
        }

        // 地址信息
        McsConfig.setString("addr_rif", LoginResult.serverInfo.get("rifurl"));
        McsConfig.setString("addr_rif_https", LoginResult.serverInfo.get("rifhttpsurl"));
        McsConfig.setString("addr_ims", LoginResult.serverInfo.get("imsaddr"));
        McsConfig.setString("conf_imsdomain", LoginResult.serverInfo.get("Imsdomain"));
        McsConfig.setString("conf_imsuser", LoginResult.serverInfo.get("imsuser"));
        McsConfig.setString("conf_imspwd", LoginResult.serverInfo.get("imspwd"));
        McsConfig.setString("addr_innerims", LoginResult.serverInfo.get("Innerimsaddr"));
        McsConfig.setString("addr_xmpp", LoginResult.serverInfo.get("xmppaddr"));
        McsConfig.setString("addr_xmppadaptor", LoginResult.serverInfo.get("xmppadaptoraddr"));
        McsConfig.setString("addr_ap", LoginResult.serverInfo.get("apaddr"));
        McsConfig.setString("addr_cab_http", LoginResult.serverInfo.get("cabhttpurl"));
        McsConfig.setString("addr_cab_https", LoginResult.serverInfo.get("cabhttpsurl"));
        McsConfig.setString("addr_cabgroup", LoginResult.serverInfo.get("cabgroupurl"));
        McsConfig.setString("addr_cabsyncml", LoginResult.serverInfo.get("cabsyncmlurl"));
        McsConfig.setString("addr_tep", LoginResult.serverInfo.get("tepurl"));
        McsConfig.setString("addr_voipstun", LoginResult.serverInfo.get("voipStunUrl"));
        McsConfig.setString("addr_portal", LoginResult.serverInfo.get("portalurl"));
        McsConfig.setString("addr_liveupdate", LoginResult.serverInfo.get("liveupdateurl"));
        McsConfig.setString("addr_snsconnector", LoginResult.serverInfo.get("snsconnectorurl"));
        McsConfig.setString("addr_bosh", LoginResult.serverInfo.get("boshurl"));
        McsConfig.setString("addr_chatsipuri", LoginResult.serverInfo.get("ChatServerSIPURI"));
        McsConfig.setString("addr_svnlist", LoginResult.serverInfo.get("svnlist"));

        McsConfig.setString("conf_svnpwd", LoginResult.serverInfo.get("svnpwd"));
        McsConfig.setString("conf_svnuser", LoginResult.serverInfo.get("svnuser"));
        McsConfig.setString("conf_popup", LoginResult.serverInfo.get("popup_mini_window"));
        McsConfig.setString("conf_sms_schedule", LoginResult.serverInfo.get("smsschedule"));
        McsConfig.setString("conf_sms_maxsize", LoginResult.serverInfo.get("smsmaxsize"));
        McsConfig.setString("conf_mms_maxsize", LoginResult.serverInfo.get("mmsmaxsize"));
        McsConfig.setString("conf_email_maxsize", LoginResult.serverInfo.get("emailmaxsize"));
        McsConfig.setString("conf_rvcenabled", LoginResult.serverInfo.get("rvcenabled"));
        McsConfig.setString("conf_hbtime", LoginResult.serverInfo.get("hbtime"));

        // 保存产品信息到配置文件中
        McsConfig.setString("conf_orderstat", LoginResult.serverInfo.get("orderStat"));
        McsConfig.setString("conf_enddate", LoginResult.serverInfo.get("endDate"));

        McsConfig.setString("conf_pubkey", LoginResult.serverInfo.get("pubkey"));
        McsConfig.setString("conf_ctdaccesscode", LoginResult.serverInfo.get("ctdaccesscode"));
        // nduid comes from the result itself, not from serverInfo.
        McsConfig.setString("user_nduid", result.nduid);
    }

    private static void setUserSecure(LoginResult result, String pinType, String dyncPwd, String secinfo)
    {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric pinType.
        int pinTypeValue = Integer.parseInt(pinType);
        switch (pinTypeValue)
        {
            // Pin types 0 and 1 digest secinfo alone. Type 2 prefixes the user and a colon, so
            // user "user01" with secinfo "abc" gives the MD5 of "user01:abc". Any other value
            // writes nothing.
            case 0:
            case 1:
                McsConfig.setString("user_secure1", MD5.getMD5String(secinfo));
                // user_secure2 is written only for a non-empty dynamic password; otherwise its
                // stored value is left as it was.
                if (!StringUtil.isNullOrEmpty(dyncPwd))
                {
                    McsConfig.setString("user_secure2", MD5.getMD5String(dyncPwd));
                }
                break;
            case 2:
                McsConfig.setString("user_secure1", MD5.getMD5String(result.user + ":" + secinfo));
                if (!StringUtil.isNullOrEmpty(dyncPwd))
                {
                    McsConfig.setString("user_secure2", MD5.getMD5String(result.user + ":" + dyncPwd));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述:判断Token是否过期
     */
    public static boolean isTokenExpire()
    {
        // Elapsed milliseconds since the last saveConfig. After cleanCache the base is 0, so the
        // whole epoch time counts and the token reads as expired for any realistic expiry.
        long timeDis = System.currentTimeMillis() - SaveLoginData.getLastTokenTime();
        // Throws NumberFormatException when no numeric expiry has been stored.
        int expireTime = Integer.parseInt(McsConfig.get("user_token_expire"));
        // The cast to long happens before multiplying, so an expiry of 3,000,000 gives
        // 3,000,000,000 ms instead of overflowing int. With an expiry of 3600, the token expires
        // once more than 3,600,000 ms have passed.
        return (timeDis > (long) expireTime * THOUSAND);
    }

    /**
     * 功能描述: 清除登录缓存数据
     */
    public static void cleanCache()
    {
        // Clears only the login name, password and type keys; the token, addresses and secure
        // values written by saveConfig are not touched here.
        McsConfig.setString("user_loginname", null);
        McsConfig.setString("user_loginpass", null);
        McsConfig.setString("user_logintype", null);
        McsConfig.setString("user_passtype", null);
        SaveLoginData.setmRegTyp(null);
        SaveLoginData.setmResetType(null);
        // Marks offline and zeroes the token time, so isTokenExpire reports expiry until the next
        // saveConfig.
        SaveLoginData.setOffline(true);
        SaveLoginData.setLastTokenTime(0);
        // Empty randoms make the random check in Register and ResetPwd fail until new ones are
        // set.
        SaveLoginData.setRegRandom("");
        SaveLoginData.setResetRandom("");
        McsConfig.setString("user_loginextinfo", null);
        McsConfig.setString("user_passtype", null);
        McsConfig.setString("user_loginxsource", null);
    }
}
