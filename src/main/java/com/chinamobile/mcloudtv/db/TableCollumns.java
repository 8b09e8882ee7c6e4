/*
 * Column-name constants that the DAOs use in place of literal strings; they must match the columns
 * created in TableCreater, where the first group belongs to share_msg and the second to advert.
 */
package com.chinamobile.mcloudtv.db;

public class TableCollumns {
    public static final String _ID = "_id";
    public static final String NODE_IDS = "nodeIds";
    public static final String CREATE_TIME = "createTime";
    public static final String NICK_NAME = "nickName";
    public static final String PHONE = "phone";
    public static final String TYPE = "type";
    public static final String STATE = "state";
    public static final String CATALOG_ID = "catalogId";
    public static final String USER_ACCOUNT = "user_account";
    public static final String SHOW_MSG = "showMsg";

    /**
     * Advert columns; advert also reuses _ID, CREATE_TIME and STATE from the group above.
     */
    public static final String AD_ID = "adId";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String AD_TYPE = "adType";
    public static final String LOCAL_PATH = "localPath";
    public static final String URL = "url";
    public static final String READ_STATE = "readState";
    public static final String SKIP_URL = "skipUrl";

}
