/*
 * Holds only string constants. The keys mix casing, e.g. loginfirsttime beside loginFailCount, and
 * LANG stands for the key language, so each value must match the reply's spelling exactly.
 */
package com.huawei.mcs.auth.data;

/**
 * 认证服务器(AAS)返回消息中的字段名
 */
public class AASConstants {
    public static final String DESC = "desc";

    public static final String EXPIRY_DATE = "expiryDate";

    public static final String LANG = "language";

    public static final String SERVER_INFO = "serverinfo";

    public static final String LOGIN_FIRST_TIME = "loginfirsttime";

    public static final String STATUS = "status";

    public static final String LOGIN_FAIL_COUNT = "loginFailCount";

    public static final String IS_TMP_PWD = "isTmpPwd";

    public static final String LOGIN_CD = "loginCd";

    public static final String GLOBAL_DIR_SYNC = "globalDirSync";
}
