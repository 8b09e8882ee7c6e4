/*
 * Hosts two login fragments in one container, starting with the QR-code one, and swaps between
 * them with the left and right keys. The public static fields hold state shared beyond one
 * instance. Whenever the activity stops, count is reset to 60 and the activity finishes, so
 * leaving the screen ends it.
 */
package com.chinamobile.mcloudtv.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.fragment.LoginFragment;
import com.chinamobile.mcloudtv.fragment.LoginQrCodeFragment;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;

public class LoginGuide2Activity extends BaseActivity {


    private static final String TAG = "LoginGuide2Activity";
    public static int count = 60;

    public static int loginErrorCount = 0;

    /**
     * Static, so it records which fragment is showing across instances: true means LoginFragment.
     */
    public static boolean isPressRight = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_login_guide2,false);
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                new LoginQrCodeFragment()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //点击 启动应用  登录界面展示事件
        new TvCountAsyncTask(context, "", "01",
                "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context,
                "CLIENT_CNL")),"01", "http://tvlogin.example/yuntvserv/countLogin")
                .execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        count = 60;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            Log.d(TAG,"onKeyDown: right");
            // Right swaps to LoginFragment only while the QR fragment is showing, and left only
            // does the reverse, so repeated presses in one direction do nothing. A swap returns
            // false without passing the key to super; all other keys go to super.
            if (!isPressRight){
                getSupportFragmentManager().beginTransaction().replace(R.id.container,new LoginFragment()).commit();
                isPressRight = true;
                return false;
            }
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            Log.d(TAG,"onKeyDown: left");
            if (isPressRight){
                getSupportFragmentManager().beginTransaction().replace(R.id.
                        container,new LoginQrCodeFragment()).commit();
                isPressRight = false;
                return false;
            }
        } return  super.onKeyDown(keyCode,event);
    }
}
