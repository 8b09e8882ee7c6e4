/*
 * Shows a code image for adding a family member, built from the stored catalogId and phone number
 * plus a timestamp. onResume draws it when the network is up, and otherwise shows the no-network
 * text instead. A Timer posts to a main-thread Handler every 15 minutes to redraw it. onStop
 * cancels the timer and closes the page, and the back key sends a count request before finishing.
 */
package com.chinamobile.mcloudtv.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.common.ZxingUtil;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加家庭云成员页面
 *
 */
public class AddFamilyMemberActivity extends BaseActivity {

	protected static final String TAG = "AddFamilyMemberActivity";
	private ImageView mCodeView;
	private TextView mTvNoNet;
	private Button mBtnBack;
	private String url_path = null;
	private Bitmap codeBitmap;
	private String userAccount;// 用户手机号码
	/**
	 * 15 × 60 × 1000 = 900000 ms, used both as the first delay and as the repeat period.
	 */
	private int TIME = 15 * 60 * 1000;
	private String catalogId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_add_family_member, true);
		setNavBarVisible(View.GONE);

		catalogId = SharedPreferencesUtil.getInstance(AddFamilyMemberActivity.this)
				.get("catalogId", "");
		userAccount = SharedPreferencesUtil.getInstance(this).get("phoneNo", "");
		String entry = getIntent().getStringExtra("entry");
		if (!TextUtils.isEmpty(entry)) {
			if (entry.equals("FamilyMembersActivity")) {
				findViewById(R.id.base_main).setBackgroundResource(R.drawable.bg_from_member);
			} else if (entry.equals("MainActivity")) {
				findViewById(R.id.base_main).setBackgroundResource(R.drawable.bg_from_main);
			}
		}
		findViews();
		// The first tick comes only after one full period, because onResume has already drawn the
		// first code.
		timer.schedule(task, TIME, TIME); // 15分钟后启动任务，之后每15分钟刷新一次二维码
	}

	/**
	 * Built along with the activity on the main thread, so getCode runs there when the timer
	 * posts; the message value 1 is not read.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getCode();
		}
	};

	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Log.d(TAG, "定时器......");
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * A cancelled Timer cannot take new tasks, and finish() closes the page, so it is never
	 * resumed with a stopped timer.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		timer.cancel();
		task.cancel();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyUtils.isNetworkAvailable(context)) {
			mCodeView.setVisibility(View.VISIBLE);
			mTvNoNet.setVisibility(View.GONE);
			getCode();
		} else {
			mCodeView.setVisibility(View.GONE);
			mTvNoNet.setVisibility(View.VISIBLE);
		}
	}

	private void findViews() {
		findViewById(R.id.ll_title_right).setVisibility(View.VISIBLE);
		mCodeView = (ImageView) findViewById(R.id.iv_code);
		mTvNoNet = (TextView) findViewById(R.id.tv_add_no_net);
		if (!TextUtils.isEmpty(userAccount)) {
			TextView user_account = (TextView) findViewById(R.id.btn_txt_control);
			user_account.setText(userAccount);
		}
	}

	/**
	 * The timestamp makes each call's link, and so its image, differ; catalogId is read again from
	 * preferences rather than from the field.
	 */
	private void getCode() {
		String catalogId = SharedPreferencesUtil.getInstance(context).get(
				"catalogId", "");
		ZxingUtil zxingUtil = new ZxingUtil();
		//控制二维码的大小
		zxingUtil.QR_HEIGHT = 400;
		zxingUtil.QR_WIDTH = 400;//固定的值，不用传
		
		url_path = String.format("http://webcall.tvcloud.example/yuntvwap/yuntv/addmember.jsp?" +
				"catalogId=%s&phone=%s&timestamp=%s", catalogId, userAccount, System.currentTimeMillis()+"&");
		Log.i(TAG, "url_path-->"+url_path);
		codeBitmap = zxingUtil.getQRCodeWithProtrait(context, url_path, "cloud_logo.png");
		mCodeView.setImageBitmap(codeBitmap);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Sends the count request with fixed "01" codes and the channel value from the
			// CLIENT_CNL meta-data, then finishes; super.onKeyDown still receives the key.
			new TvCountAsyncTask(context, userAccount, "01",
					"01",
					MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),
					"01",
					"http://webcall.tvcloud.example/yuntvserv/countFamily").execute();
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
