/*
 * Keeps the process-wide configuration in one static map of string keys to mixed values. init
 * fills that map with defaults and then calls load, so values from a stored encrypted file replace
 * the defaults. Callers read settings through get, getBoolean and getObject and change them
 * through the set methods. Setting the user token or the OAuth access token also rebuilds the
 * stored authorization value, and the user-agent text is built on the first get of its key and
 * then cached. save encrypts a caller-given map into the extended file, which load prefers over
 * the base file on the next init.
 */
package com.huawei.mcs.base.config;

import android.content.Context;
import android.os.Build;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so all callers in the process share one map and one context.
 */
public final class McsConfig {
    private static final String TAG = "McsConfig";
    /**
     * Set only by setContext and returned by getContext; load does not read it and asks McsRuntime
     * for a context instead.
     */
    private static Context mContext;
    /**
     * Holds whatever object each setter received, such as Integer, Boolean or String; get turns
     * any of them into text with String.valueOf, while getObject returns the object as stored.
     */
    private static Map<String, Object> configMap = new HashMap<String, Object>();
    /**
     * File that save writes and that load reads first when it exists.
     */
    public static final String CONFIG_EX_XML_NAME = "mcsConfigEx";
    /**
     * Base file, read by load only when the extended file is absent from the app's file list.
     */
    public static final String CONFIG_XML_NAME = "mcsConfig";
    /**
     * Stored under AUTH_TOKEN_TIMEOUT by init.
     */
    public static final int AUTH_TOKEN_TIMEOUT_DEF = 600;
    public static final String AUTH_TOKEN_TIMEOUT = "Auth_Token_Timeout";//默认600

    public static final String USER_HTTPS_AUTH = "use_https_auth";//Boolean类型，是否使用https，认证模块
    public static final String USER_HTTPS_HICLOUD_FILE = "use_https_hicloud_file";//Boolean类型，是否使用https，云空间模块
    public static final String USER_HTTPS_HICLOUD_MSG = "use_https_hicloud_msg";//Boolean类型，是否使用https，短彩模块
    public static final String USER_HTTPS_HICLOUD_SHARE = "use_https_hicloud_share";//Boolean类型，是否使用https，云空间模块
    public static final String USER_HTTPS_HICLOUD_TRANS = "use_https_hicloud_trans";//Boolean类型，是否使用https，云空间模块
    public static final String USER_HTTPS_HICLOUD_CONF = "use_https_hicloud_conf";//Boolean类型，是否使用https，配置通道
    public static final String USER_HTTPS_HICLOUD_CONTACT = "use_https_hicloud_contact";//Boolean类型，是否使用https，联系人
    /**
     * Passing this key to setBoolean first resets the nine per-channel HTTPS flags to the defaults
     * in setAllHttps, then stores the given value under this key.
     */
    public static final String USER_HTTPS_ALL = "use_https_all";
    public static final String CAB_HTTPS_NEED = "cab_https_need"; // CAB是否需要https
    public static final String OSE_TATA_HTTPS_NEED = "ose_tata_https_need";

    public static final int HICLOUD_PROGRESSINTERVAL_DEF = 1000;
    public static final String MCS_PROGRESSINTERVAL = "Mcs_ProgressInterval";//int类型, 默认1000
    public static final String HICLOUD_FLASHUPLOAD = "hiCloud_flashupload";//Boolean类型，是否支持秒传
    public static final String HICLOUD_GZIP_DOWNLOAD = "hiCloud_GZip_Download";//Boolean类型，是否使用Gzip压缩，下载用
    public static final String HICLOUD_GZIP_UPLOAD = "hiCloud_GZip_Upload";//Boolean类型，是否使用Gzip压缩，上传用
    public static final String MCS_GZIP_REQUEST = "Mcs_GZip_Request";//Boolean类型，所有Json请求是否使用Gzip压缩
    public static final String MCS_GZIP_RESPONSE = "Mcs_GZip_Response";//Boolean类型，所有Json请求是否使用Gzip解压响应

    /**
     * Default value; the alternative below is _ROOT, and init stores this default.
     */
    public static final int HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF = 0;
    public static final int HICLOUD_FILEOPRLISTDIRSYNCTYPE_ROOT = 1;
    public static final String HICLOUD_FILEOPRLISTDIRSYNCTYPE = "hiCloud_FileOprListDirSyncType";//Number类型，目录遍历类型，默认为0
    public static final int HICLOUD_FILEOPRLISTDIRRATE_DEF = 200;
    public static final String HICLOUD_FILEOPRLISTDIRRATE = "hiCloud_FileOprListDirRate";//Number类型，目录刷新频率，默认为200
    public static final int HICLOUD_UPLOAD_EXPIRETIME_DEF = 7;
    public static final String HICLOUD_UPLOAD_EXPIRETIME = "hiCloud_Upload_ExpireTime";//Number类型,云空间上传临时文件超时时长, 默认7

    /**
     * The three cache strategies are 0, 1 and 2; init stores the middle value, 1.
     */
    public static final int HICLOUD_SYNCACHEOPRETION_LOC = 0;//只查询缓存
    public static final int HICLOUD_SYNCACHEOPRETION_DEF = 1;//优先查询缓存
    public static final int HICLOUD_SYNCACHEOPRETION_SYNC = 2;//同步网络
    public static final String HICLOUD_SYNCACHEOPRETION = "hiCloud_SyncCacheOperation";//Number类型,云空间查询时缓存更新策略
    public static final int HICLOUD_SYNCCACHETIMEOUT_DEF = 60;
    public static final String HICLOUD_SYNCCACHETIMEOUT = "hiCloud_SyncCacheTimeout";//Number类型,云空间缓存时限

