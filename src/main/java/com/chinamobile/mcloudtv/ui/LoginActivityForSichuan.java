/*
 * Shows a QR-code login screen for a TV client and opens the main screen once a login token
 * broadcast arrives. On start it registers one receiver for both the token action and connectivity
 * changes. If the network is up, it then draws two locally built QR codes: an auth link carrying
 * the device IMEI into iv_qrcode and a fixed download link into mIvYun. The retry button instead
 * fetches a login URL from the server on an IO thread, draws it on the main thread and caches it
 * in shared preferences. codeBitmap, tryCount and the visibility of the spinner, error layout and
 * QR view are shared by all these paths.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.common.ZxingUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginActivityForSichuan extends BaseActivity {


    private static final String TAG = "LoginGuideActivity";
    private ImageView iv_qrcode;
    private Bitmap codeBitmap;
    private TextView tv_no_net;
    private ProgressBar mBar;
    private ImageView mIvYun;
    private LinearLayout ll_no_net;
    private Button mGetCodeBtn;
    private LoginBroadcast lgBroadCast;
    private SharedPreferencesUtil mSp;
    private String mUrl;
    /**
     * Retries left for getLoginQrCode after a failed or empty response. It is only decremented and
     * never reset, so at most two retries happen in the whole life of the activity (2 -> 1 -> 0),
     * after which the error layout is shown.
     */
    private int tryCount = 2;
    private long last;
    /**
     * Holds only the most recent fetch, because each retry reassigns it; onDestroy unsubscribes
     * that one so a late response does not touch the views of a destroyed activity.
     */
    private Subscription mCodeSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_login_guide_sichuan, true);
        mSp = SharedPreferencesUtil.getInstance(context);
        findViews();
        initData();
    }

    private void findViews() {
        setNavBarVisible(View.GONE);
        iv_qrcode = (ImageView)findViewById(R.id.iv_qrcode);
        tv_no_net = (TextView)findViewById(R.id.tv_no_net);
        ll_no_net = (LinearLayout)findViewById(R.id.ll_no_net);
        mGetCodeBtn = (Button) findViewById(R.id.btn_getcode);
        mBar = (ProgressBar)findViewById(R.id.pb);
        mIvYun = (ImageView)findViewById(R.id.ivYun);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {

//        获取二维码的入口
        mGetCodeBtn.setOnClickListener(this);

//        注册登录广播
        lgBroadCast = new LoginBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_login_receiver_token");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered once per onCreate and unregistered in onDestroy; it must stay registered for
        // the token broadcast to trigger login.
        context.registerReceiver(lgBroadCast,filter);

        if(MyUtils.isNetworkAvailable(context)){
            ll_no_net.setVisibility(View.GONE);
            tv_no_net.setVisibility(View.GONE);
            mBar.setVisibility(View.VISIBLE);

            // getLocalCode2 runs before getLocalCode, so codeBitmap ends up holding the mIvYun
            // image, which is the one onKeyDown will recycle.
            getLocalCode2(iv_qrcode);
            getLocalCode(mIvYun);
        }else {
            mBar.setVisibility(View.GONE);
            tv_no_net.setVisibility(View.VISIBLE);
            ll_no_net.setVisibility(View.GONE);
            iv_qrcode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        // Shows the spinner and hides the error layout before the server request. tryCount is not
        // restored, so once the retries are used up, a failed press goes straight back to the
        // error layout.
        if(v.getId() == R.id.btn_getcode){//获取二维码
            mBar.setVisibility(View.VISIBLE);
            ll_no_net.setVisibility(View.GONE);
            Toast.makeText(context,"重新获取",Toast.LENGTH_SHORT).show();
            getLoginQrCode();
        }
    }
    /**
     * Created on the thread that builds the activity, so getLoginQrCode runs there whenever a
     * message arrives.
     */
    LoginHandler handler = new LoginHandler();
    Runnable runn = new Runnable() {

        @Override
        public void run() {
//            每隔3600s发送请求，以免二维码过期
            handler.sendEmptyMessage(1);
            // Reposts itself after 1*60*60*1000 = 3,600,000 ms, one hour, so each run triggers a
            // new fetch; onDestroy removes the pending callback to end the chain.
            handler.postDelayed(this, 1*60*60*1000);
        }
    };


    private void login(){

        Log.d(TAG,"McloudConfig token present:"+!TextUtils.isEmpty(McloudConfig.get("user_token")));
        // Login succeeds only if McloudConfig already holds a user token when the broadcast
        // arrives; otherwise the screen stays as it is and only a log line is written.
        if (!TextUtils.isEmpty(McloudConfig.get("user_token"))){

            nextIntent(MainActivityTwo.class);
            finish();
            Log.d(TAG,"start MainActivity");

        }else{

            //推送失败
            Log.i(TAG, "login: 推送失败");

        }
    }

    /**
     * Draws mUrl, the server-supplied login URL, so it must run only after getLoginQrCode has set
     * mUrl. QR_HEIGHT and QR_WIDTH are set on the instance before generation, giving a 400 by 400
     * code built with the cloud_logo.png asset.
     */
    private void getCode(ImageView iv_qrcode){
        mBar.setVisibility(View.GONE);
        iv_qrcode.setVisibility(View.VISIBLE);
        ZxingUtil zxingUtil = new ZxingUtil();
        zxingUtil.QR_HEIGHT = 400;
        zxingUtil.QR_WIDTH = 400;
        codeBitmap = zxingUtil.getQRCodeWithProtrait(context, mUrl,"cloud_logo.png");
        iv_qrcode.setImageBitmap(codeBitmap);
    }

    /**
     * Builds a 400 by 400 code for a fixed download link with the yun_sichuan.png asset and
     * overwrites codeBitmap, so the previous bitmap is kept only by whichever view shows it.
     */
    private void getLocalCode(ImageView iv_qrcode){

        mBar.setVisibility(View.GONE);
        iv_qrcode.setVisibility(View.VISIBLE);
        ZxingUtil zxingUtil = new ZxingUtil();
        zxingUtil.QR_HEIGHT = 400;
        zxingUtil.QR_WIDTH = 400;

        String localUrl = "https://www.pgyer.com/RKHu";// yun下载网址

        codeBitmap = zxingUtil.getQRCodeWithProtrait(context, localUrl,"yun_sichuan.png");
        iv_qrcode.setImageBitmap(codeBitmap);

    }

    /**
     * Builds the auth link from the device IMEI alone, so it needs no server round trip and gives
     * the same code on every call for a given device.
     */
    private void getLocalCode2(ImageView iv_qrcode){
        mBar.setVisibility(View.GONE);
        iv_qrcode.setVisibility(View.VISIBLE);
        ZxingUtil zxingUtil = new ZxingUtil();
        zxingUtil.QR_HEIGHT = 400;
        zxingUtil.QR_WIDTH = 400;
        String localUrl = "https://tvlogin.example/yuntvwap/yuntv/auth.jsp?jid=" + MyUtils.getIMEI(this);
        codeBitmap = zxingUtil.getQRCodeWithProtrait(context, localUrl,"cloud_logo.png");
        iv_qrcode.setImageBitmap(codeBitmap);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // PAGE_UP releases codeBitmap. Each view showing it is cleared first so nothing draws a
        // recycled bitmap, and the field is nulled so a second press does nothing.
        if (keyCode == KeyEvent.KEYCODE_PAGE_UP){
            if (codeBitmap != null){
                clearIfShowing(iv_qrcode, codeBitmap);
                clearIfShowing(mIvYun, codeBitmap);
                codeBitmap.recycle();
                codeBitmap = null;
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Compares by reference, so a view showing a different bitmap, or a drawable that is not a
     * BitmapDrawable, keeps its image.
     */
    private void clearIfShowing(ImageView view, Bitmap bitmap){
        if (view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() == bitmap){
            view.setImageDrawable(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the hourly refresh chain, cancels the pending fetch and removes the receiver
        // registered in initData; this must stay paired with that single registration.
        handler.removeCallbacks(runn);
        if (mCodeSubscription != null) {
            mCodeSubscription.unsubscribe();
        }
        context.unregisterReceiver(lgBroadCast);
    }


    public void getLoginQrCode(){
        // Observable.just("") only starts the chain. The map step makes the blocking server call
        // on an IO thread, and the subscriber handles the JSON string on the main thread, where
        // views may be changed.
        mCodeSubscription = Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return PushBusinessManager.getLoginQrCode(context);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.i(TAG, "call: " + s.toString());
                        if(!TextUtils.isEmpty(s)){
                            JSONObject retJson = JSONObject.parseObject(s);
                            String code = retJson.getString("code");
                            // A response such as {"code":"0","data":url} stores the URL and its
                            // fetch time in preferences and then draws it; with empty data,
                            // nothing is stored or drawn.
                            if("0".equals(code)){
//                              成功
                                mUrl = retJson.getString("data");
                                Log.i(TAG, "mUrl: " + mUrl);
                                if(!TextUtils.isEmpty(mUrl)){
                                    mSp.put("key_getcode_url", mUrl);//缓存URL数据
                                    mSp.put("key_last_getcode_time", System.currentTimeMillis());//记录上一次二维码获取时间
                                    getCode(iv_qrcode);
                                }
                            }else{
//                              失败
                                Log.d(TAG, "message: " + retJson.getString("message"));
                                MyUtils.showToast(context, retJson.getString("message"));
                                iv_qrcode.setVisibility(View.GONE);
                                tv_no_net.setVisibility(View.GONE);
                                Log.i(TAG, "call: tryCount::" + tryCount);
                                // With tryCount at 2, a failure calls getLoginQrCode again with 1
                                // left, then with 0. The third failure hides the spinner, shows
                                // the error layout and moves focus to the retry button.
                                if(tryCount > 0){
                                    tryCount--;
                                    getLoginQrCode();
                                }else{
                                    mBar.setVisibility(View.GONE);
                                    ll_no_net.setVisibility(View.VISIBLE);
                                    mGetCodeBtn.requestFocus();
                                }
                            }
                        }else{
                            // An empty response uses the same retry count as a non-zero code, but
                            // shows no toast.
                            iv_qrcode.setVisibility(View.GONE);
                            tv_no_net.setVisibility(View.GONE);
                            Log.i(TAG, "call: tryCount::" + tryCount);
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
                        // Any error from the chain skips the remaining retries and shows the error
                        // layout at once.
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
     *  动态注册的登录广播
     */
    class LoginBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action_login_receiver_token")){

                login();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // When the network returns, both codes are rebuilt only if iv_qrcode has no
                // drawable, so a code already on screen is kept.
                if (MyUtils.isNetworkAvailable(context)) {
                    tv_no_net.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    iv_qrcode.setVisibility(View.VISIBLE);
                    if (iv_qrcode.getDrawable() == null) {
                        getLocalCode2(iv_qrcode);
                        getLocalCode(mIvYun);
                    }
                }else{
                    tv_no_net.setVisibility(View.VISIBLE);
                    mBar.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    iv_qrcode.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Every message runs getLoginQrCode, whatever its what value.
     */
    class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "get code");
            getLoginQrCode();
        }
    };

}
