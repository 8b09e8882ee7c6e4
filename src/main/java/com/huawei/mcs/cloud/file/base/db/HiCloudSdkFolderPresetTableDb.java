/*
 * Stores and looks up preset folder entries in the HiCloudSdkFolderPreset table through
 * UserDBUtils. insertFolderPreset copies a CatalogInfo and a preset ID into one row, and
 * queryCatalogIdByPresetId maps a preset ID back to the stored CatalogID.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.tep.utils.Logger;

/**
 *
 * @Desc 操作folderpreset表数据库的类。<br/>
 *
 */
public class HiCloudSdkFolderPresetTableDb {

	private static final String TAG = "HiCloudSdkFolderPresetDb";

	/**
	 * Returns -1 for a null catalogInfo, 0 when McsConfig has no "user_account" value or the
	 * insert throws, else the UserDBUtils.insert result. The SysFlag column is filled from
	 * catalogInfo.isFixedDir.
	 */
	public static long insertFolderPreset(Context context, CatalogInfo catalogInfo, String presetId) {
		long insertId = 0;
		if (catalogInfo == null) {
			return -1;
		}

		ContentValues values;
		try {
            if( McsConfig.get( "user_account" ) == null){
                return insertId;
            }
			values = new ContentValues();
			values.put("CatalogID", catalogInfo.catalogID);
			values.put("CatalogLevel", catalogInfo.catalogLevel);
			values.put("CatalogName", catalogInfo.catalogName);
			values.put("CatalogType", catalogInfo.catalogType);
			values.put("ParentCatalogID", catalogInfo.parentCatalogID);
			values.put("PresetID", presetId);
			values.put("SysFlag", catalogInfo.isFixedDir);
			insertId = UserDBUtils.insert(context, "HiCloudSdkFolderPreset", values);
		} catch (Exception expection) {
			insertId = 0;
			Logger.e(TAG, "insertFolderPreset insert Exception.", expection);
		}
		return insertId;
	}

	/**
	 * A null presetId, no match or an exception gives null; with several matches only the first
	 * row's CatalogID is returned.
	 */
	public static String queryCatalogIdByPresetId(final Context context, String presetId) {
		String catalogId = null;
		if (presetId == null) {
			return catalogId;
		}
		Cursor cursor = null;
		try {
			cursor = UserDBUtils.query(context, "HiCloudSdkFolderPreset", new String[] { "CatalogID" },
					"PresetID = ?", new String[] { presetId }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				catalogId = cursor.getString(cursor.getColumnIndex("CatalogID"));
			}
		} catch (Exception expection) {
			Logger.e(TAG, "queryCatalogIdByPresetId query Exception.", expection);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return catalogId;
	}

}
