/*
 * Shows a QR-code login screen whose link carries the device IMEI and a timestamp, and opens the
 * main screen when a login token broadcast arrives. Each onResume reports a login-screen view to a
 * counting endpoint, re-registers the receiver and regenerates the code, so the timestamp changes
 * every time the screen comes back. On login it saves the login status, starts DaemonService and
 * finishes.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.common.ZxingUtil;
import com.chinamobile.mcloudtv.task.SaveLoginStatusAsyncTask;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;

public class LoginActivityForjiangxi extends BaseActivity {

    private Bitmap codeBitmap;
    private LoginBroadcast lgBroadCast;
    private static final String TAG = "LoginForjiangxi";
    private TextView mNoNet;
    private ImageView mQrCode;
    private int mInMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_login_guide_forjiangxi, true);
        // An mInMode extra of 1 only adds a long toast; any other value, or a missing extra
        // (default 0), shows nothing.
        mInMode = getIntent().getIntExtra("mInMode", 0);
        if (mInMode == 1) {
            Toast.makeText(this, getString(R.string.tip_for_long_back_run), Toast.LENGTH_LONG)
                    .show();
        }
        findViews();

    }

    private void findViews() {
        setNavBarVisible(View.GONE);
        mNoNet = (TextView) findViewById(R.id.tv_no_net);
        mQrCode = (ImageView) findViewById(R.id.iv_qrcode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //点击 启动应用  登录界面展示事件
        new TvCountAsyncTask(context, "", "01",
                "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context,
                "CLIENT_CNL")),"01", "http://tvlogin.example/yuntvserv/countLogin")
                .execute();
        // initData runs on every resume rather than in onCreate, so the code and the receiver are
        // refreshed each time the screen returns.
        initData();
    }

    private void initData() {

        //初始化广播
        if (lgBroadCast != null) {
            // Removes the receiver from an earlier resume first, so only one is ever registered
            // and onDestroy has exactly one to remove.
            context.unregisterReceiver(lgBroadCast);
        }
        lgBroadCast = new LoginBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_login_receiver_token");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(lgBroadCast, filter);
        if (MyUtils.isNetworkAvailable(context)) {//有网络连接
            mQrCode.setVisibility(View.VISIBLE);
            mNoNet.setVisibility(View.GONE);
            getLocalCode(mQrCode);
        } else {
            mQrCode.setVisibility(View.GONE);
            mNoNet.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(lgBroadCast);
    }

    private void login() {

        Log.d(TAG, "McloudConfig token present:" + !TextUtils.isEmpty(McloudConfig.get("user_token")));
        // Login goes ahead only if McloudConfig already holds a user token; the status task reads
        // phoneNo and catalogId from preferences and falls back to empty strings.
        if (!TextUtils.isEmpty(McloudConfig.get("user_token"))) {

            //保存登陆信息
            new SaveLoginStatusAsyncTask(context, MyUtils.getIMEI(context),
                    SharedPreferencesUtil.getInstance(this).get("phoneNo", ""),
                    SharedPreferencesUtil.getInstance(context).get("catalogId", ""))
                    .execute();
            Intent it = new Intent(getApplicationContext(), DaemonService.class);
            startService(it);
            nextIntent(MainActivityTwo.class);
            finish();
            Log.d(TAG, "start MainActivity");

        } else {

            //推送失败
            Log.i(TAG, "login: 推送失败");

        }
    }


    private void getLocalCode(ImageView mQrCode) {

        mQrCode.setVisibility(View.VISIBLE);
        ZxingUtil zxingUtil = new ZxingUtil();
        zxingUtil.QR_HEIGHT = 400;
        zxingUtil.QR_WIDTH = 400;
        // The timestamp makes each generated link distinct; for example, two resumes one second
        // apart give values 1000 ms apart. The trailing & ends the query string.
        String localUrl = "https://tvlogin.example/yuntvwap/yuntv/auth.jsp?jid=" + MyUtils.getIMEI(this)
                + "&timestamp=" + System.currentTimeMillis() + "&";
        codeBitmap = zxingUtil.getQRCodeWithProtrait(context, localUrl, "cloud_logo.png");
        mQrCode.setImageBitmap(codeBitmap);

    }


    /**
     * 动态注册的登录广播
     */
    class LoginBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("action_login_receiver_token")) {

                login();
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Only visibility changes here. The code is drawn only by initData, so if the
                // screen opened offline, no code appears until the next onResume.
                if (MyUtils.isNetworkAvailable(context)) {
                    mNoNet.setVisibility(View.GONE);
                    mQrCode.setVisibility(View.VISIBLE);
                } else {
                    mNoNet.setVisibility(View.VISIBLE);
                    mQrCode.setVisibility(View.GONE);
                }
            }
        }
    }


}
