/*
 * Runs phone-number-and-SMS-code sign-in for the TV client: the user types a phone number,
 * requests a one-time code, then submits number, code and an optional room name. Both server calls
 * run on an Rx io thread, and their JSON replies are handled on the main thread, where the UI is
 * updated and, on success, the session values are written to SharedPreferencesUtil and
 * McloudConfig. It then starts DaemonService and MainActivityTwo. A Handler-driven Runnable counts
 * the resend button down using the static LoginGuide2Activity.count, and failed codes are tallied
 * in LoginGuide2Activity.loginErrorCount; at 10 the flow switches to LoginQrCodeFragment. A
 * connectivity receiver, registered in initView and unregistered in onDestroy, toggles the network
 * error text.
 */
package com.chinamobile.mcloudtv.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.BackgroundWorker;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.ui.LoginGuide2Activity;
import com.chinamobile.mcloudtv.ui.MainActivityTwo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 密码登录fragment
 */

public class LoginFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LoginFragment";

    private View mView;
    private Context mContext;
    private TextView mLoginErrorTv;
    private EditText mPhoneEt;//手机号码
    private EditText mPwEt;//短信验证码
    private EditText mAlbumNameEt;//客厅名称

    private Button mLoginBtn;//登录按钮
    private LinearLayout mLoginingLl;//登录中...
    private LinearLayout mLoginInputLl;//手机号，验证码，客厅名输入布局
    private Button mBtnGetDpwd;
    /**
     * Trimmed phone text captured on each click; loginTv's success branch falls back to it when
     * the server returns an empty phoneNo.
     */
    private String mPhoneNum;
    private SharedPreferencesUtil mSp;
    private String mPswNum;
    private String mAlbumName;
    /**
     * Registered in initView and unregistered in onDestroy, so the two calls must stay paired
     * across the fragment's lifetime.
     */
    private NetBroadcast mNetBroadcast;

    /**
     * Accepts exactly 11 digits: a listed two- or three-digit prefix followed by 8 more digits,
     * e.g. "13812345678" matches via "13[0-9]" plus "12345678", while a 10-digit string fails.
     */
    public static final String REGEX_MOBILE_EXACT = "^((13[0-9])|(14[57])|(15[0-35-9])|(17[035-8])|(18[0-9])|(147))\\d{8}$";//判断手机号
    /**
     * Bound to the thread that constructs the fragment; it only schedules mRunnable, one tick per
     * second.
     */
    Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is taken from the host activity here, before findViews and initView use it for
        // preferences and receiver registration.
        mView = inflater.inflate(R.layout.fragment_login, null);
        mContext = getActivity();
        findViews(mView);
        initView();
        return mView;
    }

    /**
     * Besides binding views, starts in input mode (progress layout hidden) and gives the phone
     * field initial focus.
     */
    private void findViews(View view) {
        mSp = SharedPreferencesUtil.getInstance(mContext);
        mLoginingLl = (LinearLayout) view.findViewById(R.id.ll_logining);
        mLoginInputLl = (LinearLayout) view.findViewById(R.id.ll_login_input);
        mLoginingLl.setVisibility(View.GONE);
        mLoginInputLl.setVisibility(View.VISIBLE);
        mLoginErrorTv = (TextView) view.findViewById(R.id.tv_login_error);
        mPhoneEt = (EditText) view.findViewById(R.id.et_phone);
        mPhoneEt.requestFocus();
        mPwEt = (EditText) view.findViewById(R.id.et_password);
        mBtnGetDpwd = (Button) view.findViewById(R.id.get_dpwd);
        mAlbumNameEt = (EditText) view.findViewById(R.id.et_name);
        mLoginBtn = (Button) view.findViewById(R.id.btn_login);

        // Restores the number that onStop saved under "key_login_account", or empty on first use.
        mPhoneEt.setText(mSp.get("key_login_account", ""));

    }

    private void initView() {
        mNetBroadcast = new NetBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetBroadcast, intentFilter);
        //设置监听器
        mBtnGetDpwd.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        // Mirrors the resend button's focus into the static LoginGuide2Activity.isPressRight flag:
        // false while it has focus, true otherwise.
        mBtnGetDpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LoginGuide2Activity.isPressRight = false;
                } else {
                    LoginGuide2Activity.isPressRight = true;
                }
            }
        });

        //手机号码输入框监听
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "afterTextChanged: ---------mPhone：" + editable.toString().trim());
                // Clears any red error background that onClick may have set for an invalid number.
                mPhoneEt.setBackgroundResource(R.drawable.bg_login_account);
                //如果手机号输入的是11位，获取验证码按钮自动获取焦点
                if (editable.toString().trim().length() == 11) {
                    Log.d(TAG, "afterTextChanged: " + mBtnGetDpwd.isClickable());
                    mBtnGetDpwd.requestFocus();
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // A count other than 60 means a countdown was in progress when the fragment stopped;
        // removing before posting keeps a single pending tick, since two would decrement twice per
        // second.
        if (LoginGuide2Activity.count != 60) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 1000);
        }
        // Shows or hides the same network message that NetBroadcast uses, so the state is right
        // after returning from the background.
        if (MyUtils.isNetworkAvailable(mContext)) {
            mLoginErrorTv.setVisibility(View.INVISIBLE);
        } else {
            mLoginErrorTv.setVisibility(View.VISIBLE);
            mLoginErrorTv.setText("网络不可用，请检查网络设置。");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_dpwd:
                mPhoneNum = mPhoneEt.getText().toString().trim();
                // The whole trimmed text must match REGEX_MOBILE_EXACT; otherwise the field turns
                // red and no request is sent.
                boolean flag = mPhoneNum.matches(REGEX_MOBILE_EXACT);
                if (flag) {
                    Log.d(TAG, "afterTextChanged: 手机号码正确");
                    mLoginErrorTv.setVisibility(View.INVISIBLE);
                    // The stored "error_account" defaults to the current number, so when nothing
                    // is stored the check passes and the shared error count is consulted.
                    if (mPhoneNum.equals(mSp.get("error_account", mPhoneNum))) {
                        // Ten or more failed codes for this number block new codes and swap in the
                        // QR-code login fragment.
                        if (LoginGuide2Activity.loginErrorCount >= 10) {
                            MyUtils.showToast(mContext, "错误次数过多，请使用其它方式登录。");
                           getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,new LoginQrCodeFragment()).commit();
                        } else {
                            getIdentifyCode(mPhoneNum);
                        }
                    } else {
                        // A different number from the blocked one starts with a fresh error count.
                        LoginGuide2Activity.loginErrorCount = 0;
                        getIdentifyCode(mPhoneNum);
                    }

                } else {
                    mPhoneEt.setBackgroundResource(R.drawable.login_account_error);
                    mLoginErrorTv.setVisibility(View.VISIBLE);
                    mLoginErrorTv.setText("请输入正确的手机号");
                    Log.d(TAG, "afterTextChanged: 请输入正确的手机号码");
                }
                break;
            case R.id.btn_login:
                mPhoneNum = mPhoneEt.getText().toString().trim();
                mPswNum = mPwEt.getText().toString().trim();
                mAlbumName = mAlbumNameEt.getText().toString().trim();
                // Constants.haveAccountLogining blocks a second sign-in while one account is
                // active.
                if (!Constants.haveAccountLogining) {

                    // Only lengths are checked here (6-digit code, 11-character phone), not the
                    // regex, before switching to the progress layout.
                    if (mPswNum.length() == 6 && mPhoneNum.length() == 11) {
                        mLoginingLl.setVisibility(View.VISIBLE);
                        mLoginInputLl.setVisibility(View.GONE);
                        loginTv(mPhoneNum, mPswNum, mAlbumName);
                    } else {
                        MyUtils.showToast(mContext, "手机号或验证码有误，请重新输入。");
                    }
                } else {
                    MyUtils.showToast(mContext, "您已经登录了一个账号，请先退出再登录其他账号");
                }

                break;
        }
    }

    /**
     * 使用手机号和验证码登录
     */
    private void loginTv(final String phone, final String dpwd, final String dnName) {
        // just("") only triggers the chain: loginTV runs on an io thread and its string reply is
        // handled on the main thread, where views may be touched.
        Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return PushBusinessManager.loginTV(mContext, phone, dpwd, dnName);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.d(TAG, "call: response received");
                        // An empty reply is treated as a timeout; the progress layout stays shown
                        // in this branch.
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject retJson = JSONObject.parseObject(s);
                            String code = retJson.getString("code");
                            String message = retJson.getString("message");
                            // The server's message is always toasted before the code is examined.
                            MyUtils.showToast(mContext, message);
                            Log.d(TAG, "登录-message:" + message);
                            if ("0".equals(code)) {
                                String data = retJson.getString("data");
                                JSONObject dataJson = JSONObject.parseObject(data);
                                Log.d(TAG, "call: jid:" + dataJson.getString("jid"));
                                String token = dataJson.getString("token");
                                String phoneNo = dataJson.getString("phoneNo");
                                String catalogId = dataJson.getString("catalogId");
                                String loginId = dataJson.getString("loginid");
                                String atExpiretime = dataJson.getString("atExpiretime");
                                String userId = dataJson.getString("userid");
                                String tvName = dataJson.getString("tvname");
                                String slbumStatus = dataJson.getString("setlAlbum");

                                // "setlAlbum" equal to "1" becomes true; any other value or a
                                // missing key becomes false.
                                mSp.put("key_is_show_myAlbum", "1".equals(slbumStatus) ? true : false);
                                mSp.put("key_tvName", tvName);
                                mSp.put("phoneNo", "".equals(phoneNo) ? mPhoneNum : phoneNo);
                                mSp.put("catalogId", catalogId);
                                mSp.put("loginid", loginId);
                                mSp.put("atExpiretime", atExpiretime);
                                mSp.put("userid", userId);
                                mSp.put("token", token);
                                // The flag key includes the user id, so each account gets its own
                                // "hasLogin" entry.
                                mSp.put("hasLogin" + userId, true);
                                mSp.put("device_hasLogin", true);
                                // These McloudConfig writes must come before login(), which
                                // proceeds only if "user_token" is non-empty.
                                McloudConfig.set("user_loginid", loginId);
                                McloudConfig.set("user_account", phoneNo);
                                McloudConfig.set("user_token", token);
                                McloudConfig.set("user_sysid", userId);
                                McloudConfig.set("user_token_expire", atExpiretime);
                                LoginGuide2Activity.loginErrorCount=0;

                                // catalogId is passed on so login() can fetch share nicknames for
                                // it in the background.
                                login(catalogId);
                            }else if ("2".equals(code)){
                                LoginGuide2Activity.loginErrorCount++;
                                Log.d(TAG, "loginErrorCount: "+LoginGuide2Activity.loginErrorCount);
                                // Under the limit the input form returns, the code field is
                                // cleared, and the countdown is cancelled and reset to 60 so a new
                                // code can be requested at once.
                                if (LoginGuide2Activity.loginErrorCount<10){
                                    mLoginingLl.setVisibility(View.GONE);
                                    mLoginInputLl.setVisibility(View.VISIBLE);
                                    mLoginErrorTv.setVisibility(View.VISIBLE);
                                    mLoginErrorTv.setText("验证码错误，请重新输入。");
                                    mPwEt.setText("");
                                    mBtnGetDpwd.setBackgroundResource(R.drawable.bg_login_pwd_btn);
                                    mBtnGetDpwd.setClickable(true);
                                    mBtnGetDpwd.setFocusable(true);
                                    mBtnGetDpwd.setText("获取验证码");
                                    LoginGuide2Activity.count = 60;
                                    mHandler.removeCallbacks(mRunnable);
                                }else {
                                    // Storing the number makes onClick refuse new codes for it
                                    // while the count stays at 10 or more; commitAllowingStateLoss
                                    // lets the swap happen even if the reply arrives after state
                                    // was saved.
                                    mSp.put("error_account", phone);
                                    MyUtils.showToast(mContext, "错误次数过多，请使用其它方式登录。");
                                    if (getActivity() != null) {
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,new LoginQrCodeFragment()).commitAllowingStateLoss();
                                    }
                                }
                            } else {
                                // Any other non-zero code restores the form and resend button
                                // without touching the failure count or the error text.
                                mLoginingLl.setVisibility(View.GONE);
                                mLoginInputLl.setVisibility(View.VISIBLE);
                                mBtnGetDpwd.setBackgroundResource(R.drawable.bg_login_pwd_btn);
                                mBtnGetDpwd.setClickable(true);
                                mBtnGetDpwd.setFocusable(true);
                                mBtnGetDpwd.setText("获取验证码");
                                LoginGuide2Activity.count = 60;
                                mHandler.removeCallbacks(mRunnable);
                            }
                        } else {
                            mLoginErrorTv.setVisibility(View.VISIBLE);
                            mLoginErrorTv.setText("网络不给力，登录超时，请稍候重试。");
                        }
                    }
                });
    }

    /**
     * Runs only after a successful login reply; an empty token leaves the user on the progress
     * layout with only a log entry.
     */
    private void login(final String catalogId) {
        if (!TextUtils.isEmpty(McloudConfig.get("user_token"))) {
            Intent it = new Intent(mContext, DaemonService.class);
            mContext.startService(it);
            Intent in = new Intent(mContext, MainActivityTwo.class);
            mContext.startActivity(in);
            final PushBusinessManager pbm = PushBusinessManager.getInstance(mContext);
            // The share nickname request and parseAndSave run on a BackgroundWorker, off the main
            // thread, so MainActivityTwo starts without waiting for it.
            new BackgroundWorker().post(new Runnable() {
                @Override
                public void run() {
                    String result = pbm.getShareNick(catalogId);
                    pbm.parseAndSave(result);
                }
            });
            // The host activity may already be gone when the reply arrives, so finish is guarded.
            if (getActivity() != null) {
                getActivity().finish();
            }
            Log.d(TAG, "start MainActivity");
        } else {
            Log.i(TAG, "login: 推送失败");
        }
    }

    /**
     * 获取手机验证码
     *
     * @param phone
     */
    private void getIdentifyCode(final String phone) {
        // Same Rx pattern as loginTv: getDynamicPwd runs on io and the reply is handled on the
        // main thread.
        Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return PushBusinessManager.getDynamicPwd(mContext, phone);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.d(TAG, "call: " + s);
                        if (!TextUtils.isEmpty(s)) {
                            // Any non-empty reply, whatever its code, starts the one-second
                            // countdown and moves focus to the code field.
                            mHandler.postDelayed(mRunnable, 1000);
                            mPwEt.requestFocus();
                            JSONObject retJson = JSONObject.parseObject(s);
                            String code = retJson.getString("code");
                            String message = retJson.getString("message");
                            MyUtils.showToast(mContext, message);
                            Log.d(TAG, "验证码接口返回-message:" + message);
                            if ("0".equals(code)) {
                                String data = retJson.getString("data");
                                Log.d(TAG, "call: data:" + data);
                                // A null or blank "data" marks a new user, who is shown the room
                                // name field; existing users have it hidden.
                                if (data == null || TextUtils.isEmpty(data.trim())) {//新用户
                                    mAlbumNameEt.setVisibility(View.VISIBLE);
                                } else {//老用户
                                    mAlbumNameEt.setVisibility(View.GONE);
                                    Log.d(TAG, "call: 不是新用户");
                                }
                            }
                        }else {
                            // An empty reply starts no countdown, so the button stays usable.
                            MyUtils.showToast(mContext, "连接超时，请检查网络");
                        }
                    }
                });
    }


    /**
     * Each tick shows the count, disables the button and decrements; from 60 it shows 60 down to 0
     * (61 ticks), then count is -1 and the else branch re-enables the button and resets count to
     * 60.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (LoginGuide2Activity.count >= 0) {
                mBtnGetDpwd.setText(LoginGuide2Activity.count + "秒");
                mBtnGetDpwd.setBackgroundResource(R.drawable.btn_pwd_notclick);
                mBtnGetDpwd.setClickable(false);
                mBtnGetDpwd.setFocusable(false);
                LoginGuide2Activity.count--;
                // Reposting itself keeps the countdown going until count drops below zero.
                mHandler.postDelayed(this, 1000);
            } else {
                mBtnGetDpwd.setBackgroundResource(R.drawable.bg_login_pwd_btn);
                mBtnGetDpwd.setClickable(true);
                mBtnGetDpwd.setFocusable(true);
                mBtnGetDpwd.setText("获取验证码");
                LoginGuide2Activity.count = 60;
                mHandler.removeCallbacks(this);
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // Saves the typed number so findViews can prefill it next time.
        mSp.put("key_login_account", mPhoneEt.getText().toString().trim());
        // Stops ticking while not visible; count keeps its value so onResume can resume from it.
        mHandler.removeCallbacks(mRunnable);
        mLoginBtn.setFocusable(true);
        mPhoneEt.clearFocus();
        mPwEt.clearFocus();
        mAlbumNameEt.clearFocus();
        // Focus is parked on the login button instead of the input fields.
        mLoginBtn.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       // Pairs with the registration in initView, using the same context.
       mContext.unregisterReceiver(mNetBroadcast);
    }

    /**
     * Inner receiver that reads the outer fragment's views; it repeats onResume's network check on
     * each connectivity change.
     */
    class NetBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (MyUtils.isNetworkAvailable(mContext)) {
                mLoginErrorTv.setVisibility(View.INVISIBLE);
            } else {
                mLoginErrorTv.setVisibility(View.VISIBLE);
                mLoginErrorTv.setText("网络不可用，请检查网络设置。");
            }
        }
    }

}
}