    /**
     * Values for MCS_CONFLICTSTATUS_REPORT; init stores the YES value, 1.
     */
    public static final int HICLOUD_CONFLICTSTATUS_REPORT_YES = 1;
    public static final int HICLOUD_CONFLICTSTATUS_REPORT_NO = 0;

    public static final String HICLOUD_FILETASK_OVERWRITE = "HiCloud_FileTask_Overwrite";
    public static final String HICLOUD_BAKTASK_OVERWRITE = "HiCloud_BakTask_Overwrite";

    public static final String MCS_CONFLICTSTATUS_REPORT = "Mcs_ConflictStatus_Report";//Number类型,云空间上传或下载时文件冲突状态上报,0：不需要填充conflictstatus,1：需要填充conflictstatus（默认）

    public static final String SMS_BACKUP_BATCH_COUNT = "SmsBackupBatchCount";//Number类型,短信备份批量大小(默认50条）
    public static final String HICLOUD_MSG_DELSESSIONMSGS = "HiCloud_Msg_DelSessionMsgs";
    public static final String HICLOUD_MSG_DELSESSIONMAX = "HiCloud_Msg_DelSessionMax";
    public static final String HICLOUD_MSG_IGNORDRAF = "HiCloud_Msg_IgnorDraft";   // 是否忽略草稿短信短彩信
    public static final String HICLOUD_MSG_IGNOREMMS = "HiCloud_Msg_IgnorMMS";   // 是否只获取文本MMS消息，忽略MMS的文件
    public static final String HICLOUD_MSG_CATALOGID = "hicloud_msg_catalogid"; // 显示的本地标签id
    public static final String HICLOUD_MSG_CATALOGID_INBOX = "hicloud_msg_catalogid_inbox"; // 显示的本地标签id
    public static final String HICLOUD_MSG_CATALOGID_OUTBOX = "hicloud_msg_catalogid_outbox"; // 显示的本地标签id
    public static final String HICLOUD_MSG_CATALOGID_DRAFT = "hicloud_msg_catalogid_draft"; // 显示的本地标签id
    public static final String HICLOUD_MSG_CATALOGID_TRASH = "hicloud_msg_catalogid_trash"; // 显示的本地标签id

    public static final String NETMONITOR_STABLEDELAY_WIFI = "NetMonitor_StableDelay_WIFI";// NetMonitor消息间隔
    public static final String NETMONITOR_STABLEDELAY_MOBILE = "NetMonitor_StableDelay_Mobile";// NetMonitor消息间隔
    public static final String NETMONITOR_STABLESIGNAL_WIFI = "NetMonitor_StableSignal_WIFI";// NetMonitor稳定信号阈值变化范围
    public static final String NETMONITOR_STABLESIGNAL_MOBILE = "NetMonitor_StableSignal_Mobile";// NetMonitor稳定信号阈值变化范围

    public static final String SERVER_CERT_CONTENT = "server_cert_content"; // 证书内容
    public static final String SERVER_CERT_NOT_BEFORE = "server_cert_not_before"; // 证书生效时间

    public static final String HICLOUD_TRANSTASK_MAXTOTAL = "HiCloud_TransTask_MaxTotal";//int 默认10
    public static final String HICLOUD_TRANSTASK_ORDER_FAIL = "HiCloud_TransTask_Order_Fail";//Boolean 是否按最后失败时间排序
    public static final String HICLOUD_TRANSTASK_ORDER_PAUSE = "HiCloud_TransTask_Order_Pause";//Boolean 是否按最后暂停时间排序
    public static final String HICLOUD_TRANSTASK_ORDER_START = "HiCloud_TransTask_Order_Start";//Boolean 是否按最后启动时间排序
    public static final String HICLOUD_FILETASK_THREADS = "HiCloud_FileTask_Threads";//int  文件并发线程数，默认1
    public static final String HICLOUD_MSG_BACKUP_THREADS = "HiCloudMsgBackupThreads";//int  短彩信并发线程数
    public static final String HICLOUD_TRANSTASK_DELTMPFILE = "HiCloud_TransTask_DelTmpFile";//Boolean是否删除临时缩略图：默认是
    public static final String HICLOUD_TRANSTASK_PHOTOQUALITY = "HiCloud_TransTask_PhotoQuality";//int   相册上传/下载照片质量（setQuality）

    public static final String MCS_NETWORK_RETRYCOUNT = "Mcs_Network_RetryCount";//int 默认3
    public static final String MCS_NETWORK_RETRYDELAY = "Mcs_Network_RetryDelay";//毫秒，默认15秒

    public static final String MCS_HTTP_RETRYCOUNT = "Mcs_Http_RetryCount";//int 默认3
    public static final String MCS_HTTP_RETRYDELAY = "Mcs_Http_RetryDelay";//毫秒，默认15秒
    /**
     * Empty by default in init, unlike the service code list, which is filled.
     */
    public static final String MCS_HTTP_RETRYCODE = "Mcs_Http_RetryCode";//string
    public static final String MCS_SERVICE_RETRYCOUNT = "Mcs_Service_RetryCount";//int 默认3
    public static final String MCS_SERVICE_RETRYDELAY = "Mcs_Service_RetryDelay";//毫秒，默认15秒
    /**
     * init stores a comma-separated list as one string; get returns it unchanged and does not
     * split it.
     */
    public static final String MCS_SERVICE_RETRYCODE = "Mcs_Service_RetryCode";

