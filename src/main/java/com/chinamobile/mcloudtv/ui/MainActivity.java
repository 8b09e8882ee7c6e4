/*
 * Runs the TV home screen: a family-album tile, a my-album tile, an add-member tile and a settings
 * tile, with the album tiles playing image carousels. On each resume, a stored flag picks between
 * two tile layouts. Each album then checks its in-memory cache (FamilyImageUtil or MyImageUtil),
 * falls back to a database query on an io thread, and finally asks a loader singleton for a remote
 * range; the loader answers through onCompleted. handleFamilyAlbumList and handleMyAlbumList
 * render the result as a carousel, a single image or a placeholder, and retry after 2 s through
 * MyHandler.
 */
package com.chinamobile.mcloudtv.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.FamilyImageLoader;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.ImageBaseLoader;
import com.chinamobile.mcloudtv.common.MyImageLoader;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.Pager;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;
import com.chinamobile.mcloudtv.ui.album.FamilyAlumActivity;
import com.chinamobile.mcloudtv.ui.album.MyAlum2Activity;
import com.chinamobile.mcloudtv.view.AutoViewPagerAdapter;
import com.chinamobile.mcloudtv.view.AutoViewPagerForMain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.FrameMainLayout;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the focus listener that moves the highlight frame and as the loader listener for remote
 * image batches; clicks arrive through the base class onClick, which is overridden below.
 */
public class MainActivity extends BaseActivity implements View.OnFocusChangeListener, ImageBaseLoader.OnImageLoaderListener {

	private static final String TAG = "MainActivity";
	private ReflectItemView mMyAlbum;
	/**
	 * Last focused tile, passed to setFocusView so the frame animates from it; null until the
	 * first focus change.
	 */
	private View oldView;
	private ReflectItemView mSetting;
	private int[] mResolution;
	private MainUpView mMainUpView;
	private FrameMainLayout mFml;
	private AutoViewPagerForMain avp_my_family_album;
	private AutoViewPagerForMain avp_my_family_album2;

	private AutoViewPagerForMain avp_my_album;

	private ImageView siv_family_album;
	private ImageView siv_family_album2;

	private ImageView siv_album;
	private Pager pager;
	private String mCatalogId;
	public ArrayList<FilesModel> familyFilesList;
	public ArrayList<FilesModel> albumFilesList;

	private FileDao fileDao;
	private Subscription mFamilySubscription;
	private Subscription mMySubscription;
	private Handler myHandler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private ReflectItemView mFamilyAlbum;
	private ReflectItemView mFamilyAlbum2;

	private ImageView mTvAddMember;
	private ImageView mTvSetting;


	private String userAccount;

	// 标记下次是否需要重新设置轮播数据
	private boolean mToLoadFamilyImage = true;
	private boolean mToLoadMyImage = true;
	/**
	 * Set to false in onPause and to true in onResume; it is passed to refreshPages so a carousel
	 * built while the screen is paused gets that state.
	 */
	private boolean mBoolResume = true;

