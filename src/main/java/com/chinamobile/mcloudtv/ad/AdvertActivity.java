/*
 * Full-screen ad browser: it reads a serialized list of Advertisment objects from the launching
 * intent and shows them in a ViewPager through AdvertAdapter. Page changes use AdListTransformer
 * and, when reflection succeeds, a linear scroller set to a 300 duration. The page margin is set
 * on the first layout pass. On creation it passes type 4 to AdvertUtils.updateUnReadAds, which
 * runs the database update on a new thread. The back key closes the activity with a fade.
 */
package com.chinamobile.mcloudtv.ad;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.AdvertAdapter;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.model.Advertisment;
import com.chinamobile.mcloudtv.ui.BaseActivity;
import com.chinamobile.mcloudtv.view.anims.AdListTransformer;
import com.chinamobile.mcloudtv.view.anims.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AdvertActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Intent extra key; callers must put a Serializable List<Advertisment> under it, since init
	 * casts the extra to that type.
	 */
	public static final String DATA_KEY = "data_key";
	private ViewPager mViewPager;
	private AdvertAdapter mAdapter;
	private List<Advertisment> mDatas;
	private View mOldView;
	private int mScreenWidth, mImageWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_advert, false);
		init();
		AdvertUtils.getInstance().updateUnReadAds(4);
	}

	private void init() {
		int[] widthAndHeight = MyUtils.getDisplay(this);
		mScreenWidth = widthAndHeight[0];

		mDatas = new ArrayList<>();
		List<Advertisment> serializableExtra = (List<Advertisment>) getIntent().getSerializableExtra(DATA_KEY);
		// A missing or empty extra leaves mDatas as an empty list, so the adapter never receives
		// null.
		if (serializableExtra != null && serializableExtra.size() > 0) {
			mDatas.clear();
			mDatas.addAll(serializableExtra);
		}
		
		mAdapter = new AdvertAdapter(mDatas);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// Keeps two pages on each side of the current one alive, so neighbouring ads stay built
		// while the transformer moves them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Guard so the width and margin are applied only on the first global layout; the
			// listener stays registered but does nothing afterwards.
			private boolean first = true;

			@Override
			public void onGlobalLayout() {
				if (first) {
					first = false;
					// The pager's width is only known after layout, which is why it is read here
					// rather than in init.
					mImageWidth = mViewPager.getWidth();
					int pageMargin = (int) getResources().getDimension(R.dimen.px20);
					mViewPager.setPageMargin(pageMargin);
				}
			}
		});

		try {
			mViewPager.setPageTransformer(true, new AdListTransformer());
			// ViewPager's scroller field is private, so it is swapped through reflection; if the
			// lookup or set throws, the catch leaves the default scroller in place while the
			// transformer set above stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");//利用反射拿到Field对象
			mScroller.setAccessible(true);//设置访问属性为true
			FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), new LinearInterpolator());
			mScroller.set(mViewPager, scroller);//给viewpager设置新Scroller
			scroller.setmDuration(300);
		} catch (Exception e) {
		}
		
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		View childAt = mViewPager.getChildAt(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		// Only ACTION_DOWN is handled, so one key press acts once; every event, BACK included,
		// still reaches super.
		if (action == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					// Must come right after finish() to replace the default exit animation with
					// the fade pair.
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					Log.i("AdvertAdapter", "KEYCODE_DPAD_CENTER");
					break;
				default:
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewPager.removeOnPageChangeListener(this);
	}
}