    public static final String HICLOUD_TIMELINE_RESTORE_PHOTO = "HiCloud_TimeLine_Restore_Photo";
    public static final String HICLOUD_TIMELINE_RESTORE_APP = "HiCloud_TimeLine_Restore_App";
    public static final String HICLOUD_TIMELINE_RESTORE_VIDEO = "HiCloud_TimeLine_Restore_Video";
    public static final String HICLOUD_TIMELINE_BACKUP_PHOTO = "HiCloud_TimeLine_Backup_Photo";
    public static final String HICLOUD_TIMELINE_BACKUP_VIDEO = "HiCloud_TimeLine_Backup_Video";
    public static final String HICLOUD_TIMELINE_BACKUP_APP = "HiCloud_TimeLine_Backup_App";
    public static final String HICLOUD_SERVICE_CHANNEL = "AppChannel";

    public static final String NET_DETECT_ADDR = "NET_DETECT_ADDR";
    public static final String NET_DETECT_URL = "NET_DETECT_URL";
    public static final String NET_DETECT_PORT = "NET_DETECT_PORT";
    public static final String NET_DETECT_MODEL = "NET_DETECT_MODEL";
    public static final String NET_DETECT_MAGIC = "NET_DETECT_MAGIC";
    public static final String NET_PING_ADDR = "NET_PING_ADDR";
    public static final String NET_PING_PORT = "NET_PING_PORT";
    public static final String NET_PING_MODEL = "NET_PING_MODEL";
    public static final String NET_SNIFFER_ADDR = "NET_SNIFFER_ADDR";
    public static final String NET_SNIFFER_URL = "NET_SNIFFER_URL";
    public static final String NET_SNIFFER_PORT = "NET_SNIFFER_PORT";
    public static final String NET_SNIFFER_MODEL = "NET_SNIFFER_MODEL";
    public static final String NET_SNIFFER_MAGIC = "NET_SNIFFER_MAGIC";

    public static final String AUTH_AUTOFILL_CHECKVERSION = "autoFillCheckVersion";
    public static final String AUTH_AUTOFILL_ROUTECODE = "autoFillRouteCode";

    /**
     * init sets no default here; get builds the value through initUserAgent on first request and
     * caches it in the map.
     */
    public static final String HICLOUD_X_USERAGENT= "hiCloud_X_UserAgent";
    public static final String HICLOUD_USERROOT_ID= "hiCloud_userroot_id";
    public static final String HICLOUD_FOLDER_PRESET_ID = "hiCloud_Folder_Preset_ID";
    public static final String HICLOUD_FILE_EXTINFO = "hiCloud_File_ExtInfo";
    public static final String MCS_REQUEST_SOCKETBUFFER = "Mcs_Request_SocketBuffer";

    public static final String MCLOUD_LOGIN_CPID = "mcloud_login_cpid";
    public static final String MCLOUD_LOGIN_KEY = "mcloud_login_key";

    public static final String COM_CONF = "ComConf_";
    public static final String COM_CONF_VERSION = "ComConf_Version";

    public static final String CONF_SMS_SCHEDULE = "conf_sms_schedule";
    public static final String CONF_HBTIME = "conf_hbtime";
    public static final String CONF_ENDDATE = "conf_enddate";
    public static final String CONF_ORDERSTAT = "conf_orderstat";
    public static final String CONF_SERVER_VER = "conf_server_ver";
    public static final String CONF_POPUP = "conf_popup";
    public static final String CONF_IMSUSER = "conf_imsuser";
    public static final String CONF_IMSPWD = "conf_imspwd";
    public static final String CONF_IMSDOMAIN = "conf_imsdomain";
    public static final String CONF_CTDACCESSCODE = "conf_ctdaccesscode";
    public static final String CONF_PUBKEY = "conf_pubkey";
    public static final String CONF_SMS_MAXSIZE = "conf_sms_maxsize";
    public static final String CONF_MMS_MAXSIZE = "conf_mms_maxsize";
    public static final String CONF_EMAIL_MAXSIZE = "conf_email_maxsize";
    public static final String CONF_SVNUSER = "conf_svnuser";
    public static final String CONF_SVNPWD = "conf_svnpwd";
    public static final String CONF_RVCENABLED = "conf_rvcenabled";

    public static final String ADDR_BOSH = "addr_bosh";
    public static final String ADDR_IMS = "addr_ims";
    public static final String ADDR_INNERIMS = "addr_innerims";
    public static final String ADDR_XMPP = "addr_xmpp";
    public static final String ADDR_AAS = "addr_aas";
    public static final String ADDR_AAS_HTTPS = "addr_aas_https";
    public static final String ADDR_AP = "addr_ap";
    public static final String ADDR_PORTAL = "addr_portal";
    public static final String ADDR_OAUTH_PORTAL = "addr_oauth_portal";
    public static final String ADDR_VOIPSTUN = "addr_voipstun";
    public static final String ADDR_CABSYNCML = "addr_cabsyncml";
    public static final String ADDR_CABGROUP = "addr_cabgroup";
    public static final String ADDR_CHATSIPURI = "addr_chatsipuri";
    public static final String ADDR_SNSCONNECTOR = "addr_snsconnector";
    public static final String ADDR_XMPPADAPTOR = "addr_xmppadaptor";
    public static final String ADDR_SVNLIST = "addr_svnlist";
    public static final String ADDR_RIF = "addr_rif";
    public static final String ADDR_RIF_HTTPS = "addr_rif_https";
    public static final String ADDR_LIVEUPDATE = "addr_liveupdate";
    public static final String ADDR_CAB_HTTP = "addr_cab_http"; // HTTP的cab地址
    public static final String ADDR_CAB_HTTPS = "addr_cab_https"; // HTTPS的cab地址
    public static final String ADDR_TEP = "addr_tep"; // TEP服务地址

