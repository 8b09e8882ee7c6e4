package com.huawei.mcs.base.database.info;

/**
 * Table HiCloudSdkTransListCust: the custom multi-task transfer list.
 */
public final class HiCloudSdkTransListCustInfo {

    private static final String TABLE_NAME = "HiCloudSdkTransListCust";

    /**
     * Brings databases older than version 2 to this table; the columns match the table in
     * UserDBOpenHelper's layout. Columns missing from an existing table are added afterwards by
     * the layout pass of UpgradeDbUtil.
     */
    public static final String UPDATE_TABLE_STR = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "TransID TEXT, "
            + "BatchID TEXT, "
            + "Type INTEGER, "
            + "Mode INTEGER, "
            + "ContentID TEXT, "
            + "ContentName TEXT, "
            + "ContentType TEXT, "
            + "Space TEXT, "
            + "autoFlag INTEGER, "
            + "extInfo TEXT, "
            + "Reserver1 TEXT, "
            + "Reserver2 TEXT, "
            + "Reserver3 TEXT, "
            + "Reserver4 TEXT, "
            + "Reserver5 TEXT, "
            + "Reserver6 TEXT, "
            + "Reserver7 TEXT, "
            + "Reserver8 TEXT, "
            + "Reserver9 TEXT)";

    private HiCloudSdkTransListCustInfo() {
    }
}
