/*
 * Builds signed POST requests to a remote service for a TV client, and keeps nickname data locally
 * for the current catalog. Each request method joins a few raw values, the current time in whole
 * seconds and a fixed key into a string, takes the upper-case MD5 of it as sign, URL-encodes every
 * value through getEncodeStr and posts the map through getResult, which returns the body or an
 * empty string. The instance methods share one Context held by a lazily created singleton.
 * parseAndSave replaces node rows in a content provider, writeNicksWithAppend merges nicknames
 * into a per-catalog file, and readAndUpateNickName copies that file's nicknames into file rows.
 */
package com.chinamobile.mcloudtv.business;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.chinamobile.mcloudtv.common.FileUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SeriaUtil;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.common.encrypt.MD5Coder;
import com.chinamobile.mcloudtv.common.net.HttpClientRequest;
import com.chinamobile.mcloudtv.common.net.HttpResponseEntity;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.model.Location;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class PushBusinessManager {

	/**
	 * Taken from whichever call to getInstance created the singleton, and kept for the life of the
	 * process because pbm is static.
	 */
	private Context context;
	private static PushBusinessManager pbm;
	private static final String TAG = "PushBusinessManager";

	private PushBusinessManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is stored; later calls get the same instance, and the context
	 * they pass is ignored.
	 */
	public static PushBusinessManager getInstance(Context context) {

		if (pbm == null) {
			pbm = new PushBusinessManager(context);
		}
		return pbm;

	}

	/**
	 * Starts the push service with the value stored under the "api_key" meta-data key, read from
	 * this instance's context.
	 */
	public void initWithApiKey() {
		PushManager.startWork(this.context, 0,
				MyUtils.getMetaValue(context, "api_key"));
	}

	/**
	 * 上行给服务器，当前绑定关系
	 *
	 * @return true：保存服务器成功；false：保存服务器失败
	 */
	public boolean sendBoxMsg(String channel) {
		// jid is the device identifier from MyUtils.getIMEI; the server check pairs it with the
		// channel passed in by the caller.
		String jid = MyUtils.getIMEI(context);
		// Milliseconds are divided by 1000 before joining, so 12345678 ms becomes "12345"; the
		// same seconds value is signed and sent as inputTime.
		String inputTime = (new Date().getTime() / 1000) + "";
		// The signature covers the raw values before URL-encoding, in this exact order, so
		// changing the order or a field name changes the sign.
		String preSignStr = "jid=" + jid + "&channel=" + channel
				+ "&inputTime=" + inputTime
				+ "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("jid", getEncodeStr(jid));
		paramsMap.put("channel", getEncodeStr(channel));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));
		Log.i("PushBusinessManager", "sendBoxMsg: " + paramsMap.toString());
		String res = getResult(paramsMap, "http://tvserv.example/yuntvserv/saveChannelAndJid");

		Log.d(TAG, "sendBoxMsg: " + res);

		// An empty body, which getResult returns on any network error, gives false without
		// parsing; otherwise only code "0" gives true.
		if (!TextUtils.isEmpty(res)) {
			JSONObject retJson = JSONObject.parseObject(res);
			String code = retJson.getString("code");
			Log.d(TAG, "sendBoxMsg code:" + code);
			if ("0".equals(code)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Signs jid, phone and inputTime; catalogId is sent but is not part of the signed string.
	 * Returns the raw response body, or "" on failure.
	 */
	public static String saveLogin(String jid, String phone, String catalogId) {

		String inputTime = (new Date().getTime() / 1000) + "";
		String preSignStr = "jid=" + jid+ "&phone=" + phone+ "&inputTime=" + inputTime
				+ "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("jid", getEncodeStr(jid));
		paramsMap.put("phone", getEncodeStr(phone));
		paramsMap.put("catalogId", getEncodeStr(catalogId));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));
		String res = getResult(paramsMap, "http://tvserv.example/yuntvserv/saveLogin");
		Log.d(TAG, "保存登录状态saveLogin: " + res);
		return res;
	}

	/**
	 * Same fields and signing as saveLogin, posted to the delLogin endpoint instead; the caller
	 * gets the unparsed body.
	 */
	public static String delLoginStatus(String jid, String phone, String catalogId) {

		String inputTime = (new Date().getTime() / 1000) + "";
		String preSignStr = "jid=" + jid+ "&phone=" + phone
				+ "&inputTime=" + inputTime
				+ "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("jid", getEncodeStr(jid));
		paramsMap.put("phone", getEncodeStr(phone));
		paramsMap.put("catalogId", getEncodeStr(catalogId));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));
		String res = getResult(paramsMap,
				"http://tvserv.example/yuntvserv/delLogin");
		Log.d(TAG, " 删除登录状态delLoginStatus: " + res);
		return res;
	}

	/**
	 * The signed string starts with catalogId here, not jid; the response body is returned
	 * unparsed, "" on failure.
	 */
	public static String getMemberInfo(String phone, String catalogId) {

		String inputTime = (new Date().getTime() / 1000) + "";
		String preSignStr = "catalogId=" + catalogId+ "&phone=" + phone
				+ "&inputTime=" + inputTime
				+ "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("catalogId", getEncodeStr(catalogId));
		paramsMap.put("phone", getEncodeStr(phone));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));
		String res = getResult(paramsMap, "http://tvserv.example"
				+ "/yuntvserv/getShareInfo");
		Log.d(TAG, "获取家庭成员getMemberInfo: " + res);
		return res;
	}



	/**
	 * Only jid and inputTime are signed, while phone and catalogId ride along unsigned.
	 */
	public static String getTvName(String jid, String phone, String catalogId) {

		String inputTime = (new Date().getTime() / 1000) + "";
		String preSignStr = "jid=" + jid
				+ "&inputTime=" + inputTime
				+ "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("jid", getEncodeStr(jid));
		paramsMap.put("phone", getEncodeStr(phone));
		paramsMap.put("catalogId", getEncodeStr(catalogId));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));
		String res = getResult(paramsMap, "http://tvserv.example"
				+ "/yuntvserv/getTvName");
		Log.d(TAG, "获取盒子命名getTvName: " + res);
		return res;
	}



	/**
	 * Sends the removal together with device data: the jid, the stored location, the model, the OS
	 * release and the client version. Only catalogId, the removed phone and inputTime are signed.
	 */
	public static String delShare(Context context, String inviter, String delPhone,
                                  String catalogId, String clientType, String netType, String reqCnl,String clientCnl) {

		String jid = MyUtils.getIMEI(context);
		String inputTime = (new Date().getTime() / 1000) + "";
		// The location is kept in shared preferences as a serialized Location; an empty string
		// means none was saved, and every location field is then sent as "".
		String locationStr = SharedPreferencesUtil.getInstance(context)
				.get("key_location", "");
		String lat = "";
		String lon = "";
		String prov = "";
		String city = "";
		String county = "";

		if (!TextUtils.isEmpty(locationStr)) {
			Object obj = SeriaUtil.deSerializeObject(locationStr);
			Location lo = (Location) obj;
			// Numeric coordinates become text by concatenation. String fields that are null become
			// "" later, because getEncodeStr returns "" when encoding throws.
			lat = lo.latitude + "";
			lon = lo.longtitude + "";
			prov = lo.province;
			city = lo.city;
			county = lo.district;
		}

		String preSignStr = "catalogId=" + catalogId+ "&phone=" + delPhone
				+ "&inputTime=" + inputTime
				+ "&key=" + "YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("inviter",getEncodeStr(inviter));
		paramsMap.put("catalogId",getEncodeStr(catalogId));
		paramsMap.put("phone", getEncodeStr(delPhone));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));
		paramsMap.put("jid", getEncodeStr(jid));
		paramsMap.put("lon", getEncodeStr(lon));
		paramsMap.put("lat", getEncodeStr(lat));
		paramsMap.put("prov", getEncodeStr(prov));
		paramsMap.put("city", getEncodeStr(city));
		paramsMap.put("county", getEncodeStr(county));
		// devType is always sent as "01" from this method; os is built as "android-" plus the
		// release, e.g. "android-9".
		paramsMap.put("devType", getEncodeStr("01"));
		paramsMap.put("terType", getEncodeStr(Build.MODEL));
		paramsMap.put("os", getEncodeStr("android-" + Build.VERSION.RELEASE));
		paramsMap.put("clientVer", getEncodeStr(MyUtils.getVersionName(context)));
		paramsMap.put("clientType", getEncodeStr(clientType));
		paramsMap.put("netType", getEncodeStr(netType));
		paramsMap.put("reqCnl", getEncodeStr(reqCnl));
		paramsMap.put("clientCnl", getEncodeStr(clientCnl));
		String res = getResult(paramsMap, "http://tvserv.example"
				+ "/yuntvserv/delShare");
		Log.d(TAG, "删除家庭成员delShare: " + res);
		return res;
	}

	/**
	 * Posts a usage count to the URL chosen by the caller. It collects location and device data
	 * the same way delShare does, but signs only jid and inputTime.
	 */
	public static String tvCount(Context context, String userAccount,
                                 String clientType, String netType, String reqCnl,String clientCnl,
                                 String countType, String url) {

		String jid = MyUtils.getIMEI(context);
		String inputTime = (new Date().getTime() / 1000) + "";
		String locationStr = SharedPreferencesUtil.getInstance(context)
				.get("key_location", "");
		String lat = "";
		String lon = "";
		String prov = "";
		String city = "";
		String county = "";

		if (!TextUtils.isEmpty(locationStr)) {
			Object obj = SeriaUtil.deSerializeObject(locationStr);
			Location lo = (Location) obj;
			lat = lo.latitude + "";
			lon = lo.longtitude + "";
			prov = lo.province;
			city = lo.city;
			county = lo.district;
		}
		Log.i(TAG, "lati:" + lat + "\nlon:" + lon + "\nprovince:" + prov
				+ "\ncity:" + city + "\ndist:" + county);
		String preSignStr = "jid=" + jid+ "&inputTime=" + inputTime
				+ "&key=" + "YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("jid", getEncodeStr(jid));
		paramsMap.put("phone", getEncodeStr(userAccount));
		paramsMap.put("lon", getEncodeStr(lon));
		paramsMap.put("lat", getEncodeStr(lat));
		paramsMap.put("prov", getEncodeStr(prov));
		paramsMap.put("city", getEncodeStr(city));
		paramsMap.put("county", getEncodeStr(county));
		paramsMap.put("devType", getEncodeStr("01"));
		paramsMap.put("terType", getEncodeStr(Build.MODEL));
		paramsMap.put("os", getEncodeStr("android-" + Build.VERSION.RELEASE));
		paramsMap.put("clientVer",
				getEncodeStr(MyUtils.getVersionName(context)));
		paramsMap.put("clientType", getEncodeStr(clientType));
		paramsMap.put("netType", getEncodeStr(netType));
		paramsMap.put("reqCnl", getEncodeStr(reqCnl));
		paramsMap.put("clientCnl", getEncodeStr(clientCnl));
		paramsMap.put("countType", getEncodeStr(countType));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));
		String res = getResult(paramsMap, url);
		Log.d(TAG, "统计 tvCount: " + res);
		return res;
	}

	/**
	 * Asks for the nickname data of a catalog and returns the "data" field as text when the
	 * response code is "0". An empty body, or any other code, gives null.
	 */
	public String getShareNick(String mCatalogId) {

		String inputTime = (new Date().getTime() / 1000) + "";
		String preSignStr = "catalogId=" + mCatalogId+ "&inputTime="
				+ inputTime + "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("catalogId", getEncodeStr(mCatalogId));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));
		String res = getResult(paramsMap, "http://tvserv.example"
				+ "/yuntvserv/getShareNick.action");
		if (!TextUtils.isEmpty(res)) {
			JSONObject retJson = JSONObject.parseObject(res);
			String code = retJson.getString("code");
			Log.d(TAG, "error code:" + code);
			if ("0".equals(code)) {
				return retJson.getString("data");
			}
		}
		return null;
	}



	/**
	 * 把查询到的昵称，追加到已有json串的后面。
	 */
	public void writeNicksWithAppend(ArrayList<FilesModel> nodeList) {
		// The nickname file is named after the catalogId saved in preferences, so each catalog
		// gets its own file; with no saved catalogId the name is just the prefix plus ".txt".
		FileDao.getInstance(context);
		String path = Constants.LOCAL_SHARE_NICK
				+SharedPreferencesUtil.getInstance(context).get("catalogId", "")+ ".txt";
		Log.d("hhd", "path:" + path);

		// The file is read first because the whole merged text is written back in one writeFile
		// call, not appended piece by piece.
		byte[] readDatas = FileUtil.readFile(path);
		String data = "";
		if (readDatas != null) {
			data = new String(readDatas);
			//把]换成,
			int end = data.lastIndexOf("]");
			if (end >= 0) {
				data = data.substring(0, end) + "," + data.substring(end + 1);
			}
		}

		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < nodeList.size(); i++) {
			Log.d(TAG, "nodeList i:" + nodeList.get(i).toString());
			FilesModel fmodel = nodeList.get(i);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("nodeId", fmodel.nodeId);
			jsonObj.put("nickName", fmodel.nickName);
			jsonObj.put("phone", fmodel.phone);
			jsonArray.add(jsonObj);
		}
		// When old data exists, the new array's opening "[" is dropped, so [{"b":2}] becomes
		// {"b":2}] and joins the old text as [{"a":1},{"b":2}]. With no file, the new array is
		// written as it is.
		String data2 = jsonArray.toString();
		if (!"".equals(data)) {
			data2 = data2.replaceFirst("\\[", "");
		}
		byte[] datas = (data + data2).getBytes();
		FileUtil.writeFile(path, datas, 0, datas.length, false);
	}

	/**
	 * Replaces every node-message row of the current catalog with the entries in result, which
	 * must be a JSON array of objects with phone, nick, catalogId and contentId. Empty or
	 * unparsable input changes nothing; parse errors are caught and logged.
	 */
	public void parseAndSave(String result) {
		Log.d(TAG, "parseAndSave result:" + result);
		if (!TextUtils.isEmpty(result)) {
			String mCatalogId = SharedPreferencesUtil.getInstance(context)
					.get("catalogId", "");
			try {
				JSONArray jarray = JSONArray.parseArray(result);
				if (jarray != null && jarray.size() > 0) {
					// The delete is queued first so that, when the batch runs in order, the old
					// rows are gone before the new ones are inserted.
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					ContentProviderOperation deleteOper = ContentProviderOperation
							.newDelete(Constants.NODE_MSG_URI)
							.withSelection("catalogId=?",
									new String[] { mCatalogId }).build();
					ops.add(deleteOper);

					ArrayList<FilesModel> nodeList = new ArrayList<FilesModel>();
					int size = jarray.size();
					for (int i = 0; i < size; i++) {
						JSONObject jobj = jarray.getJSONObject(i);
						String phone = jobj.getString("phone");
						String nickName = jobj.getString("nick");
						String catalogId = jobj.getString("catalogId");
						String contentId = jobj.getString("contentId");

						FilesModel model = new FilesModel();
						// The model keeps the element's own catalogId, but the inserted row uses
						// the catalogId from preferences, so all new rows match the delete's
						// selection.
						model.catalogId = catalogId;
						model.nickName = nickName;
						model.nodeId = contentId;
						model.phone = phone;
						nodeList.add(model);
						// Each row stores the nickname, contentId as nodeId, and type 1; the phone
						// goes only into the in-memory model.
						ContentProviderOperation cpo = ContentProviderOperation
								.newInsert(Constants.NODE_MSG_URI)
								.withValue("nickName", nickName)
								.withValue("nodeId", model.nodeId)
								.withValue("catalogId", mCatalogId).withValue("type", 1)
								.build();
						ops.add(cpo);
					}
					// This check always passes here, because the delete operation is added before
					// the loop.
					if (ops.size() > 0) {
						try {
							context.getContentResolver().applyBatch(
									"com.chinamobile.mcloudtv.db.DBContentProvider", ops);
						} catch (RemoteException e) {
							e.printStackTrace();
							Log.i(TAG, "更新数据库失败");
						} catch (OperationApplicationException e) {
							e.printStackTrace();
							Log.i(TAG, "更新数据库失败");
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "parseAndSave nickname error");
			}
		}
	}

	/**
	 * Posts album statistics, with every field passed in by the caller except jid, which comes
	 * from the device. Only jid and inputTime are signed.
	 */
	public static String CountAlbum(Context context,
			String userAccount, String lon, String lat,
			String prov, String city, String county, String devType,
			String terType, String os, String clientVer, String clientType,
			String netType, String reqCnl, String clientCnl,
			String countType, String count_02, String count_03, String count_04,
			String count_05, String count_06, String count_07, String count_08,
			int remain, String date) {
		String jid1 = MyUtils.getIMEI(context);
		String inputTime = (new Date().getTime() / 1000) + "";
		String preSignStr = "jid=" + jid1 + "&inputTime="
				+ inputTime + "&key=" + "YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("jid", getEncodeStr(jid1));
		paramsMap.put("phone", getEncodeStr(userAccount));
		paramsMap.put("lon", getEncodeStr(lon));
		paramsMap.put("lat", getEncodeStr(lat));
		paramsMap.put("prov", getEncodeStr(prov));
		paramsMap.put("city", getEncodeStr(city));
		paramsMap.put("county", getEncodeStr(county));
		paramsMap.put("devType", getEncodeStr(devType));
		paramsMap.put("terType", getEncodeStr(terType));
		paramsMap.put("os", getEncodeStr(os));
		paramsMap.put("clientVer", getEncodeStr(clientVer));
		paramsMap.put("clientType", getEncodeStr(clientType));
		paramsMap.put("netType", getEncodeStr(netType));
		paramsMap.put("reqCnl", getEncodeStr(reqCnl));
		paramsMap.put("clientCnl", getEncodeStr(clientCnl));
		paramsMap.put("countType", getEncodeStr(countType));

		// For countType "01" the seven count fields are sent as empty strings and the given values
		// are ignored; for any other type they are sent as given. remain is sent in both cases.
		if (countType.equals("01")) {
			paramsMap.put("count02", getEncodeStr(""));
			paramsMap.put("count03", getEncodeStr(""));
			paramsMap.put("count04", getEncodeStr(""));
			paramsMap.put("count05", getEncodeStr(""));
			paramsMap.put("count06", getEncodeStr(""));
			paramsMap.put("count07", getEncodeStr(""));
			paramsMap.put("count08", getEncodeStr(""));
			paramsMap.put("remain", getEncodeStr(remain + ""));
		} else {
			paramsMap.put("count02", getEncodeStr(count_02));
			paramsMap.put("count03", getEncodeStr(count_03));
			paramsMap.put("count04", getEncodeStr(count_04));
			paramsMap.put("count05", getEncodeStr(count_05));
			paramsMap.put("count06", getEncodeStr(count_06));
			paramsMap.put("count07", getEncodeStr(count_07));
			paramsMap.put("count08", getEncodeStr(count_08));
			paramsMap.put("remain", getEncodeStr(remain + ""));
		}
		paramsMap.put("date", getEncodeStr(date));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));

		String res = getResult(paramsMap, "http://tvserv.example/yuntvserv/countAlbum");
		Log.d(TAG, "统计相册 CountAlbum: " + res);
		return res;

	}






	/**
	 * Reads the nickname file that writeNicksWithAppend builds for the current catalog and sets
	 * nickName on the file rows whose nodeId matches each entry.
	 */
	public void readAndUpateNickName() {
		byte[] dataArray = FileUtil.readFile(Constants.LOCAL_SHARE_NICK
				+ SharedPreferencesUtil.getInstance(context).get("catalogId", "") + ".txt");

		if (dataArray != null) {
			String datas = new String(dataArray);
			JSONArray jsonArray = JSONArray.parseArray(datas);
			// A file that parses to null or to an empty array leads to no batch at all.
			int size = jsonArray == null ? 0 : jsonArray.size();
			if (jsonArray != null && size > 0) {
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < size; i++) {

					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					String nodeId = jsonObj.getString("nodeId");
					String nickName = jsonObj.getString("nickName");
					// Entries with an empty or missing nickname are skipped, so existing names are
					// never overwritten with blanks.
					if (!TextUtils.isEmpty(nickName)) {
						ContentProviderOperation cpo = ContentProviderOperation
								.newUpdate(Constants.FILES_URI)
								.withValue("nickName", nickName)
								.withSelection("nodeId=?",
										new String[] { nodeId }).build();
						ops.add(cpo);
					}
				}
				try {

					context.getContentResolver().applyBatch(
							"com.chinamobile.mcloudtv.db.DBContentProvider", ops);
				} catch (RemoteException e) {
					e.printStackTrace();
					Log.i(TAG, "更新数据库失败");
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					Log.i(TAG, "更新数据库失败");
				}
			}
		}
	}

	/**
	 * Queues one insert per model, holding the picture URI, the creation time and the nodeId, then
	 * applies all of them in a single batch. An empty list skips the batch.
	 */
	private void loadImageUrls(List<FilesModel> nodeList) {
		ArrayList<ContentProviderOperation> insertOps = new ArrayList<ContentProviderOperation>();
		for (FilesModel filesModel : nodeList) {

			ContentProviderOperation insertOp = ContentProviderOperation
					.newInsert(Constants.NODE_MSG_URI)
					.withValue("filesPicUri", filesModel.filesPicUri)
					.withValue("createTime", filesModel.createTime)
					.withValue("nodeId", filesModel.nodeId).build();
			insertOps.add(insertOp);
		}
		if (insertOps.size() > 0) {
			try {

				ContentResolver resolver = context.getContentResolver();
				Log.i(TAG, "开始更新数据库");
				resolver.applyBatch("com.chinamobile.mcloudtv.db.DBContentProvider", insertOps);
				Log.i(TAG, "更新数据库成功");
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.i(TAG, "更新数据库失败");
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				Log.i(TAG, "更新数据库失败");
			}
		}
	}


	/**
	 * URL-encodes a value as UTF-8, so "a b&c" becomes "a+b%26c". A null input makes URLEncoder
	 * throw, and that is caught, so null and any other failure both give "".
	 */
	public static String getEncodeStr(String str) {
        String res = "";
        try {
            res = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
            Log.d(TAG, "error:" + e.toString());
        }
        return res;
    }
	/**
	 * 发送post请求
	 */
	public static String getResult(Map<String, String> valuePair, String url) {
		String res = "";
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// HashMap iteration order is not fixed, so parameters reach the server in no set
			// order; the sign does not depend on this order.
			for (Map.Entry<String, String> entry : valuePair.entrySet()) {
				params.add(new BasicNameValuePair(entry.getKey(),
						entry.getValue() == null ? "" : entry.getValue()));
			}

			// only parameter names are logged, values may hold passwords
			Log.i(TAG, "请求参数: " + valuePair.keySet().toString());

			HttpClientRequest client = new HttpClientRequest();
			HttpResponseEntity rep = client.post(url, params);
			res = rep.asString();

		} catch (Exception e) {
			Log.d(TAG, "error:" + e.toString());
		}
		return res;
	}

	/**
	 * 删除图片
	 */
	public static String deleteFile(String ids, String account,String catalogId) {

		String inputTime = (new Date().getTime() / 1000) + "";
		String preSignStr = "catalogId=" + catalogId+ "&inputTime=" + inputTime
				+ "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("account", getEncodeStr(account));
		paramsMap.put("ctids", ids);
		paramsMap.put("catalogId", getEncodeStr(catalogId));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));
		String res = getResult(paramsMap, "http://tvserv.example/yuntvserv/delCont.action");
		Log.d(TAG, "删除图片res: " + res);
		return res;
	}

	/**
	 * Requests a login QR code for this device; only jid and inputTime are signed, and the raw
	 * body is returned.
	 */
	public static String getLoginQrCode(Context context) {
		String inputTime = (new Date().getTime() / 1000) + "";
		String jid = MyUtils.getIMEI(context);
		String preSignStr = "jid=" + jid
				+ "&inputTime=" + inputTime
				+ "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("jid", getEncodeStr(jid));
		paramsMap.put("inputTime", getEncodeStr(inputTime));
		paramsMap.put("sign", getEncodeStr(sign));
		Log.d(TAG, "getLoginQrCode: " + paramsMap.toString());
		String res = getResult(paramsMap,
				"http://tvserv.example/yuntvserv/getQrcode.action");
		Log.d(TAG, "获取登录二维码res: " + res);
		return res;
	}

	/**
	 * Sets or queries the "my album" setting. The phone comes from the "phoneNo" preference, not
	 * from the caller, and only catalogId and inputTime are signed.
	 */
	public static String getMyAlbumStatus(Context context, String type, String status, String catalogId) {
		String inputTime = (new Date().getTime() / 1000) + "";
		String phone = SharedPreferencesUtil.getInstance(context).get("phoneNo", "");
		String preSignStr = "catalogId=" + catalogId+ "&inputTime="
				+ inputTime + "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", getEncodeStr(type));
		params.put("status", getEncodeStr(status));
		params.put("phone",getEncodeStr(phone));
		params.put("catalogId", getEncodeStr(catalogId));
		params.put("inputTime", getEncodeStr(inputTime));
		params.put("sign", getEncodeStr(sign));
		Log.d(TAG, "MyAlbumStatus: " + params.toString());
		String res = getResult(params,
				"http://tvserv.example/yuntvserv/setlMyAlbum");
		Log.d(TAG, "设置或查询“我的相册”显示与否接口res: " + res);
		return res;
	}

	/**
	 * The signed string uses the name "phone", but the parameter is sent under the key "ph".
	 */
	public static String getDynamicPwd(Context context,String phone) {
		String inputTime = (new Date().getTime() / 1000) + "";
		String preSignStr = "phone=" + phone+ "&inputTime="
				+ inputTime + "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ph", getEncodeStr(phone));
		params.put("inputTime", getEncodeStr(inputTime));
		params.put("sign", getEncodeStr(sign));
		Log.d(TAG, "获取动态验证码: " + params.toString());
		String res = getResult(params,
				"http://tvserv.example/yuntvserv/getDpwd");
		Log.d(TAG, "获取动态验证码接口res: " + res);
		return res;
	}

	/**
	 * Completes a manual login with the code the user received. It uses the https scheme, unlike
	 * the other endpoints here, and logs only parameter names.
	 */
	public static String loginTV(Context context ,String phone,String dpwd,String deviceName) {
		String jid = MyUtils.getIMEI(context);
		String inputTime = (new Date().getTime() / 1000) + "";
		String preSignStr = "jid=" + jid+ "&phone=" + phone+ "&inputTime="
				+ inputTime + "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> params = new HashMap<String, String>();
		params.put("jid", getEncodeStr(jid));
		params.put("ph", getEncodeStr(phone));
		params.put("dpwd",getEncodeStr(dpwd));
		params.put("dn",getEncodeStr(deviceName));
		params.put("inputTime", getEncodeStr(inputTime));
		params.put("sign", getEncodeStr(sign));
		// ty is sent as the fixed value "1" and is not part of the signed string.
		params.put("ty",getEncodeStr("1"));
		Log.d(TAG, "手动登录: " + params.keySet().toString());
		String res = getResult(params,
				"https://tvserv.example/yuntvserv/ltv");
		Log.d(TAG, "根据验证码完成TV手动登录接口res: " + res);
		return res;
	}



	/**
	 * Stores the given push tag for this device; jid, tag and inputTime are signed in that order.
	 */
	public static String saveTag(Context context, String tag) {
		String jid = MyUtils.getIMEI(context);
		String inputTime = (new Date().getTime() / 1000) + "";
		String preSignStr = "jid=" + jid + "&tag=" + tag + "&inputTime="
				+ inputTime + "&key=YOUR_SIGN_KEY";
		String sign = MD5Coder.MD5(preSignStr).toUpperCase();
		Map<String, String> params = new HashMap<String, String>();
		params.put("jid", getEncodeStr(jid));
		params.put("tag", getEncodeStr(tag));
		params.put("inputTime", getEncodeStr(inputTime));
		params.put("sign", getEncodeStr(sign));
		Log.d(TAG, "保存推送tag接口: " + params.toString());
		String res = getResult(params,"http://tvserv.example"
				+ "/yuntvserv/saveTag");
		Log.d(TAG, "保存推送tag接口res: " + res);
		return res;
	}

}