    public static final String INFO_MARKET_URL = "Info_marketurl";
    public static final String INFO_CYTXL_URL = "Info_cytxlurl";
    public static final String INFO_FEEDBACK_URL = "Info_fburl";

    public static final String STATUS_NETWORK_STATE = "Status_Network_State";
    public static final String STATUS_NETWORK_TYPE = "Status_Network_Type";
    public static final String STATUS_NETWORK_ID = "Status_Network_ID";

    public static final String HICLOUD_SDK_VERSION = "SDKVersion";
    public static final String HICLOUD_SDK_VERSION_FILE = "SDKVersionFILE";
    public static final String HICLOUD_SDK_VERSION_MSG = "SDKVersionMSG";
    public static final String MCS_SDK_VERSION_BASE = "SDKVersionBase";
    public static final String MCS_APPLICATION_VERSION = "applicationVersion";
    /**
     * get answers "414" for this key even when the map has no entry, so the answer does not depend
     * on init having run.
     */
    public static final String MCS_APPLICATION_CLIENTTYPE = "applicationClientType";

    /**
     * These four override keys are read only by initUserAgent; any non-empty value replaces the
     * matching part of the user-agent text.
     */
    public static final String MCS_APPLICATION_PLATFORM = "mcs_application_platform";
    public static final String MCS_APPLICATION_OS = "mcs_application_os";
    public static final String MCS_APPLICATION_DEVICE = "mcs_application_device";
    public static final String MCS_APPLICATION_RELEASE = "mcs_application_release";

