/*
 * Holds app-wide constants: log flags, storage and log paths chosen once at class load, server
 * endpoint URLs, content provider URIs, timing values and several non-final statics that act as
 * process-wide state any class can read and overwrite. Path fields are built by string
 * concatenation from SDCARD_PAHT or from the storage choice made in the static block, so their
 * values depend on the order of static initialization.
 */
package com.chinamobile.mcloudtv.constants;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public final class Constants {
	
	public static final boolean NEED_WRITE_INFO_LOG = true;
	public static final boolean NEED_WRITE_DEBUG_LOG = true;
	public static final boolean NEED_WRITE_ERROR_LOG = true;
	
	
	public static final String MIGU = "HiSTBAndroidV5";
	public static final String YST = "Allwinner";
	public static final String SIGN_KEY = "com.chinamobile.mcloudtv";
	public static final String CLIENT_TYPE = "01";
	/**
	 * Not final, so it holds whatever value was last assigned; it starts as the empty string.
	 */
	public static String CLIENT_CNL = "";
	public static final String SERVER_BASE_URL = "http://tvserver.example";
	public static final String SERVER_URL = SERVER_BASE_URL + "/yuntvserv";
	/**
	 * Both stay null until the static block below assigns them, once, when the class is first
	 * loaded.
	 */
	public static String STORAGE_PATH;
	public static String LOG_PATH;
	public static final String LOG_SDCARD_PATH = "/MCloudTv/applog/log_";
	public static final String LOG_DATA_PATH = "/applog/log_";
	public static final String DATA_PATH = "/data/data/com.chinamobile.mcloudtv";
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes, that is 10 MiB.
	 */
	public static final long LOW_STORAGE_THRESHOLD = 10 * 1024 * 1024;
	/**
	 * Read from Environment when the class initializes, so loading Constants needs the Android
	 * runtime; every cache, image, share and nick path below is built from this value.
	 */
	public static final String SDCARD_PAHT = Environment.getExternalStorageDirectory().getPath() + "/mcloud";
	public static final String FILESPARATOR = File.separator;
	public static final String NEWLINE = System.getProperty("line.separator");
	public static final String CACHE_PATH = SDCARD_PAHT + "/cache";
	public static final String VIDEO_PATH = CACHE_PATH + "/vedio";
	public static final String ADVERT_PATH = CACHE_PATH + "/advert";
	public static final String IMAGE_PATH = SDCARD_PAHT + "/image";
	public static final String IMAGE_LOADER_CACHE_PATH = SDCARD_PAHT + "/imageloader";

	// Use the external storage when it is mounted, otherwise fall back to the app data directory
	static {
		// Checked only once; if the card is mounted or removed later, STORAGE_PATH and LOG_PATH
		// keep the value chosen here.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			STORAGE_PATH = SDCARD_PAHT;
			// The log path ends in the file-name prefix "log_", not in a directory separator.
			LOG_PATH = SDCARD_PAHT + LOG_SDCARD_PATH;
		} else {
			STORAGE_PATH = DATA_PATH;
			LOG_PATH = DATA_PATH + LOG_DATA_PATH;
		}
	}

	public static final int PAGE_SIZE = 24;
	public static final int LOAD_FILE_COUNT = 400;
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour.
	 */
	public static final int GEN_CODE_TIME = 60 * 60 * 1000;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; this still fits in an int, whose maximum is
	 * about 2.1 billion.
	 */
	public static final int REFRESH_TOKEN_GAP = 24 * 60 * 60 * 1000;
	public static final int SD_CACHE_SIZE = 100;	// 单位M
	
	public static final int UPDATE_SUCCESS = 200;
	public static final int UPDATE_ERROR = 201;
	/**
	 * These four key names are not final, so they can be reassigned at runtime.
	 */
	public static String KEY_PIC_CONFIG = "pic_config";	// 配置文件版本号
	public static String KEY_IMG_URL = "img_url";		// 图片地址
	public static String KEY_START_TIME = "start_time";	// 图片起始时间
	public static String KEY_END_TIME = "end_time";		// 图片结束时间
	/**
	 * Reads STORAGE_PATH, which the static block above has already set because static initializers
	 * run in source order; moving that block below this line would make the path start with
	 * "null".
	 */
	public static final String LOCAL_PIC_URL = Constants.STORAGE_PATH + Constants.FILESPARATOR + "launch.png";
	public static final String URL_PHOTO_CONFIG= null;
	public static final String URL_COUNT_SETTING = SERVER_URL + "/countSet";
	public static final String URL_COUNT_FAMILY = SERVER_URL + "/countFamily";
	public static final String URL_COUNT_LOGIN = SERVER_URL + "/countLogin";
	public static final String URL_COUNT_ALBUM = SERVER_URL + "/countAlbum";
	public static final String URL_COUNT_MAIN = SERVER_URL + "/countMain";
	public static final String URL_COUNT_PUSH = SERVER_URL + "/countPush";
	public static final String URL_COUNT_START = SERVER_URL + "/countStart";
	public static final String URL_COUNT_UPDATE = SERVER_URL + "/countUpdate";
	public static final String URL_LTV = SERVER_URL + "/ltv";
	public static final String URL_DEL_SHARE = SERVER_URL + "/delShare";
	public static final String URL_DEL_LOGIN = SERVER_URL + "/delLogin";
	public static final String URL_SAVA_LOGIN = SERVER_URL + "/saveLogin";
	public static final String DELETE_FILES = SERVER_URL + "/delCont.action";
	/**
	 * Starts at 0 and is not final, so it is shared mutable state rather than a constant.
	 */
	public static long NOW_TIME = 0L;
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_CHANNEL_ID = "channelId";
	
	/**
	 * The projection names are the columns requested from the members table; the provider takes
	 * the table from the first path segment, "members".
	 */
	public static Uri MEMBERS_URI = Uri.parse("content://com.chinamobile.mcloudtv.db.DBContentProvider/members");
	public static String[] MEMBERS_PROJECTION = new String[] {
		    "_id",
		    "MName",
		    "MPhoneNum",
		    "CatalogId"
		};
	
	public static Uri FILES_URI = Uri.parse("content://com.chinamobile.mcloudtv.db.DBContentProvider/files");
	public static int ShARE_REQUEST_CODE = 101;
	/**
	 * Type codes 1 to 3 tell family-album, album and subscription files apart.
	 */
	public static final int FILE_FAMILY_ALBUM_TYPE = 1;
	public static final int FILE_ALBUM_TYPE = 2;
	public static final int FILE_SUBSCRIPTION_TYPE = 3;
	public static final String ACTION_NET_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String ACTION_LOGIN_RECEIVER_TOKEN = "action_login_receiver_token";
	public static final String ACTION_GET_MSG = "action_get_msg";	// 获取群发短信
	/**
	 * These flags and the file are mutable process-wide state, starting as false or null.
	 */
	public static boolean isAppOnForeground = false;
	public static File saveFilePath = null;
	public static boolean haveAccountLogining = false;
	
	public static final int SCREEN_SAVAVER_TIME = 60*1000;	// 屏保弹出时间60s
	
	/**
	 * Format template: String.format fills jid and then timestamp, in that order, into the two %s
	 * slots.
	 */
	public static final String URL_LOGIN_WEB = SERVER_BASE_URL+"/yuntvwap/yuntv/auth.jsp?jid=%s&timestamp=%s";
	/**
	 * Takes three String.format arguments, in order catalogId, phone and timestamp.
	 */
	public static final String URL_ADD_MEMBER = SERVER_BASE_URL+"/yuntvwap/yuntv/addmember.jsp?catalogId=%s&phone=%s&timestamp=%s";
	
	public static final String LOCAL_PHOTOS_INFO = SDCARD_PAHT + "/sharePhotos.txt";	// json数据类型
	public static Uri SHARE_MSG_URI = Uri.parse("content://com.chinamobile.mcloudtv.db.DBContentProvider/share_msg");
	
	public static Uri NODE_MSG_URI = Uri.parse("content://com.chinamobile.mcloudtv.db.DBContentProvider/node_msg");	// node_msg content
	public static Uri LOCAL_BITMAP_CACHE_URI = Uri.parse("content://com.chinamobile.mcloudtv.db.DBContentProvider/local_bitmap_cache");	// location bitmap cache
	public static Uri SUBSCRIPTION_URI = Uri.parse("content://com.chinamobile.mcloudtv.db.DBContentProvider/subscription");	// subscription
	public static final String URL_GET_TV_NAME = SERVER_URL + "/getTvName";
	/**获取二维码接口*/
	public static final String URL_GET_LOGIN_QRCODE = SERVER_URL+"/getQrcode.action";
	
	public static final String LOCAL_SHARE_NICK = SDCARD_PAHT + "/nicks/";
	/**获取分享昵称的接口*/
	public static final String URL_GET_SHARE_NICK = SERVER_URL+"/getShareNick.action";
	
	/**获取成员信息的接口*/
	public static final String URL_GET_MEMBER_INFO = SERVER_URL+"/getShareInfo";
	
	public static final String URL_GET_MYALBUM_STATUS = SERVER_URL+"/setlMyAlbum";
	
	public static Uri ALBUM_COUNT_URI = Uri.parse("content://com.chinamobile.mcloudtv.db.DBContentProvider/album_count");
	public static Uri ADVERT_URI = Uri.parse("content://com.chinamobile.mcloudtv.db.DBContentProvider/advert");
	public static final String URL_SEND_BOX_MSG = SERVER_URL + "/saveChannelAndJid";
	
	/**获取二维码接口校验开机密码*/
	public static final String URL_GET_DPWD = SERVER_URL+"/getDpwd";
	public static final String URL_SAVETAG = SERVER_URL+"/saveTag";
	public static final String URL_MCLOUND_APK = SERVER_BASE_URL+"/yuntvwap/yuntv/download.jsp";
	
}
