/*
 * Shows a full-screen pager of local images handed in through the launching intent, starting at
 * the given position, and broadcasts "action_get_msg" when the screen is left. onCreate and
 * onNewIntent both run initData. initData reads the "position" and "photos" extras, looks up the
 * pager, and attaches an ImageLocalAdapter only when the list is non-empty. A back press, a click
 * on the pager and onDestroy all go through sendBroadcast. Its mGetMsgSent flag lets that
 * broadcast go out at most once per activity instance.
 */
package com.chinamobile.mcloudtv.image.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.BaseActivity;

import java.util.ArrayList;

public class ImageLocalActivity extends BaseActivity{

	private ViewPager image_pager;
	private ArrayList<FilesModel> imgsUrl;// 数组
	private int mPosition;
	private ImageLocalAdapter mAdapter;
	public SharedPreferencesUtil mSharedPreferences;
	/**
	 * Set by the first sendBroadcast call and never cleared, so every later call returns early.
	 */
	private boolean mGetMsgSent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.image_local, false);
		initData();
	}

	public void initData() {
		// 获取传进来的数据
		mPosition = getIntent().getIntExtra("position", 0);
		// Null when the extra is absent, in which case initViewPagerFromShare leaves the pager
		// without an adapter; a missing position defaults to 0.
		imgsUrl = (ArrayList<FilesModel>) getIntent().getSerializableExtra("photos");
		initView();
		initViewPagerFromShare();
	}

	private void initViewPagerFromShare() {
		if (imgsUrl != null && imgsUrl.size() != 0) {
			mAdapter = new ImageLocalAdapter(this, imgsUrl);
			image_pager.setAdapter(mAdapter);
			image_pager.setCurrentItem(mPosition);
		}

	}

	private void initView() {
		image_pager = (ViewPager) findViewById(R.id.image_pager);
		// Routes pager clicks to onClick below, which treats them like a back press.
		image_pager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == image_pager) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		sendBroadcast();
		finish();
	}

	private void sendBroadcast() {
		if (mGetMsgSent) {
			return;
		}
		mGetMsgSent = true;
		Intent it = new Intent("action_get_msg");
		Log.d("ImageLocalActivity","sendBroadcastWithGetMsg");
		sendBroadcast(it);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("ImageLocalActivity", "ImageBrowserActivity==onNewIntent");
		// Replacing the stored intent is what makes initData read the new extras instead of the
		// ones the activity was first started with.
		setIntent(intent);
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also broadcasts here unless already sent, so "action_get_msg" is sent once however the activity is destroyed.
		sendBroadcast();
	}
}
