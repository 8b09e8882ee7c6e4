/*
 * Reads and writes advert rows through the application's content resolver at Constants.ADVERT_URI.
 * The current time, formatted as "yyyy-MM-dd HH:mm:ss", is compared as text with the TEXT
 * startTime and endTime columns; this follows time order as long as stored times use the same
 * fixed-width format. Both queries map each row into an Advertisment, newest createTime first. The
 * deletes, the queries and the existence check swallow exceptions and report 0, an empty list or
 * false, while the two updates let resolver exceptions reach the caller.
 */
package com.chinamobile.mcloudtv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.common.DateTimeUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.model.Advertisment;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	/**
	 * 查询广告
	 */
    public static List<Advertisment> getAdvertisments(int advertType){
        Cursor c = null;
        List<Advertisment> advertismentList = new ArrayList<Advertisment>();
        try {
            String nowtime = DateTimeUtil.getNowDateTime("yyyy-MM-dd HH:mm:ss");
            // Strict bounds: an ad whose start or end equals the current second is left out.
            // adType is quoted, but the column's INTEGER affinity makes SQLite compare it as a
            // number, so '3' matches 3.
            String selection = "startTime <'"+nowtime+ "' and endTime >'"+nowtime+ "' and adType = '"+advertType+"'";
            Log.i("DbUtils","selection:"+selection);
            Context context = MyApplication.getAppContext();
            c=context.getContentResolver().query(Constants.ADVERT_URI, null, selection,
                    null,"createTime DESC ");
            Log.i("DbUtils","c.getCount():"+c.getCount());
            if (c != null) {
                // getColumnIndexOrThrow throws if a column is missing, and the empty catch then
                // returns only the rows copied so far.
                while (c.moveToNext()) {
                    Advertisment advert = new Advertisment();
                    advert.setLocalPath(c.getString(c.getColumnIndexOrThrow("localPath")));
                    advert.setState(c.getInt(c.getColumnIndexOrThrow("state")));
                    advert.setReadState(c.getInt(c.getColumnIndexOrThrow("readState")));
                    advert.setAdvertType(c.getInt(c.getColumnIndexOrThrow("adType")));
                    advert.setEndTime(c.getString(c.getColumnIndexOrThrow("endTime")));
                    advert.setSkipUrl(c.getString(c.getColumnIndexOrThrow("skipUrl")));
                    advert.setStartTime(c.getString(c.getColumnIndexOrThrow("startTime")));
                    advert.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                    advert.setCreateTime(c.getString(c.getColumnIndexOrThrow("createTime")));
                    advertismentList.add(advert);
                }
                c.close();
            }
        } catch (Exception e) {
        }finally{

            // After a normal loop the cursor is already closed; the isClosed check stops a second
            // close but still releases it after an exception.
            if(c!=null&&!c.isClosed()){
                c.close();
            }
        }
        return advertismentList;
    }


	/**
	 * 删除广告
	 */
	public static int deleteAdvertisment(String url) {
		int i = 0;
		try {
			Context context = MyApplication.getAppContext();
			// Deletes every row with this url, duplicates included, and returns how many went, or
			// 0 if the resolver throws.
			i = context.getContentResolver().delete(Constants.ADVERT_URI, "url =?",
					new String[] { url });
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * 删除过期广告
	 */

	public static int deleteOverdueAds() {
		int i = 0;
		try {
			String nowtime = DateTimeUtil.getNowDateTime("yyyy-MM-dd HH:mm:ss");
			Log.i("DbUtils", "deleteOverdueAds nowtime:" + nowtime);
			Context context = MyApplication.getAppContext();
			// Complements the query's endTime > now, so an ad stops being returned at the same
			// second it becomes deletable here.
			i = context.getContentResolver().delete(Constants.ADVERT_URI, "endTime <=?",
					new String[] { nowtime });
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * 更新广告状态
	 */
	public static int updateAdvert(Advertisment advertisment) {
		int i = 0;
		ContentValues values = new ContentValues();
		values.put("state", 1);
		Context context = MyApplication.getAppContext();
		// Sets state 1 on every row sharing this url. String.valueOf turns a null url into the
		// text "null", which never equals a SQL NULL column.
		i = context.getContentResolver().update(Constants.ADVERT_URI, values,
				"url =? ", new String[] { String.valueOf(advertisment.getUrl()) });
		return i;
	}

	/**
	 * 查询未读广告
	 */
	public static List<Advertisment> getUnReadAdvertisments() {
		Cursor c = null;
		List<Advertisment> advertismentList = new ArrayList<Advertisment>();
		try {
			String nowtime = DateTimeUtil
					.getNowDateTime("yyyy-MM-dd HH:mm:ss");
			// Same live window as getAdvertisments, narrowed to rows with readState 0 and adType
			// 4.
			String selection = "startTime <'"
					+ nowtime
					+ "' and endTime >'"
					+ nowtime
					+ "' and readState = '0' and adType = '4'";
			Log.i("DbUtils", "getUnReadAdvertisments selection:" + selection);
			Context context = MyApplication.getAppContext();
			c = context.getContentResolver().query(Constants.ADVERT_URI, null, selection,
					null, "createTime DESC ");
			Log.i("DbUtils", "getUnReadAdvertisments c.getCount():"
					+ c.getCount());
			if (c != null) {
				while (c.moveToNext()) {
					Advertisment advert = new Advertisment();
					advert.setLocalPath(c.getString(c
							.getColumnIndexOrThrow("localPath")));
					advert.setState(c.getInt(c.getColumnIndexOrThrow("state")));
					advert.setReadState(c.getInt(c
							.getColumnIndexOrThrow("readState")));
					advert.setAdvertType(c.getInt(c
							.getColumnIndexOrThrow("adType")));
					advert.setEndTime(c.getString(c
							.getColumnIndexOrThrow("endTime")));
					advert.setSkipUrl(c.getString(c
							.getColumnIndexOrThrow("skipUrl")));
					advert.setStartTime(c.getString(c
							.getColumnIndexOrThrow("startTime")));
					advert.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
					advert.setCreateTime(c.getString(c
							.getColumnIndexOrThrow("createTime")));
					advertismentList.add(advert);
				}
				c.close();
			}
		} catch (Exception e) {
		}finally{

			if(c!=null&&!c.isClosed()){
				c.close();
			}
		}
		return advertismentList;
	}

	/**
	 * 更新未读广告为已读
	 */
	public static int updateUnReadAdvertisments(int adType) {
		int i = 0;
		ContentValues values = new ContentValues();
		values.put("readState", 1);
		Context context = MyApplication.getAppContext();
		// Marks every row of this type read, whatever its time window, so after a call with 4
		// getUnReadAdvertisments returns nothing until new unread rows are inserted.
		i = context.getContentResolver().update(Constants.ADVERT_URI, values,
				"adType ='" + adType + "' ", null);
		return i;
	}

	/**
	 * 检查广告是否存在
	 */
	public static boolean isAdExist(String adId) {
		Cursor c = null;
		try {
			String selection = "adId =? ";
			Log.i("DbUtils", "selection:" + selection);
			Context context = MyApplication.getAppContext();
			c = context.getContentResolver().query(Constants.ADVERT_URI, null, selection,
					new String[] { String.valueOf(adId) }, null);
			Log.i("DbUtils", "c.getCount():" + c.getCount());
			// Any matching row counts, so duplicate adIds still give true; the finally block
			// closes the cursor even after these returns.
			if (c != null && c.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}finally{

			if(c!=null&&!c.isClosed()){
				c.close();
			}
		}
		return false;
	}

}
