/*
 * Asks PushBusinessManager on a background thread to delete the login status for an IMEI, account
 * and catalog. Then, on the UI thread, it parses the JSON reply and logs its code. The caller gets
 * nothing back, and empty, malformed or unknown replies change no state.
 */
package com.chinamobile.mcloudtv.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloudtv.business.PushBusinessManager;

public class DelLoginStatusAsyncTask extends AsyncTask<Void, Void, String> {

	private Context mContext;
	private String mIMEI;
	private String userAccount;
	private String mCatalogId;
	
	private static final String TAG = "DelLoginStatusAsyncTask";
	
	public DelLoginStatusAsyncTask(Context context,String IMEI,String userAccount,String catalogId) {
		mContext = context;
		mIMEI = IMEI;
		this.userAccount = userAccount;
		mCatalogId = catalogId;
	}

	
	@Override
	protected String doInBackground(Void... params) {
		return PushBusinessManager.delLoginStatus(mIMEI, userAccount, mCatalogId);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if (!TextUtils.isEmpty(result)) {
			JSONObject retJson;
			try {
				// A malformed reply makes fastjson throw a runtime exception, which is logged, and
				// the method returns before any code is checked.
				retJson = JSONObject.parseObject(result);
			} catch (RuntimeException e) {
				Log.w(TAG, "删除登录状态返回无法解析", e);
				return;
			}
			// Guards against a null parse result; a null code or one outside 0 to 3 matches no
			// branch and nothing is logged.
			String code = retJson == null ? null : retJson.getString("code");
			if ("0".equals(code)) {
				Log.i(TAG, "删除登录状态成功  code--->" + code  );
			}else if ("1".equals(code)) {
				Log.i(TAG, "请求校验失败  code--->" + code  );
			}else if ("2".equals(code)) {
				Log.i(TAG, "没有对应的登录信息  code--->" + code  );
			}else if ("3".equals(code)) {
				Log.i(TAG, "删除失败  code--->" + code  );
			}
			
		}
	}

	
}
