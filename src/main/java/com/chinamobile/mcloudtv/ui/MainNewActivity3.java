/*
 * Builds a TV home screen with three album cards in a horizontally paged carousel and four
 * focusable buttons below it, and routes key clicks to other screens. On resume, cached photo
 * lists are loaded from the local database on an IO thread; if the cache is empty and the network
 * is up, a remote load through the image loaders is started instead. Loader callbacks and a
 * delayed handler retry keep calling the two handle methods until enough images exist to push into
 * the matching card model. A moving focus frame follows the buttons but is hidden while the
 * carousel itself has focus.
 */
package com.chinamobile.mcloudtv.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.MyViewPagerFlowAdapter;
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
import com.chinamobile.mcloudtv.view.anims.FixedSpeedScroller;
import com.chinamobile.mcloudtv.view.anims.GallyPageTransformer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.MainUpView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Home activity that listens to focus and clicks on its own views and receives completion
 * callbacks from both image loaders after registering with them in initData.
 */
public class MainNewActivity3 extends Activity implements View.OnFocusChangeListener, ImageBaseLoader.OnImageLoaderListener,View.OnClickListener
 {
    private static final String TAG = "MainNewActivity3";
    private ViewPager mViewPager;

    /**
     * The three card models in carousel order; pager positions are mapped onto this list with
     * position % size, so its order decides which card a position shows.
     */
    private List<MainModel> mList;

    private MyViewPagerFlowAdapter mAdapter;
    private MainUpView mMainUpView;
    /**
     * Last bottom button that had focus; used as the start point of the focus frame animation and
     * as the carousel's down-focus target.
     */
    private View oldView;
    //会员管理按钮
    private ImageView mIvMemberMag;
    private ImageView mIvYbj;
    private ImageView mIvDownload;
    private ImageView mIvSetting;


     /**
      * Set to true before each local cache load; the first handle call that finds two or more auto
      * images clears it, so that data set is pushed to the card only once per load.
      */
     private boolean mToLoadFamilyImage = true;
     private boolean mToLoadMyImage = true;
     /**
      * Created in initData before the loaders are registered, because loader callbacks reach the
      * handle methods, which post retry messages on it.
      */
     private Handler myHandler;

    /**
     * Phone number read from preferences, sent with each count task and shown under the screen
     * title.
     */
    private String userAccount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new_demo);
        // Needed before initData, which reads the catalog id and the account from these
        // preferences.
        mSharedPreferences=SharedPreferencesUtil.getInstance(this);
        MyApplication.addActivity(this);
        initData();
        findViews();
        showViewPager();
    }
    public SharedPreferencesUtil mSharedPreferences;

    private void initData() {
        // The title view already exists here because setContentView ran first; findViews later
        // overwrites this text with the name plus account.
        setUserAccount();
        // Options use a default thumbnail for loading, empty and failed images and RGB_565 to
        // halve bitmap memory against ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defalut_thumbnail)
                .showImageForEmptyUri(R.drawable.defalut_thumbnail)
                .showImageOnFail(R.drawable.defalut_thumbnail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        myHandler = new MyHandler(this);
        MyImageLoader.getInstance().register(this);
        FamilyImageLoader.getInstance().register(this);
        // Catalog id scopes the family-album cache query; when it is empty, loadMyFamilyImage
        // skips the family cache load.
        mCatalogId = mSharedPreferences.get("catalogId", "") ;
        fileDao = FileDao.getInstance(this);

        // Tags 1, 2 and 3 mark the family, mobile and subscription cards; click routing and
        // setFlieModelDatas both compare against these tags.
        mList = new ArrayList<MainModel>();
        MainModel mdel = new MainModel();
        mdel.setDefaultPic(R.drawable.pic_family_default);
        mdel.setTitlePic(R.drawable.pic_title_family_album);
        mdel.setTag(1);
        MainModel mdel2 = new MainModel();
        mdel2.setDefaultPic(R.drawable.pic_mobile_default);
        mdel2.setTitlePic(R.drawable.pic_title_mobile_album);
        mdel2.setTag(2);
        MainModel mdel3 = new MainModel();
        mdel3.setDefaultPic(R.drawable.pic_dy);
        mdel3.setTitlePic(R.drawable.pic_title_sub);
        mdel3.setTag(3);

        mList.add(mdel);
        mList.add(mdel2);
        mList.add(mdel3);
        
    }

    private void findViews() {

        findViewById(R.id.ll_title_right).setVisibility(View.VISIBLE);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.activity_main_new);
        //设置背景
        rl.setBackgroundResource(R.drawable.bg_main_new2);

        // Shows the stored TV name, or the default label when none is stored, on one line and the
        // phone number on the next.
        userAccount = mSharedPreferences.get("phoneNo", "");
        TextView user_account = (TextView) findViewById(R.id.btn_txt_control);
        user_account.setText(mSharedPreferences.get("key_tvName", "家庭相册") + "\n" + userAccount);
        mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
        mMainUpView.setEffectBridge(new EffectNoDrawBridge());
        EffectNoDrawBridge bridge = (EffectNoDrawBridge) mMainUpView.getEffectBridge();
        // 200 ms for the focus frame to move between buttons.
        bridge.setTranDurAnimTime(200);
        mMainUpView.setUpRectResource(R.drawable.main_bt_select);


       int mainupsize = (int)getResources().getDimension(R.dimen.px60);
      // Padding of px60 on each side so the highlight drawable extends beyond the focused button's
      // bounds.
      mMainUpView.setDrawUpRectPadding(new Rect(mainupsize, mainupsize, mainupsize, mainupsize));
        mMainUpView.setDrawShadowPadding(10);
        mMainUpView.bringToFront();

        //底部的会员管理......
        mIvMemberMag=(ImageView)findViewById(R.id.iv_member_manage);
        mIvYbj=(ImageView)findViewById(R.id.iv_ybj);
        mIvDownload=(ImageView)findViewById(R.id.iv_download);
        mIvSetting=(ImageView)findViewById(R.id.iv_sz);
        // Each bottom button gets the same click and focus listener and is made focusable so
        // remote-control navigation can reach it.
        View imgList[]={
                mIvMemberMag,mIvYbj,mIvDownload,mIvSetting
        };
        for(int i=0;i<imgList.length;i++){
            View v=imgList[i];
            v.setOnClickListener(MainNewActivity3.this);
            v.setOnFocusChangeListener(MainNewActivity3.this);
            v.setFocusable(true);
        }

    }
    private void showViewPager() {
        initHaveSubscription();
    }

    private FileDao fileDao;
    private Subscription mFamilySubscription;
    private Subscription mMySubscription;
    /**
     * 初始化ViewPager
     */
    private void initHaveSubscription() {
        // Pager width is a third of the screen, e.g. 640 px on a 1920 px wide display, so the
        // transformer can show the neighbouring cards at the sides.
        mViewPager = (ViewPager) findViewById(R.id.fancyCoverFlow);
        int pagerWidth = (int) (getResources().getDisplayMetrics().widthPixels / 3f);
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        // Creates params only when the layout gave none, otherwise keeps the existing height and
        // other fields and changes the width.
        if(null == lp){
            lp = new ViewGroup.LayoutParams(pagerWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            lp.width = pagerWidth;
        }
        mViewPager.setLayoutParams(lp);

        try {
            // Transformer is set first, so a reflection failure below still leaves the card effect
            // in place.
            mViewPager.setPageTransformer(true, new GallyPageTransformer());

            // Swaps ViewPager's private "mScroller" by reflection so page changes take a fixed 300
            // ms with linear easing. This depends on the support library keeping that field name;
            // if the lookup fails, the default scroller is kept and the adapter is still set.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller=new FixedSpeedScroller(mViewPager.getContext(),
                    new LinearInterpolator());
            mField.set(mViewPager, scroller);
            scroller.setmDuration(300);
        } catch (Exception e) {
            Log.w(TAG, "FixedSpeedScroller not applied", e);
        }
        try {

            // Adapter setup and the start position share one try block; if any step throws, the
            // pager stays without an adapter or start selection and the failure is silent.
            mAdapter = new MyViewPagerFlowAdapter(this,mList);
            mViewPager.setAdapter(mAdapter);

            // Starts near the middle of the int range on a multiple of the list size: 1073741823 %
            // 3 is 0, so the start is 1073741823 itself, which maps to index 0, the family card.
            int num = (Integer.MAX_VALUE/2) % mList.size();
            int selectPosition = Integer.MAX_VALUE / 2 - num;
            mViewPager.setCurrentItem(selectPosition);
            // Explicitly marks the first selection, since the page listener is only added
            // afterwards.
            setSelect(selectPosition);

        } catch (Exception e) {
        }

        // Only page selection matters; each new page updates which card model is selected.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int i) {
                setSelect(i);
            }
            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        // The carousel shares the activity's focus handler, which treats it differently from the
        // bottom buttons.
        mViewPager.setOnFocusChangeListener(this);
        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the current page to a card; the family and mobile cards send a count task
                // whose fifth argument differs per card before opening their album, while the
                // subscription card opens directly without counting.
                int index =  mViewPager.getCurrentItem() % mList.size();

                if(mList.get(index).getTag() ==2){
                    new TvCountAsyncTask(MainNewActivity3.this, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(MainNewActivity3.this, "CLIENT_CNL")), "02", "http://stats.example/count/main").execute();
                    nextIntent(MyAlum2Activity.class, null);
                }else if(mList.get(index).getTag() ==1){
                    new TvCountAsyncTask(MainNewActivity3.this, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(MainNewActivity3.this, "CLIENT_CNL")), "01", "http://stats.example/count/main").execute();
                    nextIntent(FamilyAlumActivity.class,null);
                }else if(mList.get(index).getTag() ==3){
                    Intent it = new Intent(MainNewActivity3.this, SubscriptionActivity.class);
                    startActivity(it);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
          case R.id.iv_ybj:
                MyUtils.showToast(this, "云搬家");
                break;
            case R.id.iv_download:
                Intent intent = new Intent(this, PhotoUploadGuideActivity.class);
                // Tells the guide screen that it was opened from the home screen.
                intent.putExtra("mFromWhere", "MainActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            //设置
            case R.id.iv_sz:
                new TvCountAsyncTask(MainNewActivity3.this, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(MainNewActivity3.this, "CLIENT_CNL")), "03", "http://stats.example/count/main").execute();
                nextIntent(SettingNewActivity.class, null);
                break;
            case R.id.iv_member_manage:
                new TvCountAsyncTask(MainNewActivity3.this, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(MainNewActivity3.this, "CLIENT_CNL")), "04", "http://stats.example/count/set").execute();
                nextIntent(FamilyMembersNewActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a screen from the application context, copying the optional bundle into the intent's
     * extras when one is given.
     */
    public void nextIntent(Class clazz, Bundle params) {
        Intent it = new Intent(getApplicationContext(), clazz);
        if (params != null) {
            it.putExtras(params);
        }
        startActivity(it);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Carousel focus hides the button frame and switches the selected card's background to
            // the lit drawable, if its view holder is bound.
            if (v.getId() == mViewPager.getId()) {
                mMainUpView.setVisibility(View.INVISIBLE);
                // 联动父控件背景变化
                if (mList != null) {
                    for (int i = 0; i < mList.size(); i++) {
                        MainModel mainModel = mList.get(i);
                        if (mainModel.isSelected()) {
                            if(mainModel.getHolder()!=null && mainModel.getHolder().bg_view!=null) {
                                mainModel.getHolder().bg_view.setBackgroundResource(R.drawable.pic_xc_b_bg_ligth);
                            }
                        }
                    }
                }
            }else {
                // 联动父控件背景变化
                if (mList != null) {
                    for (int i = 0; i < mList.size(); i++) {
                        MainModel mainModel = mList.get(i);
                        if (mainModel.isSelected()) {
                            if (mainModel.getHolder() != null && mainModel.getHolder().bg_view != null) {
                                mainModel.getHolder().bg_view.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);
                            }
                        }
                    }
                }
                mMainUpView.setVisibility(View.VISIBLE);
                mMainUpView.setFocusView(v, oldView, 1.0f);
                oldView = v;
                // Pressing down from the carousel returns to the button that last had focus rather
                // than a layout default.
                mViewPager.setNextFocusDownId(oldView.getId());
            }
        }
    }
    /**
     * Keeps exactly one card selected; e.g. position 1073741824 gives index 1, so card 1 goes to
     * selected, a previously selected card goes through the selected-to-none transition and others
     * get none-to-none, while an already-selected card is left untouched.
     */
    private void setSelect(int position) {
        for (int i = 0; i < mList.size(); i++) {
            MainModel mainModel = mList.get(i);
            if (i == position % mList.size()) {//选中
                if (!mainModel.isSelected()) {
                    mainModel.setSelected(true, MainModel.NONTOSELECT);
                }
            } else {
                if (mainModel.isSelected()) {
                    mainModel.setSelected(false, MainModel.SELECTTONON);
                }else{
                    mainModel.setSelected(false, MainModel.NONTONON);
                }
            }
        }
    }

    /**
     * Reads the account into the field and shows it alone in the title view until findViews
     * replaces the text.
     */
    private void setUserAccount() {
        userAccount = SharedPreferencesUtil.getInstance(this).get("phoneNo", "");
        Log.d(TAG, "setUserAccount: " + McloudConfig.get("user_account") + ":" + McloudConfig.get("user_account"));
        TextView user_account = (TextView) findViewById(R.id.btn_txt_control);
        user_account.setText(userAccount);
    }
     @Override
     protected void onResume() {
         super.onResume();
        Intent it = new Intent(getApplicationContext(), DaemonService.class);
        startService(it);
         loadMyImage();
         loadMyFamilyImage();
         handleFamilyAlbumList();
         handleMyAlbumList();
         handlerSubscriptionList();
     }

     private void handlerSubscriptionList() {
    }

    @Override
    public void onCompleted(List<FilesModel> filesModels, int startIndex, int endIndex, int imageType) {
        Log.i(TAG, "onCompleted:" + filesModels.size() + " imageType:" + imageType);
        if(imageType == Constants.FILE_ALBUM_TYPE ){
            MyImageUtil.getInstance().getMyImage();
            handleMyAlbumList();
        }else{
            FamilyImageUtil.getInstance().getAutoImage();
            handleFamilyAlbumList();
            handleFamilyAlbumList();
        }
    }

    @Override
    public void onError() {
        Log.i(TAG, "MyImageLoader onError---");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Constants.NOW_TIME = System.currentTimeMillis();
        Intent it = new Intent(getApplicationContext(), DaemonService.class);
        startService(it);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the family cache only when a catalog id exists and nothing is held in memory yet, so a
     * resume with data already loaded skips the database.
     */
    private void loadMyFamilyImage() {
        List<FilesModel> familyFiles = FamilyImageUtil.getInstance().getAllImage();
        Log.i(TAG, "catalogId:" + mCatalogId + "familyFiles.size():" + familyFiles.size());
        if (!TextUtils.isEmpty(mCatalogId) && familyFiles.size() < 1) {
            loadLocalFamilyImage();
        }
    }
    /**
     * 先加载本地的家庭相册的缓存数据
     */

    private void loadLocalFamilyImage() {
        // Re-arms the one-time push in handleFamilyAlbumList for the data this load produces.
        mToLoadFamilyImage = true;
        mFamilySubscription = Observable.just("").map(new Func1<String, ArrayList<FilesModel>>() {
            @Override
            public ArrayList<FilesModel> call(String s) {
                // Runs on an IO thread because of subscribeOn, keeping the database query off the
                // main thread.
                return fileDao.queryAll(Constants.FILE_FAMILY_ALBUM_TYPE, mCatalogId);
            }
        }).map(new Func1<ArrayList<FilesModel>, ArrayList<FilesModel>>() {
            @Override
            public ArrayList<FilesModel> call(ArrayList<FilesModel> filesModels) {
                // Adds the cached rows to the shared family list while still on the IO thread.
                FamilyImageUtil.getInstance().addFilesModels(filesModels);
                return filesModels;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<FilesModel>>() {
                    @Override
                    public void call(ArrayList<FilesModel> filesModels) {
                        // Back on the main thread, the rows are added again only if the shared
                        // list is still empty at this point.
                        if(FamilyImageUtil.getInstance().getAllImage().size() == 0){
                            FamilyImageUtil.getInstance().addFilesModels(filesModels);
                        }
                        // The local result decides whether the remote load is needed.
                        checkToLoadRemoteFamilyImage(filesModels);
                    }
                });
    }

    /**
     * 根据本地的数据检查是否需要去更新远程的数据
     * @param filesModels
     */
    private void checkToLoadRemoteFamilyImage(ArrayList<FilesModel> filesModels) {
        // A non-empty cache is shown directly; an empty cache with network starts a remote load of
        // items 1 to 400, and with no network nothing happens until a later resume.
        if (filesModels != null && filesModels.size() > 0) {
            handleFamilyAlbumList();
        } else if (MyUtils.isNetworkAvailable(this)) {
            loadRemoteFamilyImage(1, 400);
        }
    }

    /**
     * 更新远程的家庭数据
     * @param startIndex
     * @param endIndex
     */
    private void loadRemoteFamilyImage(int startIndex, int endIndex) {
        Log.i(TAG, "loadRemoteMyFamilyImage startIndex:" + startIndex + " endIndex:" + endIndex);
        // Results arrive later through onCompleted, which this activity receives because it
        // registered with the loader.
        FamilyImageLoader.getInstance().startLoad(startIndex, endIndex);
    }

    private void loadMyImage() {
        List<FilesModel> myFiles = MyImageUtil.getInstance().getAllMyImage();
        String userSystemId = McloudSdk.getInstance().get("user_sysid");
        Log.i(TAG,"userSystemId:"+userSystemId+" myFiles.size():"+myFiles.size());
        // Same gate as the family load, but keyed on the SDK's user system id instead of the
        // catalog id.
        if(!TextUtils.isEmpty(userSystemId) && myFiles.size() < 1){
            loadLocalMyImage();
        }
    }
    /**
     * 先加载本地的我的手机相册的缓存数据
     */
    private void loadLocalMyImage() {
        mToLoadMyImage = true;
        mMySubscription = Observable.just("").map(new Func1<String, ArrayList<FilesModel>>() {
            @Override
            public ArrayList<FilesModel> call(String s) {
                // Queries the mobile album rows from the same DAO, passing the same catalog id as
                // the family query.
                return fileDao.queryAll(Constants.FILE_ALBUM_TYPE, mCatalogId);
            }
        }).map(new Func1<ArrayList<FilesModel>, ArrayList<FilesModel>>() {
            @Override
            public ArrayList<FilesModel> call(ArrayList<FilesModel> filesModels) {
                // Logs the row count, or null when the query returned no list, before adding the
                // rows to the shared list.
                Log.i(TAG,"loadLocalMyImage filesModels:"+(filesModels == null ? "null" : filesModels.size()));
                MyImageUtil.getInstance().addFilesModels(filesModels);
                return filesModels;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<FilesModel>>() {
            @Override
            public void call(ArrayList<FilesModel> filesModels) {
                // Repeats the add on the main thread only while the shared list is still empty.
                if(MyImageUtil.getInstance().getAllMyImage().size() == 0){
                    MyImageUtil.getInstance().addFilesModels(filesModels);
                }
                checkToLoadRemoteMyImage(filesModels);
            }
        });
    }

    /**
     * 根据本地的数据检查是否需要去更新远程的数据
     * @param filesModels
     */
    private void checkToLoadRemoteMyImage(ArrayList<FilesModel> filesModels) {
        // Same decision as the family path: show cached rows, or fetch items 1 to 400 when the
        // cache is empty and the network is available.
        if (filesModels != null && filesModels.size() > 0) {
            handleMyAlbumList();
        } else if (MyUtils.isNetworkAvailable(this)) {
            loadRemoteMyImage(1, 400);
        }
    }

    /**
     * 更新我的手机数据
     * @param startIndex
     * @param endIndex
     */
    private void loadRemoteMyImage(int startIndex, int endIndex) {
        Log.i(TAG, "loadRemoteMyImage startIndex:" + startIndex + " endIndex:" + endIndex);
        MyImageLoader.getInstance().startLoad(startIndex, endIndex);
    }


    private void handleFamilyAlbumList() {
        // Auto images are the subset shown on the card; all images is the full list, used to tell
        // "nothing loaded" from "loaded but not enough for the card".
        List<FilesModel> models = FamilyImageUtil.getInstance().getAutoImage();
        List<FilesModel> allImages = FamilyImageUtil.getInstance().getAllImage();//所有图片
        Log.i(TAG, "handleFamilyAlbumList models.size():" + models.size() + "allImages.size():" + allImages.size());
        // Two or more auto images: push them once per load and cancel any pending retry.
        if (models.size() >= 2) {
            if(mToLoadFamilyImage){
                mToLoadFamilyImage = false;
                setFlieModelDatas(models, Constants.FILE_FAMILY_ALBUM_TYPE);
            }
            myHandler.removeMessages(4);
        } else if (models.size() == 1 && allImages.size() == 1) {
            myHandler.removeMessages(4);
            FilesModel model = models.get(0);
            setFlieModelDatas(models, Constants.FILE_FAMILY_ALBUM_TYPE);
        } else {
            // Images exist but not enough auto images yet, e.g. five images with none
            // auto-selected: retry in 2 s, replacing any earlier pending retry so only one is
            // queued.
            if (allImages.size() > 0) {
                myHandler.removeMessages(4);
                myHandler.sendEmptyMessageDelayed(4, 2000);//延时2s执行
            } else {
                return;
            }
        }
    }

    /**
     * Only models whose tag equals the file type receive data, so the album type constants are
     * matched directly against the tags set in initData.
     */
    private void setFlieModelDatas(List<FilesModel> models, int fileType) {
        if (mList != null && mList.size() > 0) {
            for (MainModel mainModel : mList) {
                if (mainModel.getTag() == fileType) {
                    mainModel.setFileDatas(models);

                }
            }
        }
    }

    private void handleMyAlbumList() {
        // Same three cases as the family list, using message 5 for the retry so the two retries
        // can be cancelled independently.
        List<FilesModel> models = MyImageUtil.getInstance().getMyImage();
        List<FilesModel> allImages = MyImageUtil.getInstance().getAllMyImage();
        Log.i(TAG, "handleMyAlbumList models.size():" + models.size() + "allImages.size():" + allImages.size());
        if (models.size() >= 2) {
            if(mToLoadMyImage){
                mToLoadMyImage = false;
                setFlieModelDatas(models, Constants.FILE_ALBUM_TYPE);
            }
            myHandler.removeMessages(5);
        } else if (models.size() == 1 && allImages.size() == 1) {
            myHandler.removeMessages(5);
            setFlieModelDatas(models, Constants.FILE_ALBUM_TYPE);
        } else {
            if (allImages.size() > 0) {
                myHandler.removeMessages(5);
                myHandler.sendEmptyMessageDelayed(5, 2000);//延时2s执行
            } else {
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing messages stops loader callbacks and queued retries from
        // running after destruction; unsubscribing drops pending cache results.
        super.onDestroy();
        MyImageLoader.getInstance().unregister(this);
        FamilyImageLoader.getInstance().unregister(this);
        myHandler.removeCallbacksAndMessages(null);
        if (mFamilySubscription != null) {
            mFamilySubscription.unsubscribe();
        }
        if (mMySubscription != null) {
            mMySubscription.unsubscribe();
        }
    }

    private DisplayImageOptions options;
     private String mCatalogId;
    private ImageLoader imageLoader=ImageLoader.getInstance();

    /**
     * Retry handler: what 4 re-runs the family list check and what 5 the mobile list check, both
     * through the enclosing activity instance.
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
               MainNewActivity3.this.handleFamilyAlbumList();
          } else if (what == 5) {
                MainNewActivity3.this.handleMyAlbumList();
            }
        }
    }

}
