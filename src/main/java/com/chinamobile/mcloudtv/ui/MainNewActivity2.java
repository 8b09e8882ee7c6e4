/*
 * Runs the home screen, which shows two album panels: a family album on the left and a phone album
 * on the right. Only one panel is active at a time, tracked by mFamilyAlumOut, and the other
 * panel's pager is kept paused. On each resume, if an album's in-memory cache is empty, the
 * activity reads saved file records from FileDao on an IO thread. If the database has nothing
 * either, it asks the singleton loaders for a remote range, and their results come back through
 * onCompleted. handleFamilyAlbumList and handleMyAlbumList then show an auto-scrolling pager, a
 * single static image or a placeholder. With the placeholder they retry every 2000 ms through
 * MyHandler messages 4 (family) and 5 (phone).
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
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.FamilyImageLoader;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.ImageBaseLoader;
import com.chinamobile.mcloudtv.common.MyImageLoader;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.Pager;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.view.AnimAlumView;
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
 * Acts as the focus listener for the six clickable views and as the listener for both image
 * loaders. It is registered with the loaders in onCreate and unregistered in onDestroy.
 */
public class MainNewActivity2 extends BaseActivity implements View.OnFocusChangeListener,
        ImageBaseLoader.OnImageLoaderListener {
    private static final String TAG = MainNewActivity2.class.getSimpleName();

    private ReflectItemView mSetting;

    //前一个获得焦点的View
    private View oldView;
    //是否需要重新设置相册的适配器
    private boolean mToLoadFamilyImage = true, mToLoadMyImage = true;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private MyHandler myHandler;
    /**
     * Set false in onPause and true in onResume. It is passed to refreshPages whenever a new pager
     * adapter is installed.
     */
    private boolean mBoolResume = true;
    public ArrayList<FilesModel> familyFilesList;
    public ArrayList<FilesModel> albumFilesList;
    /**
     * Read once in initData. An empty value stops family-album loading, and it also filters the
     * database query for the phone album.
     */
    private String mCatalogId;
    private boolean isComeBackFromSetting = false;

    private ImageView mIvMemberMag, mIvYbj, mIvDownload, mIvSetting;

    private AutoViewPagerForMain avp_my_family_album, avp_my_album;
    private ImageView mIvFamilyAlum, mIvPhoneAlum;

    private FileDao fileDao;
    private Subscription mFamilySubscription;
    private Subscription mMySubscription;
    private Pager pager;

    private String userAccount;

    private AnimAlumView mLeftView, mRightView;
    /**
     * True while the family panel is active. Only the left view's animation-end callback changes
     * it, and it decides which pager runs and which panel takes focus.
     */
    private boolean mFamilyAlumOut = true;
    private MainUpView mMainUpView;
    private FrameMainLayout mFml;
    private int[] mResolution;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_main_new, true);
        // Registration happens before any startLoad call, so remote results reach onCompleted.
        MyImageLoader.getInstance().register(this);
        FamilyImageLoader.getInstance().register(this);
        findViews();
        initData();
    }

    private void findViews() {
        mLeftView = (AnimAlumView) findViewById(R.id.leftView);
        mLeftView.setViewStyle(AnimAlumView.ViewStyle.VIEW_LEFT);
        // Only the left view has an animation listener, so its animation drives the state of both
        // panels. Both pagers are paused for the whole animation.
        mLeftView.addAnimListener(new AnimAlumView.AnimAlumListener() {
            @Override
            public void onAnimationStart(boolean hasTranslate) {
                Log.i(TAG, "onAnimationStart hasTranslate:" + hasTranslate);
                avp_my_family_album.onPause();
                avp_my_album.onPause();
            }

            @Override
            public void onAnimationEnd(boolean hasTranslate) {
                Log.i(TAG, "onAnimationEnd hasTranslate:" + hasTranslate);
                // Example: hasTranslate true gives mFamilyAlumOut false. The phone pager then
                // resumes and only the right view stays focusable.
                mFamilyAlumOut = !hasTranslate;
                if (mFamilyAlumOut) {
                    avp_my_family_album.onResume();
                    mLeftView.setFocusable(true);
                    mRightView.setFocusable(false);
                } else {
                    avp_my_album.onResume();
                    mLeftView.setFocusable(false);
                    mRightView.setFocusable(true);
                }
            }
        });
        mRightView = (AnimAlumView) findViewById(R.id.rightView);
        mRightView.setViewStyle(AnimAlumView.ViewStyle.VIEW_RIGHT);
        findViewById(R.id.base_main).setBackgroundResource(R.drawable
                .bg_main_new2);
        findViewById(R.id.rl_nav_bar).setVisibility(View.GONE);
        findViewById(R.id.ll_title_right).setVisibility(View.VISIBLE);
        userAccount = mSharedPreferences.get("phoneNo", "");
        TextView user_account = (TextView) findViewById(R.id.btn_txt_control);
        // The label shows the stored TV name (with a default), a line break, then the phone
        // number, which is empty if none is stored.
        user_account.setText(mSharedPreferences.get("key_tvName", "家庭相册") + "\n" + userAccount);
        mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
        // The bridge is cast back so its move animation time can be set to 200.
        mMainUpView.setEffectBridge(new EffectNoDrawBridge());
        EffectNoDrawBridge bridge = (EffectNoDrawBridge) mMainUpView.getEffectBridge();
        bridge.setTranDurAnimTime(200);
        mMainUpView.setUpRectResource(R.drawable.setting_bg_shape);
        mMainUpView.setDrawUpRectPadding(new Rect(3, 3, 3, 3));
        //设置阴影
        mMainUpView.setDrawShadowPadding(10);
        mMainUpView.bringToFront();

        mIvMemberMag = (ImageView) findViewById(R.id.iv_member_manage);
        mIvYbj = (ImageView) findViewById(R.id.iv_ybj);
        mIvDownload = (ImageView) findViewById(R.id.iv_download);
        mIvSetting = (ImageView) findViewById(R.id.iv_sz);

        // All six views get click and focus handling. The right view is then made unfocusable
        // because the family panel starts active.
        View[] imgList = {mIvMemberMag, mIvYbj, mIvDownload, mIvSetting, mLeftView, mRightView};
        for (int i = 0; i < imgList.length; i++) {
            imgList[i].setOnClickListener(this);
            imgList[i].setOnFocusChangeListener(this);
            imgList[i].setFocusable(true);
        }
        mRightView.setFocusable(false);
    }

    private void initData() {
        // Caches in memory and on disk. These options are used only when a single album image is
        // shown in the overlay ImageView.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        imageLoader = ImageLoader.getInstance();
        // Delivers the delayed retries scheduled by the album handlers and onCompleted.
        myHandler = new MyHandler(this);

        fileDao = FileDao.getInstance(this);
        pager = new Pager(0, 20, 1);
        familyFilesList = new ArrayList<FilesModel>();
        albumFilesList = new ArrayList<FilesModel>();

        avp_my_family_album = (AutoViewPagerForMain) findViewById(R.id.familyAlumPager);
        avp_my_album = (AutoViewPagerForMain) findViewById(R.id.phoneAlumPager);

        mIvFamilyAlum = (ImageView) findViewById(R.id.ivFamilyAlum);
        mIvPhoneAlum = (ImageView) findViewById(R.id.ivPhoneAlum);
        avp_my_family_album.setAUTO_TIME(2000);
        avp_my_family_album.setSmoothScroll(false);
        avp_my_album.setAUTO_TIME(2000);
        avp_my_album.setSmoothScroll(false);
        // An empty default here makes loadMyFamilyImage skip all family loading.
        mCatalogId = mSharedPreferences.get("catalogId", "");
    }

    private void hideRightView() {
        mRightView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Member management puts both panels back in place. Download moves each panel toward the
        // other's position. Setting hides the right panel.
        switch (v.getId()) {
            case R.id.iv_member_manage:
                mLeftView.restoreDest();
                mRightView.restoreDest();
                break;
            case R.id.iv_ybj:
                MyUtils.showToast(context, "云搬家");
                break;
            case R.id.iv_download:
                mLeftView.moveToDest(mRightView);
                mRightView.moveToDest(mLeftView);
                break;
            case R.id.iv_sz:
                hideRightView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        // Focus loss is ignored. The old view is remembered so the next highlight move starts from
        // it.
        if (hasFocus) {
            mMainUpView.setFocusView(v, oldView, 1.0f);
            oldView = v;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press stores the current time in a shared static and starts DaemonService
        // again before normal key handling.
        Constants.NOW_TIME = System.currentTimeMillis();

        Intent it = new Intent(getApplicationContext(), DaemonService.class);
        startService(it);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both pagers stop auto-scrolling while the screen is not in the foreground.
        mBoolResume = false;
        avp_my_family_album.onPause();
        avp_my_album.onPause();
    }

    @Override
    protected void onStop() {
        if (isComeBackFromSetting) {
            mMainUpView.setVisibility(View.GONE);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume:是否显示我的手机相册：" + mSharedPreferences.get("key_is_show_myAlbum", true));
        mBoolResume = true;
        // Each album is loaded, then handled. Loading only starts async work when the cache is
        // empty, while handling shows at once whatever the cache holds.
        loadMyImage();
        handleMyAlbumList();
        loadMyFamilyImage();
        handleFamilyAlbumList();
        if (isComeBackFromSetting) {
            mSetting.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 只需执行一次, 用完后取消监听
                    mMainUpView.setFocusView(mSetting, null, 1.1f);
                    mSetting.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            isComeBackFromSetting = false;
        }
    }

    /**
     * 我的家庭相册加载
     */
    private void loadMyFamilyImage() {
        // Loading only proceeds when the catalog id is set and the cache holds no image. Otherwise
        // nothing is queued, and the pager keeps its current state.
        List<FilesModel> familyFiles = FamilyImageUtil.getInstance().getAllImage();
        Log.i(TAG, "catalogId:" + mCatalogId + "familyFiles.size():" + familyFiles.size());
        if (!TextUtils.isEmpty(mCatalogId) && familyFiles.size() < 1) {
            mIvFamilyAlum.setVisibility(View.VISIBLE);
            mIvFamilyAlum.setImageResource(R.drawable.pic_family_default);
            loadLocalFamilyImage();
        }
    }

    /**
     * 加载本地家庭相册图片数据
     */
    private void loadLocalFamilyImage() {
        // Reset so the next handling pass builds a fresh adapter instead of only resuming the old
        // one.
        mToLoadFamilyImage = true;
        // The empty string is just a trigger. Both maps run on the IO thread, so the query and the
        // first cache fill stay off the main thread.
        mFamilySubscription = Observable.just("").map(new Func1<String, ArrayList<FilesModel>>() {
            @Override
            public ArrayList<FilesModel> call(String s) {
                return fileDao.queryAll(Constants.FILE_FAMILY_ALBUM_TYPE, mCatalogId);
            }
        }).map(new Func1<ArrayList<FilesModel>, ArrayList<FilesModel>>() {
            @Override
            public ArrayList<FilesModel> call(ArrayList<FilesModel> filesModels) {
                Log.i(TAG, "loadLocalFamilyImage filesModels:" + (filesModels == null ? "null" : filesModels.size
                        ()));
                FamilyImageUtil.getInstance().addFilesModels(filesModels);
                return filesModels;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<FilesModel>>() {
                    @Override
                    public void call(ArrayList<FilesModel> filesModels) {
                        // Runs on the main thread. The rows are added a second time only if the
                        // cache is still empty at this point.
                        if (FamilyImageUtil.getInstance().getAllImage().size() == 0) {
                            FamilyImageUtil.getInstance().addFilesModels(filesModels);
                        }
                        // 检测去加载网络数据
                        checkToLoadRemoteFamilyImage(filesModels);
                    }
                });
    }

    /**
     * 检测是否需要去加载远程家庭相册数据
     */
    private void checkToLoadRemoteFamilyImage(ArrayList<FilesModel> filesModels) {
        // A null or empty result clears the pager and, if the network is up, asks for remote items
        // 1 to 400. With no network the placeholder stays. Any rows found are shown through
        // handleFamilyAlbumList.
        if (filesModels == null || filesModels.size() <= 0) { // 本地没有数据,直接去远程请求
            avp_my_family_album.setAdapter(null);
            if (MyUtils.isNetworkAvailable(this)) {
                loadRemoteFamilyImage(1, 400);
            }
        } else {
            handleFamilyAlbumList();
        }
    }

    /**
     * 远程家庭相册图片数据加载
     */
    private void loadRemoteFamilyImage(int startIndex, int endIndex) {
        Log.i(TAG, "loadRemoteMyFamilyImage startIndex:" + startIndex + " endIndex:" + endIndex);
        // The loader works asynchronously, and its result is handed back through onCompleted.
        FamilyImageLoader.getInstance().startLoad(startIndex, endIndex);
    }

    /**
     * 我的手机相册加载
     */
    private void loadMyImage() {
        List<FilesModel> myFiles = MyImageUtil.getInstance().getAllMyImage();
        // The phone album is gated on the SDK's user system id, not on the catalog id, but its
        // query below still filters by mCatalogId.
        String userSystemId = McloudSdk.getInstance().get("user_sysid");
        Log.i(TAG, "userSystemId:" + userSystemId + " myFiles.size():" + myFiles.size());
        if (!TextUtils.isEmpty(userSystemId) && myFiles.size() < 1) {
            mIvPhoneAlum.setVisibility(View.VISIBLE);
            mIvPhoneAlum.setImageResource(R.drawable.pic_mobile_default);
            loadLocalMyImage();
        }
    }

    /**
     * 加载本地手机相册图片数据
     */
    private void loadLocalMyImage() {
        mToLoadMyImage = true;
        mMySubscription = Observable.just("").map(new Func1<String, ArrayList<FilesModel>>() {
            @Override
            public ArrayList<FilesModel> call(String s) {
                // Same pipeline as loadLocalFamilyImage, but it uses the phone-album file type and
                // MyImageUtil.
                return fileDao.queryAll(Constants.FILE_ALBUM_TYPE, mCatalogId);
            }
        }).map(new Func1<ArrayList<FilesModel>, ArrayList<FilesModel>>() {
            @Override
            public ArrayList<FilesModel> call(ArrayList<FilesModel> filesModels) {
                Log.i(TAG, "loadLocalMyImage filesModels:" + (filesModels == null ? "null" : filesModels.size()));
                MyImageUtil.getInstance().addFilesModels(filesModels);
                return filesModels;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<FilesModel>>() {
                    @Override
                    public void call(ArrayList<FilesModel> filesModels) {
                        if (MyImageUtil.getInstance().getAllMyImage().size() == 0) {
                            MyImageUtil.getInstance().addFilesModels(filesModels);
                        }
                        // 检测去加载网络数据
                        checkToLoadRemoteMyImage(filesModels);
                    }
                });
    }

    /**
     * 检测是否需要去加载远程我的手机相册数据
     */
    private void checkToLoadRemoteMyImage(ArrayList<FilesModel> filesModels) {
        // Mirrors checkToLoadRemoteFamilyImage for the phone album, with the same fixed 1 to 400
        // range.
        if (filesModels == null || filesModels.size() <= 0) { // 本地没有数据,直接去远程请求
            avp_my_album.setAdapter(null);
            if (MyUtils.isNetworkAvailable(this)) {
                loadRemoteMyImage(1, 400);
            }
        } else {
            handleMyAlbumList();
        }
    }

    private void loadRemoteMyImage(int startIndex, int endIndex) {
        Log.i(TAG, "loadRemoteMyImage startIndex:" + startIndex + " endIndex:" + endIndex);
        MyImageLoader.getInstance().startLoad(startIndex, endIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending retries are dropped and the database pipelines unsubscribed, so nothing touches
        // the pagers after they are destroyed.
        myHandler.removeCallbacksAndMessages(null);
        if (mFamilySubscription != null) {
            mFamilySubscription.unsubscribe();
        }
        if (mMySubscription != null) {
            mMySubscription.unsubscribe();
        }
        avp_my_family_album.onDestroy();
        avp_my_album.onDestroy();
        MyImageLoader.getInstance().unregister(this);
        FamilyImageLoader.getInstance().unregister(this);
    }

    @Override
    public void onCompleted(List<FilesModel> filesModels, int startIndex, int endIndex, int imageType) {
        // Any imageType other than FILE_ALBUM_TYPE is treated as the family album.
        Log.i(TAG, "onCompleted:" + filesModels.size() + " imageType:" + imageType);
        if (imageType == Constants.FILE_ALBUM_TYPE) {
            // Acts only when the matching pager has no adapter or no data, so a running carousel
            // is never rebuilt by a later batch.
            if (avp_my_album.getAdapter() == null ||
                    avp_my_album.getAdapter().getData() == null || avp_my_album.getAdapter().getData().size() < 1) {
                handleMyAlbumList();
                if (filesModels.size() > 0) {
                    // A non-empty batch schedules one more handling pass 2000 ms later. Removing
                    // the pending message first keeps at most one retry queued.
                    myHandler.removeMessages(5);
                    myHandler.sendEmptyMessageDelayed(5, 2000);
                }
            }
        } else {
            if (avp_my_family_album.getAdapter() == null ||
                    avp_my_family_album.getAdapter().getData() == null || avp_my_family_album.getAdapter().getData()
                    .size() < 1) {
                handleFamilyAlbumList();
                if (filesModels.size() > 0) {
                    myHandler.removeMessages(4);
                    myHandler.sendEmptyMessageDelayed(4, 2000);
                }
            }
        }
    }

    @Override
    public void onError() {
        Log.i(TAG, "MyImageLoader onError---");
    }

    class MyHandler extends Handler {

        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Message 4 re-handles the family album and 5 the phone album. Any other message is
            // ignored.
            if (what == 4) {
                handleFamilyAlbumList();
            } else if (what == 5) {
                handleMyAlbumList();
            }
        }
    }

    /**
     * Picks one of three displays from two cache lists. With at least two auto images it shows the
     * pager. With exactly one auto image and exactly one image in total it shows that image
     * statically. Otherwise it shows the placeholder and, if the cache holds any image, retries in
     * 2000 ms. Example: one auto image among three total falls to the placeholder-and-retry
     * branch.
     */
    private void handleFamilyAlbumList() {
        List<FilesModel> models = FamilyImageUtil.getInstance().getAutoImage();
        List<FilesModel> allImages = FamilyImageUtil.getInstance().getAllImage();
        Log.i(TAG, "handleFamilyAlbumList models.size():" + models.size() + "allImages.size():" + allImages.size());
        if (models.size() >= 2) {
            // The adapter is built only on the first pass after a local load resets the flag.
            // Later passes only resume the pager, and only while the family panel is active.
            if (mToLoadFamilyImage) {
                mToLoadFamilyImage = false;
                avp_my_family_album.setAdapter(new AutoViewPagerAdapter(models, this));
                avp_my_family_album.refreshPages(models, 1, mBoolResume);
                // A freshly built family pager is paused at once if the phone panel is active.
                if (!mFamilyAlumOut) {
                    avp_my_family_album.onPause();
                }
            } else {
                if (mFamilyAlumOut) {
                    avp_my_family_album.onResume();
                }
            }
            myHandler.removeMessages(4);
            // The overlay is hidden so the pager shows, and pending retries are cleared because
            // the pager now has enough images.
            mIvFamilyAlum.setVisibility(View.GONE);
        } else if (models.size() == 1 && allImages.size() == 1) {
            myHandler.removeMessages(4);
            FilesModel image = models.get(0);
            mIvFamilyAlum.setVisibility(View.VISIBLE);
            imageLoader.displayImage(image.filesPicUri, mIvFamilyAlum, options);
        } else {
            mIvFamilyAlum.setImageResource(R.drawable.pic_family_default);
            // With an empty cache there is nothing to wait for, so no retry is scheduled. A later
            // onCompleted starts handling again.
            if (allImages.size() > 0) {
                myHandler.removeMessages(4);
                myHandler.sendEmptyMessageDelayed(4, 2000);
            }
        }
    }

    /**
     * Mirrors handleFamilyAlbumList for the phone album, using getMyImage for the pager. The new
     * adapter gets an extra 2.0f argument. The pause and resume checks are the inverse: this pager
     * runs only while mFamilyAlumOut is false.
     */
    private void handleMyAlbumList() {
        List<FilesModel> models = MyImageUtil.getInstance().getMyImage();
        List<FilesModel> allImages = MyImageUtil.getInstance().getAllMyImage();
        Log.i(TAG, "handleMyAlbumList models.size():" + models.size() + "allImages.size():" + allImages.size());
        if (models.size() >= 2) {
            if (mToLoadMyImage) {
                mToLoadMyImage = false;
                avp_my_album.setAdapter(new AutoViewPagerAdapter(models, this, 2.0f));
                avp_my_album.refreshPages(models, 1, mBoolResume);
                // A freshly built phone pager is paused at once while the family panel is active.
                if (mFamilyAlumOut) {
                    avp_my_album.onPause();
                }
            } else {
                if (!mFamilyAlumOut) {
                    avp_my_album.onResume();
                }
            }
            myHandler.removeMessages(5);
            mIvPhoneAlum.setVisibility(View.GONE);
        } else if (models.size() == 1 && allImages.size() == 1) {
            myHandler.removeMessages(5);
            FilesModel image = models.get(0);
            mIvPhoneAlum.setVisibility(View.VISIBLE);
            imageLoader.displayImage(image.filesPicUri, mIvPhoneAlum, options);
        } else {
            mIvPhoneAlum.setImageResource(R.drawable.pic_mobile_default);
            // Retries every 2000 ms while the cache has images but not enough for either display,
            // for example one phone image out of two in total.
            if (allImages.size() > 0) {
                myHandler.removeMessages(5);
                myHandler.sendEmptyMessageDelayed(5, 2000);
            }
        }
    }
}
