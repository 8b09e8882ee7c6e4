/*
 * Keeps per-date, per-type counters in the album_count table through the content resolver. add
 * reads the current count with query, then either inserts a new row or writes back the sum through
 * update, so a counter grows across calls. All callers share one instance and the Context passed
 * most recently to getInstance.
 */
package com.chinamobile.mcloudtv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.chinamobile.mcloudtv.constants.Constants;

import java.util.ArrayList;

public class AlbumCountDao {
	private static final String TAG = "AlbumCountDao";
	private static AlbumCountDao mAlbumCountDao;
	private  static Context context;
	
	private AlbumCountDao(){}
	/**
	 * Each call replaces the stored Context, even after the instance exists.
	 */
	public static AlbumCountDao getInstance(Context mContext){
		context = mContext;
		if(mAlbumCountDao==null){
			mAlbumCountDao = new AlbumCountDao();
		}
		return mAlbumCountDao;
	}
	
	
	public void add(String acdate,String catype,String account){
		String old_count = query(acdate, catype);
		// query returns "" when no row matches, which is how a first count is told apart from an
		// existing one.
		if (old_count.equals("")){
			ContentValues values = new ContentValues();
			values.put("ACdate",acdate);
			values.put("ACtype",catype);
			values.put("ACcount",account);
			context.getContentResolver().insert(Constants.ALBUM_COUNT_URI, values);
		} else {
			// Counts are stored as strings and parsed here, e.g. stored "3" plus "2" writes "5"; a
			// non-numeric value throws NumberFormatException.
			int count =  Integer.parseInt(old_count) + Integer.parseInt(account) ;
			update(acdate, catype,count+"");
		}
	}
	public String query(String acdate,String catype){
		String where = "ACdate=? and ACtype=?";
		Cursor query = context.getContentResolver().query(Constants.ALBUM_COUNT_URI, null, where, new String[]{acdate,catype}, null);
		String count = "";
		if(query!=null){
			// If several rows match, the loop keeps the last row's count.
			while(query.moveToNext()){
				count = query.getString(query.getColumnIndex("ACcount"));
			}
			query.close();
		}
		return count;
	}
	public ArrayList<String> queryallmouth(){
		// The closing and opening parentheses wrap the provider's selection so a GROUP BY can be appended
		String where = "0=0) group by (ACdate";
		Cursor cursor = context.getContentResolver().query(Constants.ALBUM_COUNT_URI, null, where, null, null);
		ArrayList<String> alldate = new ArrayList<String>();
		if(cursor!=null){
			while(cursor.moveToNext()){
				// One row per group, so each ACdate appears once in the list.
				String date = cursor.getString(cursor.getColumnIndex("ACdate"));
				alldate.add(date);
			}
			cursor.close();
		}
		return alldate;
	}	
	public  void update(String acdate,String catype ,String accont){
		ContentValues values = new ContentValues();
		values.put("ACcount", accont);
		String where = "ACdate=? and ACtype=?";
		context.getContentResolver().update(Constants.ALBUM_COUNT_URI, values, where, new String[]{acdate,catype});
	}
	
	public int delete(String acdate,String actype){
		// Stays -1 when the delete throws, otherwise becomes the number of rows removed.
		int delete = -1;
		String where = "ACdate=? and ACtype=?";
		try{
			delete = context.getContentResolver().delete(Constants.ALBUM_COUNT_URI, where, new String[]{acdate,actype});
		}catch (Exception e) {
			 Log.e(TAG, "delete error===>" + e.toString());
		}
		return delete;
	}
}
