/*
 * Runs the TV main screen: a looping cover-flow carousel of three entries (family album, mobile
 * album, subscriptions), four icon buttons, and a frame that follows keyboard focus. onCreate
 * builds the entry list and options, then the views, then the carousel, in that order, because
 * each step uses fields set by the one before. Each onResume fills the shared family and personal
 * image caches when they are empty: the local database is read on an IO thread, and the remote
 * loaders are started only when that read is empty and the network is up. Loader callbacks and
 * delayed Handler messages 4 (family) and 5 (personal) re-run the album checks every 2 seconds
 * until enough images exist. onDestroy unregisters the callbacks, cancels the subscriptions and
 * clears pending messages.
 */
package com.chinamobile.mcloudtv.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.FamilyImageLoader;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.ImageBaseLoader;
import com.chinamobile.mcloudtv.common.MyImageLoader;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.model.MainModel;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;
import com.chinamobile.mcloudtv.ui.album.FamilyAlumActivity;
import com.chinamobile.mcloudtv.ui.album.MyAlum2Activity;
import com.chinamobile.mcloudtv.ui.album.PhotoUploadGuideActivity;
import com.chinamobile.mcloudtv.view.francyconverflow.FancyCoverFlow;
import com.chinamobile.mcloudtv.view.francyconverflow.MyFancyCoverFlowAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.MainUpView;
import com.open.androidtvwidget.view.ReflectItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for focus changes (moving the frame), for image-loader results, and for
 * clicks on the four icons.
 */
public class MainNewActivity extends Activity implements View.OnFocusChangeListener, ImageBaseLoader.OnImageLoaderListener, View.OnClickListener {
    private static final String TAG = "MainNewActivity";
    private RelativeLayout base_main;
    private ReflectItemView bg_view;
    /**
     * Gallery
     */
    private FancyCoverFlow mGallery;
    /**
     * gallery适配器
     */
    private MyFancyCoverFlowAdapter mAdapter;

    /**
     * 底部数据源
     */
    private List<MainModel> mList;
    /**
     * Focus frame drawn over whichever icon holds focus; hidden while the carousel has focus.
     */
    private MainUpView mMainUpView;
    private View oldView;
    private LinearLayout sub_two;

    private ImageView mIvMemberMag;
    private ImageView mIvYbj;
    private ImageView mIvDownload;
    private ImageView mIvSetting;
    public SharedPreferencesUtil mSharedPreferences;
    private String userAccount;
    /**
     * Set to true when a local family load starts and cleared once the auto image list holds at
     * least two entries.
     */
    private boolean mToLoadFamilyImage = true;
    /**
     * Same role as the family flag, for the personal album.
     */
    private boolean mToLoadMyImage = true;
    /**
     * Read once in initData from the "catalogId" preference; an empty value skips the family cache
     * load entirely.
     */
    private String mCatalogId;
    /**
     * Main-thread handler for the delayed rechecks; message 4 re-runs the family check and message
     * 5 the personal one.
     */
    private Handler myHandler;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private FileDao fileDao;
    /**
     * Kept so onDestroy can cancel a local family query that is still running.
     */
    private Subscription mFamilySubscription;
    /**
     * Kept so onDestroy can cancel a local personal query that is still running.
     */
    private Subscription mMySubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = SharedPreferencesUtil.getInstance(MainNewActivity.this);
        // Must run before initData, because setUserAccount looks up a view from this layout.
        setContentView(R.layout.activity_main_new);

