/*
 * Drives a TV home screen built from either two album tiles (left and right) or a single tile
 * (left_only), plus a bottom row of icons and an advert icon. onCreate runs initData then
 * initView, and each onResume picks the layout from the "key_is_show_myAlbum" preference. Focus
 * changes swap tile highlights, play tile animations and relink up/down focus between the last
 * tile and the last bottom icon. Image lists live in the MyImageUtil and FamilyImageUtil
 * singletons, filled first from the local database on an RxJava IO thread. When the database has
 * nothing and the network is up, the MyImageLoader and FamilyImageLoader singletons fetch remotely
 * and answer through onCompleted. The handle methods then poll those lists every 2000 ms through
 * handler messages 4 and 5, and EventBus advert events are received only between onResume and
 * onPause.
 */
package com.chinamobile.mcloudtv.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.ad.AdvertActivity;
import com.chinamobile.mcloudtv.ad.AdvertUtils;
import com.chinamobile.mcloudtv.common.FamilyImageLoader;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.ImageBaseLoader;
import com.chinamobile.mcloudtv.common.MyImageLoader;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.model.Advertisment;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;
import com.chinamobile.mcloudtv.ui.album.FamilyAlumActivity;
import com.chinamobile.mcloudtv.ui.album.MyAlum2Activity;
import com.chinamobile.mcloudtv.ui.album.PhotoUploadGuideActivity;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.MainUpView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the focus listener for every tile and bottom icon, and the image loader callback that
 * both loader singletons call after initData registers this activity; onDestroy unregisters it.
 */
public class MainActivityTwo extends BaseActivity implements View.OnFocusChangeListener, ImageBaseLoader.OnImageLoaderListener {
    private ImageView iv_arrow;
    private LinearLayout content_one;
    private LinearLayout content_two;

    private String TAG = "MainActivityTwo";

    /**
     * Receives message 4 (family poll tick) and message 5 (my-album poll tick), which the two
     * handle methods post to themselves.
     */
    private Handler myHandler;
    /**
     * Read once in initData from the "catalogId" preference; when empty, loadMyFamilyImage skips
     * family loading, and both local database queries use it as their key.
     */
    private String mCatalogId;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    private boolean isComeBackFromSetting = false;
    /**
     * Taken from the "phoneNo" preference (default empty); shown under the TV name in the title
     * and passed to every count task in onClick.
     */
    private String userAccount;
    /**
     * 首页的主要view
     */
    private RelativeLayout left, left_only, right;
    private FileDao fileDao;
    /**
     * Both subscriptions are kept only so onDestroy can cancel a local load that is still running.
     */
    private Subscription mFamilySubscription;
    private Subscription mMySubscription;
    private MainUpView mMainUpView;
    /**
     * Declared as a TextView despite its name; isAdsExists shows or hides it, and its focus branch
     * in onFocusChange dims the last tile.
     */
    private TextView mIvAdIcon;
    /**
     * Set to true when a local load starts and cleared once the matching handle method sees at
     * least two images.
     */
    private boolean mToLoadFamilyImage = true;
    private boolean mToLoadMyImage = true;
    /**
     * True when the left tile last held focus; onResume uses it to choose which tile the bottom
     * row's up key returns to, and initData starts it at true to match initLeft.
     */
    private boolean leftselect = false;

    /**
     * oldView is the last bottom-row view that held focus and is also the previous view passed to
     * MainUpView so its frame can slide; oldPicFocusView is the tile that last held focus and is
     * the target of the up/down links.
     */
    private View oldView, oldPicFocusView;

    /**
     * Cached in initData; initView and every animation read dimensions from it, so initData must
     * run before initView.
     */
    private Resources resources;

