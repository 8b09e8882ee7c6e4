/*
 * Shows a login QR code and waits for a broadcast that signals the login went through. On each
 * resume it registers a receiver for the token action and for connectivity changes. It then either
 * redraws a URL cached in SharedPreferences less than an hour ago, or fetches a new one off the
 * main thread and retries on empty or non-zero replies. A handler repeats the fetch every hour
 * until the fragment is destroyed, and the button, the resume path and that timer all share the
 * retry counter. When the token broadcast arrives and a user token is present, it saves the login
 * state, starts the daemon service and opens the main activity.
 */
package com.chinamobile.mcloudtv.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.common.ZxingUtil;
import com.chinamobile.mcloudtv.task.SaveLoginStatusAsyncTask;
import com.chinamobile.mcloudtv.ui.LoginGuide2Activity;
import com.chinamobile.mcloudtv.ui.MainActivityTwo;
import com.huawei.mcs.base.McsRuntime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginQrCodeFragment extends Fragment {
    private ImageView iv_qrcode;
    private TextView tv_no_net;
    private LinearLayout ll_no_net;
    private Context mContext;
    /**
     * URL drawn into the QR image; it comes from a successful fetch or is read back from the
     * key_getcode_url cache, and can still be null before either has happened.
     */
    private String mUrl;
    private Bitmap codeBitmap;
    private LoginBroadcast lgBroadCast;
    private final static String TAG = "LoginQrCodeFragment";
    private SharedPreferencesUtil mSp;

    private Button mGetCodeBtn;
    private ProgressBar mBar;
    private View mView;
    /**
     * This is the retry budget for failed fetches: up to 2 extra requests, so 3 attempts in all.
     * It is restored before each new fetch started by the button, a resume or the hourly refresh.
     */
    private int tryCount = 2;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the view is not attached here and parent layout params are ignored;
        // the fragment manager attaches the returned view.
        mView = inflater.inflate(R.layout.fragment_login_qr, null);
        mContext = getActivity();
        initView(mView);

        return mView;
    }

    private void initView(View view){
        mSp = SharedPreferencesUtil.getInstance(mContext);
        iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        tv_no_net = (TextView)view.findViewById(R.id.tv_no_net);
        ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        mGetCodeBtn = (Button)view.findViewById(R.id.btn_getcode);
        // The listener reads mBar only when clicked, which happens after the mBar lookup below has
        // run.
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 点击重新获取二维码
                mBar.setVisibility(View.VISIBLE);
                ll_no_net.setVisibility(View.GONE);
                // Restores the full retry budget so a manual request is not cut short by earlier
                // failures.
                tryCount = 2;
                getLoginQrCode();
            }
        });
        mBar = (ProgressBar)view.findViewById(R.id.pb);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData; it assumes onResume ran at least once, so
        // lgBroadCast is set.
        mContext.unregisterReceiver(lgBroadCast);
        // A null token removes both the hourly runnable and any pending message 1, which stops the
        // refresh loop.
        handler.removeCallbacksAndMessages(null);
    }

    private void initData(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the fragment is attached to an activity.
        if(getActivity()!= null){
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
        LoginGuide2Activity.isPressRight = false;
        // Each resume registers a new receiver, so the previous one is unregistered first to keep
        // a single receiver active.
        if(lgBroadCast != null){
            mContext.unregisterReceiver(lgBroadCast);
        }
        lgBroadCast = new LoginBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_login_receiver_token");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(lgBroadCast, filter);
        if(MyUtils.isNetworkAvailable(mContext)){
            //有网请求二维码
            ll_no_net.setVisibility(View.GONE);
            tv_no_net.setVisibility(View.GONE);
            mBar.setVisibility(View.VISIBLE);

            // The default 0 means a first run always fetches. Example: a code saved 30 minutes ago
            // gives 1,800,000 ms, which is under 3,600,000, so the cached URL is reused without a
            // request.
            long lastTime = mSp.get("key_last_getcode_time", (long)0);
            long nowTime = System.currentTimeMillis();
            if(nowTime - lastTime < 1000 * 60 * 60){
                Log.d(TAG, "nowTime - lastTime: " + (nowTime - lastTime));
                // The current mUrl is the fallback if the cache key is absent.
                mUrl = mSp.get("key_getcode_url", mUrl);
                getCode(iv_qrcode);
            } else {
                Log.d(TAG, "initData: 请求网络");
                tryCount = 2;
                getLoginQrCode();
            }

            // Removing the runnable first keeps repeated resumes from stacking several hourly
            // timers.
            handler.removeCallbacks(runn);
            handler.postDelayed(runn, 1000 * 60 * 60);
        }else{
            // While offline, only the no-network text shows; the retry panel and the image stay
            // hidden, and no timer is scheduled.
            mBar.setVisibility(View.GONE);
            tv_no_net.setVisibility(View.VISIBLE);
            ll_no_net.setVisibility(View.GONE);
            iv_qrcode.setVisibility(View.GONE);
            //无网
        }
    }

    private void login(){
        Log.d(TAG, "McloudConfig token present:" + !TextUtils.isEmpty(McloudConfig.get("user_token")));
        // A non-empty user_token is taken as proof that the login push succeeded; otherwise the
        // broadcast is only logged.
        if(!TextUtils.isEmpty(McloudConfig.get("user_token"))){//推送成功
            // Saves the login status using the device IMEI and the phoneNo and catalogId values
            // read from preferences, both defaulting to empty strings.
            new SaveLoginStatusAsyncTask(mContext, MyUtils.getIMEI(mContext),
                    SharedPreferencesUtil.getInstance(mContext).get("phoneNo", ""),
                    SharedPreferencesUtil.getInstance(mContext).get("catalogId", "")).execute();
            Intent it = new Intent(mContext, DaemonService.class);
            mContext.startService(it);
            Intent in = new Intent(mContext, MainActivityTwo.class);
            startActivity(in);
            McsRuntime.finish();
            Log.d(TAG, "start MainActivity");

        }else{//推送失败
            Log.i(TAG,"login: 推送失败");
        }

    }

    private void getCode(ImageView iv_qrcode){
        mBar.setVisibility(View.GONE);
        iv_qrcode.setVisibility(View.VISIBLE);
        ZxingUtil zxingUtil = new ZxingUtil();
        // The size fields are set on this new instance before the bitmap is built, so every code
        // is drawn at 400 by 400.
        zxingUtil.QR_HEIGHT = 400;
        zxingUtil.QR_WIDTH = 400;
        // Builds the image from mUrl and the file name cloud_logo.png, and keeps it in codeBitmap.
        codeBitmap = zxingUtil.getQRCodeWithProtrait(mContext, mUrl, "cloud_logo.png");
        iv_qrcode.setImageBitmap(codeBitmap);
    }

    private void getLoginQrCode(){
        // The request runs on an IO thread and the reply is handled on the main thread, so the
        // view updates below are allowed.
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return PushBusinessManager.getLoginQrCode(mContext);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.i(TAG, "call: " + s.toString());
                        if(!TextUtils.isEmpty(s)){
                            JSONObject retJson = JSONObject.parseObject(s);
                            String code = retJson.getString("code");
                            // Code "0" marks success, and the data field carries the URL.
                            if("0".equals(code)){
                                mUrl = retJson.getString("data");
                                Log.i(TAG,"mUrl: " + mUrl);
                                // Only a non-empty URL is cached with its timestamp and drawn;
                                // that timestamp drives the one-hour reuse check in initData.
                                if(!TextUtils.isEmpty(mUrl)){
                                    mSp.put("key_getcode_url", mUrl);
                                    mSp.put("key_last_getcode_time", System.currentTimeMillis());
                                    getCode(iv_qrcode);
                                }
                            }else{
                                // Any other code shows the server message as a toast before the
                                // retry logic runs.
                                Log.d(TAG, "message: " + retJson.getString("message"));
                                MyUtils.showToast(mContext, retJson.getString("message"));
                                iv_qrcode.setVisibility(View.GONE);
                                tv_no_net.setVisibility(View.GONE);
                                Log.i(TAG,"call: "+"tryCount::"+tryCount);
                                // Each retry is a fresh call that decrements the shared counter.
                                // Starting from 2, the counter goes to 1 and then 0, and the next
                                // failure shows the retry panel.
                                if(tryCount > 0){
                                    tryCount--;
                                    getLoginQrCode();
                                }else{
                                    // Once retries are used up, the spinner is replaced by the
                                    // retry panel and focus moves to its button.
                                    mBar.setVisibility(View.GONE);
                                    ll_no_net.setVisibility(View.VISIBLE);
                                    mGetCodeBtn.requestFocus();
                                }
                            }
                        }else{
                            // An empty reply follows the same retry path as an error code, but
                            // without a toast.
                            iv_qrcode.setVisibility(View.GONE);
                            tv_no_net.setVisibility(View.GONE);
                            Log.i(TAG,"call: "+"tryCount::"+tryCount);
                            if(tryCount > 0){
                                tryCount--;
                                getLoginQrCode();
                            }else{
                                mBar.setVisibility(View.GONE);
                                ll_no_net.setVisibility(View.VISIBLE);
                                mGetCodeBtn.requestFocus();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A thrown error skips retries and shows the retry panel at once.
                        Log.e(TAG, "getLoginQrCode error", throwable);
                        iv_qrcode.setVisibility(View.GONE);
                        tv_no_net.setVisibility(View.GONE);
                        mBar.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.VISIBLE);
                        mGetCodeBtn.requestFocus();
                    }
                });
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs there.
     */
    LoginHandler handler = new LoginHandler();
    /**
     * Each run triggers a fetch through message 1 and then reschedules itself an hour later, so
     * the loop keeps going until onDestroy clears it.
     */
    Runnable runn = new Runnable(){

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
            handler.postDelayed(this, 1000 * 60 * 60);
        }
    };

    class LoginHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "get code");
            // Timer-driven refreshes restore the retry budget, just as the button and resume paths
            // do.
            tryCount = 2;
            getLoginQrCode();
        }
    }

    class LoginBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action_login_receiver_token")){

                login();
            }else if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
                // When the network returns, the views switch back to the image without requesting
                // a new code.
                if(MyUtils.isNetworkAvailable(context)){
                    tv_no_net.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    iv_qrcode.setVisibility(View.VISIBLE);
                }else{
                    tv_no_net.setVisibility(View.VISIBLE);
                    mBar.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    iv_qrcode.setVisibility(View.GONE);
                }
            }
        }
    }
}
