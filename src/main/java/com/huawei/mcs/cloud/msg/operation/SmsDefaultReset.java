package com.huawei.mcs.cloud.msg.operation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;

import com.huawei.tep.utils.Logger;

/**
 * From Android 4.4 on only the default SMS app may write to the SMS and MMS providers. Before a
 * restore writes messages, this asks for the app to become the default SMS app, remembering which
 * app was the default; afterwards it asks for that app back. Both changes go through the system's
 * confirmation screen.
 */
public class SmsDefaultReset {
    private static final String TAG = "SmsDefaultReset";

    private final Context mContext;

    /**
     * The default SMS app before setDefaultSmsApp, null while nothing was changed.
     */
    private String mOriginalSmsApp;

    public SmsDefaultReset(Context context) {
        mContext = context;
    }

    /**
     * True on Android 4.4 and later when this app is not the default SMS app.
     */
    public boolean checkNeedSetDefaultSmsApp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        String current = Telephony.Sms.getDefaultSmsPackage(mContext);
        return !mContext.getPackageName().equals(current);
    }

    public void setDefaultSmsApp(String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        String current = Telephony.Sms.getDefaultSmsPackage(mContext);
        if (packageName.equals(current)) {
            return;
        }
        mOriginalSmsApp = current;
        Logger.i(TAG, "setDefaultSmsApp " + packageName + ", default was " + current);
        requestDefaultSmsApp(packageName);
    }

    /**
     * Asks for the app that was the default before setDefaultSmsApp; does nothing when
     * setDefaultSmsApp changed nothing.
     */
    public void setOriginalSmsApp() {
        if (mOriginalSmsApp == null) {
            return;
        }
        if (!mOriginalSmsApp.equals(Telephony.Sms.getDefaultSmsPackage(mContext))) {
            Logger.i(TAG, "setOriginalSmsApp " + mOriginalSmsApp);
            requestDefaultSmsApp(mOriginalSmsApp);
        }
        mOriginalSmsApp = null;
    }

    private void requestDefaultSmsApp(String packageName) {
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "no screen to change the default SMS app: " + e);
        }
    }
}
