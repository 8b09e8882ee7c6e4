/*
 * Shows the TV settings screen: the account's phone number and name, cloud storage usage, a toggle
 * for showing the phone album, and rows that open the family members, version check and cache
 * cleaning screens or log the account out. Storage usage and logout results arrive in SDK listener
 * callbacks, which pass them as messages to myHandler, and only the handler changes the storage
 * views or shows toasts. The logout() helper runs both after a confirmed logout and when the
 * storage request returns one of two specific server codes. The toggle is saved locally on every
 * click, and onDestroy sends its final value to the server.
 */
package com.chinamobile.mcloudtv.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.multithreaddownload.DownloadManager;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudResult;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.task.DelLoginStatusAsyncTask;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;
import com.chinamobile.mcloudtv.view.MyTVAlertDialog;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.MainUpView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity implements View.OnFocusChangeListener{
    private static final String TAG = "SettingActivity";
    /**
     * Message codes for myHandler: LOGOUT carries toast text, GET_DISKSIZE carries the McloudParam
     * with the two sizes, and GET_DISKSIZE_ERROR switches to the error view.
     */
    private static final int LOGOUT = 1;
    private static final int GET_DISKSIZE = 2;
    private static final int GET_DISKSIZE_ERROR = 22;
    /**
     * The four clickable setting rows; findViews gives each one this activity as its click and
     * focus listener.
     */
    private View[] Imgs = null;
    private String IMEI;
    private String userAccount;
    private String catalogId;
    private LinearLayout mLlCb;
    private CheckBox mCheckBox;
    private MainUpView mainUpView;
    /**
     * The view that last had focus, so the focus frame can move from it to the new view.
     */
    private View oldView;
    private TextView mTvError;//存储空间获取失败
    private ProgressBar mMemoryPb;//存储空间进度条
    private TextView mMemoryUsed;//存储空间已使用
    private TextView mMemoryRemain;//存储空间剩余
    private RelativeLayout mRlMembers;
    private RelativeLayout mRlSuccess;//容量获取成功的view
    private TextView mPhoneNum;
    private TextView mName;
    private ImageView mIvHead;
    /**
     * Mirrors the "key_is_show_myAlbum" preference; onResume reloads it, checkbox clicks flip it,
     * and onDestroy sends it to the server.
     */
    private boolean isShowMyAlbum;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_setting,true);
        setNavBarVisible(View.GONE);
        getLocalInfo();
        findViews();
        initData();
        checkVersion();
    }

    /**
     * 应用版本更新注意相应的缓存机制
     */
    private void checkVersion() {
        // MyUtils.getVersion must return a plain integer string, or parseInt throws and onCreate
        // stops here.
        int currentVersion = Integer.parseInt(MyUtils.getVersion(this));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default of 0 means a first run with any positive version clears all DownloadManager
        // records. The stored value only moves up, so the clear happens once per upgrade.
        int lastVersion = prefs.getInt("LAST_VERSION", 0);
        if (currentVersion > lastVersion) {
            DownloadManager.getInstance().deleteAll();
            prefs.edit().putInt("LAST_VERSION", currentVersion).commit();
        }

    }

    /**
     * Must run before findViews and initData, because initData shows userAccount, and logout()
     * later passes IMEI, userAccount and catalogId to DelLoginStatusAsyncTask.
     */
    private void getLocalInfo() {
        IMEI = MyUtils.getIMEI(context);
        Log.d(TAG, "IMEI--->" + IMEI);
        userAccount = mSharedPreferences.get("phoneNo", "");
        catalogId = mSharedPreferences.get("catalogId", "");
    }
    private void initData() {
        mPhoneNum.setText(userAccount);
        mName.setText(mSharedPreferences.get("key_tvName", "家庭相册"));
        // The success layout is shown before the request returns, and a later GET_DISKSIZE_ERROR
        // message can still switch to the error view. Without a network no request is made.
        if(MyUtils.isNetworkAvailable(this)){//有网络，显示容量数据
            getDiskSize();
        mRlSuccess.setVisibility(View.VISIBLE);
        mTvError.setVisibility(View.GONE);
        }else {
            mRlSuccess.setVisibility(View.GONE);
            mTvError.setVisibility(View.VISIBLE);
            mMemoryPb.setProgress(0);
        }
    }


    /**
     * 获取存储空间容量信息
     */
    public void getDiskSize() {
        Log.d(TAG,"getDiskSize: -----------------");
        // The callback never touches views. It passes results to myHandler through sendToHandler,
        // and myHandler updates the screen.
        McloudFileListener getDiskSizeListener = new McloudFileListener() {
            @Override
            public int onMcloudFileEvent(Object o, McloudOperation operation, McloudEvent event, McloudParam param,
                    McloudFileNode[] mcloudFileNodes) {
                Log.d(TAG, "getDiskSizeListener, " + event);
                McloudResult mcloudResult = operation.result();

                // Either of these two server codes triggers a local logout, opens
                // LoginGuideActivity in a new task and exits the app. It returns before the
                // switch, so no storage message is sent.
                if("200000401".equals(mcloudResult.serverCode) || "200000413".equals(mcloudResult.serverCode)  ) {
                    Log.i(TAG, "token失效了，需要重新登录");
                    logout();
                    Intent intent = new Intent(SettingActivity.this.context, LoginGuideActivity.class);
                    intent.putExtra("mInMode", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SettingActivity.this.context.startActivity(intent);
                    MyApplication.exit();
                    return 0;
                }
                switch (event) {
                    case success:
                        // Only a success carrying exactly two values (total first, free second) is
                        // forwarded. A success of any other shape sends nothing, so the success
                        // layout stays without new figures.
                        if (param.paramLong != null && param.paramLong.length == 2) {
                            Log.d(TAG, " getDiskSize = " + param.paramLong[0]  + ", getDiskFreeSize = " + param.paramLong[1]);
                            sendToHandler(param,GET_DISKSIZE);

                        }
                        break;

                    case error:
                        sendToHandler("网络异常",GET_DISKSIZE_ERROR);
                        Log.d(TAG,"getDiskSize,errorCode< "+" httpCode=" + mcloudResult.httpCode
                                +", mcloudError=" + mcloudResult.mcloudError
                                +", mcloudDesc=" + mcloudResult.mcloudDesc
                                +", serverCode=" + mcloudResult.serverCode
                                +", socketCode=" + mcloudResult.socketCode
                                +">");
                        break;
                    // Any event other than success or error is shown the same way as a network
                    // error.
                    default:
                        sendToHandler("网络异常",GET_DISKSIZE_ERROR);
                        break;
                }
                return 0;
            }
        };
        McloudSdk.getInstance().mCloudFileApi().getDiskSize(TAG, getDiskSizeListener).exec();
    }
    /**
     * Clears local login state: the token, the per-user "hasLogin" + userid flag and both album
     * sync tokens. It also resets the album toggle to shown, empties both image caches, stops
     * DaemonService and starts DelLoginStatusAsyncTask with the account details read in
     * getLocalInfo.
     */
    private void logout() {
        McloudConfig.remove("user_token");
        Constants.haveAccountLogining = false;
        // Resetting to true means the next account starts with the phone album shown, because
        // onResume reads this key.
        mSharedPreferences.put("key_is_show_myAlbum",true);
        mSharedPreferences.put("hasLogin" + mSharedPreferences.get("userid",""), false);
        mSharedPreferences.put("token","");
        mSharedPreferences.put("key_last_syncToken_myalbum", 0L);
        mSharedPreferences.put("key_last_syncToken_familyalbum", 0L);

        MyImageUtil.getInstance().clearDatas();
        FamilyImageUtil.getInstance().clearDatas();
        Intent it = new Intent(context, DaemonService.class);
        context.stopService(it);
        DelLoginStatusAsyncTask task = new DelLoginStatusAsyncTask(context,IMEI, userAccount, catalogId);
        task.execute();
    }
    private void findViews() {
        findViewById(R.id.ll_title_right).setVisibility(View.GONE);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        mName = (TextView) findViewById(R.id.tv_name);
        mRlSuccess = (RelativeLayout) findViewById(R.id.rl_success);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mMemoryPb = (ProgressBar) findViewById(R.id.pb_memory_space);
        mMemoryUsed = (TextView) findViewById(R.id.tv_memory_used);
        mMemoryRemain = (TextView) findViewById(R.id.tv_memory_remain);
        findViewById(R.id.ll_info).setFocusable(false);

        mRlMembers = (RelativeLayout) findViewById(R.id.rl_family_members);
        mLlCb = (LinearLayout) findViewById(R.id.ll_checkbox);
        mLlCb.setOnClickListener(this);
        mLlCb.setOnFocusChangeListener(this);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // The order of the rows here only sets which listeners they get. The switch in onClick
        // tells them apart by view id.
        Imgs = new View[]{mRlMembers, findViewById(R.id.rl_check_version),
                findViewById(R.id.rl_clean_cache), findViewById(R.id.rl_exit_load)};
        for (int i = 0; i < Imgs.length; i++) {
            Imgs[i].setOnClickListener(this);
            Imgs[i].setOnFocusChangeListener(this);
            Imgs[i].setFocusable(true);
        }
        // MainUpView draws the moving focus frame. The 200 passed to setTranDurAnimTime sets the
        // length of its move animation, and the 3-pixel padding and shadow padding of 10 size the
        // frame around the focused view.
        mainUpView = (MainUpView) findViewById(R.id.mainUpView1);
        mainUpView.setEffectBridge(new EffectNoDrawBridge());
        EffectNoDrawBridge bridge = (EffectNoDrawBridge)mainUpView.getEffectBridge();
        bridge.setTranDurAnimTime(200);
        mainUpView.setUpRectResource(R.drawable.select_shape);// 设置移动边框的图片.
        mainUpView.setDrawUpRectPadding(new Rect(3, 3, 3, 3));
        mainUpView.setDrawShadowPadding(10);
        mainUpView.bringToFront();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a change made while this screen was hidden, such as the
        // reset in logout(), shows on the checkbox.
        isShowMyAlbum = mSharedPreferences.get("key_is_show_myAlbum", true);
        Log.d(TAG, "MyAlbumStatus onResume: isShowMyAlbum:" + isShowMyAlbum);
        mCheckBox.setChecked(isShowMyAlbum);
    }
    /**
     * 焦点改变监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The checkbox row gets a plain frame at scale 1f, so it is not enlarged. Every other row
        // gets the selection frame enlarged to 1.1f.
        if (v.getId() == R.id.ll_checkbox) {
            mainUpView.setUpRectResource(R.drawable.shape_frame_nor);
            mainUpView.setFocusView(v, oldView, 1f);
        } else {
            mainUpView.setUpRectResource(R.drawable.select_shape);// 设置移动边框的图片.
            mainUpView.setFocusView(v, oldView, 1.1f);
        }
        oldView = v;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_checkbox:
                // A click on the row flips the checkbox itself, so the CheckBox is only a display
                // here and isShowMyAlbum follows its new state.
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                    isShowMyAlbum = false;
                    MyUtils.showToast(this, "取消显示“我的手机相册”");
                } else {
                    mCheckBox.setChecked(true);
                    isShowMyAlbum = true;
                    MyUtils.showToast(this, "显示“我的手机相册”");
                }
                // The choice is saved locally at once. It is only sent to the server from
                // onDestroy.
                mSharedPreferences.put("key_is_show_myAlbum", isShowMyAlbum);
                break;
            case R.id.rl_family_members://家庭成员
                // Each of the three navigation rows starts a TvCountAsyncTask with the account,
                // the CLIENT_CNL meta value and a fifth code, then opens its screen. Only the
                // fifth code differs: "04" here, "01" for version check and "02" for cache
                // cleaning.
                TvCountAsyncTask task = new TvCountAsyncTask(context, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")), "04", "http://stats.example/yuntvserv/countSet");
                task.execute();
                nextIntent(FamilyMembersActivity.class, null);
                break;
            case R.id.rl_check_version://检查新版本
                task = new TvCountAsyncTask(context, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")), "01", "http://stats.example/yuntvserv/countSet");
                task.execute();
                nextIntent(CheckVersionActivity.class,null);
                break;
            case R.id.rl_clean_cache://清理缓存
                task = new TvCountAsyncTask(context, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")), "02", "http://stats.example/yuntvserv/countSet");
                task.execute();
                nextIntent(ClearCacheActivity.class,null);
                break;
            //注销当前账号
            case R.id.rl_exit_load:
                // Logout needs confirmation. Only the positive button calls the SDK, and the
                // negative button's listener does nothing.
                MyTVAlertDialog dialog = new MyTVAlertDialog(this);
                dialog.builder().setIcon(R.drawable.icon_logout).setMsg("是否注销帐号？").setPositiveButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        McloudAuthListener logoutListener = new McloudAuthListener() {
                            @Override
                            public int onMcloudAuthEvent(Object o, McloudOperation operation, McloudEvent event, McloudParam param,
                                                         McloudAuthNode mcloudAuthNode) {
                                Log.d(TAG, "logoutClick, event" + event);
                                // On error the user sees "登出失败" and the local login state is kept.
                                if (event == McloudEvent.error) {
                                    sendToHandler("登出失败", LOGOUT);
                                    Log.e(TAG, "logoutClick, mcloudError = " + operation.result().mcloudError + " , serverCode = " + operation.result().serverCode + ", mcloudDesc = " + operation.result().mcloudDesc);
                                    if(mcloudAuthNode.fields != null) {
                                        Log.d(TAG, "tmpTicket present: " + (mcloudAuthNode.fields.get("tmpTicket") != null));
                                        Log.d(TAG, "passID " + mcloudAuthNode.fields.get("passID"));
                                    }
                                }
                                // On success the SDK session has ended, so logout() clears the
                                // local state, then the login guide opens and the app exits.
                                if (event == McloudEvent.success) {
                                    sendToHandler("登出成功", LOGOUT);
                                    Log.d(TAG, "登出成功:event-->" + event);
                                    logout();
                                    nextIntent(LoginGuideActivity.class, null);
                                    MyApplication.exit();
                                }
                                return 0;
                            }
                        };
                        // The true flag is passed straight to the SDK logout call, and the result
                        // comes back only through logoutListener.
                        McloudSdk.getInstance().mCloudAuthApi().mcloudLogout(TAG,logoutListener,true).exec();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            default:
                break;
        }
    }
    /**
     * Wraps a result in a Message for myHandler. Because myHandler is created while the activity
     * is constructed, it handles messages on that thread's looper, which lets SDK callbacks update
     * views from there.
     */
    private void sendToHandler(Object obj,int what) {
        Message message = new Message();
        message.obj = obj;
        message.what = what;
        myHandler.sendMessage(message);
    }
    /**
     * MHandler holds the activity through a WeakReference, but its cases read the outer activity's
     * fields directly.
     */
    private Handler myHandler = new SettingActivity.MHandler(this);
    @SuppressLint("HandlerLeak")
    class MHandler extends Handler {
        WeakReference<SettingActivity> mActivity;
        MHandler(SettingActivity activity) {
            mActivity = new WeakReference<SettingActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            SettingActivity activity = mActivity.get();
            switch (msg.what) {
                case GET_DISKSIZE:
                    mRlSuccess.setVisibility(View.VISIBLE);
                    mTvError.setVisibility(View.GONE);
                    McloudParam param = (McloudParam)msg.obj;
                    // Both sizes are treated as megabytes: values below 1024 are shown with "M",
                    // below 1048576 with "G", and above that with "T".
                    float diskSize = param.paramLong[0];
                    float diskFreeSize = param.paramLong[1];
                    float usedSize = diskSize - diskFreeSize;
                    Log.d(TAG, "diskSize:"+diskSize+"---->diskFreeSize:"+diskFreeSize+"---->usedSize"+usedSize);

                    DecimalFormat df=new DecimalFormat("0.0");
                    // A total of zero or less skips every update, which also avoids dividing by
                    // zero in the used ratio below. The success layout is still shown, with its
                    // texts unchanged.
                    if(diskSize > 0){
                        String remain = "0G";
                        // Example: total 2048 and free 1536 show "1.5G" free (1536 / 1024), and
                        // used 512 shows "512.0M", because a float joined to a string keeps its
                        // ".0".
                        if (diskFreeSize < 1024 ){//剩余空间
                            remain = diskFreeSize + "M";
                        } else if(diskFreeSize < 1048576){//1024 * 1024
                            remain = df.format(diskFreeSize / 1024f) + "G";
                        } else {
                            remain = df.format(diskFreeSize / 1048576f) + "T";
                        }
                        mMemoryRemain.setText(remain);
                        String used = "0G";//已使用
                        if (usedSize < 1024) {
                            used = usedSize + "M";
                        } else if (usedSize < 1048576) {//1024 * 1024
                            used = df.format(usedSize / 1024f) + "G";
                        } else {
                            used = df.format(usedSize / 1048576f) + "T";
                        }
                        mMemoryUsed.setText(used);
                        // The ratio decides both the bar value and the bar color. In the 2048/1536
                        // example, num is 0.25, values is 25 and the bar is green.
                        float num = usedSize / diskSize;//计算占比
                        int values = (int) (num * 100);
                        Log.i(TAG, "num-->" + num * 100 + "--values==" + values);
                        // A ratio under 2% is still drawn as 1 so the bar never looks empty. For
                        // example, num 0.005 makes values 0, and the bar is set to 1.
                        if (values <= 1) {
                            mMemoryPb.setProgress(1);
                        } else {
                            mMemoryPb.setProgress(values);
                        }
                        // Up to 50% used is green, above 50% up to 80% is yellow, and above 80% is
                        // red.
                        if (num <= 0.5f) {
                            mMemoryPb.setProgressDrawable(getResources().getDrawable(R.drawable.shape_progressbar_mini_green));
                        } else if (0.5f < num && num <= 0.8f) {
                            mMemoryPb.setProgressDrawable(getResources().getDrawable(R.drawable.shape_progressbar_mini_yellow));
                        } else {
                            mMemoryPb.setProgressDrawable(getResources().getDrawable(R.drawable.shape_progressbar_mini_red));
                        }
                    }
                    break;
                // Shows the error text instead of the usage layout and empties the bar, the same
                // state initData shows without a network.
                case GET_DISKSIZE_ERROR:
                    mRlSuccess.setVisibility(View.GONE);
                    mTvError.setVisibility(View.VISIBLE);
                    mMemoryPb.setProgress(0);
                    break;
                // msg.obj is the toast text that the logout listener sent.
                case LOGOUT:
                    MyUtils.showToast(context,msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press makes the checkbox row focusable before the normal key handling runs, so
        // D-pad navigation can reach it.
        mLlCb.setFocusable(true);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and reads the final isShowMyAlbum, so the server gets the
        // value the user left the screen with.
        setMyAlbumStatus();
    }

    private void setMyAlbumStatus() {
        Log.i(TAG,"setMyAlbumStatus: "+(isShowMyAlbum ? 1 : 0));
        // The "" item only starts the chain. The map step calls
        // PushBusinessManager.getMyAlbumStatus on an io thread with "1", "1" or "0" for the
        // toggle, and the stored catalogId.
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return PushBusinessManager.getMyAlbumStatus(context, "1", isShowMyAlbum?1+"":0+"",mSharedPreferences.get("catalogId",""));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                Log.i(TAG, "setMyAlbumStatus-call: " + s);
                // The reply is used only for logging: an empty reply or one that fails to parse is
                // dropped, and the message is logged only when code equals "0".
                if(!TextUtils.isEmpty(s)){
                    JSONObject retJson;
                    try {
                        retJson = JSONObject.parseObject(s);
                    } catch (Exception e) {
                        Log.e(TAG, "setMyAlbumStatus parse failed", e);
                        return;
                    }
                    if (retJson == null) {
                        return;
                    }
                    String code = retJson.getString("code");

                    if("0".equals(code)){
                        Log.i(TAG, "setMyAlbumStatus---msg: " + retJson.getString("message"));
                    }
                }
            }
        });
    }
}