        // 添加到Activity列表
        MyApplication.addActivity(this);
        // Fills mList, which showGallery needs; findViews sets sub_two, which it also needs, so
        // this order has to stay.
        initData();
        findViews();
        showGallery();
    }

    private void initData() {
        // Runs after setContentView, since it writes into the account TextView.
        setUserAccount();
        // Shared display options: the default thumbnail shows while loading, for an empty URI and
        // on failure; RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defalut_thumbnail)
                .showImageForEmptyUri(R.drawable.defalut_thumbnail)
                .showImageOnFail(R.drawable.defalut_thumbnail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Created before the loaders are registered, so a callback that arrives early can already
        // post rechecks.
        myHandler = new MyHandler(this);
        // Registering makes onCompleted and onError of this activity receive loader results;
        // onDestroy undoes both registrations.
        MyImageLoader.getInstance().register(this);
        FamilyImageLoader.getInstance().register(this);

        mCatalogId = mSharedPreferences.get("catalogId", "");
        fileDao = FileDao.getInstance(this);

        // The three entries keep the carousel order, and their tags 1, 2 and 3 drive the routing
        // in the item-click listener.
        mList = new ArrayList<MainModel>();
        MainModel m1 = new MainModel();
        m1.setDefaultPic(R.drawable.pic_family_default);
        m1.setTitlePic(R.drawable.pic_title_family_album);
        m1.setTag(1);
        MainModel m2 = new MainModel();
        m2.setDefaultPic(R.drawable.pic_mobile_default);
        m2.setTitlePic(R.drawable.pic_title_mobile_album);
        m2.setTag(2);
        MainModel m3 = new MainModel();
        m3.setDefaultPic(R.drawable.pic_dy);
        m3.setTitlePic(R.drawable.pic_title_sub);
        m3.setTag(3);
        mList.add(m1);
        mList.add(m2);
        mList.add(m3);
    }

    private void findViews() {
        sub_two = (LinearLayout) this.findViewById(R.id.sub_two);

        base_main = (RelativeLayout) this.findViewById(R.id.activity_main_new);
        base_main.setBackgroundResource(R.drawable.bg_main_new2);
        View ll_title_right = findViewById(R.id.ll_title_right);
        ll_title_right.setVisibility(View.VISIBLE);
        // Reads the phone number again, overwriting the value setUserAccount stored.
        userAccount = mSharedPreferences.get("phoneNo", "");
        TextView user_account = (TextView) findViewById(R.id.btn_txt_control);
        // Shows the stored TV name, or "家庭相册" if none is stored, above the phone number on a
        // second line.
        user_account.setText(mSharedPreferences.get("key_tvName", "家庭相册") + "\n" + userAccount);
        // 主界面移动view配置
        mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
        // The frame slides to the focused view in 200 ms, is padded 60 px on each side, and is
        // brought to the front so it draws above its siblings.
        mMainUpView.setEffectBridge(new EffectNoDrawBridge());
        ((EffectNoDrawBridge) mMainUpView.getEffectBridge()).setTranDurAnimTime(200);
        mMainUpView.setUpRectResource(R.drawable.main_bt_select);
        mMainUpView.setDrawUpRectPadding(new Rect(60, 60, 60, 60));
        mMainUpView.setDrawShadowPadding(10);
        mMainUpView.bringToFront();

        // icon设置
        mIvMemberMag = (ImageView) findViewById(R.id.iv_member_manage);
        // 云搬家
        mIvYbj = (ImageView) findViewById(R.id.iv_ybj);
        mIvDownload = (ImageView) findViewById(R.id.iv_download);
        mIvSetting = (ImageView) findViewById(R.id.iv_sz);
        // All four icons share one click handler and one focus handler, and are made focusable so
        // the remote's D-pad can reach them.
        View[] imgList = new View[]{mIvMemberMag, mIvYbj, mIvDownload, mIvSetting};
        for (int i = 0; i < imgList.length; i++) {
            imgList[i].setOnClickListener(this);
            imgList[i].setOnFocusChangeListener(this);
            imgList[i].setFocusable(true);
        }
    }


    private void showGallery() {
        initHaveSubscription();
    }

    private void initHaveSubscription() {
        // Hides the second sub-layout whenever the carousel is set up.
        sub_two.setVisibility(View.GONE);
        mGallery = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
        mAdapter = new MyFancyCoverFlowAdapter(this, mList);
        mGallery.setAdapter(mAdapter);
        mGallery.setUnselectedAlpha(0.5f);
        mGallery.setUnselectedSaturation(0.8f);
        mGallery.setUnselectedScale(0.5f);
        mGallery.setSpacing(0);
        mGallery.setMaxRotation(20);
        mGallery.setAnimationDuration(1000);
        mGallery.setScaleDownGravity(0.5f);
        // A maximal action distance applies the unselected alpha, saturation and scale effects to
        // every item except the centred one.
        mGallery.setActionDistance(Integer.MAX_VALUE);
        // 从中间位置开始，并对齐到第一项
        int num = Integer.MAX_VALUE / 2 % mList.size();
        int selectPosition = Integer.MAX_VALUE / 2 - num;
        mGallery.setSelection(selectPosition);
        //刷新gallery
        mAdapter.notifyDataSetChanged();
        mGallery.setOnFocusChangeListener(this);

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Marks the entry whose index is position % size as selected, then redraws so the
                // adapter can show the new state.
                setSelect(position);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the carousel position back to one of the three entries; for example,
                // 1073741824 % 3 is 1, the mobile album.
                int index = position % mList.size();
                if (mList.get(index).getTag() == 2) {
                    // Sends a statistics request with item code "02" before opening the personal
                    // album; the family entry sends "01" instead.
                    new TvCountAsyncTask(MainNewActivity.this, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(MainNewActivity.this, "CLIENT_CNL")), "02",
                            "http://stats.example/serv/countMain").execute();
                    nextIntent(MyAlum2Activity.class, null);
                } else if (mList.get(index).getTag() == 1) {
                    new TvCountAsyncTask(MainNewActivity.this, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(MainNewActivity.this, "CLIENT_CNL")), "01",
                            "http://stats.example/serv/countMain").execute();
                    nextIntent(FamilyAlumActivity.class, null);
                } else if (mList.get(index).getTag() == 3) {
                    // The subscription entry opens its screen directly and sends no statistics
                    // request.
                    Intent it = new Intent(MainNewActivity.this, SubscriptionActivity.class);
                    MainNewActivity.this.startActivity(it);
                }
            }
        });

    }

    public void nextIntent(Class clazz, Bundle params) {
        // Built from the application context; extras are copied only when a bundle is given, so
        // null means a bare intent.
        Intent it = new Intent(getApplicationContext(), clazz);
        if (params != null) {
            it.putExtras(params);
        }
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        // Member management and settings each send a statistics request before opening their
        // screen; the other two icons send none.
        switch (v.getId()) {
            case R.id.iv_member_manage:
                new TvCountAsyncTask(this, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(this, "CLIENT_CNL")), "04",
                        "http://stats.example/serv/countSet").execute();
                nextIntent(FamilyMembersNewActivity.class, null);
                break;
            case R.id.iv_ybj:
                // Only shows a toast; no screen is opened.
                MyUtils.showToast(MainNewActivity.this, "云搬家");
                break;
            case R.id.iv_download:
                Intent intent = new Intent(this, PhotoUploadGuideActivity.class);
                // Tells the upload guide that this screen opened it; the fade animation replaces
                // the default transition.
                intent.putExtra("mFromWhere", "MainActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.iv_sz:
                new TvCountAsyncTask(this, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(this, "CLIENT_CNL")), "03",
                        "http://stats.example/serv/countMain").execute();
                nextIntent(SettingNewActivity.class, null);
                break;
        }
    }


    /*
     * gallery获得焦点时隐藏选中框，其他view获得焦点时选中框移到该view
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus gains are handled: a view losing focus needs no work, because the view
        // gaining it moves the frame.
        if (hasFocus) {
            // While the carousel has focus, its own selection effect replaces the frame, so the
            // frame is hidden and the adapter is told it has focus.
            if (v.getId() == mGallery.getId()) {
                mMainUpView.setVisibility(View.INVISIBLE);
                mAdapter.setHaveFocus(true);
            } else {
                mAdapter.setHaveFocus(false);
                mMainUpView.setVisibility(View.VISIBLE);
                // A scale of 1.0 moves the frame onto the icon without enlarging it.
                mMainUpView.setFocusView(v, 1.0f);
                oldView = v;
            }

        }
    }

    /**
     * 设置选中
     *
     * @param position
     */
    private void setSelect(int position) {
        // After the loop exactly one entry is selected, the one at position % size; all others are
        // cleared, so an earlier selection never lingers.
        for (int i = 0; i < mList.size(); i++) {
            MainModel model = mList.get(i);
            if (i == position % mList.size()) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
        }
    }

    private void setUserAccount() {
        // Shows the phone number alone; findViews later replaces this with the TV-name-plus-number
        // text.
        userAccount = SharedPreferencesUtil.getInstance(this).get("phoneNo", "");
        // Logs the SDK's stored user_account value next to the tag.
        Log.d(TAG, "setUserAccount: " + McloudConfig.get("user_account") + ":" + McloudConfig.get("user_account"));
        TextView user_account = (TextView) findViewById(R.id.btn_txt_control);
        user_account.setText(userAccount);
    }

    @Override
    protected void onResume() {
        // The load calls may start asynchronous database reads, while the handle calls check the
        // caches immediately and schedule rechecks if images are still arriving.
        super.onResume();
        loadMyImage();
        loadMyFamilyImage();
        handleFamilyAlbumList();
        handleMyAlbumList();
        handlerSubscriptionList();
    }

    private void handlerSubscriptionList() {
        List<FilesModel> subscriptionList = new ArrayList<>();
        FilesModel one = new FilesModel("dy_cjpc1", "订阅号");
        subscriptionList.add(one);
        FilesModel one1 = new FilesModel("dy_cjpc2", "订阅号");
        subscriptionList.add(one1);
        FilesModel one2 = new FilesModel("dy_jdjkc1", "订阅号");
        subscriptionList.add(one2);
        FilesModel one3 = new FilesModel("dy_jdjkc2", "订阅号");
        subscriptionList.add(one3);
        FilesModel one4 = new FilesModel("dy_xk1", "订阅号");
        subscriptionList.add(one4);
        FilesModel one5 = new FilesModel("dy_xk2", "订阅号");
        subscriptionList.add(one5);
        FilesModel one6 = new FilesModel("dy_jp1", "订阅号");
        subscriptionList.add(one6);
        FilesModel one7 = new FilesModel("dy_jp2", "订阅号");
        subscriptionList.add(one7);
        FilesModel one8 = new FilesModel("dy_zrfg2", "订阅号");
        subscriptionList.add(one8);
        FilesModel one9 = new FilesModel("dy_zrfg2", "订阅号");
        subscriptionList.add(one9);
        FilesModel one10 = new FilesModel("dy_zrfg3", "订阅号");
        subscriptionList.add(one10);

    }

    @Override
    public void onCompleted(List<FilesModel> filesModels, int startIndex, int endIndex, int imageType) {
        Log.i(TAG, "onCompleted:" + filesModels.size() + " imageType:" + imageType);
        if (imageType == Constants.FILE_ALBUM_TYPE) {
            MyImageUtil.getInstance().getMyImage();
            handleMyAlbumList();
        } else {
            FamilyImageUtil.getInstance().getAutoImage();
            handleFamilyAlbumList();
            handleFamilyAlbumList();
        }

    }

    @Override
    public void onError() {
        // Failures are only logged; no retry is scheduled from here.
        Log.i(TAG, "MyImageLoader onError---");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press records the current time in Constants.NOW_TIME and starts DaemonService;
        // the super call keeps the default key handling, such as Back.
        Constants.NOW_TIME = System.currentTimeMillis();
        Intent it = new Intent(getApplicationContext(), DaemonService.class);
        startService(it);
        return super.onKeyDown(keyCode, event);
    }

    private void loadMyFamilyImage() {
        // The local load runs only when a catalog id is stored and the family cache is empty, so a
        // filled cache is never reloaded on resume.
        List<FilesModel> familyFiles = FamilyImageUtil.getInstance().getAllImage();
        Log.i(TAG, "catalogId:" + mCatalogId + "familyFiles.size():" + familyFiles.size());
        if (!TextUtils.isEmpty(mCatalogId)) {
            if (familyFiles.size() < 1) {
                loadLocalFamilyImage();
            }
        }
    }

    private void loadLocalFamilyImage() {
        mToLoadFamilyImage = true;
        // Uses just("") only as a trigger: the database query and the first cache insert run on an
        // IO thread, and the result is delivered on the main thread.
        mFamilySubscription = rx.Observable.just("")
                .map(new Func1<String, ArrayList<FilesModel>>() {
                    @Override
                    public ArrayList<FilesModel> call(String s) {
                        return fileDao.queryAll(Constants.FILE_FAMILY_ALBUM_TYPE, mCatalogId);
                    }
                })
                .map(new Func1<ArrayList<FilesModel>, ArrayList<FilesModel>>() {
                    @Override
                    public ArrayList<FilesModel> call(ArrayList<FilesModel> filesModels) {
                        FamilyImageUtil.getInstance().addFilesModels(filesModels);
                        return filesModels;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<FilesModel>>() {
                    @Override
                    public void call(ArrayList<FilesModel> filesModels) {
                        // The cache is filled again on the main thread only if it is still empty,
                        // so one result is not added twice when the IO-side insert has already
                        // taken effect.
                        if (FamilyImageUtil.getInstance().getAllImage().size() == 0) {
                            FamilyImageUtil.getInstance().addFilesModels(filesModels);
                        }
                        checkToLoadRemoteFamilyImage(filesModels);
                    }
                });
    }

    private void checkToLoadRemoteFamilyImage(ArrayList<FilesModel> filesModels) {
        // A non-empty local result is checked right away; an empty or null one starts a remote
        // load of items 1 to 400, but only when the network is available, otherwise nothing
        // happens until the next resume.
        if (filesModels != null && filesModels.size() > 0) {
            handleFamilyAlbumList();
        } else {
            if (MyUtils.isNetworkAvailable(this)) {
                loadRemoteFamilyImage(1, 400);
            }
        }
    }

    private void loadRemoteFamilyImage(int startIndex, int endIndex) {
        Log.i(TAG, "loadRemoteMyFamilyImage startIndex:" + startIndex + " endIndex:" + endIndex);
        // The loader reports back through onCompleted, which re-runs the family check.
        FamilyImageLoader.getInstance().startLoad(startIndex, endIndex);
    }

    private void loadMyImage() {
        List<FilesModel> myFiles = MyImageUtil.getInstance().getAllMyImage();
        // The personal load is gated on the SDK's user_sysid, but the database query below still
        // filters by mCatalogId.
        String userSystemId = McloudSdk.getInstance().get("user_sysid");
        Log.i(TAG, "userSystemId:" + userSystemId + " myFiles.size():" + myFiles.size());
        if (!TextUtils.isEmpty(userSystemId)) {
            if (myFiles.size() < 1) {
                loadLocalMyImage();
            }
        }
    }

    private void loadLocalMyImage() {
        // Same pipeline as the family load, against the personal album type and MyImageUtil's
        // cache.
        mToLoadMyImage = true;
        mMySubscription = rx.Observable.just("")
                .map(new Func1<String, ArrayList<FilesModel>>() {
                    @Override
                    public ArrayList<FilesModel> call(String s) {
                        return fileDao.queryAll(Constants.FILE_ALBUM_TYPE, mCatalogId);
                    }
                })
                .map(new Func1<ArrayList<FilesModel>, ArrayList<FilesModel>>() {
                    @Override
                    public ArrayList<FilesModel> call(ArrayList<FilesModel> filesModels) {
                        Log.i(TAG, "loadLocalMyImage filesModels:" + (filesModels == null ? "null" : filesModels.size()));
                        MyImageUtil.getInstance().addFilesModels(filesModels);
                        return filesModels;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<FilesModel>>() {
                    @Override
                    public void call(ArrayList<FilesModel> filesModels) {
                        if (MyImageUtil.getInstance().getAllMyImage().size() == 0) {
                            MyImageUtil.getInstance().addFilesModels(filesModels);
                        }
                        checkToLoadRemoteMyImage(filesModels);
                    }
                });
    }

    private void checkToLoadRemoteMyImage(ArrayList<FilesModel> filesModels) {
        // Mirrors the family version: local data leads to a check, while an empty result with the
        // network up requests items 1 to 400 remotely.
        if (filesModels != null && filesModels.size() > 0) {
            handleMyAlbumList();
        } else {
            if (MyUtils.isNetworkAvailable(this)) {
                loadRemoteMyImage(1, 400);
            }
        }
    }


    private void loadRemoteMyImage(int startIndex, int endIndex) {
        Log.i(TAG, "loadRemoteMyImage startIndex:" + startIndex + " endIndex:" + endIndex);
        MyImageLoader.getInstance().startLoad(startIndex, endIndex);
    }

    private void handleFamilyAlbumList() {
        // Compares the auto-selected family images with all cached family images to decide whether
        // to keep polling.
        List<FilesModel> models = FamilyImageUtil.getInstance().getAutoImage();
        List<FilesModel> allImages = FamilyImageUtil.getInstance().getAllImage();
        Log.i(TAG, "handleFamilyAlbumList models.size():" + models.size() + "allImages.size():" + allImages.size());
        // Two or more auto images end polling: the load flag is cleared and any pending message 4
        // is dropped.
        if (models.size() >= 2) {
            if (mToLoadFamilyImage) {
                mToLoadFamilyImage = false;
            }
            myHandler.removeMessages(4);
        } else {
            // A single cached image that is also the single auto image is treated as complete, so
            // polling stops.
            if (models.size() == 1 && allImages.size() == 1) {
                myHandler.removeMessages(4);
                FilesModel model = models.get(0);

            } else if (allImages.size() > 0) {
                // 稍后重新检查家庭相册
                myHandler.removeMessages(4);
                myHandler.sendEmptyMessageDelayed(4, 2000);
            }
        }
    }

    /**
     * Assigns the list to every entry whose tag equals fileType; with the entries from initData, 1
     * is the family album and 2 the mobile album.
     */
    private void setFlieModelDatas(List<FilesModel> models, int fileType) {
        // A null or empty entry list is left untouched.
        if (mList != null && mList.size() > 0) {
            for (MainModel m : mList) {
                if (m.getTag() == fileType) {
                    m.setFileDatas(models);
                }
            }
        }
    }

    /**
     * Same decision as the family check, using MyImageUtil's personal lists and message 5.
     */
    private void handleMyAlbumList() {
        List<FilesModel> models = MyImageUtil.getInstance().getMyImage();
        List<FilesModel> allImages = MyImageUtil.getInstance().getAllMyImage();
        Log.i(TAG, "handleMyAlbumList models.size():" + models.size() + "allImages.size():" + allImages.size());
        if (models.size() >= 2) {
            if (mToLoadMyImage) {
                mToLoadMyImage = false;
            }
            myHandler.removeMessages(5);
        } else {
            if (models.size() == 1 && allImages.size() == 1) {
                myHandler.removeMessages(5);
            } else if (allImages.size() > 0) {
                // 稍后重新检查我的相册
                myHandler.removeMessages(5);
                myHandler.sendEmptyMessageDelayed(5, 2000);
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the loaders from calling back into this destroyed activity.
        MyImageLoader.getInstance().unregister(this);
        FamilyImageLoader.getInstance().unregister(this);
        // Cancelling drops local query results that would otherwise reach the main-thread
        // subscriber after destruction.
        if (mFamilySubscription != null) {
            mFamilySubscription.unsubscribe();
        }
        if (mMySubscription != null) {
            mMySubscription.unsubscribe();
        }
        // A null token clears every pending message, including the scheduled rechecks 4 and 5.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Inner handler that turns messages 4 and 5 into the family and personal album checks; other
     * message codes are ignored.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 4) {
                handleFamilyAlbumList();
            } else if (what == 5) {
                handleMyAlbumList();
            }
        }
    }
}
