/*
 * Table names matching those created by the statements in TableCreater.
 */
package com.chinamobile.mcloudtv.db;

public class TableNames {
    public static final String SHARE_MSG = "share_msg";
    public static final String ADVERT = "advert";
}
