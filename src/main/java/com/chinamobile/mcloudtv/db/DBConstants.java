/*
 * Names the database file, its schema version, the provider URI parts and the table and view names
 * used across the data layer.
 */
package com.chinamobile.mcloudtv.db;

import android.net.Uri;

public class DBConstants {

	
	/**
	 * 数据库编码
	 */
	public static final class CAIYUN_DB {
		private CAIYUN_DB() {

		}
		public static final String DATABASE_NAME = "caiyun.db";
		public static final int DATABASE_VERSION = 3;
		/**
		 * Only these two tables get URI matcher codes in DBContentProvider, so only they get MIME
		 * types from getType.
		 */
		public static final String[] TABLES_STRINGS = { DB.VIEW_FAMILY_MEMBERS, DB.VIEW_FILES};

	}

	/**
	 * ContentProvider涉及的常量
	 */
	public static final class ContentProvider {
		
		private ContentProvider() {

		}

		public static final String PROTOCOL = "content://";
		public static final String AUTHORITY = "com.chinamobile.mcloudtv.db";
		public static final Uri CONTENT_URI = Uri.parse(ContentProvider.PROTOCOL + ContentProvider.AUTHORITY);
		/**
		 * Joined with a table name to form a MIME type, e.g. "vnd.android.cursor.dir/vnd.ot.files"
		 * for the files list.
		 */
		public static final String DIR = "vnd.android.cursor.dir/vnd.ot.";
		public static final String ITEM = "vnd.android.cursor.item/vnd.ot.";
		
	}

	/**
	 * 数据库视图，相当于表
	 */
	public static final class DB {
		private DB() {

		}
		/** 家人 */
		public static final String VIEW_FAMILY_MEMBERS = "members";
		/** 照片视频 */
		public static final String VIEW_FILES = "files";
		
		/** location bitmap cache */
		public static final String LOCAL_BITMAP_CACHE = "local_bitmap_cache";
		/** node_msg content */
		public static final String VIEW_NODE_MSG = "node_msg";
		
		/** 专辑id */
		public static final String SUBSCRIPTION = "subscription";
		/** 图片接口*/
		public static final String	VIEW_ALBUM_COUNT = "album_count";
		
		public static final String	VIEW_FAMILY_FILES = "family_files";
	}
}
