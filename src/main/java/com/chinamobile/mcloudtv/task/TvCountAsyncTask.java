/*
 * Sends one statistics event through PushBusinessManager.tvCount on a background thread, then
 * parses the reply on the UI thread and logs its result code. Nothing is returned to the caller,
 * and no state changes whatever the reply is.
 */
package com.chinamobile.mcloudtv.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.MyUtils;

public class TvCountAsyncTask extends AsyncTask<Void, Void, String> {

	private String userAccount;// 用户ID
	private String clientType;// 客户端类型
	private String netType;// 网络类型,01为非WIFI，02为WIFI
	private String reqCnl;// 请求获取的渠道
	private String clientCnl;// 客户端本身的渠道,string
	private String countType;// 统计类型
	private String url;

	private Context context;

	private static final String TAG = "TvCountAsyncTask";

	public TvCountAsyncTask(Context context, String userAccount, String clientType, String reqCnl, String clientCnl, String countType, String url) {
		this.context = context;
		this.userAccount = userAccount;
		this.clientType = clientType;
		// The network type is read once, when the task is built: 02 if MyUtils reports Wi-Fi
		// enabled, otherwise 01. A network change before the task runs is not seen.
		this.netType = MyUtils.isWifiEnable(context) ? "02" : "01";
		this.reqCnl = reqCnl;
		this.clientCnl = clientCnl;
		this.countType = countType;
		this.url = url;
	}

	@Override
	protected String doInBackground(Void... params) {
		return PushBusinessManager.tvCount(context, userAccount, clientType, netType, reqCnl, clientCnl, countType, url);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (!TextUtils.isEmpty(result)) {
			try {
				// A malformed reply, or a null parse result that makes getString throw a
				// NullPointerException, raises a RuntimeException. The catch below logs it, and no
				// code is checked.
				JSONObject retJson = JSONObject.parseObject(result);
				String code = retJson.getString("code");
				if ("0".equals(code)) {
					Log.i(TAG, "成功  code--->" + code);
				} else if ("1".equals(code)) {
					Log.i(TAG, "请求校验失败  code--->" + code);
				} else if ("2".equals(code)) {
					Log.i(TAG, "失败  code--->" + code);
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "unparsable reply: " + result, e);
			}

		}
	}

}