    /**
     * Non-static inner handler, so it calls the outer handle methods directly; each handled
     * message runs one poll step, and that step may post the same message again.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    handleFamilyAlbumList();
                    break;
                case 5:
                    handleMyAlbumList();
                    break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_two);
        // The order matters: initView reads resources and calls initLeft, initRight and initArrow,
        // which all need the field set by initData.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so advert events only open AdvertActivity
        // while this screen is in the foreground.
        EventBus.getDefault().register(this);
        AdvertUtils.getInstance().handleOnResumeMain();
        // The service is started again on each resume; onKeyDown does the same on each key press.
        Intent it = new Intent(getApplicationContext(),
                DaemonService.class);
        startService(it);
        Log.i(TAG, "onResume:是否显示我的手机相册：" + mSharedPreferences.get("key_is_show_myAlbum", true));
        // Preference default true picks the two-tile layout in content_two; false shows
        // content_one with the single left_only tile.
        if (mSharedPreferences.get("key_is_show_myAlbum", true)) {
            content_one.setVisibility(View.GONE);
            content_two.setVisibility(View.VISIBLE);
            // Restores which tile the last bottom icon's up key leads to, following the tile that
            // last had focus.
            if(leftselect){
                oldPicFocusView = left;
            }else{
                oldPicFocusView = right;
            }
            // oldView stays null until a bottom icon has taken focus, so there is no link to
            // restore before then.
            if (oldView != null) {
                oldView.setNextFocusUpId(oldPicFocusView.getId());
            }
        } else {
            content_one.setVisibility(View.VISIBLE);
            content_two.setVisibility(View.GONE);
            oldPicFocusView = left_only;
            if (oldView != null) {
                oldView.setNextFocusUpId(left_only.getId());
            }
            // A visible focus frame means a bottom icon holds focus, so the tile is drawn dimmed;
            // otherwise it is drawn highlighted.
            if (mMainUpView.getVisibility() == View.VISIBLE) {
                left_only.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);
            } else {
                left_only.setBackgroundResource(R.drawable.pic_xc_b_bg_ligth);
            }
            if (oldView != null) {
                left_only.setNextFocusDownId(oldView.getId());
            }
            // Focus on the advert icon also dims the tile, overriding the choice just made.
            if (getCurrentFocus() == mIvAdIcon) {
                left_only.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);
            }
            // A zero-duration animator set applies the 1.5x scale at once; because it starts from
            // 1 each time, repeated resumes always end at 1.5.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(left_only, "scaleX", 1, 1.5f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(left_only, "scaleY", 1, 1.5f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(scaleX).with(scaleY);
            animSet.setDuration(0);
            animSet.start();
        }
        // Loads run first; the handle calls then start polling on whatever images the singletons
        // already hold.
        loadMyImage();
        loadMyFamilyImage();
        handleFamilyAlbumList();
        handleMyAlbumList();
        handlerSubscriptionList();
    }

    /**
     * Binds views, writes the title, wires click and focus listeners, sets up the MainUpView focus
     * frame and places the tiles and arrow in their starting poses.
     */
    private void initView() {
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        content_one = (LinearLayout) findViewById(R.id.content_one);
        content_two = (LinearLayout) findViewById(R.id.content_two);
        iv_arrow.setImageResource(R.drawable.icon_arrow_r);
        findViewById(R.id.ll_title_right).setVisibility(View.VISIBLE);
        userAccount = mSharedPreferences.get("phoneNo", "");
        TextView user_account = (TextView) findViewById(R.id.btn_txt_control);
        // Title shows the "key_tvName" preference (default "家庭相册") on one line and the phone
        // number on the next.
        user_account.setText(
                mSharedPreferences.get("key_tvName", "家庭相册") + "\n" + userAccount
        );

        left = (RelativeLayout) findViewById(R.id.left);
        right = (RelativeLayout) findViewById(R.id.right);
        left_only = (RelativeLayout) findViewById(R.id.left_only);

        mIvAdIcon = (TextView) findViewById(R.id.ivAdvert);
        mIvAdIcon.setOnClickListener(this);

        mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
        // The frame slides between icons over 200 ms; the px60 padding on all four sides enlarges
        // it around the focused icon, and bringToFront keeps it drawn above the tiles.
        mMainUpView.setEffectBridge(new EffectNoDrawBridge());
        ((EffectNoDrawBridge) mMainUpView.getEffectBridge()).setTranDurAnimTime(200);
        mMainUpView.setUpRectResource(R.drawable.main_bt_select);
        int mainupsize = (int) resources.getDimension(R.dimen.px60);
        mMainUpView.setDrawUpRectPadding(new Rect(mainupsize, mainupsize, mainupsize, mainupsize));
        mMainUpView.bringToFront();

        // These three bottom icons fall into the final else branch of onFocusChange, which moves
        // the focus frame onto them.
        View[] imgList = new View[]{
                findViewById(R.id.iv_member_manage),
                findViewById(R.id.iv_download),
                findViewById(R.id.iv_sz)
        };
        for (int i = 0; i < imgList.length; i++) {
            imgList[i].setOnClickListener(this);
            imgList[i].setOnFocusChangeListener(this);
            imgList[i].setFocusable(true);
        }
        left.setOnFocusChangeListener(this);
        // Pointing a tile's outer focus direction at itself keeps the left key on left and the
        // right key on right from leaving the tiles.
        left.setNextFocusLeftId(left.getId());

        right.setOnFocusChangeListener(this);
        right.setNextFocusRightId(right.getId());

        left_only.setOnFocusChangeListener(this);

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        left_only.setOnClickListener(this);

        // Left starts enlarged, right starts shrunk and rotated, and the arrow starts in its
        // left-focused pose; this matches leftselect being true and the end state of
        // startFocusAnim(left).
        initLeft();
        initRight();
        initArrow();
    }


