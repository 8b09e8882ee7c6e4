/*
 * Holds the SQL that creates the share_msg and advert tables; IF NOT EXISTS lets these statements
 * run against a database that already has the tables without error.
 */
package com.chinamobile.mcloudtv.db;

public class TableCreater {


    /**
     * The autoincrement _id grows with each insert, which lets ShareMsgDao's "_id desc" ordering
     * put the newest message first.
     */
    public static final String SHARE_MSG_CREATE =
        "CREATE TABLE IF NOT EXISTS share_msg ("
            + "_id integer primary key autoincrement,"
            + "nodeIds TEXT,"
            + "createTime TEXT,"
            + "nickName TEXT,"
            + "type INTEGER,"
            + "state INTEGER,"
            + "catalogId TEXT,"
            + "phone TEXT,"
            + "showMsg INTEGER"
            + ");";

    public static final String ADVERT_CREATE =
        "CREATE TABLE IF NOT EXISTS advert ("
                + "_id integer primary key autoincrement,"
                + "adId TEXT,"
                + "startTime TEXT,"
                + "endTime TEXT,"
                + "createTime TEXT,"
                + "adType INTEGER,"
                + "localPath TEXT,"
                + "state INTEGER,"
                + "readState INTEGER,"
                + "url TEXT,"
                + "skipUrl TEXT"
                + ");";


}
