package com.huawei.mcs.base.database.info;

/**
 * Table HiCloudSdkFolderPreset: the catalog ID found for each preset folder.
 */
public final class HiCloudSdkFolderPresetInfo {

    private static final String TABLE_NAME = "HiCloudSdkFolderPreset";

    /**
     * Creates the table for databases older than version 3; the columns match the table in
     * UserDBOpenHelper's layout.
     */
    public static final String CREATE_TABLE_STR = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "PresetID TEXT, "
            + "CatalogID TEXT, "
            + "ParentCatalogID TEXT, "
            + "SysFlag INTEGER, "
            + "CatalogName TEXT, "
            + "CatalogType INTEGER, "
            + "CatalogLevel INTEGER)";

    private HiCloudSdkFolderPresetInfo() {
    }
}
