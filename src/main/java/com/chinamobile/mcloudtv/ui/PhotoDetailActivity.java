/*
 * Shows cloud-stored photos full screen in a swipeable pager, starting from the nodeId in the
 * launching Intent plus its next and previous node ids. Each image is looked for as nodeId.png in
 * the external cache directory. If the file is there, it is wrapped in an ImageView and added to
 * the adapter at once. Otherwise getFile downloads it through the cloud transfer API, and the
 * listener posts a message whose what code tells MyHandler where to insert the view. The
 * page-change listener tracks swipes and walks FileDao records by id to pick the next nodeId to
 * load.
 */
package com.chinamobile.mcloudtv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.ViewPagerAdapter;
import com.chinamobile.mcloudtv.common.ImageLoaderUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.view.IndexViewPager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoDetailActivity extends BaseActivity {
    private ViewPagerAdapter pageAdapter;
    /**
     * Receives every view MyHandler creates after a download; the same list object was handed to
     * the adapter in onCreate.
     */
    public ArrayList<ImageView> photosImageViewList;
    private ProgressBar pb_loading;
    private IndexViewPager ivp_photo;
    private String photosPath;
    /**
     * Shared by loadImage and loadImage2 and overwritten by each call, so it holds only the latest
     * path; getFile takes the path as a parameter so each download reports its own file.
     */
    private String localPath;
    private String next_nodeId;
    private String last_nodeId;
    /**
     * Node of the photo last loaded; onPageScrolled reads it to find the neighbouring database
     * record and replaces it after loading that neighbour.
     */
    private String nodeId;
    private boolean left = false;
    private boolean right = false;
    private boolean isScrolling = false;//标志位：是否在滑动状态
    /**
     * Pixel offset from the previous onPageScrolled call; starting at -1 means a first callback
     * with offset 0 takes the leftward branch.
     */
    private int lastValue = -1;
    private FileDao mFileDao;
    /**
     * Set in onDestroy so MyHandler ignores results still queued.
     */
    private boolean destroyed = false;

    protected static final String TAG = "PhotoDetailActivity";
    /**
     * Created during construction on the main thread, so results posted from the transfer listener
     * run their view updates there.
     */
    private Handler myHandler = new MyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_photo_detail, true);
        setTitleVisible(View.GONE);
        setNavBarVisible(View.GONE);
        ivp_photo = (IndexViewPager) findViewById(R.id.ivp_photo);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

        mFileDao = FileDao.getInstance(this);
        photosImageViewList = new ArrayList<>();
        pageAdapter = new ViewPagerAdapter(photosImageViewList);
        ivp_photo.setAdapter(pageAdapter);
        ivp_photo.setScanScroll(true);


        Intent it = getIntent();
        // Any of these extras may be absent; loadImage and loadImage2 skip null or empty ids.
        nodeId = it.getStringExtra("nodeId");
        next_nodeId = it.getStringExtra("next_nodeId");
        last_nodeId = it.getStringExtra("last_nodeId");

        String path = getExternalCacheDir().getPath();
        Log.d(TAG, "path:" + path);
        photosPath = path + File.separator;
        //初次进来先加载当前nodeId的图片
        loadImage(nodeId);
        // Type codes 4 and 5 travel through getFile and come back as the message what, choosing
        // addOnly for the next photo and addLast for the previous one.
        loadImage2(next_nodeId, 4);
        loadImage2(last_nodeId, 5);
        // Position 1 is requested right after the initial loads, whether they were cache hits or
        // started downloads.
        ivp_photo.setCurrentItem(1);
        ivp_photo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // isScrolling is true only after onPageSelected landed on position 1 and is
                // cleared after one successful load, so one swipe loads at most one new photo.
                if (isScrolling) {     //判断是否在滑行中
                    FilesModel model = mFileDao.query(nodeId);
                    // Direction comes from consecutive offsets: going from 300 to 250 pixels takes
                    // this branch and loads the record with id one higher, while going from 250 to
                    // 300 takes the next branch and loads id one lower.
                    if (lastValue > positionOffsetPixels) {       //此处判断左右滑动，方向，向左 还是向右
                        //向右
                        right = true;
                        left = false;
                        if (model != null) {
                            FilesModel tmpModel = mFileDao.queryById(model.id + 1);
                            if (tmpModel != null) {
                                loadImage(tmpModel.nodeId);
                                nodeId = tmpModel.nodeId;
                                // Stays true when no neighbouring record exists, so later
                                // callbacks keep retrying until the page changes.
                                isScrolling = false;
                            }
                        }
                    } else if (lastValue < positionOffsetPixels) {
                        //向左
                        right = false;
                        left = true;
                        if (model != null) {
                            FilesModel tmpModel = mFileDao.queryById(model.id - 1);
                            if (tmpModel != null) {
                                loadImage(tmpModel.nodeId);
                                nodeId = tmpModel.nodeId;
                                isScrolling = false;
                            }
                        }
                    } else if (lastValue == positionOffsetPixels) {
                        right = left = false;
                    }
                }
                // Updated on every callback, even when not scrolling, so the next comparison uses
                // the latest offset.
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only landing on position 1 arms the next load; any other position disarms it,
                // and position 2 also clears both direction flags.
                if (position == 1) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
                if (position == 2) {
                    right = left = false;
                }

            }
        });

    }

    //根据nodeId加载图片资源
    private void loadImage(String nodeId) {
        // Null or empty ids are ignored, leaving the pager and progress bar untouched.
        if (!TextUtils.isEmpty(nodeId)) {
            pb_loading.setVisibility(View.VISIBLE);
            localPath = photosPath + nodeId + ".png";
            File file = new File(localPath);
            if (!file.exists()) {
                if (!TextUtils.isEmpty(nodeId)) {
                    // Type 2 makes MyHandler call add once the download succeeds; the progress bar
                    // stays visible until a message arrives.
                    getFile(2, nodeId,
                            localPath);
                }
            } else {
                //如果文件已经存在 不需要下载
                ImageView imageView = new ImageView(context);
                // A cached file skips the network and is added immediately with the same add call
                // that MyHandler uses for type 2.
                ImageLoaderUtil.displayFromSDCard(localPath, imageView);
                pageAdapter.add(imageView);
                pb_loading.setVisibility(View.GONE);
                ivp_photo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts to myHandler so view work runs on its thread; what carries the type code and obj the
     * file path or error text.
     */
    private void sendToHandler(String obj, int what) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        myHandler.sendMessage(message);
    }

    //根据nodeId加载图片资源
    private void loadImage2(String nodeId, int type) {
        // Unlike loadImage, this does not show the progress bar before starting a download, though
        // a cached hit still hides it.
        if (!TextUtils.isEmpty(nodeId)) {
            localPath = photosPath + nodeId + ".png";
            File file = new File(localPath);
            if (!file.exists()) {
                if (!TextUtils.isEmpty(nodeId)) {
                    getFile(type, nodeId, localPath);
                }
            } else {
                //如果文件已经存在 不需要下载
                ImageView imageView = new ImageView(context);
                ImageLoaderUtil.displayFromSDCard(localPath, imageView);
                // A type other than 4 or 5 adds nothing for a cached file.
                if (type == 5) {
                    pageAdapter.addLast(imageView);
                } else if (type == 4) {
                    pageAdapter.addOnly(imageView);
                }
                pb_loading.setVisibility(View.GONE);
                ivp_photo.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * 下载nodeId对应的文件到localPath，结果交给handler处理
     */
    private void getFile(final int type, String mNodeId, final String localPath) {
        McloudTransApi api = McloudSdk.getInstance().mCloudTransApi();
        McloudTransListener listener = new McloudTransListener() {
            @Override
            public int onMcloudTransEvent(Object invoker,
                                          McloudOperation operation, McloudEvent event,
                                          McloudParam mcsParam, McloudTransNode[] paramNode) {
                switch (event) {
                    case error:
                        Log.d(TAG, "getFileListener, error");
                        Log.d(TAG, "errorCode<" + operation.result().httpCode + ", "
                                + operation.result().mcloudError + ", "
                                + operation.result().mcloudDesc + ">");
                        sendToHandler(
                                "下载失败",
                                3);
                        break;
                    case progress:
                        Log.d(TAG, "getFileListener, progress");
                        // Progress values are logged only when exactly two longs are supplied.
                        if (mcsParam != null && mcsParam.paramLong != null
                                && mcsParam.paramLong.length == 2) {
                            Log.d(TAG, "paramLong[0] = " + mcsParam.paramLong[0]
                                    + ", mcsParam.paramLong[1] = "
                                    + mcsParam.paramLong[1]);
                        }
                        break;
                    case canceled:
                        Log.d(TAG, "getFileListener, canceled");
                        sendToHandler(localPath, 0);
                        break;
                    case success:
                        Log.d(TAG, "getFileListener, success");
                        sendToHandler(localPath, type);
                        break;
                    case resumed:
                        Log.d(TAG, "getFileListener, resumed");
                        break;
                    default:
                        sendToHandler(localPath, 0);
                        break;
                }
                return 0;
            }
        };
        McloudOperation operation = api.getFile(this, listener, mNodeId,
                localPath, McloudTransNode.Oper.OVER_WRITE);
        operation.exec();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Dropping queued messages here and checking destroyed in handleMessage keep late download
        // results from touching views after the activity is gone.
        myHandler.removeCallbacksAndMessages(null);
        pageAdapter.clear();
    }

    class MyHandler extends Handler {
        /**
         * Weak reference to the activity, used for the toast and for the application context of
         * new views.
         */
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            // Every message, including code 0 for canceled or unlisted events, ends the loading
            // state before the switch runs.
            pb_loading.setVisibility(View.GONE);
            ivp_photo.setVisibility(View.VISIBLE);
            Activity theActivity = mActivity.get();
            // Codes 2, 4 and 5 mirror the type given to getFile and pick add, addOnly or addLast;
            // code 3 shows the error text; code 0 adds nothing.
            switch (msg.what) {
                case 3:
                    MyUtils.showToast(theActivity, msg.obj.toString());
                    break;
                case 2:
                    ImageView iv = new ImageView(theActivity.getApplicationContext());
                    ImageLoaderUtil.displayFromSDCard(msg.obj.toString(), iv);
                    photosImageViewList.add(iv);
                    pageAdapter.add(iv);
                    break;
                case 4:
                    ImageView imageView = new ImageView(theActivity.getApplicationContext());
                    ImageLoaderUtil.displayFromSDCard(msg.obj.toString(), imageView);
                    photosImageViewList.add(imageView);
                    pageAdapter.addOnly(imageView);
                    break;
                case 5:
                    ImageView _iv = new ImageView(theActivity.getApplicationContext());
                    ImageLoaderUtil.displayFromSDCard(msg.obj.toString(), _iv);
                    photosImageViewList.add(_iv);
                    pageAdapter.addLast(_iv);
                    break;
            }
        }
    }

}