    public static final String USER_ACCOUNT = "user_account";
    public static final String USER_PASS_SHA = "user_pass_sha";
    /**
     * Setting this key through set or setString also recomputes USER_AUTHOR_KEY as a Basic value.
     */
    public static final String USER_TOKEN = "user_token";
    public static final String USER_ACCESS_TOKEN = "userext_accessToken";
    public static final String USER_TOKEN_EXPIRE = "user_token_expire";
    public static final String USER_TOKEN_REFRESH_TIME = "user_token_refresh_time";
    /**
     * Setting this key through set or setString also recomputes USER_AUTHOR_KEY as a Bearer value.
     */
    public static final String USER_TOKEN_OAUTH_ACCESS = "user_token_oauth_access";
    public static final String USER_TOKEN_OAUTH_REFRESH = "user_token_oauth_refresh";
    public static final String USER_SYSID = "user_sysid";
    public static final String USER_SECURE1 = "user_secure1";
    public static final String USER_SECURE2 = "user_secure2";
    public static final String USER_DEVICEID = "user_deviceid";
    public static final String USER_NDUID = "user_nduid";
    /**
     * Derived value; whichever of the two token keys was set last decides whether it holds the
     * Basic or the Bearer form.
     */
    public static final String USER_AUTHOR_KEY = "user_author_key";
    public static final String USER_PINTYPE = "user_pintype";
    public static final String USER_LOGIN_ID = "user_loginid";
    public static final String USER_LOGIN_NAME = "user_loginname";
    public static final String USER_LOGIN_TYPE = "user_logintype";
    public static final String USER_LOGIN_PASS = "user_loginpass";
    public static final String USER_LOGIN_EXTINFO = "user_loginextinfo";
    public static final String USER_LOGIN_SOURCE = "user_loginxsource";
    public static final String USER_PASS_TYPE = "user_passtype";
    public static final String USER_EXT_PASSID = "Userext_passID";
    /**
     * Prefix matched case-sensitively by getExtInfo and by cleanUserConfig; the key
     * USER_ACCESS_TOKEN starts with a lowercase letter, so it does not match this prefix.
     */
    public static final String USER_EXT = "Userext_";
    /**
     * Prefix that setDynamicConfig adds to each key and that getServInfo filters on.
     */
    public static final String INFO = "Info_";
    public static final String USER_OAUTH_APPID = "user_oauth_appid";
    public static final String USER_OAUTH_APPKEY = "user_oauth_appkey";
    // 初始化各项默认配置
    public static void init(Context context) {
        // Defaults go in first and load runs last, so any value load writes into the map replaces
        // these. A second call to init resets each key listed here to its default before
        // reloading.
        configMap.put(AUTH_TOKEN_TIMEOUT, AUTH_TOKEN_TIMEOUT_DEF);
        // Seeds the per-channel HTTPS flags through the same helper that setBoolean uses for
        // USER_HTTPS_ALL.
        setAllHttps();
        configMap.put(HICLOUD_FLASHUPLOAD, true);

        configMap.put(MCS_PROGRESSINTERVAL, HICLOUD_PROGRESSINTERVAL_DEF);
        configMap.put(HICLOUD_GZIP_DOWNLOAD, false);
        configMap.put(HICLOUD_GZIP_UPLOAD, true);
        configMap.put(MCS_GZIP_REQUEST, true);
        configMap.put(MCS_GZIP_RESPONSE, true);

        configMap.put(HICLOUD_FILEOPRLISTDIRSYNCTYPE, HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF);
        configMap.put(HICLOUD_FILEOPRLISTDIRRATE, HICLOUD_FILEOPRLISTDIRRATE_DEF);
        configMap.put(HICLOUD_UPLOAD_EXPIRETIME, HICLOUD_UPLOAD_EXPIRETIME_DEF);
        configMap.put(HICLOUD_SYNCACHEOPRETION, HICLOUD_SYNCACHEOPRETION_DEF);
        configMap.put(HICLOUD_SYNCCACHETIMEOUT, HICLOUD_SYNCCACHETIMEOUT_DEF);
        configMap.put(MCS_CONFLICTSTATUS_REPORT, HICLOUD_CONFLICTSTATUS_REPORT_YES);

        // These are stored as Integer objects; get returns them as text, for example "50".
        configMap.put(SMS_BACKUP_BATCH_COUNT, 50);
        configMap.put(HICLOUD_MSG_DELSESSIONMSGS, 400);
        configMap.put(HICLOUD_MSG_DELSESSIONMAX, 50);

        configMap.put(NETMONITOR_STABLEDELAY_MOBILE, 2000);
        configMap.put(NETMONITOR_STABLEDELAY_WIFI, 2000);
        configMap.put(NETMONITOR_STABLESIGNAL_MOBILE, 20);
        configMap.put(NETMONITOR_STABLESIGNAL_WIFI, 20);

        configMap.put(HICLOUD_TRANSTASK_MAXTOTAL, 10);//默认10
        // Of the three ordering flags, only the last-failure ordering is on by default.
        configMap.put(HICLOUD_TRANSTASK_ORDER_FAIL, true);//默认按最后失败时间排序,
        configMap.put(HICLOUD_TRANSTASK_ORDER_PAUSE, false);
        configMap.put(HICLOUD_TRANSTASK_ORDER_START, false);
        configMap.put(HICLOUD_FILETASK_THREADS, 1);//默认
        configMap.put(HICLOUD_TRANSTASK_DELTMPFILE, true);//默认

        // Delays in this group are in milliseconds according to the key comments, so 15000 is 15
        // seconds.
        configMap.put(MCS_NETWORK_RETRYCOUNT, 3);//默认
        configMap.put(MCS_NETWORK_RETRYDELAY, 15000);//默认

        configMap.put(MCS_HTTP_RETRYCODE, "");//默认
        configMap.put(MCS_HTTP_RETRYCOUNT, 3);//默认
        configMap.put(MCS_HTTP_RETRYDELAY, 15000);//默认
        // Kept as one comma-separated string; any parsing happens wherever callers read it.
        configMap.put(MCS_SERVICE_RETRYCODE, "9400,9402,9404,9406,9138,204029400,204029402,204029404,204029406,204029138");//默认
        configMap.put(MCS_SERVICE_RETRYCOUNT, 3);//默认
        configMap.put(MCS_SERVICE_RETRYDELAY, 15000);//默认

        configMap.put(AUTH_AUTOFILL_CHECKVERSION, true);
        configMap.put(AUTH_AUTOFILL_ROUTECODE, true);

        configMap.put(HICLOUD_TIMELINE_BACKUP_PHOTO, true);
        configMap.put(HICLOUD_TIMELINE_BACKUP_APP, true);
        configMap.put(HICLOUD_TIMELINE_BACKUP_VIDEO, true);

        configMap.put(HICLOUD_TIMELINE_RESTORE_PHOTO, true);
        configMap.put(HICLOUD_TIMELINE_RESTORE_APP, true);
        configMap.put(HICLOUD_TIMELINE_RESTORE_VIDEO, true);

        // 64 * 1024 = 65536.
        configMap.put(MCS_REQUEST_SOCKETBUFFER, 64*1024);//默认

        configMap.put(MCLOUD_LOGIN_CPID, 58);//默认

        // initUserAgent prefers MCS_APPLICATION_VERSION over MCS_SDK_VERSION_BASE when it is
        // non-empty; both are "2.4" here, so the user agent ends in 2.4 unless one of them is
        // changed.
        configMap.put(HICLOUD_SDK_VERSION, "2.4");
        configMap.put(HICLOUD_SDK_VERSION_FILE, "2.4");
        configMap.put(HICLOUD_SDK_VERSION_MSG, "2.4");
        configMap.put(MCS_SDK_VERSION_BASE, "2.4");
        configMap.put(MCS_APPLICATION_VERSION, "2.4");
        // Stored as a String, matching the fallback text that get returns for this key.
        configMap.put(MCS_APPLICATION_CLIENTTYPE, "414");

        configMap.put(HICLOUD_MSG_IGNORDRAF, true); // 默认需要过滤掉草稿信息
        configMap.put(HICLOUD_MSG_IGNOREMMS, false); // 默认不忽略MMS的文件

        // Stored as Integer 0, so getBoolean on these keys reads the text "0" and returns false.
        configMap.put(HICLOUD_FILETASK_OVERWRITE, 0);
        configMap.put(HICLOUD_BAKTASK_OVERWRITE, 0);

        // Stored as strings, so get returns them exactly, leading zeros included.
        configMap.put(HICLOUD_MSG_CATALOGID, "00019700101000000004");
        configMap.put(HICLOUD_MSG_CATALOGID_INBOX, "00019700101000000009");
        configMap.put(HICLOUD_MSG_CATALOGID_OUTBOX, "00019700101000000014");
        configMap.put(HICLOUD_MSG_CATALOGID_DRAFT, "00019700101000000033");
        configMap.put(HICLOUD_MSG_CATALOGID_TRASH, "00019700101000000034");

        configMap.put(NET_DETECT_MAGIC, "Mcloud-Mcs");
        configMap.put(NET_SNIFFER_MAGIC, "Mcloud-Mcs");

        // Must stay last, so that stored file values overwrite the defaults above and not the
        // other way round.
        load();
    }
    /**
     * Returns the stored value as text, or null when the key is absent or mapped to null. For
     * example, after init, get(MCS_PROGRESSINTERVAL) returns "1000".
     */
    public static String get(String item) {
        String result = null;
        if (StringUtil.equals(item, HICLOUD_X_USERAGENT)) {
            // The user agent is built once and cached. Changing the MCS_APPLICATION_* override
            // keys afterwards has no effect until HICLOUD_X_USERAGENT is removed, which makes the
            // next get rebuild it.
            if (configMap.get(HICLOUD_X_USERAGENT) == null) {
                initUserAgent();
            }
            result = String.valueOf(configMap.get(item));
        } else if (StringUtil.equals(item, MCS_APPLICATION_CLIENTTYPE)) {
            // Fallback used when the key is missing or set to null.
            if (configMap.get(item) == null) {
                result = "414";
            } else {
                result = String.valueOf(configMap.get(item));
            }
        } else {
            // Checking for null here makes a key mapped to null return null, not the text "null".
            if (configMap.containsKey(item) && configMap.get(item) != null)
                result = String.valueOf(configMap.get(item));
        }
        return result;
    }

