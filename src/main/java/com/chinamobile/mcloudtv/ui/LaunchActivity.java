/*
 * Shows a launch picture, may start a one-time location fix, and on resume decides which screen
 * comes next. onCreate shows the cached advert picture or a bundled image, starts location when
 * the last saved fix is over twelve hours old, sends a delayed start report, starts push work and
 * records old cached images once. onResume works out the once-a-day flag and then either reopens a
 * remembered activity, runs an update check, or calls login(). The update check goes from
 * checkVersionReq to sendToHandler to MHandler, which opens the upgrade screen or calls login();
 * login() runs nextThread after four seconds, and nextThread routes by stored preferences and then
 * finishes.
 */
package com.chinamobile.mcloudtv.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudResult;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.ad.AdvertUtils;
import com.chinamobile.mcloudtv.common.BackgroundWorker;
import com.chinamobile.mcloudtv.common.DateTimeUtil;
import com.chinamobile.mcloudtv.common.FileUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SeriaUtil;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.common.net.HttpClientRequest;
import com.chinamobile.mcloudtv.common.net.HttpResponseEntity;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.AlbumCountDao;
import com.chinamobile.mcloudtv.db.LocalBitMapCacheDao;
import com.chinamobile.mcloudtv.model.Advertisment;
import com.chinamobile.mcloudtv.model.LaunchPictureConfigModel;
import com.chinamobile.mcloudtv.model.LocalBitMapCacheModel;
import com.chinamobile.mcloudtv.model.Location;
import com.chinamobile.mcloudtv.model.UpdateInfoModel;
import com.chinamobile.mcloudtv.task.TvCountAlbumAsyncTask;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 广告页
 */
public class LaunchActivity extends Activity {

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages from the update listener are handled on that thread.
     */
    private Handler myHandler = new MHandler(this);
    private SharedPreferencesUtil mSharedPreferences;
    private LocationClient mLocationClient = null;
    /**
     * Kept in a field so the same listener instance can be unregistered in onDestroy.
     */
    private BDLocationListener myListener = new MyLocationListener();
    private String userAccount;
    /**
     * Set by isFirstLaunch on every resume and read by MHandler: a non-forced update is offered
     * only when this is true.
     */
    private boolean mIsFirstLaunchAPP;

    /**
     * A day-precision pattern, so isFirstLaunch compares calendar days rather than times. It is
     * created in onCreate, which runs before the onResume that uses it.
     */
    private SimpleDateFormat sf;

    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms.
     */
    private long mTimeTraval  = 12*60*60*1000;//定位间隔   12小时

    private static final String TAG = "LaunchActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch);
        mSharedPreferences = SharedPreferencesUtil.getInstance(this);
        userAccount = mSharedPreferences.get("phoneNo", "");
        sf = new SimpleDateFormat("yyyyMMdd");
        //判断距上次定位是否超过定位间隔
        long nowTime = System.currentTimeMillis();
        // The default 0 means no fix has been saved yet, so nowTime − 0 is far above the interval
        // and location starts.
        long lastTime = mSharedPreferences.get("key_last_location_time", (long)0);
        Log.i(TAG, "nowTime - lastTime:"+(nowTime - lastTime));

        // A fix saved 13 hours ago gives 46,800,000 > 43,200,000, so location starts. A fix saved
        // 5 hours ago gives 18,000,000, so it is skipped and mLocationClient stays null.
        if((nowTime - lastTime) > mTimeTraval){
            //启动定位
            mLocationClient = new LocationClient(this);     //声明LocationClient类
            mLocationClient.registerLocationListener(myListener);    //注册监听函数
            // Must run after the client is created and before start(), because it sets options on
            // mLocationClient.
            initLocation();
            mLocationClient.start();
        }

