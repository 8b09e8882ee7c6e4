/*
 * Turns a third-party login response into McsConfig entries and builds the request for that login.
 * saveConfig first clears the stored user keys through cleanUserConfig, writes account, address
 * and option values through setValue, derives network-probe host and port from the ping or
 * terminal-connect URL, and copies leftover string entries under prefixes. It then reads the
 * values back through addUserInfo2Map and addServerInfo2Map into one map handed to McsConfig.save.
 * setRequest fills a ThirdLoginInput from its arguments and stored config, choosing a PIN type and
 * client key by password type. All state lives in McsConfig, so every write must happen before the
 * read-back.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.content.pm.PackageManager;

import com.huawei.mcs.ability.net.NetUtils;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Holds only static helpers with no fields of their own; each method works through the shared
 * McsConfig store.
 */
public class McloudLoginUtil {

    /**
     * Stores a successful login result. The serverinfo map is used directly as tempMap, so
     * setValue removes entries from the result object itself, and whatever string entries remain
     * afterwards are saved under an "Info_" prefix.
     */
    public static void saveConfig(ThirdLoginResult loginResult) {
        // Clears only user and extension keys. Address and conf keys are not removed, and setValue
        // skips empty values, so a key the new response leaves empty keeps its earlier value.
        McloudLoginUtil.cleanUserConfig();
        SaveLoginData.setLastTokenTime(System.currentTimeMillis());

        // 账号相关
        Map<String, Object> tempMap = loginResult.serverinfo;

        // These values come from fields of the result rather than from serverinfo, so no tempMap
        // is passed and nothing is removed.
        setValue("user_account", loginResult.account, null);
        setValue("user_token", loginResult.authToken, null);
        // Concatenating with "" turns the expiry into its text form before storing.
        setValue("user_token_expire", loginResult.atExpiretime + "", null);
        setValue("user_sysid", loginResult.userid, null);// 服务返回的一个系统内部ID
        setValue("user_deviceid", loginResult.deviceId, null);
        setValue("user_loginid", loginResult.loginid, null);

        // 服务地址相关
        setValue("addr_ims", (String)loginResult.serverinfo.get("imsaddr"), tempMap);
        setValue("addr_innerims", (String)loginResult.serverinfo.get("Innerimsaddr"), tempMap);
        setValue("addr_xmpp", (String)loginResult.serverinfo.get("xmppaddr"), tempMap);
        setValue("addr_xmppadaptor", (String)loginResult.serverinfo.get("xmppadaptoraddr"), tempMap);
        setValue("addr_ap", (String)loginResult.serverinfo.get("apaddr"), tempMap);
        String rifHttpUrl = (String)loginResult.serverinfo.get("rifurl");
        if (rifHttpUrl == null) {
            rifHttpUrl = "";
        } else {
            rifHttpUrl = rifHttpUrl.replaceAll("richlifeApp", "");
        }
        setValue("addr_rif", rifHttpUrl, tempMap);
        // The HTTPS variant gets the same null-to-empty handling and segment removal as the HTTP
        // one.
        String rifHttpsUrl = (String)loginResult.serverinfo.get("rifhttpsurl");
        if (rifHttpsUrl == null) {
            rifHttpsUrl = "";
        } else {
            rifHttpsUrl = rifHttpsUrl.replaceAll("richlifeApp", "");
        }
        setValue("addr_rif_https", rifHttpsUrl, tempMap);
        setValue("addr_cabsyncml", (String)loginResult.serverinfo.get("cabsyncmlurl"), tempMap);
        setValue("addr_cabgroup", (String)loginResult.serverinfo.get("cabgroupurl"), tempMap);
        setValue("addr_cab_http", (String)loginResult.serverinfo.get("cabhttpurl"), tempMap);
        setValue("addr_cab_https", (String)loginResult.serverinfo.get("cabhttpsurl"), tempMap);
        setValue("addr_tep", (String)loginResult.serverinfo.get("tepurl"), tempMap);
        setValue("addr_voipstun", (String)loginResult.serverinfo.get("voipStunUrl"), tempMap);

        setValue("addr_portal", (String)loginResult.serverinfo.get("portalurl"), tempMap);
        setValue("addr_liveupdate", (String)loginResult.serverinfo.get("liveupdateurl"), tempMap);
        setValue("addr_snsconnector", (String)loginResult.serverinfo.get("snsconnectorurl"), tempMap);
        setValue("addr_bosh", (String)loginResult.serverinfo.get("boshurl"), tempMap);
        setValue("addr_chatsipuri", (String)loginResult.serverinfo.get("ChatServerSIPURI"), tempMap);

        // 网络侦测相关的地址
        String pingUrl = (String)loginResult.serverinfo.get("pingurl");

        // When testTermConnectURL is present, it sets both the detect and sniffer URL keys. It
        // also becomes the ping source, but only when pingurl itself is null or empty.
        String testTermConnectURL = (String)loginResult.serverinfo.get("testTermConnectURL");
        if (!StringUtil.isNullOrEmpty(testTermConnectURL)) {// 设置NET_DETECT_URL、NET_SNIFFER_URL，以testTermConnectURL为准
            setValue("NET_DETECT_URL", testTermConnectURL, tempMap);
            setValue("NET_SNIFFER_URL", testTermConnectURL, tempMap);

            if (StringUtil.isNullOrEmpty(pingUrl)) {
                pingUrl = testTermConnectURL;
            }
        }

        // With no usable ping source, none of the six host and port keys are written, so any
        // values from an earlier login stay in place.
        if (!StringUtil.isNullOrEmpty(pingUrl)) {
            String detectAddr = "";
            // These defaults survive when NetUtils rejects the URL or parsing fails. In that case
            // the port is stored as "80" and the empty host is not stored.
            int detectPort = 80;

            if (NetUtils.isAvaliableUrl(pingUrl)) {
                try {
                    URL url = new URL(pingUrl);
                    detectAddr = url.getHost();
                    if (url.getPort() != -1) {
                        detectPort = url.getPort();
                    }
                }
                catch (MalformedURLException e) {
                    // On a parse failure only the stack trace is printed. detectAddr stays "", and
                    // execution continues with the defaults.
                    e.printStackTrace();
                }
            }

            // The same host and port are written to the detect, sniffer and ping pairs, so all
            // three probes target one endpoint.
            setValue("NET_DETECT_ADDR", detectAddr, tempMap);
            setValue("NET_DETECT_PORT", String.valueOf(detectPort), tempMap);

            setValue("NET_SNIFFER_ADDR", detectAddr, tempMap);
            setValue("NET_SNIFFER_PORT", String.valueOf(detectPort), tempMap);

            setValue("NET_PING_ADDR", detectAddr, tempMap);
            setValue("NET_PING_PORT", String.valueOf(detectPort), tempMap);
        }

        // These reads come back from McsConfig, so they show the value now stored, including one
        // kept from before if nothing new was written.
        Logger.d("McloudLoginUtil", "NET_DETECT_ADDR" + McsConfig.get("NET_DETECT_ADDR"));
        Logger.d("McloudLoginUtil", "NET_DETECT_PORT" + McsConfig.get("NET_DETECT_PORT"));
        Logger.d("McloudLoginUtil", "NET_DETECT_URL" + McsConfig.get("NET_DETECT_URL"));

        // 配置相关
        setValue("addr_svnlist", loginResult.svnlist, null);
        setValue("conf_imsdomain", loginResult.domain, null);
        setValue("conf_imspwd", loginResult.imspwd, null);
        setValue("conf_imsuser", (String)loginResult.serverinfo.get("imsuser"), tempMap);
        setValue("conf_svnuser", loginResult.svnuser, null);
        setValue("conf_svnpwd", loginResult.svnpwd, null);
        setValue("conf_popup", (String)loginResult.serverinfo.get("popup_mini_window"), tempMap);
        setValue("conf_sms_schedule", (String)loginResult.serverinfo.get("smsschedule"), tempMap);
        setValue("conf_sms_maxsize", (String)loginResult.serverinfo.get("smsmaxsize"), tempMap);
        setValue("conf_mms_maxsize", (String)loginResult.serverinfo.get("mmsmaxsize"), tempMap);
        setValue("conf_email_maxsize", (String)loginResult.serverinfo.get("emailmaxsize"), tempMap);
        setValue("conf_rvcenabled", (String)loginResult.serverinfo.get("rvcenabled"), tempMap);
        setValue("conf_hbtime", (String)loginResult.serverinfo.get("hbtime"), tempMap);
        setValue("conf_orderstat", (String)loginResult.serverinfo.get("orderStat"), tempMap);
        setValue("conf_enddate", (String)loginResult.serverinfo.get("endDate"), tempMap);
        setValue("conf_pubkey", (String)loginResult.serverinfo.get("pubkey"), tempMap);
        setValue("conf_ctdaccesscode", (String)loginResult.serverinfo.get("ctdaccesscode"), tempMap);
        setValue("conf_server_ver", loginResult.srvInfoVer, null);

        // Only entries still in serverinfo with a non-null String value are copied, each as
        // "Info_" plus its key. Values of other types are skipped.
        for (Entry<String, Object> entryServerInfo : tempMap.entrySet()) {
            if (entryServerInfo.getValue() != null && entryServerInfo.getValue() instanceof String) {
                McsConfig.setString("Info_".concat(entryServerInfo.getKey()), (String)entryServerInfo.getValue());
            }
        }

        // userExtInfo may be null, in which case no "Userext_" keys are written. Non-String values
        // are skipped here as well.
        if (loginResult.userExtInfo != null) {
            for (Entry<String, Object> entryUserExtInfo : loginResult.userExtInfo.entrySet()) {
                if (entryUserExtInfo.getValue() != null && entryUserExtInfo.getValue() instanceof String) {
                    McsConfig.setString("Userext_".concat(entryUserExtInfo.getKey()),
                            (String)entryUserExtInfo.getValue());
                }
            }
        }

        // The values are read back only after all writes so the saved map reflects this login.
        // User keys go in first and server keys second, so a key produced by both ends with the
        // server-side value.
        Map<String, String> restorMap = new HashMap<String, String>();
        addUserInfo2Map(restorMap);
        addServerInfo2Map(restorMap);

        McsConfig.save(restorMap);
    }

