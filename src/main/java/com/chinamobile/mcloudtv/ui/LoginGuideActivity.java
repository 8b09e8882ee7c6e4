/*
 * Shows a login QR code on a TV screen and waits for a broadcast saying a user token has arrived,
 * then moves on to the main screen. Each resume reports an active-user count and registers one
 * receiver for both the token action and connectivity changes. It then either redraws the cached
 * URL, if that was fetched less than an hour ago, or fetches a new one in the background with
 * RxJava. A self-reposting runnable sends the handler a message every hour, and the handler
 * refetches the code. A failed fetch retries through the shared tryCount counter before the retry
 * button is shown.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.common.ZxingUtil;
import com.chinamobile.mcloudtv.task.SaveLoginStatusAsyncTask;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginGuideActivity extends BaseActivity {

	/**
	 * Created in initData on each resume, after the previous instance is unregistered, and
	 * unregistered in onDestroy.
	 */
	private LoginBroadcast lgBroadCast;
	private ImageView iv_qrcode;
	private ProgressBar mBar;
	private TextView tv_no_net;
	/**
	 * Text encoded into the QR code, either read back from preferences or taken from the server
	 * response's "data" field.
	 */
	private String mUrl;
	/**
	 * Bitmap currently shown; it is released when the PAGE_UP key is pressed.
	 */
	private Bitmap codeBitmap;
	private LinearLayout ll_no_net;
	private Button mGetCodeBtn;
	private long last;
	private SharedPreferencesUtil mSp;
	private static final String TAG = "LoginGuideActivity";
	/**
	 * Decremented on each automatic retry and not reset in this class, so once it reaches 0 any
	 * later failure shows the retry button at once.
	 */
	private int tryCount = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_login_guide, true);
		// The mode is read from the launching intent; value 1 shows a tip toast about long-running
		// background use.
		mInMode = getIntent().getIntExtra("mInMode", 0);
		if(mInMode == 1){
			Toast.makeText(this, getString(R.string.tip_for_long_back_run), Toast.LENGTH_LONG).show();
		}
		findViews();
		mSp = SharedPreferencesUtil.getInstance(context);
	}

	private void findViews() {
		setNavBarVisible(View.GONE);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		tv_no_net = (TextView) findViewById(R.id.tv_no_net);
		ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
		mGetCodeBtn = (Button)findViewById(R.id.btn_getcode);
		mBar = (ProgressBar)findViewById(R.id.pb);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/*
		 * 统计活跃用户
		 */
		TvCountAsyncTask tvCountAsyncTask = new TvCountAsyncTask(context,
				"", "01", "01", MyUtils.intFormat2String(
						MyUtils.getMetaValueInt(context, "CLIENT_CNL")), "01", "http://tvcloud.example/yuntvserv/countLogin");
		tvCountAsyncTask.execute();
		/*
		 * 注册广播
		 */
		initData();
	}

	private void initData() {
		mGetCodeBtn.setOnClickListener(this);
		if (lgBroadCast != null) {
			// Drops the receiver from an earlier resume so a repeated onResume does not leave two
			// registrations.
			context.unregisterReceiver(lgBroadCast);
		}
		lgBroadCast = new LoginBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_login_receiver_token");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(lgBroadCast, filter);
		if (MyUtils.isNetworkAvailable(context)) {// 有网络
			ll_no_net.setVisibility(View.GONE);
			tv_no_net.setVisibility(View.GONE);
			mBar.setVisibility(View.VISIBLE);
			// A default of 0 means no code was ever fetched, so the elapsed time always exceeds an
			// hour and the network path is taken.
			long lastTime = mSp.get("key_last_getcode_time", 0l);
			long nowTime = System.currentTimeMillis();
			// Example: fetched 30 minutes ago gives 1,800,000 ms, which is below 3,600,000, so the
			// cached URL is redrawn without a request.
			if (nowTime - lastTime < 1000*60*60) {//小于一小时，请求本地二维码链接
				Log.d(TAG, "nowTime - lastTime: " + (nowTime - lastTime));
				// If the key is absent, the current mUrl is kept as the fallback.
				mUrl = mSp.get("key_getcode_url", mUrl);
				getCode(iv_qrcode);
			}else{
				Log.d(TAG, "initData: 请求网络");
				getLoginQrCode();
			}
			//每隔一小时,获取一次二维码
			handler.postDelayed(runn, 1000*60*60);
		} else {
			mBar.setVisibility(View.GONE);
			tv_no_net.setVisibility(View.VISIBLE);
			ll_no_net.setVisibility(View.GONE);
			iv_qrcode.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_getcode) {// 点击重新获取二维码
			mBar.setVisibility(View.VISIBLE);
			ll_no_net.setVisibility(View.GONE);
			Toast.makeText(context, "重新获取", Toast.LENGTH_SHORT).show();
			getLoginQrCode();
		}
	}

	/**
	 * Continues only when McloudConfig holds a user token. It saves the login status with the IMEI
	 * and the phone and catalog values from preferences, starts DaemonService, opens
	 * MainActivityTwo and finishes; otherwise it waits for the next token broadcast.
	 */
	private void login() {
		Log.d(TAG, "McloudConfig token present:"+!TextUtils.isEmpty(McloudConfig.get("user_token")));
		if(!TextUtils.isEmpty(McloudConfig.get("user_token"))){
			SaveLoginStatusAsyncTask saveTask = new SaveLoginStatusAsyncTask(context, 
					MyUtils.getIMEI(context), SharedPreferencesUtil.getInstance(this).get("phoneNo", ""),
					SharedPreferencesUtil.getInstance(context).get("catalogId", ""));
			saveTask.execute();
			Intent it = new Intent(getApplicationContext(),DaemonService.class);
			startService(it);
			nextIntent(MainActivityTwo.class);
			finish();
			Log.d(TAG, "start MainActivity");
		}else{//推送获取令牌token失败,搁置，等待接收
			Log.i(TAG, "login: 推送失败");
		}
	}

	/**
	 * Draws a 400x400 QR code of mUrl with the cloud_logo.png image and hides the progress bar.
	 */
	private void getCode(ImageView iv_qrcode) {
		mBar.setVisibility(View.GONE);
		iv_qrcode.setVisibility(View.VISIBLE);
		ZxingUtil zxingUtil = new ZxingUtil();
		zxingUtil.QR_HEIGHT = 400;
		zxingUtil.QR_WIDTH = 400;
		codeBitmap = zxingUtil.getQRCodeWithProtrait(context, mUrl, "cloud_logo.png");
		iv_qrcode.setImageBitmap(codeBitmap);
	}
	
	/**
	 * Same drawing as getCode, but the encoded URL is built from the device IMEI instead of mUrl.
	 */
	private void getLocalCode(ImageView iv_qrcode) {
		mBar.setVisibility(View.GONE);
		iv_qrcode.setVisibility(View.VISIBLE);
		ZxingUtil zxingUtil = new ZxingUtil();
		zxingUtil.QR_HEIGHT = 400;
		zxingUtil.QR_WIDTH = 400;
		String localUrl = "https://tvcloud.example/yuntvwap/yuntv/auth.jsp?jid=" + MyUtils.getIMEI(this);
		codeBitmap = zxingUtil.getQRCodeWithProtrait(context, localUrl, "cloud_logo.png");
		iv_qrcode.setImageBitmap(codeBitmap);
	}
	
	class LoginBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The token action leads to login, while connectivity changes only switch which views
			// are visible.
			if (intent.getAction().equals("action_login_receiver_token")) {
				login();
			} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Getting the network back only shows the existing image again and does not start
				// a new fetch.
				if (MyUtils.isNetworkAvailable(context)) {
					tv_no_net.setVisibility(View.GONE);
					ll_no_net.setVisibility(View.GONE);
					iv_qrcode.setVisibility(View.VISIBLE);
				} else {
					tv_no_net.setVisibility(View.VISIBLE);
					mBar.setVisibility(View.GONE);
					ll_no_net.setVisibility(View.GONE);
					iv_qrcode.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The image view is cleared before the bitmap is recycled, so the view never draws a
		// recycled bitmap.
		if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
			if (codeBitmap != null) {
				iv_qrcode.setImageBitmap(null);
				codeBitmap.recycle();
				codeBitmap = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the hourly refresh and the receiver so neither calls into the destroyed activity.
		handler.removeCallbacks(runn);
		context.unregisterReceiver(lgBroadCast);
	}

	LoginHandler handler = new LoginHandler();
	/**
	 * Every message, whatever its code, triggers a refetch on the main thread.
	 */
	class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "get code");
			getLoginQrCode();
		}
	}
	
	private int mInMode = 0;
	Runnable runn = new Runnable() {
		
		@Override
		public void run() {
			// Sends a message and then schedules itself again, which gives one fetch per hour
			// until the callbacks are removed.
			handler.sendEmptyMessage(1);
			handler.postDelayed(this, 1000*60*60);
		}
	};
	
	/**
	 * Runs PushBusinessManager.getLoginQrCode on an io thread and handles the returned string on
	 * the main thread, where the views can be changed safely.
	 */
	public void  getLoginQrCode(){
		Observable.just("").map(new Func1<String,String>(){
			@Override
			public String call(String s) {
				return PushBusinessManager.getLoginQrCode(context);
			}
		}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<String>() {
				@Override
				public void call(String s) {
					Log.i(TAG, "call: "+s);
					if(!TextUtils.isEmpty(s)){
						
						// The response is parsed as JSON with code, data and message fields, and
						// code "0" means success.
						JSONObject retJson = JSONObject.parseObject(s);
						String code = retJson.getString("code");
						if("0".equals(code)){
							mUrl = retJson.getString("data");
							Log.i(TAG, "mUrl: " + mUrl);
							if(!TextUtils.isEmpty(mUrl)){
								// The URL and the fetch time are stored together so that a resume
								// within the hour reuses this code.
								mSp.put("key_getcode_url", mUrl);
								mSp.put("key_last_getcode_time", System.currentTimeMillis());
								getCode(iv_qrcode);
							}
						}else{
							Log.d(TAG, "message: " + retJson.getString("message"));
							MyUtils.showToast(context, retJson.getString("message"));
							iv_qrcode.setVisibility(View.GONE);
							tv_no_net.setVisibility(View.GONE);
							Log.i(TAG, "call: tryCount::"+tryCount);
							// Example: starting at 2, failures retry with 2→1 and then 1→0, and
							// the third failure shows the retry button and focuses it.
							if(tryCount > 0){
								tryCount--;
								getLoginQrCode();
							}else {
								mBar.setVisibility(View.GONE);
								ll_no_net.setVisibility(View.VISIBLE);
								mGetCodeBtn.requestFocus();
							}
						}
					}else{
						// An empty response is handled like an error code, but without a message
						// toast.
						iv_qrcode.setVisibility(View.GONE);
						tv_no_net.setVisibility(View.GONE);
						Log.i(TAG, "call: tryCount::"+tryCount);
						if(tryCount > 0){
							tryCount--;
							getLoginQrCode();
						}else {
							mBar.setVisibility(View.GONE);
							ll_no_net.setVisibility(View.VISIBLE);
							mGetCodeBtn.requestFocus();
						}
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					// A thrown exception does not use tryCount; it goes straight to the retry
					// button.
					Log.e(TAG, "getLoginQrCode failed", throwable);
					iv_qrcode.setVisibility(View.GONE);
					tv_no_net.setVisibility(View.GONE);
					mBar.setVisibility(View.GONE);
					ll_no_net.setVisibility(View.VISIBLE);
					mGetCodeBtn.requestFocus();
				}
			});
	}
}
