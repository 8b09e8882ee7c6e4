/*
 * Builds a usage-statistics report and sends it through PushBusinessManager.CountAlbum on a
 * background thread. The constructor gathers the report's fields: the phone number from
 * preferences, a stored Location, device, OS, version, network and channel values, and, when
 * needed, per-category counts from AlbumCountDao for one date. The constructor does these
 * preference, deserialization and database reads on the calling thread. When the server reports
 * success, the categories it lists in its data field are deleted from the local count table for
 * that date.
 */
package com.chinamobile.mcloudtv.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.CountUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SeriaUtil;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.AlbumCountDao;
import com.chinamobile.mcloudtv.model.Location;

public class TvCountAlbumAsyncTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = "CountAlbumAsyncTask";
	private Context mContext;
	private int remain;// 当前现用空间
	private String date;
	private String userAccount;// 用户ID
	private String lon = "";// 经度
	private String lat = "";// 纬度
	private String prov = "";// 省 string
	private String city = "";// 市 string
	private String county = "";// 县 string
	private String devType;// 客户端屏幕尺寸
	private String terType;// 设备型号
	private String os;// 操作系统
	private String clientVer;// 客户端版本
	private String clientType;// 客户端类型,默认为01
	private String netType;// 网络类型
	private String reqCnl;// 请求获取的渠道,默认为01
	private String clientCnl;// 客户端本身的渠道,string
	private String countType;// 统计类型,01时不查询各项次数
	private String count02;
	private String count03;
	private String count04;
	private String count05;
	private String count06;
	private String count07;
	private String count08;
	private AlbumCountDao albumdao;

	private WindowManager mwindoumanger;

	public TvCountAlbumAsyncTask(WindowManager windoumanger, Context mContext, String countType, int remain, String date) {
		albumdao = AlbumCountDao.getInstance(mContext);
		this.mwindoumanger = windoumanger;
		this.mContext = mContext;
		String mobile = SharedPreferencesUtil.getInstance(this.mContext).get("phoneNo", "");
		
		this.userAccount = mobile;
		String old = SharedPreferencesUtil.getInstance(this.mContext).get("key_location", "");
		// The stored value is cast to Location; when loc is null, the longitude, latitude,
		// province, city and county stay empty strings.
		Object object = SeriaUtil.deSerializeObject(old);
		Location loc = (Location) object;
		if (loc != null) {
			this.lon = loc.longtitude + "";
			this.lat = loc.latitude + "";
			this.prov = loc.province;
			this.city = loc.city;
			this.county = loc.district;
		}

		this.devType = CountUtil.getScreenSizeOfDevice(this.mwindoumanger, this.mContext);
		this.terType = CountUtil.getPhoneModel();
		this.os = CountUtil.getPhoneVersion();
		this.clientVer = MyUtils.getVersionName(this.mContext);
		this.clientType = "01";
		this.netType = CountUtil.getCheckEthernet(this.mContext);
		this.reqCnl = "01";
		this.clientCnl = CountUtil.getClientCnl(this.mContext);
		this.countType = countType;
		// Type 01 skips the database and leaves all seven counts empty. Any other type runs one
		// query per category, 02 through 08, for the given date. countType must be non-null, or
		// equals throws a NullPointerException.
		if (countType.equals("01")) {
			this.count02 = "";
			this.count03 = "";
			this.count04 = "";
			this.count05 = "";
			this.count06 = "";
			this.count07 = "";
			this.count08 = "";
		} else {
			// The two-digit category codes queried here are the same codes onPostExecute rebuilds
			// when it deletes rows.
			this.count02 = albumdao.query(date, "02");
			this.count03 = albumdao.query(date, "03");
			this.count04 = albumdao.query(date, "04");
			this.count05 = albumdao.query(date, "05");
			this.count06 = albumdao.query(date, "06");
			this.count07 = albumdao.query(date, "07");
			this.count08 = albumdao.query(date, "08");
		}
		this.remain = remain;
		this.date = date;
	}

	@Override
	protected String doInBackground(Void... params) {
		return PushBusinessManager.CountAlbum(mContext,userAccount, lon, lat, prov, city, county, devType, terType, os, clientVer, clientType, netType,
				reqCnl, clientCnl, countType, count02, count03, count04, count05, count06, count07, count08, remain, date);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.d(TAG, "发送统计状态  res--->" + result);

		// A parse failure or a missing code or data field throws into the catch below, which only
		// prints a stack trace, so the stored counts stay as they were.
		try {
			if (!TextUtils.isEmpty(result)) {

				JSONObject retJson = JSONObject.parseObject(result);
				String code = retJson.getString("code");
				if ("0".equals(code)) {
					Log.i(TAG, "发送统计成功  code--->" + code);

					String data = retJson.getString("data");
					String[] data_list;
					// data is split on commas only when it contains no '0' character. Each entry
					// gets a leading 0 to rebuild its category code. For example, "2,5" deletes
					// rows 02 and 05 for date, while "2,10" deletes nothing because 10 contains a
					// 0.
					if (data.indexOf("0") == -1) {
						data_list = data.split(",");
						for (int i = 0; i < data_list.length; i++) {
							albumdao.delete(date, "0" + data_list[i]);
						}
					}
				} else if ("1".equals(code)) {
					Log.i(TAG, "发送统计检验失败  code--->" + code);
				} else if ("2".equals(code)) {
					Log.i(TAG, "发送统计失败  code--->" + code);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