    /**
     * Fills loginInput in place and records user_pintype in McsConfig. A passType other than the
     * three handled leaves pintype, dycpwd, secinfo and clientkeyDecrypt as they were and writes
     * no user_pintype.
     */
    public static void setRequest(ThirdLoginInput loginInput, String userName, McsAuthNode.PwdType passType,
                                  String userPass, String userpassSha256Temp, String verifyCode, boolean isAuto,
                                  String version, String extInfo)
            throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        loginInput.msisdn = userName;

        // An unset or empty mcloud_login_key falls back to a fixed constant, so the client-key
        // hash always has a suffix to append.
        String  loginKey = McsConfig.get("mcloud_login_key");
        if(StringUtil.isNullOrEmpty(loginKey)){
            loginKey = "LOGIN_KEY_PLACEHOLDER";
        }

        // For third-party and dynamic logins, the password is sent as dycpwd, and the client key
        // is the first 16 characters of MD5(MD5(userPass) + loginKey), upper-cased.
        if (passType == McsAuthNode.PwdType.thirdParty) {
            loginInput.pintype = "2";
            loginInput.dycpwd = userPass;

            // clientkeyDecrypt is computed only when no SHA-256 value is supplied. Otherwise the
            // field is left untouched.
            if (userpassSha256Temp == null) {
                loginInput.clientkeyDecrypt =
                        DecodeUtil.toMD5(DecodeUtil.toMD5(userPass) + loginKey).substring(0, 16).toUpperCase();
            }

            McsConfig.setString("user_pintype", "2");

        }
        else if (passType == McsAuthNode.PwdType.dynamic)
        {
            // The request uses pintype "8", but the stored user_pintype is "1", so the two values
            // must not be assumed equal.
            loginInput.pintype = "8";
            loginInput.dycpwd = userPass;

            if (userpassSha256Temp == null) {
                loginInput.clientkeyDecrypt =
                        DecodeUtil.toMD5(DecodeUtil.toMD5(userPass) + loginKey).substring(0, 16).toUpperCase();
            }

            McsConfig.setString("user_pintype", "1");
        }
        else if (passType == McsAuthNode.PwdType.original) {
            // Here the password is not sent directly. secinfo is a SHA-1 of the fixed prefix
            // joined to userPass, and the client key hashes secinfo once with the login key
            // instead of hashing the password twice.
            loginInput.pintype = "9";

            loginInput.secinfo = DecodeUtil.encrypt("fetion.com.cn:" + userPass, "SHA-1");

            if (userpassSha256Temp == null) {
                loginInput.clientkeyDecrypt =
                        DecodeUtil.toMD5(loginInput.secinfo + loginKey).substring(0, 16).toUpperCase();
            }

            McsConfig.setString("user_pintype", "0");
        }