        showPicture();
        // Fires once, two seconds after creation, on the io scheduler. The emitted Long is ignored
        // and only the start-count task is sent.
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        //TV启动报文计数
                        new TvCountAsyncTask(LaunchActivity.this, "", "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(LaunchActivity.this, "CLIENT_CNL")), "", "http://stats.service.example/yuntvserv/countStart").execute();
                    }
                });

        checkBaiduPush();

        // This runs on the UI thread during onCreate and lists the whole cache directory.
        recordOldBigPicDataToDB();
    }

    /**
     * A one-time migration guarded by the "revoker_or_new_app" flag. The flag is set only when the
     * image directory exists, so a missing directory means the check runs again on the next
     * launch.
     */
    private void recordOldBigPicDataToDB(){
        boolean isInsertData = mSharedPreferences.get("revoker_or_new_app", false);
        if (!isInsertData) {
            //原缓存目录下的文件记录存入数据库
            File fileP = new File(Constants.IMAGE_PATH);
            if (fileP != null && fileP.exists()) {
                if (fileP.isDirectory()) {
                    List<LocalBitMapCacheModel> list = new ArrayList<>();
                    File[] childFiles = fileP.listFiles();
                    for (File oneChild : childFiles) {
                        String name = oneChild.getName();
                        // Drops the last four characters, for example "abc123.jpg" becomes node id
                        // "abc123". This assumes a dot plus a three-letter extension.
                        name = name.substring(0, name.length() - 4);//去掉文件后缀
                        LocalBitMapCacheModel OldOne = new LocalBitMapCacheModel();
                        OldOne.nodeId = name;
                        // Every migrated record gets the same migration time, not the file's own
                        // time.
                        OldOne.createTime = System.currentTimeMillis();
                        list.add(OldOne);
                    }
                    LocalBitMapCacheDao localBitMapCacheDao = LocalBitMapCacheDao.getInstance(this);
                    localBitMapCacheDao.addBatch(list);
                }
                // Set even when the path exists but is not a directory, so no further attempt is
                // made.
                mSharedPreferences.put("revoker_or_new_app", true);
            }
        }
    }

    /**
     * 开启百度推送服务
     */
    private void checkBaiduPush() {
        // The flag is only logged; startWork below runs whatever it holds.
        boolean isBaiduPushEnable = mSharedPreferences.get("baidupush_enable", false);
        Log.i(TAG, "isBaiduPushEnable:"+isBaiduPushEnable);
        // The key is read through MyUtils.getMetaValue under the name "api_key".
        PushManager.startWork(this, 0, MyUtils.getMetaValue(this, "api_key"));
    }
    private void initLocation(){
        // Sets up a single fix (scan span 0) in bd09ll coordinates with address, description and
        // POI data, so saveLocation can read city, province, district and address.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isFirstLaunch also stores today as the last launch day. Only the first resume of a day
        // gets true, and later resumes that day get false.
        mIsFirstLaunchAPP = isFirstLaunch();
        Log.d(TAG, "onResume: mIsFirstLaunchAPP:"+mIsFirstLaunchAPP);
        // The login flag key has the stored user id appended, for example userid "42" reads
        // "hasLogin42".
        boolean hasLogin = mSharedPreferences.get("hasLogin" + mSharedPreferences.get("userid", ""), false);
        if (hasLogin && mIsFirstLaunchAPP) {
            // 上报各月观看的专辑数量
            if (!TextUtils.isEmpty(userAccount)) {
                initCountAlbum();
            }
        }
        String token = mSharedPreferences.get("token", "");
        // With no token, a remembered activity is reopened first. Otherwise an update check runs
        // when an account and network exist, and login() is used as the fallback.
        if (TextUtils.isEmpty(token)) {
            if (BaseActivity.thisFragmentActivity != null) {
                // Reopens the class of the remembered activity with its saved bundle. This
                // activity is not finished here and login() is not scheduled.
                Intent it = new Intent(this, BaseActivity.thisFragmentActivity.getClass());
                if (BaseActivity.mBundle != null) {
                    it.putExtras(BaseActivity.mBundle);
                }
                startActivity(it);
            } else {
                //如果还可以调用自动升级，否则跳转登录
                if (!TextUtils.isEmpty(userAccount) && MyUtils.isNetworkAvailable(this)) {
                    checkVersionReq(userAccount);
                } else {
                    login();
                }
            }
        } else {
            // With a token present, the update check is skipped and delayed routing starts at
            // once.
            login();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when location was never started or when stopListener already released the client.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Each call creates a new worker and schedules nextThread after 4000 ms, so the routing
     * decision happens after the launch picture has been shown.
     */
    private void login() {
        BackgroundWorker mWorker = new BackgroundWorker();
        mWorker.postDelayed(nextThread, 4 * 1000);
    }

    //看当前时间是否在启动界面设置的广告时间内
    private boolean checkTimeUp() {
        String startTime = mSharedPreferences.get(Constants.KEY_START_TIME, "");
        String endTime = mSharedPreferences.get(Constants.KEY_END_TIME, "");
        Date nowDate = new Date();

        return (nowDate.after(DateTimeUtil.convertStringToDate(startTime)) && nowDate.before(DateTimeUtil.convertStringToDate(endTime)))
                || nowDate.equals(DateTimeUtil.convertStringToDate(startTime))
                || nowDate.equals(DateTimeUtil.convertStringToDate(endTime));
    }

    //展示启动图片
    private void showPicture() {
        // A cached advert's URL is loaded through Glide; with no cache the bundled bg_launch image
        // is shown.
        ImageView iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
        //获取缓存启动图片
        Advertisment advertisment= AdvertUtils.getInstance().getCache();
        Log.i("AdvertUtils", advertisment==null?"null":advertisment.toString());
        if(advertisment!=null){
            Glide.with(this)
                    .load(advertisment.getUrl())
                    .into(iv_welcome);
        }else{
            iv_welcome.setImageResource(R.drawable.bg_launch);
        }
    }

    /**
     * Routes on stored flags. If the device never logged in, it goes to Guide2Activity. If it
     * logged in with a token, it fills McloudConfig, starts DaemonService and opens
     * MainActivityTwo. If it logged in without a token, it opens LoginGuide2Activity. Every branch
     * finishes this activity.
     */
    Runnable nextThread = new Runnable() {
        @Override
        public void run() {
            SharedPreferencesUtil spu = SharedPreferencesUtil.getInstance(LaunchActivity.this);
            boolean isLogined = spu.get("device_hasLogin", false);
            if (!isLogined) {
                nextIntent(Guide2Activity.class, null);
                finish();
            } else {
                String token = spu.get("token", "");
                if (!TextUtils.isEmpty(token)) {
                    // Session values are copied from preferences into McloudConfig before the
                    // service and main screen are started.
                    McloudConfig.set("user_loginid", spu.get("loginid",""));
                    McloudConfig.set("user_account", spu.get("phoneNo",""));
                    McloudConfig.set("user_token", token);
                    McloudConfig.set("user_sysid", spu.get("userid",""));
                    McloudConfig.set("user_token_expire", spu.get("atExpiretime",""));
                    Intent it = new Intent(getApplicationContext(), DaemonService.class);
                    startService(it);
                    Log.d(TAG, "start DaemonService");
                    nextIntent(MainActivityTwo.class, null);
                    Log.d(TAG, "start MainActivity");
                } else {
                    Log.i(TAG, "run: LoginGuideActivity---");
                    Intent it = new Intent(getApplicationContext(), LoginGuide2Activity.class);
                    startActivity(it);
                }
                finish();
            }
        }
    };

    /**
     * Uses the application context, and extras are attached only when params is non-null.
     */
    public void nextIntent(Class clazz, Bundle params) {
        final Intent it = new Intent(getApplicationContext(), clazz);
        if (params != null)
            it.putExtras(params);
        startActivity(it);
    }

    /**
     * 请求启动图配置，失败时返回空字符串
     **/
    private String getLaunchPictureConfig(String url) {
        // Returns "" on any exception, so callers must treat an empty string as a failed request.
        String ret = "";
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            HttpClientRequest client = new HttpClientRequest();
            HttpResponseEntity rep = client.post(url,
                    params);
            ret = rep.asString();
        } catch (Exception e) {
            Log.d(TAG, "error:" + e.toString());
        }
        return ret;
    }

    /**
     * 图片的缓存
     **/
    class GetLaunchPictureConfigAsyncTask extends
            AsyncTask<String, Integer, LaunchPictureConfigModel> {

        /**
         * Fetches the config from URL_PHOTO_CONFIG, parses it into the model and downloads imgUrl
         * to LOCAL_PIC_URL. Exceptions are swallowed, so a parsed model is still returned if only
         * the download throws.
         */
        @Override
        protected LaunchPictureConfigModel doInBackground(String... params) {
            String s = params[0];
            LaunchPictureConfigModel result = null;
            String jsonStr = getLaunchPictureConfig(Constants.URL_PHOTO_CONFIG);
            try {
                result = JSON.parseObject(jsonStr,
                        LaunchPictureConfigModel.class);
                if (result != null)
                    FileUtil.downLoadFile(Constants.LOCAL_PIC_URL,
                            result.imgUrl);
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(LaunchPictureConfigModel result) {
            // Only a non-null result overwrites the stored image URL and the start and end times
            // that checkTimeUp reads.
            if (result != null) {
                mSharedPreferences.put(Constants.KEY_IMG_URL, result.imgUrl);
                mSharedPreferences
                        .put(Constants.KEY_START_TIME, result.startTime);
                mSharedPreferences.put(Constants.KEY_END_TIME, result.endTime);
            }
        }
    }

    //判断是否为当天第一次启动
    @SuppressLint("SimpleDateFormat")
    private boolean isFirstLaunch() {
        // Stays false when parsing fails. In that case lastLaunchTime is not rewritten, because
        // the put comes after both parses.
        boolean ret = false;
        try {
            String now = sf.format(new Date());
            Log.i(TAG, "本次启动日期：now--" + now);
            // With no stored value the default is yesterday, so the very first launch gets a day
            // difference of 1 and counts as first.
            String last = SharedPreferencesUtil.getInstance(this).get("lastLaunchTime", sf.format(getPreDay(new Date())));
            Log.i(TAG, "上次启动时间：last--" + last);
            Long diff = sf.parse(now).getTime() - sf.parse(last).getTime();
            // Whole days between the two midnights. A stored day two days back gives 172,800,000
            // ms, which is 2, so the result is true; the same day gives 0, so the result is false.
            long day = diff / 1000 / 60 / 60 / 24;
            Log.i(TAG, "这次启动与上次启动的时间差：" + day);
            SharedPreferencesUtil.getInstance(this).put("lastLaunchTime", now);
            if (day >= 1) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (ParseException e) {
            Log.d(TAG, "isFirstLaunch: ParseException");
            e.printStackTrace();
        }
        return ret;
    }

    //获取前一天时间
    public Date getPreDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    public void checkVersionReq(String userAccount) {
        // The result arrives asynchronously through this listener. It only reacts to the
        // "LaunchActivity" tag passed to checkUpdate below and forwards the node to the handler as
        // UPDATE_SUCCESS or UPDATE_ERROR.
        McloudAuthListener checkUPListener = new McloudAuthListener() {

            @Override
            public int onMcloudAuthEvent(Object operator, McloudOperation operation, McloudEvent event, McloudParam param, final McloudAuthNode node) {
                if (operator.equals("LaunchActivity")) {
                    switch (event) {
                        case success:
                            McloudResult res = operation.result();
                            Log.d(TAG, "自动检测更新,event-->" + event + ",serverCode=" + res.serverCode + ", mcloudDesc=" + res.mcloudDesc);
                            sendToHandler(node, Constants.UPDATE_SUCCESS);
                            break;
                        case error:
                            // An error that still carries forceupdate "1" is passed on as success,
                            // so a forced update can proceed.
                            String value = node.updateInfo.forceupdate;
                            //强制更新时仍按检测成功处理
                            if (!TextUtils.isEmpty(value) && "1".equals(value)) {
                                sendToHandler(node, Constants.UPDATE_SUCCESS);
                            } else {
                                sendToHandler(node, Constants.UPDATE_ERROR);
                            }
                            Log.e(TAG, "event-->" + event + ", mcloudError = " +
                                    operation.result().mcloudError + " , serverCode = " +
                                    operation.result().serverCode + ", mcloudDesc = " +
                                    operation.result().mcloudDesc);
                            break;
                        // Any other event falls back to UPDATE_ERROR, which leads to login().
                        default:
                            sendToHandler(node, Constants.UPDATE_ERROR);
                            break;
                    }
                }
                // Returns 0 for every event, including events for other tags.
                return 0;
            }
        };
        McloudSdk.getInstance().mCloudAuthApi().checkUpdate("LaunchActivity", checkUPListener, userAccount).exec();
    }

    /**
     * The auth node travels as msg.obj; MHandler casts it back to McloudAuthNode.
     */
    private void sendToHandler(Object obj, int what) {
        Message message = new Message();
        message.obj = obj;
        message.what = what;
        myHandler.sendMessage(message);
    }

    /**
     * The weak reference is used only to read the current version; navigation goes through the
     * enclosing instance.
     */
    class MHandler extends Handler {

        WeakReference<LaunchActivity> mActivity;

        MHandler(LaunchActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LaunchActivity theActivity = mActivity.get();
            McloudAuthNode node = (McloudAuthNode) msg.obj;
            switch (msg.what) {
                case Constants.UPDATE_SUCCESS:
                    if (node != null) {
                        Log.i(TAG, " updateInfo:" + node.updateInfo);
                        String version = node.updateInfo.version;
                        String currentVersion = MyUtils.getVersion(theActivity);
                        Log.d(TAG, "最新版本：" + version + "当前版本：" + currentVersion);
                        if (version != null) {
                            // Both versions are parsed as decimal integers. For example, server
                            // "105" against current "104" gives 104 < 105, so the upgrade screen
                            // opens on the first launch of the day or when forceupdate is "1".
                            // Equal values lead to login().
                            int newVersion = Integer.parseInt(version);
                            int currentVersionInt = Integer.parseInt(currentVersion);
                            if (currentVersionInt < newVersion && (LaunchActivity.this.mIsFirstLaunchAPP || node.updateInfo.forceupdate.equals("1"))) {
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
                                Log.i(TAG, "infoModel:::" + infoModel.toString());
                                //跳转升级页面
                                Intent intent = new Intent(LaunchActivity.this, AutoCheckVersionActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", infoModel);
                                intent.putExtras(bundle);
                                LaunchActivity.this.startActivity(intent);
                            } else {
                                LaunchActivity.this.login();
                            }
                        } else {
                            Log.d(TAG, "version is null--------------");
                            LaunchActivity.this.login();
                        }
                    } else {
                        Log.d(TAG, "node is null--------------");
                        LaunchActivity.this.login();
                    }
                    break;
                case Constants.UPDATE_ERROR:
                    // An error also leads to login() after the update info is logged.
                    Log.i(TAG, "更新失败：：" + node.updateInfo.toString());
                    LaunchActivity.this.login();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts one TvCountAlbumAsyncTask per month string from queryallmouth; an empty list sends
     * nothing.
     */
    private void initCountAlbum() {
        AlbumCountDao albumdao = AlbumCountDao.getInstance(this);
        ArrayList<String> date_list = albumdao.queryallmouth();
        for (int k = 0; k < date_list.size(); k++) {
            String my_date = date_list.get(k);
            new TvCountAlbumAsyncTask(getWindowManager(), this, "02", 0, my_date).execute();
        }
    }

    //定位停止
    private void stopListener(){
        Log.i(TAG, "stopListener:"+(mLocationClient != null && mLocationClient.isStarted()));
        // Stops the client only if it is running, then nulls it so onDestroy skips the release.
        if(mLocationClient != null&&mLocationClient.isStarted()){
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * 保存location
     * @param location
     */
    private void saveLocation(BDLocation location) {
        // Serializes a Location to a string with SeriaUtil and stores it under "key_location". The
        // timestamp written next drives the twelve-hour check in onCreate.
        Location loc = new Location(location.getLatitude(), location.getLongitude()
                , location.getCity(), location.getCityCode(), location.getProvince()
                , location.getDistrict(), location.getAddrStr());
        String objectStr = SeriaUtil.serializeObject(loc);
        mSharedPreferences.put("key_location", objectStr);
        mSharedPreferences.put("key_last_location_time", System.currentTimeMillis());
    }
    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //停止监听定位
            Log.i(TAG, "onReceiveLocation:" + location.toString());
            // Stops right away because the scan span is 0 and only one result is handled.
            stopListener();
            //获取定位类型、定位错误返回码，具体信息可以查看百度定位SDK官方文档
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                // GPS定位结果
                Log.i("onReceiveLocation", "gps定位成功-----");
                // Only GPS and network fixes are saved. Offline and failure types are just logged,
                // so without a saved fix the next launch tries location again.
                if (location != null) {
                    saveLocation(location);
                }
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 网络定位结果
                if (location != null) {
                    saveLocation(location);
                }
                Log.i("onReceiveLocation", "网络定位成功-----");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                // 离线定位结果
                Log.i(TAG, "离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                //服务端网络定位失败
                Log.i(TAG, "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu" +
                        ".com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                //网络不通导致定位失败，请检查网络是否通畅
                Log.i(TAG, "网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                //无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成
                // 这种结果，可以试着重启手机
                Log.i(TAG, "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下" +
                        "一般会造成这种结果，可以试着重启手机");
            }
        }
    }

}
