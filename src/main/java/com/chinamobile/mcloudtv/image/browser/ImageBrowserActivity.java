/*
 * Shows a set of photos full-screen in a paged viewer driven by a TV remote, with a hidden menu
 * for deleting the current photo or starting a slideshow. initData picks the photo list from the
 * launching intent. Opened from the share-message screen, it uses a serialized "photos" extra;
 * from the subscription-detail screen, it loads nothing; otherwise it uses the family or personal
 * album singleton chosen by the "type" extra. The menu key toggles the menu only once the current
 * page's full image has loaded, judged by the adapter's pending node-id list. Back and destroy
 * both go through sendBroadcast, which notifies the share-message screen at most once per
 * instance.
 */
package com.chinamobile.mcloudtv.image.browser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.IPhotoDeleteBiz;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.common.ToastForPublicUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.fileloader.FileLoader;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.presenter.PhotoDeletePresenter;
import com.chinamobile.mcloudtv.presenter.PhotoPresenter;
import com.chinamobile.mcloudtv.ui.BaseActivity;
import com.chinamobile.mcloudtv.ui.ScreenSaverActivity;
import com.chinamobile.mcloudtv.ui.ShareMessageActivity;
import com.chinamobile.mcloudtv.view.CustomProgressDialog;
import com.chinamobile.mcloudtv.view.MyTVAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageBrowserActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Value of the "type" extra, -1 when absent; compared with Constants.FILE_FAMILY_ALBUM_TYPE to
     * choose between family and personal album data throughout.
     */
    private int mFileType;  //从家庭云过来
    private int mPosition;
    private ImageShowViewPager image_pager;
    private ProgressBar progressBar;
    private ImageBrowserAdapter mAdapter;
    private PhotoPresenter mPhotoPst = null;
    private ImageView deleteButton, slideshowButton;
    private RelativeLayout mymenu;
    private ArrayList<FilesModel> imgsUrl;
    public SharedPreferencesUtil mSharedPreferences;
    public static final String RESULTCODE = "refreshBroacastReceiver";
    /**
     * Set by checkWifi when the no-network toast is shown and cleared in onStop; being static it
     * is shared by every instance and readable from other classes.
     */
    public static boolean isShowWifiTip = false;

    /**
     * Slideshow list built in onClick for the slideshow button; recreated in initData and set to
     * null in onDestroy.
     */
    public static ArrayList<FilesModel> imgsUrlToBrowser = null;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Guards sendBroadcast, which both onBackPressed and onDestroy call, so the broadcast goes out
     * once.
     */
    private boolean mGetMsgBroadcastSent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_browser);

        checkWifi();
        initData();
    }

    private void checkWifi() {
        ConnectivityManager connManager1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager1.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        isShowWifiTip = false;
        // The toast shows only when the active network is unavailable and Wi-Fi is also not
        // connected; getNetworkInfo may return null, which counts as not connected.
        if (!isNetworkConnected(this) && (mWifi == null || !mWifi.isConnected())) {
            Resources resources = getResources();
            // 内容
            String wifiContent = resources.getString(R.string.wifi_net_work_can_not_use);
            ToastForPublicUtil.showToast(ImageBrowserActivity.this, wifiContent);
            isShowWifiTip = true;
        }
    }

    /**
     * False for a null context or when there is no active network; otherwise reports whether the
     * active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Runs from onCreate and again from onNewIntent, so it re-reads all extras and rebuilds the
     * view references each time.
     */
    public void initData() {
        imgsUrlToBrowser = new ArrayList<FilesModel>();
        mPosition = getIntent().getIntExtra("position", 0);
        String from_type = getIntent().getStringExtra("from_type");
        initView();
        if (from_type != null && from_type.equals("ShareMessageActivity")) {
            imgsUrl = (ArrayList<FilesModel>) getIntent().getSerializableExtra("photos");
            initViewPagerFromShare();
        } else if (from_type == null || !from_type.equals("SubscriptionDetailActivity")) {
            mFileType = getIntent().getIntExtra("type", -1);
            initViewPager();
        }
    }

    private void initViewPagerFromShare() {
        // An empty or missing list returns before hiding the progress bar, leaving the pager
        // without an adapter.
        if (imgsUrl == null || imgsUrl.size() == 0) {
            return;
        }
        mAdapter = new ImageBrowserAdapter(this, imgsUrl);
        image_pager.setAdapter(mAdapter);
        image_pager.setCurrentItem(mPosition);
        progressBar.setVisibility(View.GONE);
        image_pager.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mymenu = (RelativeLayout) findViewById(R.id.mymenu);
        // The menu starts hidden and is shown only through changeOpType; the slideshow button also
        // starts hidden.
        mymenu.setVisibility(View.GONE);
        deleteButton = (ImageView) findViewById(R.id.dl);
        slideshowButton = (ImageView) findViewById(R.id.lb);
        deleteButton.setOnFocusChangeListener(this);
        slideshowButton.setOnFocusChangeListener(this);
        deleteButton.setOnClickListener(this);
        slideshowButton.setOnClickListener(this);
        slideshowButton.setVisibility(View.GONE);
        image_pager = (ImageShowViewPager) findViewById(R.id.image_pager);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        image_pager.setOnClickListener(this);
        image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initViewPager() {
        // Reads the photo list from the family or personal album singleton depending on mFileType;
        // the cast requires getDatas to return an ArrayList.
        imgsUrl = mFileType == Constants.FILE_FAMILY_ALBUM_TYPE ? (ArrayList<FilesModel>) FamilyImageUtil.getInstance().getDatas()
                : (ArrayList<FilesModel>) MyImageUtil.getInstance().getDatas();
        if (imgsUrl == null || imgsUrl.size() == 0) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        image_pager.setVisibility(View.VISIBLE);
        mAdapter = new ImageBrowserAdapter(this, imgsUrl);
        image_pager.setAdapter(mAdapter);
        image_pager.setCurrentItem(mPosition);
    }

    @Override
    public void onClick(View v) {
        // Clicking the pager itself behaves like back: it sends the broadcast and closes the
        // screen.
        if (v == image_pager) {
            onBackPressed();
        } else if (v == deleteButton) {

            // The target photo is captured when the button is clicked, so paging while the dialog
            // is open does not change which photo is deleted.
            final FilesModel filesModel = imgsUrl.get(image_pager.getCurrentItem());
            new MyTVAlertDialog(ImageBrowserActivity.this).builder()
                    .setMsg("是否确认删除正在浏览的图片?").setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final CustomProgressDialog dialog = new CustomProgressDialog(ImageBrowserActivity.this,
                                    "正在删除图片,请稍等...");
                            dialog.show();
                            PhotoDeletePresenter deletePresenter = new PhotoDeletePresenter();
                            deletePresenter.deletePhotos(new String[] { filesModel.nodeId },
                                    new IPhotoDeleteBiz.IPhotoDeleteListener() {
                                        @Override
                                        public void deleteSuccess() {
                                            dialog.dismiss();

                                            List<FilesModel> list;
                                            if (mFileType == Constants.FILE_FAMILY_ALBUM_TYPE) {
                                                list = FamilyImageUtil.getInstance().getAutoImage();
                                            } else {
                                                list = MyImageUtil.getInstance().getMyImage();
                                            }
                                            if (list != null && list.size() > 0) {
                                                // The photo is removed from the album singleton's
                                                // list as well as from imgsUrl, so the singleton no
                                                // longer holds it after this screen closes.
                                                list.remove(filesModel);
                                            }
                                            imgsUrl.remove(filesModel);
                                            mAdapter.notifyDataSetChanged();
                                            Toast.makeText(ImageBrowserActivity.this, "删除成功!", Toast.LENGTH_LONG).show();
                                            // Posts the RESULTCODE string on the default EventBus
                                            // so subscribers can refresh, then closes this screen.
                                            EventBus.getDefault().post(RESULTCODE);
                                            ImageBrowserActivity.this.finish();
                                        }

                                        @Override
                                        public void deleteFail() {
                                            dialog.dismiss();
                                            new MyTVAlertDialog(ImageBrowserActivity.this).builder()
                                                    .setMsg("删除失败,请检查网络配置!")
                                                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                        }
                                                    }).show();
                                        }
                                    });
                        }
                    }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            // Runs right after the dialog is shown, not after the user answers; with the menu open
            // this hides it and returns focus to the pager.
            changeOpType();
        } else if (v == slideshowButton) {
            imgsUrlToBrowser = new ArrayList<FilesModel>();

            List<FilesModel> list;
            if (mFileType == Constants.FILE_FAMILY_ALBUM_TYPE) {
                list = FamilyImageUtil.getInstance().getAutoImage();
            } else {
                list = MyImageUtil.getInstance().getMyImage();
            }

            FilesModel filesModel = imgsUrl.get(image_pager.getCurrentItem());
            imgsUrlToBrowser.add(filesModel);
            String simpleTime = filesModel.simpleTime;

            // The size check follows each add, so the list stops once it exceeds 20 entries: the
            // current photo plus 20 matches gives 21 and the loop breaks, so it holds at most 21.
            int browserSize = 20;
            for (FilesModel data : list) {

                // Matches photos whose simpleTime begins with the current photo's simpleTime,
                // skipping the current photo by nodeId.
                if (data.simpleTime.startsWith(simpleTime) && !data.nodeId.equals(filesModel.nodeId)) {
                    imgsUrlToBrowser.add(data);

                    if (imgsUrlToBrowser.size() > browserSize) {
                        break;
                    }
                }
            }
            Log.d("browser_list", "list:" + imgsUrlToBrowser.size());

            Intent it = new Intent(ImageBrowserActivity.this, ScreenSaverActivity.class);
            // The "mAutoFamily" extra carries whether the family or personal album is playing, and
            // "isFromImgBrowser" marks the launch as coming from here.
            if (mFileType == Constants.FILE_FAMILY_ALBUM_TYPE) {
                it.putExtra("mAutoFamily", true);
            } else {
                it.putExtra("mAutoFamily", false);
            }

            it.putExtra("isFromImgBrowser", true);
            ImageBrowserActivity.this.startActivity(it);
            changeOpType();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press stamps Constants.NOW_TIME with the current time before any other
        // handling.
        Constants.NOW_TIME = System.currentTimeMillis();
        Log.i("test", "Constants.NOW_TIME:" + Constants.NOW_TIME);
        // nodeIdList holds node ids whose page was built but whose full image has not finished
        // loading, so the menu toggles only when the current photo has loaded, or when the list is
        // null.
        if (keyCode == KeyEvent.KEYCODE_MENU && imgsUrl != null && !imgsUrl.isEmpty() && mAdapter != null) {
            FilesModel filesModel = imgsUrl.get(image_pager.getCurrentItem());
            List<String> nodeIdList = mAdapter.getmNodeIdList();
            if (nodeIdList != null) {

                if (!nodeIdList.contains(filesModel.nodeId)) {
                    changeOpType();
                }
            } else {
                changeOpType();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mymenu.getVisibility() == View.VISIBLE) {
            // Back with the menu open only closes the menu and consumes the key, so a second back
            // is needed to leave.
            mymenu.setVisibility(View.GONE);
            image_pager.requestFocus();
            deleteButton.clearFocus();
            slideshowButton.clearFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles the menu: opening it moves focus to the delete button, and closing it moves focus
     * back to the pager so focus is not left on a hidden button.
     */
    private void changeOpType() {
        if (mymenu.getVisibility() == View.VISIBLE) {
            mymenu.setVisibility(View.GONE);
            image_pager.requestFocus();
            deleteButton.clearFocus();
            slideshowButton.clearFocus();
        } else {
            image_pager.clearFocus();
            deleteButton.requestFocus();
            mymenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        sendBroadcast();
        finish();
    }

    private void sendBroadcast() {
        String fromType = getIntent().getStringExtra("from_type");
        Log.d("browser_msg", "name:" + ShareMessageActivity.class.getSimpleName());
        // Fires the "action_get_msg" broadcast only for the share-message launch, matched by
        // ShareMessageActivity's simple class name.
        if (!mGetMsgBroadcastSent && !TextUtils.isEmpty(fromType) && fromType.equals(ShareMessageActivity.class.getSimpleName())) {
            mGetMsgBroadcastSent = true;
            Intent it = new Intent("action_get_msg");
            Log.d("ImageBrowserActivity", "sendBroadcastWithGetMsg");
            sendBroadcast(it);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("ImageBrowserActivity", "ImageBrowserActivity==onNewIntent");
        // setIntent must come first, because initData reads its extras from getIntent().
        setIntent(intent);
        initData();
    }

    @Override
    protected void onStop() {
        isShowWifiTip = false;
        super.onStop();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not read: both icons are reset to normal and the icon of the view passed in
        // is highlighted.
        deleteButton.setImageResource(R.drawable.browser_dl_nomal);
        slideshowButton.setImageResource(R.drawable.browser_lb_nomal);
        if (v == deleteButton) {
            deleteButton.setImageResource(R.drawable.browser_dl_light);
        } else if (v == slideshowButton) {
            slideshowButton.setImageResource(R.drawable.browser_lb_light);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Also reached after a back press; mGetMsgBroadcastSent keeps this from sending a second
        // broadcast.
        sendBroadcast();

        imgsUrlToBrowser = null;
        // Stops the shared FileLoader singleton, which the adapter uses for full-size images.
        FileLoader.getInstance().stop();
    }
}