        // An explicit non-empty version wins. Otherwise the stored applicationVersion is used.
        if (!StringUtil.isNullOrEmpty(version)) {
            loginInput.version = version;
        }
        else {
            loginInput.version = McsConfig.get("applicationVersion");
        }

        loginInput.clienttype = McsConfig.get("applicationClientType");

        // The stored mcloud_login_cpid is used when set. Otherwise the fixed value "58" is sent.
        String cpidSet = McsConfig.get("mcloud_login_cpid");
        if(StringUtil.isNullOrEmpty(cpidSet)){
            loginInput.cpid = "58";
        }else{
            loginInput.cpid = cpidSet;
        }

        loginInput.verfycode = verifyCode;
        loginInput.requestip = CommonUtil.getLocalIpAddress();

        // loginMode is set to "1" only for manual logins. For automatic ones it is left as the
        // caller's input had it.
        if (!isAuto) {
            loginInput.loginMode = "1";
        }

        loginInput.extInfo = extInfo;

        // This value comes from conf_server_ver, which saveConfig wrote on the previous successful
        // login. It is null or empty before the first one.
        loginInput.srvInfoVer = McsConfig.get("conf_server_ver");
    }

    /**
     * Removes the session keys listed below plus every extension key. user_pintype, user_pass_sha
     * and the user_login* keys are not removed, so they survive until overwritten.
     */
    public static void cleanUserConfig(){
        // 清除用户登录信息

        McsConfig.remove("user_account");
        McsConfig.remove("user_token");
        McsConfig.remove("userext_accessToken");
        McsConfig.remove("user_token_expire");
        McsConfig.remove("user_author_key");
        McsConfig.remove("user_sysid");
        McsConfig.remove("user_secure1");
        McsConfig.remove("user_secure2");
        McsConfig.remove("user_nduid");
        McsConfig.remove("user_deviceid");
        McsConfig.remove("user_loginid");

        // 删除扩展信息
        Map<String, String> extInfo = McsConfig.getExtInfo();
        // Each key reported by getExtInfo is removed one by one. The loop reads that map only for
        // its keys.
        for (Entry<String, String> tempEntry : extInfo.entrySet()) {
            String tempKey = tempEntry.getKey();
            McsConfig.remove(tempKey);
        }
    }


    /**
     * @param value : value of McsConfig's key; (null is allowed)
     * @param tempMap : null is allowed
     */
    private static void setValue(String key, String value, Map tempMap) {
        // A null or empty value is never stored, so it cannot overwrite an existing one. The
        // removal uses the McsConfig key passed in, so a server-info entry is dropped only when
        // its own name equals that key.
        if (!StringUtil.isNullOrEmpty(value)) {
            McsConfig.setString(key, value);
        }

        // User fields pass a null tempMap, so this step runs only for server-info derived values.
        if (tempMap != null) {
            tempMap.remove(key);
        }
    }

    /**
     * Adds the current non-empty value of each known address, conf, network-probe and certificate
     * key, then every servInfo entry. A servInfo key that repeats a fixed key overwrites it, since
     * its put comes later.
     */
    public static void addServerInfo2Map(Map<String, String> restoreMap) {
        // The addr_aas keys are not written by saveConfig, but their stored values are still
        // carried into the saved map.
        addEntryToOtherMap("addr_aas", McsConfig.get("addr_aas"), restoreMap);
        addEntryToOtherMap("addr_aas_https", McsConfig.get("addr_aas_https"), restoreMap);

        addEntryToOtherMap("addr_ims", McsConfig.get("addr_ims"), restoreMap);
        addEntryToOtherMap("addr_innerims", McsConfig.get("addr_innerims"), restoreMap);
        addEntryToOtherMap("addr_xmpp", McsConfig.get("addr_xmpp"), restoreMap);
        addEntryToOtherMap("addr_xmppadaptor", McsConfig.get("addr_xmppadaptor"), restoreMap);
        addEntryToOtherMap("addr_ap", McsConfig.get("addr_ap"), restoreMap);
        addEntryToOtherMap("addr_rif", McsConfig.get("addr_rif"), restoreMap);
        addEntryToOtherMap("addr_rif_https", McsConfig.get("addr_rif_https"), restoreMap);
        addEntryToOtherMap("addr_cabsyncml", McsConfig.get("addr_cabsyncml"), restoreMap);
        addEntryToOtherMap("addr_cabgroup", McsConfig.get("addr_cabgroup"), restoreMap);
        addEntryToOtherMap("addr_cab_http",
                McsConfig.get("addr_cab_http"), restoreMap);
        addEntryToOtherMap("addr_cab_https",
                McsConfig.get("addr_cab_https"), restoreMap);
        addEntryToOtherMap("addr_tep", McsConfig.get("addr_tep"), restoreMap);
        addEntryToOtherMap("addr_voipstun", McsConfig.get("addr_voipstun"), restoreMap);
        addEntryToOtherMap("addr_portal", McsConfig.get("addr_portal"), restoreMap);
        addEntryToOtherMap("addr_liveupdate", McsConfig.get("addr_liveupdate"), restoreMap);
        addEntryToOtherMap("addr_snsconnector", McsConfig.get("addr_snsconnector"), restoreMap);
        addEntryToOtherMap("addr_bosh", McsConfig.get("addr_bosh"), restoreMap);
        addEntryToOtherMap("addr_chatsipuri", McsConfig.get("addr_chatsipuri"), restoreMap);

        addEntryToOtherMap("addr_svnlist", McsConfig.get("addr_svnlist"), restoreMap);
        addEntryToOtherMap("conf_imsdomain", McsConfig.get("conf_imsdomain"), restoreMap);
        addEntryToOtherMap("conf_imsuser", McsConfig.get("conf_imsuser"), restoreMap);
        addEntryToOtherMap("conf_imspwd", McsConfig.get("conf_imspwd"), restoreMap);
        addEntryToOtherMap("conf_svnuser", McsConfig.get("conf_svnuser"), restoreMap);
        addEntryToOtherMap("conf_svnpwd", McsConfig.get("conf_svnpwd"), restoreMap);
        addEntryToOtherMap("conf_popup", McsConfig.get("conf_popup"), restoreMap);
        addEntryToOtherMap("conf_sms_schedule",
                McsConfig.get("conf_sms_schedule"), restoreMap);
        addEntryToOtherMap("conf_sms_maxsize",
                McsConfig.get("conf_sms_maxsize"), restoreMap);
        addEntryToOtherMap("conf_mms_maxsize",
                McsConfig.get("conf_mms_maxsize"), restoreMap);
        addEntryToOtherMap("conf_email_maxsize",
                McsConfig.get("conf_email_maxsize"), restoreMap);
        addEntryToOtherMap("conf_rvcenabled", McsConfig.get("conf_rvcenabled"), restoreMap);
        addEntryToOtherMap("conf_hbtime", McsConfig.get("conf_hbtime"), restoreMap);
        addEntryToOtherMap("conf_orderstat", McsConfig.get("conf_orderstat"), restoreMap);
        addEntryToOtherMap("conf_enddate", McsConfig.get("conf_enddate"), restoreMap);
        addEntryToOtherMap("conf_pubkey", McsConfig.get("conf_pubkey"), restoreMap);
        addEntryToOtherMap("conf_ctdaccesscode", McsConfig.get("conf_ctdaccesscode"),
                restoreMap);

        addEntryToOtherMap("conf_server_ver", McsConfig.get("conf_server_ver"), restoreMap);

        addEntryToOtherMap("NET_DETECT_ADDR", McsConfig.get("NET_DETECT_ADDR"), restoreMap);
        addEntryToOtherMap("NET_DETECT_PORT", McsConfig.get("NET_DETECT_PORT"), restoreMap);
        addEntryToOtherMap("NET_SNIFFER_ADDR", McsConfig.get("NET_SNIFFER_ADDR"), restoreMap);
        addEntryToOtherMap("NET_SNIFFER_PORT", McsConfig.get("NET_SNIFFER_PORT"), restoreMap);
        addEntryToOtherMap("NET_PING_ADDR", McsConfig.get("NET_PING_ADDR"), restoreMap);
        addEntryToOtherMap("NET_PING_PORT", McsConfig.get("NET_PING_PORT"), restoreMap);
        addEntryToOtherMap("NET_DETECT_URL", McsConfig.get("NET_DETECT_URL"), restoreMap);
        addEntryToOtherMap("NET_SNIFFER_URL", McsConfig.get("NET_SNIFFER_URL"), restoreMap);

        addEntryToOtherMap("server_cert_content", McsConfig.get("server_cert_content"), restoreMap);
        addEntryToOtherMap("server_cert_not_before", McsConfig.get("server_cert_not_before"), restoreMap);

        // Entries from getServInfo go through the same empty-value filter as the fixed keys.
        Map<String, String> servInfo = McsConfig.getServInfo();
        for (Entry<String, String> temp : servInfo.entrySet()) {
            addEntryToOtherMap(temp.getKey(), temp.getValue(), restoreMap);
        }
    }

    /**
     * Adds the current non-empty value of each user key, including the login name, password and
     * type keys that cleanUserConfig leaves alone, then every extension entry.
     */
    public static void addUserInfo2Map(Map<String, String> restoreMap) {
        addEntryToOtherMap("user_account", McsConfig.get("user_account"), restoreMap);
        addEntryToOtherMap("user_pass_sha", McsConfig.get("user_pass_sha"), restoreMap);
        addEntryToOtherMap("user_token", McsConfig.get("user_token"), restoreMap);
        addEntryToOtherMap("userext_accessToken",
                McsConfig.get("userext_accessToken"), restoreMap);
        addEntryToOtherMap("user_token_expire", McsConfig.get("user_token_expire"),
                restoreMap);
        addEntryToOtherMap("user_author_key", McsConfig.get("user_author_key"), restoreMap);
        addEntryToOtherMap("user_sysid", McsConfig.get("user_sysid"), restoreMap);
        addEntryToOtherMap("user_pintype", McsConfig.get("user_pintype"), restoreMap);
        addEntryToOtherMap("user_secure1", McsConfig.get("user_secure1"), restoreMap);
        addEntryToOtherMap("user_secure2", McsConfig.get("user_secure2"), restoreMap);
        addEntryToOtherMap("user_nduid", McsConfig.get("user_nduid"), restoreMap);

        addEntryToOtherMap("user_deviceid", McsConfig.get("user_deviceid"), restoreMap);
        addEntryToOtherMap("user_loginid", McsConfig.get("user_loginid"), restoreMap);

        addEntryToOtherMap("user_loginname",
                McsConfig.get("user_loginname"), restoreMap);
        addEntryToOtherMap("user_loginpass",
                McsConfig.get("user_loginpass"), restoreMap);
        addEntryToOtherMap("user_passtype",
                McsConfig.get("user_passtype"), restoreMap);
        addEntryToOtherMap("user_logintype",
                McsConfig.get("user_logintype"), restoreMap);
        addEntryToOtherMap("user_loginextinfo",
                McsConfig.get("user_loginextinfo"), restoreMap);
        addEntryToOtherMap("user_loginxsource",
                McsConfig.get("user_loginxsource"), restoreMap);

        // Extension entries are added last, so one with the same key as a fixed user key replaces
        // it.
        Map<String, String> extInfo = McsConfig.getExtInfo();
        for (Entry<String, String> temp : extInfo.entrySet()) {
            addEntryToOtherMap(temp.getKey(), temp.getValue(), restoreMap);
        }
    }

    /**
     * Skips null and empty values, so the resulting map never contains an empty string and an
     * existing entry is never blanked.
     */
    private static void addEntryToOtherMap(String key, String value, Map<String, String> restorMap) {
        if (!StringUtil.isNullOrEmpty(value)) {
            restorMap.put(key, value);
        }
    }
}
