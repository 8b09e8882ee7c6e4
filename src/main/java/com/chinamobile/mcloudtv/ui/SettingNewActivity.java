/*
 * Runs the settings screen of a TV client: it shows the account's phone number and TV name, asks
 * the cloud SDK for disk capacity, and offers rows for about, version check, an album visibility
 * switch, cache cleaning and logout. Focus moves between rows with a MainUpView highlight. SDK
 * callbacks do not touch views themselves; they post messages through sendToHandler to MHandler,
 * which updates the capacity bar or shows toasts. The album switch is stored under
 * "key_is_show_myAlbum", read back in onResume and sent to the server from onDestroy.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.multithreaddownload.DownloadManager;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudResult;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.task.DelLoginStatusAsyncTask;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;
import com.chinamobile.mcloudtv.view.MyTVAlertDialog;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.MainUpView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Click handling comes through the inherited click listener type, since initViews registers this
 * activity as each row's click listener; focus handling is declared here.
 */
public class SettingNewActivity extends BaseActivity implements View.OnFocusChangeListener{

	/**
	 * Message codes for MHandler; the three values must stay distinct because handleMessage
	 * switches on them.
	 */
	private static final int LOGOUT = 1;
	private MainUpView mMainUpView;
	private RelativeLayout mRlSuccess;
	private TextView mTvError;
	private ProgressBar mMemoryPb;
	private TextView mMemoryUsed;
	private TextView mMemoryRemain;
	private CheckBox mSwitch;
	/**
	 * Mirrors the checkbox; written by onResume and the switch row, read when the status is sent
	 * in setMyAlbumStatus.
	 */
	private boolean isShowMyAlbum;
	private static final int GET_DISKSIZE = 2;
	private static final int GET_DISKSIZE_ERROR = 22;
	/**
	 * Last focused row, handed to setFocusView so the highlight moves from it to the new row.
	 */
	private View oldView;
    /**
     * IMEI, account and catalog are captured once in initData; logout passes these captured values
     * on after it has blanked the stored ones.
     */
    private String IMEI;
    private String userAccount;
    private String catalogId;
    private static final String TAG = "SettingNewActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViews must run before initData, which uses mRlSuccess, mTvError and mMemoryPb.
		setView(R.layout.activity_setting_new, false);
		initViews();
		initData();
		checkVersion();
	}

	/**
	 * Clears all downloads once per upgrade: for example, with version 12 installed and 11 stored,
	 * deleteAll runs and 12 is stored; later launches see equal values and skip it. With no stored
	 * value the default 0 means any positive version triggers the clear. A non-numeric version
	 * string makes parseInt throw.
	 */
	private void checkVersion() {
		int versionCode = Integer.parseInt(MyUtils.getVersion(this));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		int lastVersionCode = sp.getInt("LAST_VERSION", 0);
		if(versionCode > lastVersionCode) {
			DownloadManager.getInstance().deleteAll();
			sp.edit().putInt("LAST_VERSION", versionCode).commit();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume with true as the default, so the checkbox matches the stored
		// value after returning from other screens.
		isShowMyAlbum = mSharedPreferences.get("key_is_show_myAlbum", true);
		Log.d(TAG, "MyAlbumStatus onResume: isShowMyAlbum:" + isShowMyAlbum);
		mSwitch.setChecked(isShowMyAlbum);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The server hears about the switch only here, once per destroy, not on each toggle.
		setMyAlbumStatus();
	}

	private void initData() {
		IMEI = MyUtils.getIMEI(context);
		userAccount = mSharedPreferences.get("phoneNo", "");
		catalogId = mSharedPreferences.get("catalogId", "");
		TextView mPhone=(TextView)findViewById(R.id.tv_phone);
		mPhone.setText("手  机  号\t\t"+userAccount);
		TextView mTvName=(TextView)findViewById(R.id.tv_name);
		mTvName.setText(mSharedPreferences.get("key_tvName","家庭相册"));
		// Without a network the disk query is skipped and the error label is shown with an empty
		// bar; with one, the success layout is shown before the async result, and a later
		// GET_DISKSIZE_ERROR can still hide it.
		if (MyUtils.isNetworkAvailable(this)) {
			getDiskSize();
			mRlSuccess.setVisibility(View.VISIBLE);
			mTvError.setVisibility(View.GONE);
		} else {
			mRlSuccess.setVisibility(View.GONE);
			mTvError.setVisibility(View.VISIBLE);
			mMemoryPb.setProgress(0);
		}
	}

	private void initViews() {
		mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
		mMainUpView.setEffectBridge(new EffectNoDrawBridge());
		final EffectNoDrawBridge bridge = (EffectNoDrawBridge) mMainUpView.getEffectBridge();
		bridge.setTranDurAnimTime(200);
		mMainUpView.setUpRectResource(R.drawable.pic_setting_selected_update);
		Resources r = getResources();
		int mw = (int) r.getDimension(R.dimen.setting_mainupview_w);
		int mh = (int) r.getDimension(R.dimen.setting_mainupview_h);
		mMainUpView.setDrawUpRectPadding(new Rect(mw,mh,mw,mh));
		mMainUpView.bringToFront();

		// Exactly these five rows get click and focus listeners and are made focusable for
		// remote-control navigation.
		View[] views = {findViewById(R.id.rl_about), findViewById(R.id.rl_check),findViewById(R.id.rl_switch),
				findViewById(R.id.rl_clean),findViewById(R.id.rl_logout)};
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
			views[i].setOnFocusChangeListener(this);
			views[i].setFocusable(true);
		}
		mSwitch=(CheckBox)findViewById(R.id.cb_switch);
		mRlSuccess=(RelativeLayout)findViewById(R.id.rl_success);
		mTvError=(TextView)findViewById(R.id.tv_error);
		mMemoryPb=(ProgressBar)findViewById(R.id.pb_memory_space);
		mMemoryUsed=(TextView)findViewById(R.id.tv_memory_used);
		mMemoryRemain=(TextView)findViewById(R.id.tv_memory_remain);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_about:
				nextIntent(AboutUsActivity.class, null);
				break;
			case R.id.rl_check:
				//添加统计,升级统计是01
				new TvCountAsyncTask(context,userAccount,"01","01",MyUtils.intFormat2String(MyUtils.getMetaValueInt(context,"CLIENT_CNL")),"01",
						"http://stats.example/yuntvserv/countSet").execute();
				nextIntent(CheckVersionActivity.class,null);
				break;
			case R.id.rl_switch:
				Log.d(TAG, "mSwitch.isChecked: " + mSwitch.isChecked());
				// The click lands on the row, not the checkbox, so the checkbox is flipped by
				// hand; the new value is saved to preferences at once.
				if (mSwitch.isChecked()) {
					mSwitch.setChecked(false);
					isShowMyAlbum = false;
					MyUtils.showToast(context,"隐藏“我的手机相册”");
				} else {
					mSwitch.setChecked(true);
					isShowMyAlbum = true;
					MyUtils.showToast(context,"显示“我的手机相册”");
				}
				mSharedPreferences.put("key_is_show_myAlbum", isShowMyAlbum);
				break;
			case R.id.rl_clean:
				//添加统计,清理缓存功能统计是02
				new TvCountAsyncTask(context,userAccount,"01","01",MyUtils.intFormat2String(MyUtils.getMetaValueInt(context,"CLIENT_CNL")),"02",
						"http://stats.example/yuntvserv/countSet").execute();
				nextIntent(ClearCacheActivity.class,null);
				break;
			case R.id.rl_logout:
				// The logout request is sent only from the confirm button; the cancel handler is
				// empty.
				new MyTVAlertDialog(this)
						.builder()
						.setIcon(R.drawable.icon_logout)
						.setMsg("是否注销帐号？")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								McloudAuthListener logoutListener = new McloudAuthListener() {
									@Override
									public int onMcloudAuthEvent(Object caller, McloudOperation operation, McloudEvent event, McloudParam param, McloudAuthNode node) {
										Log.d(TAG, "logoutClick, event" + event);
										// On error only a failure toast is queued and details are
										// logged; stored login data is kept.
										if (event == McloudEvent.error) {
											sendToHandler("登出失败", LOGOUT);
											Log.e(TAG, "logoutClick, mcloudError = " + operation.result().mcloudError +
													" , serverCode = " + operation.result().serverCode + ", mcloudDesc = " + operation.result().mcloudDesc);
											if (node.fields != null) {
												Log.d(TAG, "tmpTicket " + node.fields.get("tmpTicket"));
												Log.d(TAG, "passID " + node.fields.get("passID"));
											}
										}
										// On success the toast is queued, local login state is
										// cleared, the login guide is opened and the application
										// exits, in that order.
										if (event == McloudEvent.success) {
											sendToHandler("登出成功", LOGOUT);
											Log.d(TAG, "登出成功:event-->"+event);
											logout();
											nextIntent(LoginGuide2Activity.class,null);
											MyApplication.exit();
										}
										return 0;
									}
								};
								// exec starts the request; the outcome arrives only through
								// logoutListener.
								McloudSdk.getInstance().mCloudAuthApi().mcloudLogout(TAG, logoutListener, true).exec();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				break;

			default:
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus moves the highlight; a scale of 1.0f moves it without enlarging the
		// row.
		if (hasFocus) {
			mMainUpView.setFocusView(v,oldView,1.0f);
			oldView=v;
		}
	}

	/**
	 * Lets SDK callbacks hand results to myHandler so view work happens in MHandler.
	 */
	private void sendToHandler(Object obj,int what) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		myHandler.sendMessage(msg);
	}

	/**
	 * Clears the stored session, resets the album switch to shown, empties both image caches,
	 * stops DaemonService and reports the logout with the values captured in initData.
	 */
	private void logout() {
		McloudConfig.remove("user_token");
		Constants.haveAccountLogining = false;
		mSharedPreferences.put("key_is_show_myAlbum", true);
		// The per-user key is built from "userid" before it is blanked below, so this line must
		// stay ahead of that one; for userid "u1" the key is "hasLoginu1".
		mSharedPreferences.put("hasLogin" + mSharedPreferences.get("userid", ""), false);
		mSharedPreferences.put("token", "");
		mSharedPreferences.put("phoneNo", "");
		mSharedPreferences.put("loginid", "");
		mSharedPreferences.put("userid", "");
		mSharedPreferences.put("atExpiretime", "");
		mSharedPreferences.put("key_last_syncToken_myalbum", 0L);
		mSharedPreferences.put("key_last_syncToken_familyalbum", 0L);
		mSharedPreferences.put("catalogId", "");
		MyImageUtil.getInstance().clearDatas();
		FamilyImageUtil.getInstance().clearDatas();

		Intent it= new Intent(context, DaemonService.class);
		context.stopService(it);
		new DelLoginStatusAsyncTask(context, IMEI, userAccount, catalogId).execute();
	}

	/**
	 * Requests total and free disk size; results reach MHandler as GET_DISKSIZE or
	 * GET_DISKSIZE_ERROR, and the two server codes below force a logout instead.
	 */
	public void getDiskSize(){
		McloudFileListener getDiskSizeListener = new McloudFileListener() {
			@Override
			public int onMcloudFileEvent(Object caller, McloudOperation operation, McloudEvent event,
										 McloudParam param, McloudFileNode[] node) {
				Log.d(TAG, "getDiskSizeListener, " + event);
				McloudResult result = operation.result();
				// Checked before the event switch, so these codes log out whatever the event is,
				// and nothing is sent to the handler.
				if ("200000401".equals(result.serverCode)
						|| "200000413".equals(result.serverCode)){
					Log.i(TAG,"token失效了，需要重新登录");
					//token失效，需要重新登录，停服务，跳转登录页面
					logout();
					Intent intent = new Intent(context, LoginGuide2Activity.class);
					intent.putExtra("mInMode",1);
					// The new-task flag is set because the activity is started through the context
					// field.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					MyApplication.exit();
					return 0;
				}
				switch (event) {
					case success:
						// paramLong: 总容量、剩余容量，单位M
						if (param.paramLong !=null && param.paramLong.length ==2) {
							Log.d(TAG, ""+
									" getDiskSize = " + param.paramLong[0] +
									", getDiskFreeSize = " + param.paramLong[1]);
							sendToHandler(param, GET_DISKSIZE);
						}
						break;
					case error:
						sendToHandler("网络异常", GET_DISKSIZE_ERROR);
						Log.d(TAG, "getDiskSize,errorCode<"+
								"  httpCode=" + result.httpCode +
								", mcloudError="+result.mcloudError +
								", mcloudDesc=" + result.mcloudDesc +
								", serverCode="+result.serverCode +
								", socketCode="+result.socketCode + ">");
						break;
					// Any event other than success or error is shown as a network error.
					default:
						sendToHandler("网络异常", GET_DISKSIZE_ERROR);
						break;
				}
				return 0;
			}
		};
		McloudSdk.getInstance().
				mCloudFileApi().
				getDiskSize(TAG, getDiskSizeListener).
				exec();
	}

	/**
	 * Skips messages once the weak reference is cleared; the case bodies still reach the outer
	 * fields such as mRlSuccess through the enclosing instance.
	 */
	class MHandler extends Handler {
		WeakReference<SettingNewActivity> mActivity;

		MHandler(SettingNewActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SettingNewActivity theActivity = mActivity.get();
			if (theActivity != null) {
				switch (msg.what) {
					case LOGOUT:
						MyUtils.showToast(theActivity,msg.obj.toString());
						break;
					case GET_DISKSIZE:
						mRlSuccess.setVisibility(View.VISIBLE);
						mTvError.setVisibility(View.GONE);
						McloudParam param = (McloudParam) msg.obj;
						// The sizes in MB are turned into floats so the ratio below is not integer
						// division.
						float diskSize=param.paramLong[0];
						float diskFreeSize=param.paramLong[1];
						float usedSize=diskSize-diskFreeSize;
						Log.d(TAG,"diskSize:"+diskSize+"---->diskFreeSize:"+diskFreeSize+"---->usedSize"+usedSize);

						DecimalFormat df = new DecimalFormat("0.0");
						// A total of 0 or less leaves the labels and bar untouched. Example: total
						// 2048, free 512 gives used 1536. The labels become "512.0M" and "1.5G", the
						// ratio is 0.75, progress is 75 and the bar is yellow.
						if (diskSize > 0){
							// < 1G
							if (diskFreeSize < 1024) {
								mMemoryRemain.setText(diskFreeSize + "M");
							} else if (diskFreeSize < 1024*1024){// < 1T;
								mMemoryRemain.setText(df.format(diskFreeSize/1024) + "G");
							} else {
								// Above 1024*1024 MB the value is shown in T; for example 2097152
								// free gives "2.0T".
								mMemoryRemain.setText(df.format(diskFreeSize/(1024*1024)) + "T");
							}

							if (usedSize < 1024) {
								mMemoryUsed.setText(usedSize + "M");
							} else if (usedSize < 1024*1024){// < 1T;
								mMemoryUsed.setText(df.format(usedSize/1024) + "G");
							} else {
								mMemoryUsed.setText(df.format(usedSize/(1024*1024)) + "T");
							}
							
							float num=usedSize/diskSize;
							int values=(int) (num*100);
							Log.i(TAG,"num-->"+num*100+"--values=="+values);
							// A ratio that truncates to 0 or 1 percent still shows 1, so a nonzero
							// total never draws an empty bar; for example 5 used of 2048 gives
							// 0.0024, values 0, progress 1.
							if(values<=1){
								mMemoryPb.setProgress(1);
							}else{
								mMemoryPb.setProgress(values);	
							}

							// Up to half used is green, up to 80% yellow, anything above red.
							if(num<=0.5f){
								mMemoryPb.setProgressDrawable(getResources().getDrawable(R.drawable.shape_progressbar_mini_green));
							}else if(0.5f<num&&num<=0.8f){
								mMemoryPb.setProgressDrawable(getResources().getDrawable(R.drawable.shape_progressbar_mini_yellow));
							}else{
								mMemoryPb.setProgressDrawable(getResources().getDrawable(R.drawable.shape_progressbar_mini_red));
							}
						}
						break;
					// Hides the capacity layout and resets the bar, matching the offline state
					// from initData.
					case GET_DISKSIZE_ERROR:
						mRlSuccess.setVisibility(View.GONE);
						mTvError.setVisibility(View.VISIBLE);
						mMemoryPb.setProgress(0);
						break;
				}
			}
		}
	};
	/**
	 * Created during construction, so the handler exists before any SDK callback can post to it.
	 */
	private Handler myHandler = new MHandler(this);



	/**
	 * Sends "1", the switch as 1 or 0 and the catalog id, read from preferences at this moment, on
	 * an io thread, then handles the reply on the main thread. An empty reply is ignored, code "0"
	 * only logs the message, and failures are only logged.
	 */
	private void setMyAlbumStatus() {
		Log.i(TAG, "setMyAlbumStatus: " + (isShowMyAlbum ? 1 : 0));

		Observable.just("")
				.map(new Func1<String, String>() {
					@Override
					public String call(String s) {
						return PushBusinessManager.getMyAlbumStatus(
								context,"1",(isShowMyAlbum ? 1 : 0)+"",mSharedPreferences.get("catalogId", ""));
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						Log.i(TAG, "setMyAlbumStatus-call: "+s.toString());
						if (!TextUtils.isEmpty(s)) {
							JSONObject retJson = JSONObject.parseObject(s);
							String code = retJson.getString("code");
							if ("0".equals(code)) {
								Log.i(TAG, "setMyAlbumStatus---msg: " + retJson.getString("message"));
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Log.e(TAG, "setMyAlbumStatus-error: " + throwable);
					}
				});
	}


}
