/*
 * Base screen for the app's activities: it can wrap a subclass layout in a shared title bar, keeps
 * each activity in the application's activity list, and runs a resume routine. On each resume it
 * restores a saved login token into the SDK config and starts the daemon service. When the
 * activity is returning to the same screen it left, it also resumes push, fires a delayed
 * start-count request, refreshes the stored location at most every 12 hours, and starts an update
 * check. The update result travels from the SDK listener through sendToHandler to MHandler, which
 * either opens AutoCheckVersionActivity or calls login. The steps share preference keys
 * ("backgroundActivity", "key_last_location_time", "lastLaunchTime") and the two static fields.
 */
package com.chinamobile.mcloudtv.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudResult;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.ad.AdvertUtils;
import com.chinamobile.mcloudtv.common.BackgroundWorker;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SeriaUtil;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.model.Location;
import com.chinamobile.mcloudtv.model.UpdateInfoModel;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "BaseActivity";

    /**
     * Overwritten on every resume of a non-launch activity with that activity's intent extras.
     */
    public static Bundle mBundle = null;
    /**
     * Points at the most recently resumed non-launch BaseActivity; cleared on the back key and in
     * onDestroy.
     */
    public static FragmentActivity thisFragmentActivity = null;

    private TextView btn_txt_control;

    private ImageView title_left_btn;

    private TextView title_middle_message;

    private ImageView title_right_btn;

    private ImageView iv_title;

    private RelativeLayout title_bar_content;

    private View title_bar;

    private LinearLayout expand_btn_bar;

    private LinearLayout ll_title_right;

    private FrameLayout fl_title;

    private RelativeLayout rl_nav_bar;

    private LinearLayout base_main;

    private LocationClient mLocationClient;

    /**
     * Created with each activity but registered only when a location refresh is due; onDestroy
     * unregisters it if a client exists.
     */
    private BDLocationListener myListener = new MyLocationListener();

    /**
     * 1000 * 3600 * 12 = 43,200,000 ms, i.e. 12 hours, the minimum age of the stored fix before a
     * new one is requested.
     */
    private long mTimeTraval = 1000 * 3600 * 12;

    public SharedPreferencesUtil mSharedPreferences;

    /**
     * Update-check results are posted here via sendToHandler, so the decision in MHandler runs on
     * the thread that built the activity.
     */
    private Handler myHandler = new MHandler(this);

    public Context context;
    private SimpleDateFormat sf;
    private String userAccount;
    /**
     * Recomputed by isFirstLaunch each time a successful update result is handled.
     */
    private boolean mIsFirstLaunchAPP;

    /**
     * Turns an update-check result into one of two outcomes: open the update screen or fall
     * through to login.
     */
    class MHandler extends Handler {

        WeakReference<BaseActivity> mActivity;

        MHandler(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weakly held activity is used only to read the current version; starting the
            // update screen goes through BaseActivity.this.
            BaseActivity theActivity = mActivity.get();
            McloudAuthNode node = (McloudAuthNode) msg.obj;
            switch (msg.what) {
                case Constants.UPDATE_SUCCESS:
                    if(node != null){
                        Log.i("BaseActivity"," updateInfo:"+node.updateInfo);
                        String version = node.updateInfo.version;
                        String currentVersion = MyUtils.getVersion(theActivity);
                        Log.d(TAG,"最新版本："+version+"当前版本："+currentVersion);
                        if(version != null){
                            // Both version strings must be plain integers, as Integer.parseInt
                            // throws NumberFormatException otherwise.
                            int newVersion = Integer.parseInt(version);
                            int currentVersionInt = Integer.parseInt(currentVersion);
                            //检测更新
                            mIsFirstLaunchAPP = isFirstLaunch();
                            // Prompts only when the server version is newer and either this is the
                            // first check of a new day or forceupdate is "1". Example: current 5,
                            // server 6, forceupdate "0", and already checked today gives day 0, so
                            // login runs instead.
                            if (currentVersionInt < newVersion && (mIsFirstLaunchAPP || node.updateInfo.forceupdate.equals("1"))) {
                                // Copies the SDK node into a model that the bundle can carry as a
                                // Serializable under "info".
                                McloudAuthNode.UpdateInfo updateInfo = node.updateInfo;
                                UpdateInfoModel infoModel = new UpdateInfoModel();
                                infoModel.forceupdate = updateInfo.forceupdate;
                                infoModel.md5 = updateInfo.md5;
                                infoModel.name = updateInfo.name;
                                infoModel.version = updateInfo.version;
                                infoModel.size = updateInfo.size;
                                infoModel.updateMode = updateInfo.updateMode;
                                infoModel.description = updateInfo.description;
                                infoModel.url = updateInfo.url;
                                Log.i("BaseActivity", "infoModel:::" + infoModel.toString());
                                Intent intent = new Intent(BaseActivity.this, AutoCheckVersionActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", infoModel);
                                intent.putExtras(bundle);
                                BaseActivity.this.startActivity(intent);
                            }else{
                                login();
                            }
                        }else{
                            Log.d(TAG,"version is null--------------");
                            login();
                        }
                    }else{
                        Log.d(TAG,"node is null--------------");
                        login();
                    }
                    break;

                case Constants.UPDATE_ERROR:
                    // This path reads node.updateInfo, so it relies on the listener having
                    // supplied a node.
                    Log.i("BaseActivity", "更新失败::" + node.updateInfo.toString());
                    login();
                    break;
            }
        }
    }

    ;


    /**
     * With needTitle, the given layout is inflated into the body of R.layout.base and the title
     * views are looked up. Without it those fields stay null, so the title setters below are
     * usable only after setView(layout, true).
     */
    public void setView(int layout, boolean needTitle) {

        if (needTitle) {
            setContentView(R.layout.base);
            addBodyContentView(layout);
            initTitleBar();
        } else {
            setContentView(layout);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so subclasses call setView
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        nextActivity();
        context = getApplicationContext();
        mSharedPreferences = SharedPreferencesUtil.getInstance(this);
    }

    /**
     * Called at the end of every onResume, so all of this repeats each time the screen comes back.
     */
    private void doForComeFromBackGround() {
        Intent service = new Intent(getApplicationContext(), DaemonService.class);
        startService(service);
        // LaunchActivity skips the whole routine, including the daemon-service start.
        if (!getClass().getSimpleName().equals("LaunchActivity")) {

            mBundle = getIntent().getExtras();

            BaseActivity.thisFragmentActivity = this;

            // onPause stores the class name. The value matches here only when the last activity to
            // pause was of this same class. Example: A starts B, A's pause writes "A", B resumes
            // and sees "A", so nothing runs. Returning to B after it was paused gives "B", so the
            // routine runs.
            String bgActivity = mSharedPreferences.get("backgroundActivity", "null");

            if (!bgActivity.equals("null") && bgActivity.equals(getClass().getSimpleName())) {
                // 调用PushManager.resumeWork()--启动百度推送
                PushManager.resumeWork(this);
                // Delayed 2 seconds on the io scheduler; the channel argument comes from the
                // manifest meta-data CLIENT_CNL.
                Observable.timer(2, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        TvCountAsyncTask task = new TvCountAsyncTask(BaseActivity.this, "", "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(BaseActivity.this, "CLIENT_CNL")), "",
                                "http://stats.example/tvserv/countStart");
                        task.execute();
                    }
                });

                //判断距离上次定位时间是否超过mTimeTraval 如果超过获取当前定位信息
                long nowTime = System.currentTimeMillis();
                long lastTime = mSharedPreferences.get("key_last_location_time", (long) 0);
                Log.i(TAG, "nowTime - lastTime:" + (nowTime - lastTime));
                // Example: last fix at 0 ms and now at 46,800,000 ms (13 hours) gives a difference
                // above 43,200,000, so a one-shot request starts. The default 0 means the first
                // run always qualifies.
                if ((nowTime - lastTime) > mTimeTraval) {
                    //初始化百度定位
                    mLocationClient = new LocationClient(this);
                    mLocationClient.registerLocationListener(myListener);
                    // initLocation sets options on mLocationClient, so it must run after the
                    // client is created and before start.
                    initLocation();
                    mLocationClient.start();
                }

                userAccount = mSharedPreferences.get("phoneNo", "");
                // sf must exist before checkVersionReq, because isFirstLaunch formats with it when
                // the result arrives.
                sf = new SimpleDateFormat("yyyyMMdd");
                // The check needs a stored phone number and a network; without either it goes
                // straight to login.
                if (!TextUtils.isEmpty(userAccount) && MyUtils.isNetworkAvailable(this)) {
                    // The update screens themselves skip the check, so resuming them never starts
                    // another update prompt.
                    if (!getClass().getSimpleName().equals("AutoCheckVersionActivity")
                            && !getClass().getSimpleName().equals("CheckVersionActivity")) {
                        checkVersionReq(userAccount);
                    }
                }else{
                    login();
                }
            }
        }
    }


    /**
     * Called only from setView with a title; title_left_btn, title_middle_message, title_bar and
     * title_bar_content are not assigned here.
     */
    private void initTitleBar() {
        rl_nav_bar = (RelativeLayout) findViewById(R.id.rl_nav_bar);

        iv_title = (ImageView) findViewById(R.id.iv_title);

        ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);

        title_right_btn = (ImageView) findViewById(R.id.title_right_btn);

        expand_btn_bar = (LinearLayout) findViewById(R.id.expand_btn_bar);

        fl_title = (FrameLayout) findViewById(R.id.fl_title);

        base_main = (LinearLayout) findViewById(R.id.base_main);

        btn_txt_control = (TextView) findViewById(R.id.btn_txt_control);

    }

    /**
     * These setters dereference fields set in initTitleBar and need the titled layout.
     */
    public void setTextControl(int visibility){
        btn_txt_control.setVisibility(visibility);
    }

    public void setTitleBarBgImg(int id) {
        expand_btn_bar.setBackgroundResource(id);

    }

    public void setBaseBackgroud(int background) {
        base_main.setBackgroundResource(background);

    }

    public void setTitle(int resid) {
        iv_title.setImageResource(resid);
    }


    public void setNavBarVisible(int visibility) {

        rl_nav_bar.setVisibility(visibility);
    }

    public void setTitleVisible(int visibility) {
        fl_title.setVisibility(visibility);
    }

    public void setTitleRightVisible(int visibility) {
        ll_title_right.setVisibility(visibility);
    }

    public void setTitleRightButton(int visibility) {
        title_right_btn.setVisibility(visibility);
    }

    public void setTitleRightBtnImage(int resid) {
        title_right_btn.setBackgroundResource(resid);
    }

    /**
     * Clicks go to onClick, which only records the interaction time unless a subclass overrides
     * it.
     */
    public void setOnClickTitleRightButton() {
        title_right_btn.setOnClickListener(this);
    }

    public ImageView getTitle_right_btn() {
        return title_right_btn;
    }

    @Override
    public void onClick(View v) {

        // Records the last user interaction in a shared constant, as onKeyDown does for keys.
        Constants.NOW_TIME = System.currentTimeMillis();
    }


    /**
     * beforeActivity and nextActivity remove this activity from, and add it to, the application's
     * list. They run from onDestroy and the back key, and from onCreate.
     */
    public void beforeActivity() {
        MyApplication.removeActivity(this);
    }

    public void nextActivity() {
        MyApplication.addActivity(this);
    }

    public void removeActivity() {
        MyApplication.removeActivity2(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Constants.NOW_TIME = System.currentTimeMillis();
        // Every key returns false without calling super, so the event is reported unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            beforeActivity();
            BaseActivity.thisFragmentActivity = null;

        }
        return false;
    }


    public void addBodyContentView(int layoutID) {
        View mLayout = LayoutInflater.from(this).inflate(layoutID, null);
        LinearLayout layout_body_content = (LinearLayout) findViewById(R.id.layout_body_content);
        layout_body_content.addView(mLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // On the titled path, addActivity runs here as well as in onCreate.
        MyApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        beforeActivity();
        // Compares before clearing, so a newer activity that already took the static pointer keeps
        // it.
        if (BaseActivity.thisFragmentActivity == this) {
            BaseActivity.thisFragmentActivity = null;
        }
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            // Nulling the client makes a later stopListener a no-op.
            mLocationClient = null;
        }
    }


    public void nextIntent(Class<?> activity, Bundle extras) {
        Intent intent = new Intent(BaseActivity.this.getApplicationContext(), activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        BaseActivity.this.startActivity(intent);

    }

    public void nextIntent(Class<?> activity) {
        Intent intent = new Intent(BaseActivity.this.getApplicationContext(), activity);
        BaseActivity.this.startActivity(intent);

    }

    @Override
    protected void onPause() {
        // Written before super.onPause so the next resume can tell whether the same screen is
        // returning.
        mSharedPreferences.put("backgroundActivity", this.getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop MyUtils.isAppOnForeground(this):" + MyUtils.isAppOnForeground(this));
        // Once the app leaves the foreground, the shared flag is cleared and adverts are
        // refreshed.
        if (!MyUtils.isAppOnForeground(this)) {
            Constants.isAppOnForeground = false;
            AdvertUtils.getInstance().updateAdvertisment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before doForComeFromBackGround, so the SDK config holds credentials when the update
        // check starts.
        checkUserTokenSave();
        if (MyUtils.isAppOnForeground(this)) {
            Constants.isAppOnForeground = true;
        }
        doForComeFromBackGround();
    }

    private void checkUserTokenSave() {
        String savedToken = mSharedPreferences.get("token", "");
        String configToken = McloudConfig.get("user_token");
        // Copies the stored login fields only when the config has no token and the preferences
        // hold one, so an existing config token is never overwritten.
        if (TextUtils.isEmpty(configToken) && !TextUtils.isEmpty(savedToken)) {
            McloudConfig.set("user_loginid", mSharedPreferences.get("loginid", ""));
            McloudConfig.set("user_account", mSharedPreferences.get("phoneNo", ""));
            McloudConfig.set("user_token", savedToken);
            McloudConfig.set("user_sysid", mSharedPreferences.get("userid", ""));
            McloudConfig.set("user_token_expire", mSharedPreferences.get("atExpiretime", ""));
        }
    }

    private void stopListener() {
        Log.i(TAG, "stopListener:" + (mLocationClient != null && mLocationClient.isStarted()));
        // Stops and drops the client without unregistering the listener; onDestroy's cleanup then
        // sees null and skips it.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    public class MyLocationListener implements BDLocationListener {

        /**
         * 定位回调，定位成功时保存定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i(TAG, "onReceiveLocation:" + location.toString());
            // With scan span 0 a single result is expected, so the client stops whatever the
            // result type.
            stopListener();// 收到一次结果后就停止定位

            // Only GPS and network results are saved. Offline and failed results leave the
            // timestamp alone, so the next qualifying resume requests again.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                // GPS定位结果
                Log.i("onReceiveLocation", "gps定位成功-----");
                if (location != null) {
                    saveLocation(location);
                }
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                //网络定位结果
                if (location != null) {
                    saveLocation(location);
                }
                Log.i("onReceiveLocation", "网络定位成功-----");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                //离线定位结果
                Log.i(TAG, "离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                Log.i(TAG, "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                Log.i(TAG, "网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                Log.i(TAG, "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
        }
    }

    private void saveLocation(BDLocation location) {
        // The fix is stored as a serialized string under "key_location", and its time feeds the
        // 12-hour check on later resumes.
        Location loc = new Location(location.getLatitude(), location.getLongitude(), location.getCity(), location.getCityCode(), location.getProvince(), location.getDistrict(), location.getAddrStr());
        String objectStr = SeriaUtil.serializeObject(loc);
        mSharedPreferences.put("key_location", objectStr);
        // 记录上次定位的时间
        mSharedPreferences.put("key_last_location_time", System.currentTimeMillis());
    }


    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Results use the bd09ll coordinate system, so stored latitude and longitude are in that
        // system.
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 0;
        option.setScanSpan(span);//0表示仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }


    /**
     * The posted runnable only obtains the SharedPreferencesUtil instance on the worker.
     */
    private void login() {
        BackgroundWorker mWorker = new BackgroundWorker();
        mWorker.post(nextThread);
    }

    Runnable nextThread = new Runnable() {
        public void run() {
            SharedPreferencesUtil.getInstance(BaseActivity.this);
        }
    };

    /**
     * Sends the request tagged "BaseActivity"; the listener ignores callbacks carrying any other
     * operator and forwards results through the handler.
     */
    public void checkVersionReq(String userAccount) {

        McloudAuthListener checkUPListener = new McloudAuthListener() {
            @Override
            public int onMcloudAuthEvent(Object operator, McloudOperation operation, McloudEvent event, McloudParam param, McloudAuthNode node) {
                if (operator.equals("BaseActivity")) {
                    McloudResult res;
                    switch (event) {
                        case success:
                            res = operation.result();
                            Log.d(TAG, "自动检测更新,event-->" + event + ",serverCode="
                                    + res.serverCode + ", mcloudDesc=" + res.mcloudDesc);
                            sendToHandler(node, Constants.UPDATE_SUCCESS);
                            break;
                        case error:
                            // On error, a forced update is still routed as success, so MHandler
                            // may open the update screen if the server version is newer.
                            String value = node.updateInfo.forceupdate;
                            if (!TextUtils.isEmpty(value) && "1".equals(value)) {
                                sendToHandler(node, Constants.UPDATE_SUCCESS);
                            } else {
                                sendToHandler(node, Constants.UPDATE_ERROR);
                            }
                            Log.e(TAG, "event-->" + event + ", mcloudError = "
                                    + operation.result().mcloudError + " , serverCode = "
                                    + operation.result().serverCode + ", mcloudDesc = "
                                    + operation.result().mcloudDesc);
                            break;
                        // Any other event is treated as an error, which leads to login.
                        default:
                            sendToHandler(node, Constants.UPDATE_ERROR);
                            break;
                    }
                }
                return 0;
            }
        };

        McloudSdk.getInstance().mCloudAuthApi().checkUpdate("BaseActivity", checkUPListener, userAccount).exec();
    }

    private void sendToHandler(Object obj, int what) {
        Message message = new Message();
        message.obj = obj;
        message.what = what;
        myHandler.sendMessage(message);
    }

    /**
     * Returns true when at least one calendar day has passed since the stored date, then stores
     * today. Example: stored yesterday gives 86,400,000 ms, day 1, true. A second call the same
     * day gives day 0, false. A ParseException returns false.
     */
    @SuppressLint("SimpleDateFormat") private boolean isFirstLaunch() {
        boolean ret = false;
        try {
            String now = sf.format(new Date());
            Log.i(TAG, "本次启动日期：now--" + now);
            // With no stored value the default is yesterday, so the very first call returns true.
            String lastTime = SharedPreferencesUtil.getInstance(this).get("lastLaunchTime", sf.format(getPreDay(new Date())));
            Log.i(TAG, "上次启动时间：last--" + lastTime);
            // The pattern has no time part, so both parses fall at midnight and the difference
            // counts whole days.
            Long diff = sf.parse(now).getTime() - sf.parse(lastTime).getTime();
            long day = diff / 1000 / 60 / 60 / 24;
            Log.i(TAG, "这次启动与上次启动的时间差：" + day);
            SharedPreferencesUtil.getInstance(this).put("lastLaunchTime", now);
            if (day >= 1) {
                ret = true;
            }
        } catch (ParseException e) {
            Log.d(BaseActivity.class.getSimpleName(), "isFirstLaunch: ParseException");
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Steps back one calendar day with Calendar, which supplies the default for a missing
     * "lastLaunchTime".
     */
    public Date getPreDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

}