	/**
	 * Set on the settings click; onStop hides the highlight frame, and the next onResume shows it
	 * again on the setting tile and clears the flag.
	 */
	private boolean isComeBackFromSetting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.main2,true);
		Log.i(TAG,"MainActivity-----oncreate");
		findViewById(R.id.base_main).setBackgroundResource( R.drawable.main_bg);
		findViewById(R.id.ll_title_right).setVisibility(View.VISIBLE);
		mResolution = MyUtils.getDisplay(this);
		Log.d(TAG, "onCreate: " + mResolution[0] + "*" + mResolution[1]);
		Constants.haveAccountLogining = true;

		// 注册我的回调监听
		MyImageLoader.getInstance().register(this);
		// Both loaders must know this listener before onResume can start a remote load, or
		// onCompleted would not reach this screen; onDestroy undoes both registrations.
		FamilyImageLoader.getInstance().register(this);
		setUserAccount();
		// findViews must run before initData, because initData configures the carousel views that
		// findViews looks up.
		findViews();
		initData();
	}

	private void initData() {
		// Caches in memory and on disk; used only for the single-image case, where one picture is
		// shown without a carousel.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		myHandler = new MyHandler(MainActivity.this);
		fileDao = FileDao.getInstance(this);
		pager = new Pager(0, 20, 1);
		familyFilesList = new ArrayList<>();
		albumFilesList = new ArrayList<>();

		// 设置家庭相册轮播时间和效果
		avp_my_family_album.setAUTO_TIME(2000);
		avp_my_family_album.setSmoothScroll(false);

		// 设置家庭相册轮播时间和效果
		avp_my_family_album2.setAUTO_TIME(2000);
		avp_my_family_album2.setSmoothScroll(false);

		// 设置我的相册轮播时间和效果
		avp_my_album.setAUTO_TIME(2000);
		avp_my_album.setSmoothScroll(false);

		// Read once at creation and empty when the key is missing; an empty id makes
		// loadMyFamilyImage do nothing, and the id also filters the my-album database query.
		mCatalogId = mSharedPreferences.get("catalogId", "");

	}

	private void setUserAccount() {
		// Shows the stored phone number in the title area, or an empty string when none is stored.
		userAccount = SharedPreferencesUtil.getInstance(this).get("phoneNo", "");
		Log.d(TAG, "setUserAccount: " + McloudConfig.get("user_account") + ":" + McloudConfig.get("user_account"));
		TextView user_account=(TextView)findViewById(R.id.btn_txt_control);
		user_account.setText(userAccount);
	}

	private void findViews() {
		mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
		// The no-draw bridge animates the frame's move over 200 ms; bringToFront keeps the frame
		// drawn above the tiles.
		mMainUpView.setEffectBridge(new EffectNoDrawBridge());
		((EffectNoDrawBridge) mMainUpView.getEffectBridge()).setTranDurAnimTime(200);
		mMainUpView.setUpRectResource(R.drawable.shape_frame_white);
		mMainUpView.setDrawUpRectPadding(new Rect(3, 3, 3, 3));
		mMainUpView.setUpRectResource(R.drawable.select_shape);
		mMainUpView.setDrawShadowPadding(10);
		mMainUpView.bringToFront();

		mFml = (FrameMainLayout) findViewById(R.id.fl_family_album);
		mFamilyAlbum = (ReflectItemView) findViewById(R.id.rv_family_album);
		mFamilyAlbum2 = (ReflectItemView) findViewById(R.id.rv_family_album2);
		mMyAlbum = (ReflectItemView) findViewById(R.id.rv_my_album);
		mSetting = (ReflectItemView) findViewById(R.id.rv_setting);

		// The family tile is wired through its container mFml, whose id is the one onClick
		// matches, so both family layouts share a single focus and click target.
		View[] imgList = { mFml, mMyAlbum, findViewById(R.id.rv_add_member), mSetting, };

		for (int i = 0; i < imgList.length; i++) {
			imgList[i].setOnClickListener(this);
			imgList[i].setOnFocusChangeListener(this);
			// Tiles are made focusable so D-pad navigation can land on them and fire
			// onFocusChange.
			imgList[i].setFocusable(true);
		}

		mTvAddMember = (ImageView) findViewById(R.id.iv_add_family);
		mTvSetting = (ImageView) findViewById(R.id.iv_setting);

		avp_my_family_album = (AutoViewPagerForMain) findViewById(R.id.avp_my_family_album);
		siv_family_album = (ImageView) findViewById(R.id.siv_family_album);
		// Placeholders are set up front, so every tile shows an image before any data arrives.
		siv_family_album.setImageResource(R.drawable.default_family_album);
		avp_my_family_album2 = (AutoViewPagerForMain) findViewById(R.id.avp_my_family_album2);
		siv_family_album2 = (ImageView) findViewById(R.id.siv_family_album2);
		siv_family_album2.setImageResource(R.drawable.default_family_album2);

		avp_my_album = (AutoViewPagerForMain) findViewById(R.id.avp_my_album);
		siv_album = (ImageView) findViewById(R.id.siv_album);
		siv_album.setImageResource(R.drawable.default_album);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each branch first fires a TvCountAsyncTask with a branch-specific code and then opens
		// its screen; the counting request runs in the background and does not delay navigation.
		switch (v.getId()) {
			case R.id.fl_family_album:
				Log.d(TAG, "我的家庭相册");
				// 发送计数请求
				new TvCountAsyncTask(context, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),
						"01", "http://count.example/yuntvserv/countMain").execute();
				nextIntent(FamilyAlumActivity.class);
				break;
			case R.id.rv_my_album:
				Log.d(TAG, "我的相册");
				// 发送计数请求
				new TvCountAsyncTask(context, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),
						"02", "http://count.example/yuntvserv/countMain").execute();
				nextIntent(MyAlum2Activity.class,null);
				break;
			case R.id.rv_add_member:
				Log.d(TAG, "新添家庭成员");
				// 发送计数请求
				new TvCountAsyncTask(context, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),
						"04", "http://count.example/yuntvserv/countMain").execute();
				Intent intent = new Intent(this, AddFamilyMemberActivity.class);
				// Tells the add-member screen that it was opened from here.
				intent.putExtra("entry","MainActivity");

				startActivity(intent);
				break;
			case R.id.rv_setting:
				Log.d(TAG, "设置");
				// 发送计数请求
				new TvCountAsyncTask(context, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),
						"03", "http://count.example/yuntvserv/countMain").execute();

				// Set before leaving so that onStop and the next onResume know that settings was
				// the destination.
				isComeBackFromSetting = true;
				nextIntent(SettingActivity.class,null);
				break;
			default:
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Scales the focused tile by 1.1 and moves the frame from the previous tile; losing
			// focus is ignored, because the next tile's gain handles the move.
			mMainUpView.setFocusView(v, oldView, 1.1f);
			oldView = v;
		}
	}


	// 设置DaemonService的时间
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key press records the current time in a shared static and sends a start command to
		// DaemonService, then falls through to normal key handling; startService on a running
		// service only delivers another start command.
		Constants.NOW_TIME = System.currentTimeMillis();
		Intent it = new Intent(getApplicationContext(), DaemonService.class);
		startService(it);

		return super.onKeyDown(keyCode, event);
	};



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single menu entry with id 0; returning true makes the menu shown.
		menu.add(0, 0, 0, R.string.play_photo);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared before the carousels are paused, so any adapter built by a late callback is told
		// the screen is not resumed.
		mBoolResume = false;
		avp_my_family_album.onPause();
		avp_my_family_album2.onPause();
		avp_my_album.onPause();
	}

	@Override
	protected void onStop() {
		// Hides the frame while settings is in front, so it does not flash at its old spot when
		// this screen returns.
		if (isComeBackFromSetting) {
			mMainUpView.setVisibility(View.GONE);
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume:是否显示我的手机相册：" + mSharedPreferences.get("key_is_show_myAlbum", true));
		// The key defaults to true. In that case the my-album tile and the small family tile are
		// shown and focus runs family → my album → add member; otherwise only the wide family tile
		// is shown and right focus goes straight from family to add member.
		if (mSharedPreferences.get("key_is_show_myAlbum", true)) {

			mMyAlbum.setVisibility(View.VISIBLE);
			mFamilyAlbum.setVisibility(View.VISIBLE);
			mFamilyAlbum2.setVisibility(View.GONE);

			mTvSetting.setImageResource(R.drawable.main_setting);
			mTvAddMember.setImageResource(R.drawable.main_add_family);

			mFml.setNextFocusRightId(R.id.rv_my_album);
			mMyAlbum.setNextFocusRightId(R.id.rv_add_member);
			mMyAlbum.setNextFocusLeftId(R.id.fl_family_album);
			findViewById(R.id.rv_add_member).setNextFocusLeftId(R.id.rv_my_album);

		} else {

			mMyAlbum.setVisibility(View.GONE);
			mFamilyAlbum.setVisibility(View.GONE);
			mFamilyAlbum2.setVisibility(View.VISIBLE);

			mTvSetting.setImageResource(R.drawable.main_setting2);
			mTvAddMember.setImageResource(R.drawable.main_add_family2);

			mFml.setNextFocusRightId(R.id.rv_add_member);
			findViewById(R.id.rv_add_member).setNextFocusLeftId(R.id.fl_family_album);
		}
		mBoolResume = true;
		//加载家庭相册和我的相册
		loadMyImage();
		loadMyFamilyImage();
		handleFamilyAlbumList();
		handleMyAlbumList();

		if (isComeBackFromSetting) {
			mMainUpView.setVisibility(View.VISIBLE);
			// The frame can only be placed once the setting tile has been laid out and its bounds
			// are valid; the listener removes itself, so this happens once per return from
			// settings.
			mSetting.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override public void onGlobalLayout() {
					mMainUpView.setFocusView(mSetting, null, 1.1f);
					mSetting.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
			isComeBackFromSetting = false;
		}
	}
	private void loadMyFamilyImage() {
		// This is the in-memory cache. A database load starts only when a catalog id exists and
		// the cache is empty; otherwise handleFamilyAlbumList works from the cache.
		List<FilesModel> familyFiles = FamilyImageUtil.getInstance().getAllImage();
		Log.i(TAG,"catalogId:"+mCatalogId+"familyFiles.size():"+familyFiles.size());
		// 有相册ID
		if (!TextUtils.isEmpty(mCatalogId)) {
			// 内存中没有图片时从本地加载显示，本地没有再从网络请求
			if (familyFiles.size() < 1) {
				siv_family_album.setVisibility(View.VISIBLE);
				siv_family_album2.setVisibility(View.VISIBLE);
				loadLocalFamilyImage();
			}
		}
	}
	private void loadLocalFamilyImage() {
		// Reset so that the next handleFamilyAlbumList with two or more images builds a fresh
		// adapter rather than just resuming.
		mToLoadFamilyImage = true;

		// The database query and the cache fill run on an io thread, and the result is delivered
		// on the main thread; the subscription is kept so onDestroy can cancel delivery.
		mFamilySubscription = Observable.just("")
				.map(new Func1<String, ArrayList<FilesModel>>() {
					@Override public ArrayList<FilesModel> call(String s) {
						// 从本地加载数据 1-家庭 2-个人
						return fileDao.queryAll(Constants.FILE_FAMILY_ALBUM_TYPE,mCatalogId);
					}
				})
				.map(new Func1<ArrayList<FilesModel>, ArrayList<FilesModel>>() {
					@Override public ArrayList<FilesModel> call(ArrayList<FilesModel> filesModels) {
						FamilyImageUtil.getInstance().addFilesModels(filesModels);
						return filesModels;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ArrayList<FilesModel>>() {
					@Override public void call(ArrayList<FilesModel> filesModels) {
						// Adds the rows again only when the cache is still empty by the time they
						// arrive on the main thread.
						if (FamilyImageUtil.getInstance().getAllImage().size() ==0){
							FamilyImageUtil.getInstance().addFilesModels(filesModels);
						}
						checkToLoadRemoteFamilyImage(filesModels);
					}
				});
	}
	private void checkToLoadRemoteFamilyImage(ArrayList<FilesModel> filesModels) {
		// 本地加载有数据
		if (filesModels != null && filesModels.size() > 0) {
			handleFamilyAlbumList();
		} else {
			avp_my_family_album.setAdapter(null);
			avp_my_family_album2.setAdapter(null);

			//判断网络是否链接,有网络从网络加载
			if (MyUtils.isNetworkAvailable(this)) {
				// 本地无数据，请求网络数据
				loadRemoteFamilyImage(1, 400);
			}
		}
	}
	private void loadRemoteFamilyImage(int startIndex, int endIndex) {
		Log.i("MainActivity", "loadRemoteMyFamilyImage startIndex:" + startIndex + " endIndex:" + endIndex);
		// Results come back asynchronously through onCompleted with the family image type.
		FamilyImageLoader.getInstance().startLoad(startIndex, endIndex);
	}
	private void loadMyImage() {
		List<FilesModel> myFiles = MyImageUtil.getInstance().getAllMyImage();

		// My-album loading is gated on the SDK's user system id, not on the catalog id, though the
		// database query below still filters by mCatalogId.
		String userSystemId = McloudSdk.getInstance().get("user_sysid");
		Log.i("MainActivity", "userSystemId:" + userSystemId +" myFiles.size():"+myFiles.size());
		// 有用户ID
		if (!TextUtils.isEmpty(userSystemId)) {
			// 内存中没有图片时从本地加载显示，本地没有再从网络请求
			if (myFiles.size() < 1) {
				siv_album.setVisibility(View.VISIBLE);
				siv_album.setImageResource(R.drawable.default_album);

				loadLocalMyImage();
			}
		}
	}
	/**
	 * Mirrors loadLocalFamilyImage for the personal album: it resets the adapter flag, queries on
	 * io, fills the cache, and then decides on main whether to fetch remotely.
	 */
	private void loadLocalMyImage() {
		mToLoadMyImage = true;

		mMySubscription = Observable.just("")
				.map(new Func1<String, ArrayList<FilesModel>>() {
					@Override public ArrayList<FilesModel> call(String s) {
						// 从本地加载数据 1-家庭 2-个人
						return fileDao.queryAll(Constants.FILE_ALBUM_TYPE,mCatalogId);
					}
				})
				.map(new Func1<ArrayList<FilesModel>, ArrayList<FilesModel>>() {
					@Override public ArrayList<FilesModel> call(ArrayList<FilesModel> filesModels) {
						Log.i("MainActivity","loadLocalMyImage filesModels:"+(null==filesModels?"null":filesModels.size()));
						MyImageUtil.getInstance().addFilesModels(filesModels);
						return filesModels;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ArrayList<FilesModel>>() {
					@Override public void call(ArrayList<FilesModel> filesModels) {
						if (MyImageUtil.getInstance().getAllMyImage().size() ==0){
							MyImageUtil.getInstance().addFilesModels(filesModels);
						}
						checkToLoadRemoteMyImage(filesModels);
					}
				});
	}

	private void checkToLoadRemoteMyImage(ArrayList<FilesModel> filesModels) {
		// 本地加载有数据
		if (filesModels != null && filesModels.size() > 0) {

			handleMyAlbumList();
		} else {
			avp_my_album.setAdapter(null);
			//判断网络是否链接,有网络从网络加载
			if (MyUtils.isNetworkAvailable(this)) {
				// 本地无数据，请求网络数据
				loadRemoteMyImage(1, 400);
			}
		}
	}

	private void loadRemoteMyImage(int startIndex, int endIndex) {
		Log.i("MainActivity", "loadRemoteMyImage startIndex:" + startIndex + " endIndex:" + endIndex);
		// The result arrives in onCompleted with the my-album image type.
		MyImageLoader.getInstance().startLoad(startIndex, endIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		avp_my_family_album.onDestroy();
		avp_my_family_album2.onDestroy();
		avp_my_album.onDestroy();
		// Drops pending retry messages 4 and 5, so no handle call runs after destruction.
		myHandler.removeCallbacksAndMessages(null);
		// Cancels any database load in flight, so its result is not delivered to a destroyed
		// activity.
		if (mFamilySubscription != null) {
			mFamilySubscription.unsubscribe();
		}
		if (mMySubscription != null) {
			mMySubscription.unsubscribe();
		}
		// 反注册回调监听
		MyImageLoader.getInstance().unregister(this);
		FamilyImageLoader.getInstance().unregister(this);
	}

	@Override
	public void onCompleted(List<FilesModel> filesModels, int startIndex, int endIndex, int imageType) {
		// FILE_ALBUM_TYPE selects the my album, and every other type is treated as family. A
		// carousel is rebuilt only when it has no adapter or empty data, so a running carousel is
		// not replaced when later batches arrive.
		Log.i("MainActivity", "onCompleted:" + filesModels.size() + " imageType:" + imageType);
		if (imageType == Constants.FILE_ALBUM_TYPE) {// 我的相册

			MyImageUtil.getInstance().getMyImage();
			if (null == avp_my_album.getAdapter() || null == avp_my_album.getAdapter().getData()
					|| avp_my_album.getAdapter().getData().size() < 1) {
				handleMyAlbumList();
			}
		} else {// 家庭相册
			FamilyImageUtil.getInstance().getAutoImage();
			if (null == avp_my_family_album.getAdapter() || null == avp_my_family_album.getAdapter().getData()
					|| avp_my_family_album.getAdapter().getData().size() < 1) {
				handleFamilyAlbumList();
			}
			// The two family carousels are checked separately, and each may trigger
			// handleFamilyAlbumList, which updates both.
			if (null == avp_my_family_album2.getAdapter() || null == avp_my_family_album2.getAdapter().getData()
					|| avp_my_family_album2.getAdapter().getData().size() < 1) {

				handleFamilyAlbumList();
			}
		}
	}

	/**
	 * Failures are only logged; the tiles keep their placeholders and no retry is scheduled here.
	 */
	@Override public void onError() {
		Log.i("MainActivity", "MyImageLoader onError---");

	}

	private void handleFamilyAlbumList() {
		// The carousel list and the full cache are read separately. For example: models 3 →
		// carousel; models 1 with all 1 → a static image; models 0 with all 5 → placeholder and a
		// retry 2000 ms later via message 4; models 0 with all 0 → placeholder only, waiting for
		// onCompleted.
		List<FilesModel> models = FamilyImageUtil.getInstance().getAutoImage();
		List<FilesModel> allImages = FamilyImageUtil.getInstance().getAllImage();
		Log.i("MainActivity","handleFamilyAlbumList models.size():"+models.size()+"allImages.size():"+allImages.size());
		if (models.size() >= 2) {
			// 首次刷新数据再加载数据显示

			if (mToLoadFamilyImage) {
				mToLoadFamilyImage = false;
				avp_my_family_album.setAdapter(new AutoViewPagerAdapter(models,this));
				avp_my_family_album.refreshPages(models,1,mBoolResume);

				avp_my_family_album2.setAdapter(new AutoViewPagerAdapter(models,this));
				avp_my_family_album2.refreshPages(models,1,mBoolResume);
			} else {
				// 开始轮播
				avp_my_family_album.onResume();
				avp_my_family_album2.onResume();
			}
			// Enough images are present, so any pending retry is cancelled and the placeholders
			// are hidden.
			myHandler.removeMessages(4);
			siv_family_album.setVisibility(View.GONE);
			siv_family_album2.setVisibility(View.GONE);



		}else if (models.size() == 1 && allImages.size() == 1) {
			myHandler.removeMessages(4);
			// With exactly one image overall there is nothing to rotate, so both static image
			// views show it through the cached display options.
			FilesModel image = models.get(0);

			siv_family_album.setVisibility(View.VISIBLE);
			siv_family_album2.setVisibility(View.VISIBLE);

			imageLoader.displayImage(image.filesPicUri,siv_family_album,options);
			imageLoader.displayImage(image.filesPicUri,siv_family_album2,options);
		} else {
			// 显示默认图片
			siv_family_album.setImageResource(R.drawable.default_family_album);
			siv_family_album2.setImageResource(R.drawable.default_family_album2);

			// 已有文件但还不能轮播，延迟2s再处理
			if (allImages.size()>0) {
				myHandler.removeMessages(4);
				myHandler.sendEmptyMessageDelayed(4, 2000);
			}
		}
	}

	private void handleMyAlbumList() {
		// Same three-way decision as handleFamilyAlbumList, for the single my-album carousel,
		// using retry message 5.
		List<FilesModel> models = MyImageUtil.getInstance().getMyImage();
		List<FilesModel> allImages = MyImageUtil.getInstance().getAllMyImage();
		Log.i("MainActivity","handleMyAlbumList models.size():"+models.size()+"allImages.size():"+allImages.size());
		if (models.size() >= 2) {
			// Builds the adapter once per local load and resumes the existing carousel on later
			// calls.
			if (mToLoadMyImage) {
				mToLoadMyImage = false;
				avp_my_album.setAdapter(new AutoViewPagerAdapter(models,this));
				avp_my_album.refreshPages(models,1,mBoolResume);
			}
			else {
				// 开始轮播
				avp_my_album.onResume();
			}
			myHandler.removeMessages(5);
			siv_album.setVisibility(View.GONE);
		}else if (models.size() == 1 && allImages.size() == 1) {
			myHandler.removeMessages(5);
			FilesModel image = models.get(0);

			siv_album.setVisibility(View.VISIBLE);
			imageLoader.displayImage(image.filesPicUri,siv_album,options);

		}else {
			// 显示默认图片
			siv_album.setImageResource(R.drawable.default_album);

			// 已有文件但还不能轮播，延迟2s再处理
			if (allImages.size()>0) {
				myHandler.removeMessages(5);
				myHandler.sendEmptyMessageDelayed(5, 2000);
			}
		}
	}
	/**
	 * Runs the delayed retries on the main thread: message 5 re-checks the my album and message 4
	 * re-checks the family album; any other value is ignored.
	 */
	class MyHandler extends Handler {

		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 5) {
				handleMyAlbumList();
			}
			else if (what == 4) {
				handleFamilyAlbumList();
			}
		}
	}

	/*** 我的相册状态 */
	private void getMyAlbumStatus() {
		// Asks the server for the my-album status on an io thread and parses the reply on the main
		// thread. The stored flag is written only when the reply has code "0", set to whether data
		// equals "1"; onResume reads it on the next resume to choose the layout.
		Observable.just("").map(new Func1<String, String>() {
			@Override public String call(String s) {
				return PushBusinessManager.getMyAlbumStatus(context,"0","",mSharedPreferences.get("catalogId",""));
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override public void call(String s) {
				Log.i(TAG,"call: "+s.toString());
				if (!TextUtils.isEmpty(s)) {
					JSONObject retJson = JSONObject.parseObject(s);
					String code = retJson.getString("code");
					if ("0".equals(code)) {
						String data = retJson.getString("data");
						Log.i(TAG, "getMyAlbumStatus---data: " + data);
						mSharedPreferences.put("key_is_show_myAlbum", "1".equals(data));
					}
				}
			}
		});

	}
}
