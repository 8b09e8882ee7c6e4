/*
 * Runs a full-screen slideshow in an AutoViewPager. The mAutoFamily extra decides whether it shows
 * the family image list or the personal image list, and the image browser's static list replaces
 * either when the activity is opened from there. EventBus registration after setup lets
 * newPicInQueue rebuild the pager when a FilesModel is posted, and onDestroy unregisters it.
 * Leaving takes two back presses within three seconds; when launched from MainActivity in family
 * mode, leaving also reports the viewing time to a counting task.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.ScreenAutoAdapter;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.ShareLoader;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.image.browser.ImageBrowserActivity;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.task.TvCountAlbumAsyncTask;
import com.chinamobile.mcloudtv.view.AutoViewPager;
import com.chinamobile.mcloudtv.view.effect.FadeInOutTransformer;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenSaverActivity extends BaseActivity{
	private static final String TAG = "ScreenSaverActivity";
	private AutoViewPager mViewPager;
	private FileDao fileDao;
	private long mLastTime;
	private String from_where;
	private boolean isFromMain, mAutoFamily = true;//默认为true------> 家庭自动轮播
	/**
	 * Set only when launched from MainActivity; handleBack measures viewing time from it.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private SharedPreferencesUtil mSharedPreferences;
	private Handler myHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setView because window features must be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_pictures_play, false);
		initData();
		EventBus.getDefault().register(this);
	}

	private void initData() {
		Intent it = getIntent();
		from_where = it.getStringExtra("from_where");
		mAutoFamily = it.getBooleanExtra("mAutoFamily",true);//默认为true------> 家庭自动轮播
		if (from_where != null && from_where.equals("MainActivity")) {
			isFromMain = true;
			startTime = System.currentTimeMillis();
		}
		mSharedPreferences = SharedPreferencesUtil.getInstance(this);
		fileDao = FileDao.getInstance(this);
		mViewPager = (AutoViewPager) findViewById(R.id.viewPager);
		mViewPager.setAUTO_TIME(4000);
		List<FilesModel> list = mAutoFamily ? FamilyImageUtil.getInstance().getAutoImage() : MyImageUtil.getInstance().getMyImage();

		mViewPager.setAdapter(new ScreenAutoAdapter(getSupportFragmentManager(),mAutoFamily));
		mViewPager.setPageTransformer(new FadeInOutTransformer());
		//是否从浏览图片列表点击进来
		boolean isFromImgBrowser = getIntent().getBooleanExtra("isFromImgBrowser", false);
		// When opened from the image browser, its static list replaces the family or personal list
		// chosen above.
		List list1 = isFromImgBrowser ? ImageBrowserActivity.imgsUrlToBrowser : list;
		mViewPager.refreshPages(list1, 2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press records the time in a shared constant, whatever the key.
		Constants.NOW_TIME = System.currentTimeMillis();
		Log.d(TAG, "key time:" + Constants.NOW_TIME);
		boolean isWork = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		default:
			// Back is handled by handleBack and returns false; other keys go to the superclass.
			isWork = super.onKeyDown(keyCode, event);
			break;
		}

		return isWork;
	}

	/**
	 * 处理回退事件
	 */
	private void handleBack() {
		// mLastTime starts at 0, so the first press always shows the hint; a second press within
		// 3000 ms exits, and a later one restarts the window.
		if (System.currentTimeMillis() - mLastTime > 3000) {
			Toast.makeText(this, getString(R.string.click_twice_to_exit), Toast.LENGTH_SHORT).show();
			mLastTime = System.currentTimeMillis();
		} else {
			if(isFromMain){
				// Records in preferences whether this slideshow came from MainActivity before
				// finishing.
				mSharedPreferences.put("isFromMain", true);
				if(mAutoFamily){
					endTime = System.currentTimeMillis();
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					// Whole seconds watched, at least 1: 500 ms gives 0 and becomes 1, while 7500
					// ms gives 7.
					int remain = (int) ((endTime - startTime)/1000 == 0?1:(endTime - startTime)/1000);
					if (MyUtils.isNetworkAvailable(this)) {
						// The report is sent only for the family slideshow and only when the
						// network is available.
						new TvCountAlbumAsyncTask(getWindowManager(), getApplicationContext(), "01", remain, sf.format(endTime)).execute();
					}
				}
			}else{
				mSharedPreferences.put("isFromMain", false);
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * EventBus for 我的,家庭 轮播图的刷新功能
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void newPicInQueue(FilesModel model) {
		Log.i(TAG, "轮播界面收到新分享图片入队列广播，准备从最新的图片开始轮播");
		// Slideshows opened from the image browser keep their fixed list and ignore new-picture
		// events.
		if (getIntent().getBooleanExtra("isFromImgBrowser", false)) return;
		List list = mAutoFamily ? FamilyImageUtil.getInstance().getAutoImage() : MyImageUtil.getInstance().getMyImage();
		// A new adapter and transformer are set before refreshPages so the pager starts over on
		// the updated list.
		mViewPager.setAdapter(new ScreenAutoAdapter(getSupportFragmentManager(), mAutoFamily));
		mViewPager.setPageTransformer(new FadeInOutTransformer());
		mViewPager.refreshPages(list, 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded so unregister is skipped if registration never happened.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		mViewPager.onDestroy();
		ShareLoader.getInstance().checkUnReadMsg();
		isFromMain = false;
	}
}