    /**
     * Reads preferences, creates the handler, registers with both loader singletons (undone in
     * onDestroy) and sets the shared Constants.haveAccountLogining flag.
     */
    private void initData() {
        leftselect = true;
        resources = getResources();
        mCatalogId = mSharedPreferences.get("catalogId", "");
        fileDao = FileDao.getInstance(this);
        myHandler = new MyHandler(this);
        MyImageLoader.getInstance().register(this);
        FamilyImageLoader.getInstance().register(this);
        Constants.haveAccountLogining = true;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Each tile, member and settings click first starts a TvCountAsyncTask whose fifth argument
     * marks the target ("01" both family tiles, "02" my album, "03" settings, "04" members), then
     * opens the screen through nextIntent; the download icon opens its guide directly with no
     * count.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The two-tile and single-tile layouts both open the family album from their left
            // tile.
            case R.id.left:
            case R.id.left_only:
                Log.d(TAG, "我的家庭相册");
                new TvCountAsyncTask(context, userAccount, "01",
                        "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),
                        "01", "http://count.example/yuntvserv/countMain").execute();
                nextIntent(FamilyAlumActivity.class, null);
                break;
            case R.id.right:
                Log.d(TAG, "我的相册");
                new TvCountAsyncTask(context, userAccount, "01",
                        "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),
                        "02", "http://count.example/yuntvserv/countMain").execute();
                nextIntent(MyAlum2Activity.class, null);
                break;
            case R.id.iv_member_manage:
                new TvCountAsyncTask(context, userAccount, "01",
                        "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),
                        "04", "http://count.example/yuntvserv/countSet").execute();
                nextIntent(FamilyMembersNewActivity.class, null);
                break;
            case R.id.iv_download:
                Log.d(TAG, "下载");
                // The "mFromWhere" extra tells the guide screen it was opened from here; fade
                // animations replace the default transition.
                Intent intent = new Intent(this, PhotoUploadGuideActivity.class);
                intent.putExtra("mFromWhere", "MainActivity");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.iv_sz:
                Log.d(TAG, "设置");
                new TvCountAsyncTask(context, userAccount, "01",
                        "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),
                        "03", "http://count.example/yuntvserv/countMain").execute();
                nextIntent(SettingNewActivity.class, null);
                break;
            //广告点击
            case R.id.ivAdvert:
                AdvertUtils.getInstance().getAllAdvertisment();
                break;
            default:
                break;
        }
    }

    /**
     * Only focus gains are handled, in four groups: the two tiles, the single tile, the advert
     * icon, and any other view (the bottom icons).
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Tiles show focus by swapping backgrounds and scaling, so the sliding frame is hidden
            // while a tile holds focus.
            if (v == left | v == right) {//如果是 左右两个模块。
                mMainUpView.setVisibility(View.GONE);
                if (v == left) {
                    leftselect = true;
                    right.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);
                    left.setBackgroundResource(R.drawable.pic_xc_b_bg_ligth);
                } else if (v == right) {
                    leftselect = false;
                    left.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);
                    right.setBackgroundResource(R.drawable.pic_xc_b_bg_ligth);
                }
                // The first tile focus only records the tile; after that, moving from one tile to
                // the other plays startFocusAnim. For example, moving from left to right enlarges
                // right, shrinks left and flips the arrow to point left.
                if (oldPicFocusView == null) {
                    oldPicFocusView = v;
                } else if (oldPicFocusView != v) {
                    if (v == left) {
                        startFocusAnim(v);
                    } else if (v == right) {
                        startFocusAnim(v);
                    }
                    oldPicFocusView = v;
                }
            } else if (v == left_only) {
                oldPicFocusView = v;
                mMainUpView.setVisibility(View.GONE);
                left_only.setBackgroundResource(R.drawable.pic_xc_b_bg_ligth);
                // The single tile routes left and right focus to itself, so horizontal keys cannot
                // leave it.
                left_only.setNextFocusLeftId(left_only.getId());
                left_only.setNextFocusRightId(left_only.getId());
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(left_only, "scaleX", 1, 1.5f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(left_only, "scaleY", 1, 1.5f);
                AnimatorSet animSet = new AnimatorSet();
                animSet.play(scaleX).with(scaleY);
                animSet.setDuration(0);
                animSet.start();
            } else if (v == mIvAdIcon) {
                oldPicFocusView.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);
                mIvAdIcon.setNextFocusDownId(oldPicFocusView.getId());
            } else {
                // The frame slides from oldView to v at scale 1; the up link from v and the down
                // link from the last tile point at each other, so moving up then down returns to
                // the same icon.
                mMainUpView.setVisibility(View.VISIBLE);
                mMainUpView.setFocusView(v, oldView, 1f);
                oldView = v;
                if (oldPicFocusView != null) {
                    v.setNextFocusUpId(oldPicFocusView.getId());
                    oldPicFocusView.setNextFocusDownId(v.getId());
                }
                left.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);
                right.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);
                left_only.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);
                // Whichever tile focus returns to, its down key leads back to this icon.
                left.setNextFocusDownId(v.getId());
                right.setNextFocusDownId(v.getId());
            }
        }
    }

    /**
     * Over 300 ms, moves the focused tile to the front pose (rotation 0, alpha 1, scale 1.5,
     * shifted by a dimension) and the other tile to the back pose (rotation 20 or -20, alpha 0.8,
     * scale 0.65 by 0.55), and moves the arrow. Starting values come from the views' current
     * properties, so a switch made mid-animation continues from where the views are.
     */
    private void startFocusAnim(View v) {
        ObjectAnimator rotateY = ObjectAnimator.ofFloat(v, "rotationY", v.getRotationY(), 0);
        ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(v, "alpha", v.getAlpha(), 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 1.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 1.5f);
        ObjectAnimator translationX;
        if (v == left) {
            translationX = ObjectAnimator.ofFloat(v, "translationX", v.getTranslationX(), resources.getDimension(R.dimen.maintwo_move_lefttview_tx));
        } else {
            // The right tile's shift is negated, moving it in the opposite direction to the left
            // tile's shift.
            translationX = ObjectAnimator.ofFloat(v, "translationX", v.getTranslationX(), -resources.getDimension(R.dimen.maintwo_move_rightview_tx));
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleX).with(rotateY).with(scaleY).with(translationX).with(fadeInOut);
        animSet.setDuration(300);
        animSet.start();

        //另一个view 淡出 平移 旋转 缩小
        AnimatorSet otherAnimSet = new AnimatorSet();
        ObjectAnimator otherRotateY = null;
        ObjectAnimator otherFadeInOut = null;
        ObjectAnimator otherScaleX = null;
        ObjectAnimator otherScaleY = null;
        ObjectAnimator otherTranslationX = null;
        if (v == left) {
            // These back-pose values for right are the same as initRight's, so the animated state
            // matches the starting layout.
            otherRotateY = ObjectAnimator.ofFloat(right, "rotationY", right.getRotationY(), -20);
            otherFadeInOut = ObjectAnimator.ofFloat(right, "alpha", right.getAlpha(), 0.80f);
            otherScaleX = ObjectAnimator.ofFloat(right, "scaleX", right.getScaleX(), 0.65f);
            otherScaleY = ObjectAnimator.ofFloat(right, "scaleY", right.getScaleY(), 0.55f);
            otherTranslationX = ObjectAnimator.ofFloat(right, "translationX", right.getTranslationX(), resources.getDimension(R.dimen.maintwo_move_left_rightview_tx));

            iv_arrow.setImageResource(R.drawable.icon_arrow_r);
            ObjectAnimator atranslationX = ObjectAnimator.ofFloat(iv_arrow, "translationX", iv_arrow.getTranslationX(), resources.getDimension(R.dimen.maintwo_move_left_arrowview_tx));
            ObjectAnimator atranslationY = ObjectAnimator.ofFloat(iv_arrow, "translationY", iv_arrow.getTranslationY(), resources.getDimension(R.dimen.maintwo_move_left_arrowview_ty));
            // Unlike the tile animators, the arrow scale always starts from 1 and ends at 1.35.
            ObjectAnimator ascaleX = ObjectAnimator.ofFloat(iv_arrow, "scaleX", 1, 1.35f);
            ObjectAnimator ascaleY = ObjectAnimator.ofFloat(iv_arrow, "scaleY", 1, 1.35f);
            AnimatorSet aanimSet = new AnimatorSet();
            aanimSet.play(ascaleX).with(ascaleY).with(atranslationX).with(atranslationY);
            aanimSet.setDuration(300);
            aanimSet.start();
        } else if (v == right) {
            otherTranslationX = ObjectAnimator.ofFloat(left, "translationX", left.getTranslationX(), -resources.getDimension(R.dimen.maintwo_move_right_leftview_tx));
            otherRotateY = ObjectAnimator.ofFloat(left, "rotationY", left.getRotationY(), 20);
            otherFadeInOut = ObjectAnimator.ofFloat(left, "alpha", left.getAlpha(), 0.80f);
            otherScaleX = ObjectAnimator.ofFloat(left, "scaleX", left.getScaleX(), 0.65f);
            otherScaleY = ObjectAnimator.ofFloat(left, "scaleY", left.getScaleY(), 0.55f);

            // When right is focused the arrow image points left and the arrow moves by the negated
            // right-side dimension.
            iv_arrow.setImageResource(R.drawable.icon_arrow_l);
            ObjectAnimator atranslationX = ObjectAnimator.ofFloat(iv_arrow, "translationX", iv_arrow.getTranslationX(), -resources.getDimension(R.dimen.maintwo_move_right_arrowview_tx));
            ObjectAnimator atranslationY = ObjectAnimator.ofFloat(iv_arrow, "translationY", iv_arrow.getTranslationY(), resources.getDimension(R.dimen.maintwo_move_right_arrowview_ty));
            ObjectAnimator ascaleX = ObjectAnimator.ofFloat(iv_arrow, "scaleX", 1, 1.35f);
            ObjectAnimator ascaleY = ObjectAnimator.ofFloat(iv_arrow, "scaleY", 1, 1.35f);
            AnimatorSet aanimSet = new AnimatorSet();
            aanimSet.play(ascaleX).with(ascaleY).with(atranslationX).with(atranslationY);
            aanimSet.setDuration(300);
            aanimSet.start();
        }
        otherAnimSet.play(otherRotateY).with(otherFadeInOut).with(otherTranslationX).with(otherScaleX).with(otherScaleY);
        otherAnimSet.setDuration(300);
        otherAnimSet.start();
    }

    /**
     * Zero-duration set that puts left in the front pose: 1.5x scale plus the initial horizontal
     * shift.
     */
    public void initLeft() {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(left, "translationX", 0, resources.getDimension(R.dimen.maintwo_init_leftview_tx));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(left, "scaleX", 1, 1.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(left, "scaleY", 1, 1.5f);

        AnimatorSet animSet = new AnimatorSet();

        animSet.play(scaleX).with(scaleY).with(translationX);

        animSet.setDuration(0);
        animSet.start();
    }

    /**
     * Zero-duration set that puts right in the back pose: shifted, rotated -20, alpha 0.8, scaled
     * 0.65 by 0.55.
     */
    private void initRight() {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(right, "translationX", 0, resources.getDimension(R.dimen.maintwo_init_rightview_tx));
        ObjectAnimator rotateY = ObjectAnimator.ofFloat(right, "rotationY", 0, -20);
        ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(right, "alpha", 1.0f, 0.8f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(right, "scaleX", 1.0f, 0.65f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(right, "scaleY", 1.0f, 0.55f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleX).with(rotateY).with(scaleY).with(translationX).with(fadeInOut);
        animSet.setDuration(0);
        animSet.start();
    }

    /**
     * Zero-duration set that places the arrow at its initial offset and scales it to 1.35x.
     */
    private void initArrow() {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(iv_arrow, "translationX", 0, resources.getDimension(R.dimen.maintwo_init_arrowview_tx));
        ObjectAnimator translationY = ObjectAnimator.ofFloat(iv_arrow, "translationY", 0, resources.getDimension(R.dimen.maintwo_init_arrowview_ty));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_arrow, "scaleX", 1, 1.35f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_arrow, "scaleY", 1, 1.35f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(scaleX).with(scaleY).with(translationX).with(translationY);
        animSet.setDuration(0);
        animSet.start();
    }


    /**
     * Records the time of each key press in Constants.NOW_TIME and starts the service again before
     * the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Constants.NOW_TIME = System.currentTimeMillis();
        Intent it = new Intent(getApplicationContext(),
                DaemonService.class);
        startService(it);
        return super.onKeyDown(keyCode, event);
    }

    private void handlerSubscriptionList() {

    }


    /**
     * Called by both loaders when a remote fetch finishes; FILE_ALBUM_TYPE refreshes the my-album
     * poll, and any other type is treated as family, so polling resumes on the newly loaded lists.
     */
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

    /**
     * A failed remote load is only logged, and no retry is scheduled here.
     */
    @Override
    public void onError() {
        Log.i(TAG, "MyImageLoader onError---");
    }

    /**
     * 尚无家庭相册图片时从本地加载
     **/
    private void loadMyFamilyImage() {
        // Runs only with a non-empty catalog id and only while the family singleton holds no
        // images, so a resume with images already loaded does not query the database again.
        List<FilesModel> familyFiles = FamilyImageUtil.getInstance().getAllImage();
        Log.i(TAG, "catalogId:" + mCatalogId + "familyFiles.size():" + familyFiles.size());
        if (!TextUtils.isEmpty(mCatalogId)) {
            if (familyFiles.size() < 1)//if something in here already,not reload
                loadLocalFamilyImage();
        }
    }


    /**
     * The query and the first add run on an IO thread; the subscriber then runs on the main
     * thread, adds the rows again only if the singleton is still empty, and decides whether a
     * remote fetch is needed.
     */
    private void loadLocalFamilyImage() {
        mToLoadFamilyImage = true;
        mFamilySubscription = Observable.just("")
                .map(new Func1<String, ArrayList<FilesModel>>() {
                    @Override
                    public ArrayList<FilesModel> call(String s) {
                        // Rows are selected by the family album type and the current catalog id.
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
                        if (FamilyImageUtil.getInstance().getAllImage().size() == 0) {
                            FamilyImageUtil.getInstance().addFilesModels(filesModels);

                        }
                        checkToLoadRemoteFamilyImage(filesModels);
                    }
                });
    }

    /**
     * With local rows, polling starts at once; with none and the network up, items 1 to 400 are
     * fetched remotely and reported through onCompleted; offline with no rows does nothing.
     */
    private void checkToLoadRemoteFamilyImage(ArrayList<FilesModel> filesModels) {
        if (filesModels != null && filesModels.size() > 0) {
            handleFamilyAlbumList();
        } else {
            if (MyUtils.isNetworkAvailable(this)) {
                loadRemoteFamilyImage(1, 400);
            }
        }
    }

    private void loadRemoteFamilyImage(final int startIndex, final int endIndex) {
        Log.i(TAG, "loadRemoteMyFamilyImage startIndex:" + startIndex + " endIndex:" + endIndex);
        FamilyImageLoader.getInstance().startLoad(startIndex, endIndex);
    }

    /**
     * Gated by the SDK's "user_sysid" value rather than the catalog id, although the local query
     * still uses mCatalogId; it skips loading when the singleton already holds images.
     */
    private void loadMyImage() {
        List<FilesModel> myFiles = MyImageUtil.getInstance().getAllMyImage();
        String userSystemId = (McloudSdk.getInstance().get("user_sysid"));
        Log.i(TAG, "userSystemId:" + userSystemId + " myFiles.size():" + myFiles.size());
        if (!TextUtils.isEmpty(userSystemId)) {
            if (myFiles.size() < 1)//如果现有图片为空则进行本地数据库查找
                loadLocalMyImage();

        }
    }

    /**
     * Same pipeline as loadLocalFamilyImage, but for the my-album type and the MyImageUtil
     * singleton, with the subscription kept in mMySubscription.
     */
    private void loadLocalMyImage() {
        mToLoadMyImage = true;
        mMySubscription = Observable.just("")
                .map(new Func1<String, ArrayList<FilesModel>>() {
                    @Override
                    public ArrayList<FilesModel> call(String s) {
                        return fileDao.queryAll(Constants.FILE_ALBUM_TYPE, mCatalogId);
                    }
                })
                .map(new Func1<ArrayList<FilesModel>, ArrayList<FilesModel>>() {
                    @Override
                    public ArrayList<FilesModel> call(ArrayList<FilesModel> filesModels) {
                        // The log shows "null" when the database returns no list instead of an
                        // empty one.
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

    /**
     * Same decision as the family check: rows start polling, no rows with the network up fetch
     * items 1 to 400 through MyImageLoader.
     */
    private void checkToLoadRemoteMyImage(ArrayList<FilesModel> filesModels) {
        if (filesModels != null && filesModels.size() > 0) {
            handleMyAlbumList();
        } else {
            if (MyUtils.isNetworkAvailable(this)) {
                loadRemoteMyImage(1, 400);
            }
        }
    }

    private void loadRemoteMyImage(final int startIndex, final int endIndex) {
        Log.i(TAG, "loadRemoteMyImage startIndex:" + startIndex + " endIndex:" + endIndex);
        MyImageLoader.getInstance().startLoad(startIndex, endIndex);
    }


    /**
     * Poll step for the family lists. With two or more auto images it stops; with exactly one auto
     * and one total image it stops; with any other non-empty total it re-posts message 4 after
     * 2000 ms. For example, 0 auto and 5 total retries every 2 s until the auto list reaches 2.
     * With no images at all it neither cancels nor reposts.
     */
    private void handleFamilyAlbumList() {
        List<FilesModel> models = FamilyImageUtil.getInstance().getAutoImage();
        List<FilesModel> allImages = FamilyImageUtil.getInstance().getAllImage();
        Log.i(TAG, "handleFamilyAlbumList models.size():" + models.size() + "allImages.size():" + allImages.size());
        if (models.size() >= 2) {
            if (mToLoadFamilyImage) mToLoadFamilyImage = false;
            // Removing before sending keeps at most one message 4 pending, even though onResume,
            // onCompleted and the handler itself all call this method.
            myHandler.removeMessages(4);
        } else if (models.size() == 1 && allImages.size() == 1) {
            myHandler.removeMessages(4);
            FilesModel model = models.get(0);
        } else if (allImages.size() > 0) {
            myHandler.removeMessages(4);
            myHandler.sendEmptyMessageDelayed(4, 2000);
        }
    }

    /**
     * Same poll step for the my-album lists, driven by message 5 and MyImageUtil.
     */
    private void handleMyAlbumList() {
        List<FilesModel> models = MyImageUtil.getInstance().getMyImage();
        List<FilesModel> allImages = MyImageUtil.getInstance().getAllMyImage();
        Log.i(TAG, "handleMyAlbumList models.size():" + models.size() + "allImages.size():" + allImages.size());
        if (models.size() >= 2) {
            if (mToLoadMyImage) mToLoadMyImage = false;
            myHandler.removeMessages(5);
        } else if (models.size() == 1 && allImages.size() == 1) {
            myHandler.removeMessages(5);
        } else if (allImages.size() > 0) {
            myHandler.removeMessages(5);
            myHandler.sendEmptyMessageDelayed(5, 2000);
        }
    }

    /**
     * Delivered on the main thread while registered; a single advert is wrapped in a list so both
     * events share one launch path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAdNews(Advertisment advert) {
        List<Advertisment> datas = new ArrayList<>();
        datas.add(advert);
        jumpToAdvertActivity(datas);
    }

    /**
     * A null or empty list opens nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAdsNews(List<Advertisment> datas) {
        if (datas != null && datas.size() > 0) {
            jumpToAdvertActivity(datas);
        }
    }

    /**
     * Shows or hides the icon by the flag, and in either case makes it focusable and points the up
     * key of all three tiles at it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isAdsExists(Boolean isExist) {
        Log.i(TAG, "isAdsExists exists:" + isExist);
        mIvAdIcon.setVisibility(isExist ? View.VISIBLE : View.GONE);
        mIvAdIcon.setFocusable(true);
        mIvAdIcon.setOnFocusChangeListener(this);
        left.setNextFocusUpId(mIvAdIcon.getId());
        right.setNextFocusUpId(mIvAdIcon.getId());
        left_only.setNextFocusUpId(mIvAdIcon.getId());
    }


    /**
     * The list goes into the "data_key" extra as Serializable; the cast throws ClassCastException
     * for a list type that is not Serializable, while the ArrayList built by getAdNews is.
     */
    private void jumpToAdvertActivity(List<Advertisment> data) {
        Intent intent = new Intent(this, AdvertActivity.class);
        intent.putExtra("data_key", (Serializable) data);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Undoes the loader registrations from initData, drops pending poll messages so the handler
     * cannot call back into this activity, and cancels any running local loads.
     */
    @Override
    protected void onDestroy() {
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


}