    /**
     * Boolean.valueOf gives true only for the text "true" in any letter case, so a stored Integer
     * 1 reads as false. defaultValue applies only when get returns null.
     */
    public static boolean getBoolean(String item, boolean defaultValue) {
        String result = get(item);
        return result != null ? Boolean.valueOf(result).booleanValue() : defaultValue;
    }

    /**
     * Returns the stored object with no conversion, so a value that init stored as an Integer or
     * Boolean comes back as that type.
     */
    public static Object getObject(String item)
    {
        if (configMap.containsKey(item))
            return configMap.get(item);
        return null;
    }
    public static void set(String item, Object obj) {
        // The value is stored before the token check, so the get calls below read the new value
        // back as text.
        configMap.put(item, obj);
        if (USER_TOKEN.equals(item)) {
            // The Basic value comes from CommonUtil.getBase64Token with the token and USER_ACCOUNT
            // as read at this moment. USER_ACCOUNT therefore has to be set before USER_TOKEN, or
            // the old or missing account is used.
            String token = get(USER_TOKEN);
            // A null or empty token leaves the previous USER_AUTHOR_KEY in place, and so does a
            // null result from the helper.
            if (!StringUtil.isNullOrEmpty(token)) {
                String userName = get(USER_ACCOUNT);
                String mAuthKey = CommonUtil.getBase64Token(token, userName);
                if (mAuthKey != null) {
                    configMap.put(USER_AUTHOR_KEY, "Basic " + mAuthKey);
                    Logger.d(TAG, "USER_AUTHOR_KEY updated");
                }
            }
        }else  if (USER_TOKEN_OAUTH_ACCESS.equals(item)) {
            // The Bearer form uses the access token text directly, with no encoding and no
            // account.
            String token = get(USER_TOKEN_OAUTH_ACCESS);
            if (!StringUtil.isNullOrEmpty(token)) {
                configMap.put(USER_AUTHOR_KEY, "Bearer " + token);
                Logger.d(TAG, "USER_AUTHOR_KEY updated");
            }
        }
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Same token handling as set, for callers that pass a String.
     */
    public static void setString(String item, String value) {
        configMap.put(item, value);
        if (USER_TOKEN.equals(item)) {
            String token = get(USER_TOKEN);
            if (!StringUtil.isNullOrEmpty(token)) {
                String userName = get(USER_ACCOUNT);
                String mAuthKey = CommonUtil.getBase64Token(token, userName);
                if (mAuthKey != null) {
                    configMap.put(USER_AUTHOR_KEY, "Basic " + mAuthKey);
                    Logger.d(TAG, "USER_AUTHOR_KEY updated");
                }
            }
        }else  if (USER_TOKEN_OAUTH_ACCESS.equals(item)) {
            String token = get(USER_TOKEN_OAUTH_ACCESS);
            if (!StringUtil.isNullOrEmpty(token)) {
                configMap.put(USER_AUTHOR_KEY, "Bearer " + token);
                Logger.d(TAG, "USER_AUTHOR_KEY updated");
            }
        }
    }

    public static void setBoolean(String item, boolean value) {
        // The reset runs before the put, so the USER_HTTPS_ALL entry itself ends up holding the
        // passed value.
        if (USER_HTTPS_ALL.equals(item)) {
            setAllHttps();
        }
        configMap.put(item, value);
    }

    /**
     * Stores an Integer, which get later returns as decimal text.
     */
    public static void setInt(String item, int value) {
        configMap.put(item, value);
    }

    /**
     * Adds the Info_ prefix to the key. For example, setDynamicConfig("a", "1") stores key
     * "Info_a", and getServInfo later returns it under that prefixed key.
     */
    public static void setDynamicConfig(String item, String value) {
        configMap.put(INFO + item, value);
    }

    /**
     * Builds "platform|device|os|version", with "-release" added when a release is set. For
     * example, model ABC, Android release 10, version "2.4" and no overrides give
     * "android|ABC|android 10|2.4"; adding MCS_APPLICATION_RELEASE "b1" gives "android|ABC|android
     * 10|2.4-b1".
     */
    public static void initUserAgent() {
        String platform = "android";
        // 设备类型
        String os;
        String device;

        // A null model becomes empty text, so the output still has four pipe-separated fields.
        if (Build.MODEL == null) {
            device = "";
        } else {
            device = Build.MODEL;
        }

        // 系统版本
        if (Build.VERSION.RELEASE == null) {
            os = "";
        } else {
            // Prefixes the release with "android ", so release 10 becomes "android 10".
            os = new StringBuffer("android ").append(Build.VERSION.RELEASE).toString();
        }

        String version = get(MCS_SDK_VERSION_BASE);
        String newversion = get(MCS_APPLICATION_VERSION);
        String release = get(MCS_APPLICATION_RELEASE);

        // Each override is applied only when it is non-empty; otherwise the value taken from the
        // device stays.
        if (!StringUtil.isNullOrEmpty(newversion)) {
            version = newversion;
        }
        String newosVer = get(MCS_APPLICATION_OS);
        if (!StringUtil.isNullOrEmpty(newosVer)) {
            os = newosVer;
        }
        String mydevice = get(MCS_APPLICATION_DEVICE);
        if (!StringUtil.isNullOrEmpty(mydevice)) {
            device = mydevice;
        }
        String myClient = get(MCS_APPLICATION_PLATFORM);
        if (!StringUtil.isNullOrEmpty(myClient)) {
            platform = myClient;
        }
        StringBuffer sb = new StringBuffer(platform).append("|").append(device).append("|").append(os).append("|").append(version);
        if (!StringUtil.isNullOrEmpty(release)) {
            sb.append("-").append(release);
        }

        // Caches the result so that get does not rebuild it on later calls.
        configMap.put(HICLOUD_X_USERAGENT, sb.toString());
    }

    //设置默认的通道安全状态
    private static void setAllHttps() {
        // Only the auth, config-channel and contact flags default to true; the file, message,
        // share, transfer, CAB and OSE flags default to false.
        configMap.put(USER_HTTPS_AUTH, true);
        configMap.put(USER_HTTPS_HICLOUD_FILE, false);
        configMap.put(USER_HTTPS_HICLOUD_MSG, false);
        configMap.put(USER_HTTPS_HICLOUD_SHARE, false);
        configMap.put(USER_HTTPS_HICLOUD_TRANS, false);
        configMap.put(USER_HTTPS_HICLOUD_CONF, true);
        configMap.put(USER_HTTPS_HICLOUD_CONTACT, true);
        configMap.put(CAB_HTTPS_NEED, false);
        configMap.put(OSE_TATA_HTTPS_NEED, false);
    }

    /**
     * Removing HICLOUD_X_USERAGENT makes the next get rebuild the user agent.
     */
    public static void remove(String key) {
        configMap.remove(key);
    }

    /**
     * Turns the given map into XML, encrypts it and writes it to the extended file. It does not
     * change configMap, so the saved values take effect only when a later init calls load. Each
     * failure is logged and returns early without throwing; a write failure is logged only.
     */
    public static void save(Map<String, String> defItemMap) {
        Logger.d(TAG, "BEGIN save");
        // 1.map转xml
        String data = ConfigUtil.map2Xml(defItemMap);
        // Empty XML writes nothing, and any earlier file stays as it was.
        if (StringUtil.isNullOrEmpty(data)) {
            Logger.w(TAG, "data is null or empty.");
            return;
        }

        // 2.encrypt
        byte[] key = null;
        try {
            // Always requests the key with false, the same flag that loadConfigByType passes when
            // it reads the extended file.
            key = ConfigUtil.getKey(false);
        } catch (Exception e) {
            Logger.w(TAG, "get encrypt key failed.");
            return;
        }

        byte[] encData = null;
        try {
            // getBytes uses the platform default charset; loadConfigByType decodes with new
            // String, which uses the same default.
            encData = ConfigUtil.aes128encrypt(data.getBytes(), key);
        } catch (Exception e) {
            Logger.w(TAG, "encryptAES failed.", e);
            return;
        }

        // 3.write to file
        try {
            ConfigUtil.write2File(encData, CONFIG_EX_XML_NAME);
        } catch (Exception e) {
            Logger.w(TAG, "write file failed.", e);
        }

        Logger.d(TAG, "end save");
    }

    /**
     * Checks which config files exist in the private file list of McsRuntime's context and loads
     * only one of them. When neither file exists, the map keeps the defaults from init.
     */
    private static void load() {
        Logger.d(TAG, "BEGIN load");
        boolean isMcsConfig = false;
        boolean isMcsConfigEx = false;
        String[] fileList = McsRuntime.getContext().fileList();
        for (String fileName : fileList) {
            if (CONFIG_XML_NAME.equals(fileName))
                isMcsConfig = true;
            else if (CONFIG_EX_XML_NAME.equals(fileName))
                isMcsConfigEx = true;
        }
        // 优先加载mcsConfigEx
        if (isMcsConfigEx) {
            Logger.d(TAG, "start load mcsconfigEx");
            loadConfigByType(false);
            Logger.d(TAG, "end load mcsconfigEx");
        } else if (isMcsConfig) {
            Logger.d(TAG, "start load mcsconfig");
            loadConfigByType(true);
            Logger.d(TAG, "end load mcsconfig");
        }

        Logger.d(TAG, "end load");
    }

    /**
     * The flag selects the file name and key and is passed on to writeXml2Map, so the base and
     * extended files each use their own key and parsing mode. A failure before writeXml2Map
     * returns with configMap unchanged.
     */
    private static void loadConfigByType(boolean isMcsConfig) {
        byte[] encData;
        try {
            if (isMcsConfig) {
                // A read failure here skips the inner steps and is caught by the outer handler.
                encData = ConfigUtil.readFromFile(CONFIG_XML_NAME);
            } else {
                encData = ConfigUtil.readFromFile(CONFIG_EX_XML_NAME);
            }

            byte[] key;
            try {
                key = ConfigUtil.getKey(isMcsConfig);
            } catch (Exception e) {
                Logger.w(TAG, "get encrypt key failed.", e);
                return;
            }

            //2.decrypt map
            byte[] data;
            try {
                data = ConfigUtil.aes128decrypt(encData, key);
            } catch (Exception e) {
                Logger.w(TAG, "encryptAES failed.", e);
                return;
            }

            try {
                // Merges the decrypted XML into the live configMap, so values from the file
                // replace the defaults under the same keys.
                ConfigUtil.writeXml2Map(configMap, new String(data), isMcsConfig);
            } catch (Exception e) {
                Logger.w(TAG, "write to map failed.", e);
            }
        } catch (Exception e) {
            Logger.w(TAG, "get configfailed", e);
        }
    }

    /**
     * Returns a new map of non-empty String values whose keys start with "Info_". The keys keep
     * their prefix, and changing the result does not affect configMap. Because INFO_MARKET_URL is
     * "Info_marketurl", that entry is also collected when it is set.
     */
    public static Map<String, String> getServInfo() {
        Map<String, String> tempMap = new HashMap<String, String>();
        for (Map.Entry<String, Object> tempEntry : configMap.entrySet()) {
            // The instanceof test also rejects null values, so non-String values such as Integers
            // are left out.
            if (tempEntry.getKey().startsWith(INFO) && tempEntry.getValue() != null
                    && tempEntry.getValue() instanceof String && !StringUtil.isNullOrEmpty((String) tempEntry.getValue())) {
                tempMap.put(tempEntry.getKey(), (String) tempEntry.getValue());
            }
        }
        return tempMap;
    }

    /**
     * Same filter as getServInfo, but for keys starting with "Userext_". For example,
     * USER_EXT_PASSID is included, while USER_ACCESS_TOKEN ("userext_accessToken") is not, because
     * startsWith is case-sensitive.
     */
    public static Map<String, String> getExtInfo() {
        Map<String, String> tempMap = new HashMap<String, String>();
        for (Map.Entry<String, Object> tempEntry : configMap.entrySet()) {
            if (tempEntry.getKey().startsWith(USER_EXT) && tempEntry.getValue() != null
                    && tempEntry.getValue() instanceof String && !StringUtil.isNullOrEmpty((String) tempEntry.getValue())) {
                tempMap.put(tempEntry.getKey(), (String) tempEntry.getValue());
            }
        }
        return tempMap;
    }

    /**
     * Removes every user and token key listed below, then every key with the Userext_ prefix.
     * Defaults, addresses and the cached user agent stay in the map.
     */
    public static void cleanUserConfig() {
        remove(McsConfig.USER_ACCOUNT);
        remove(McsConfig.USER_PASS_SHA);
        remove(McsConfig.USER_TOKEN);
        // Removed by name because its lowercase prefix is not caught by the getExtInfo pass below.
        remove(McsConfig.USER_ACCESS_TOKEN);
        remove(McsConfig.USER_TOKEN_EXPIRE);
        remove(McsConfig.USER_AUTHOR_KEY);
        remove(McsConfig.USER_SYSID);
        remove(McsConfig.USER_PINTYPE);
        remove(McsConfig.USER_SECURE1);
        remove(McsConfig.USER_SECURE2);
        remove(McsConfig.USER_NDUID);
        remove(McsConfig.USER_DEVICEID);
        remove(McsConfig.USER_LOGIN_ID);
        remove(McsConfig.USER_LOGIN_NAME);
        remove(McsConfig.USER_LOGIN_TYPE);
        remove(McsConfig.USER_LOGIN_PASS);
        remove(McsConfig.USER_PASS_TYPE);
        remove(McsConfig.USER_LOGIN_EXTINFO);
        remove(McsConfig.USER_LOGIN_SOURCE);
        remove(McsConfig.USER_TOKEN_OAUTH_ACCESS);
        remove(McsConfig.USER_TOKEN_OAUTH_REFRESH);
        remove(McsConfig.USER_OAUTH_APPID);
        remove(McsConfig.USER_OAUTH_APPKEY);
        remove(McsConfig.USER_TOKEN_REFRESH_TIME);

        // The keys are collected into a separate map first, so removing them from configMap does
        // not happen while configMap itself is being iterated.
        Map<String, String> userExtMap = getExtInfo();
        for (Map.Entry<String, String> tempEntry : userExtMap.entrySet()) {
            remove(tempEntry.getKey());
        }
    }
}
