/*
 * Static helpers that gather device and environment values as short strings: model, Android
 * release and SDK, a network-type code, today's date, and a channel value. The channel value is
 * read from app metadata once and then cached in Constants.
 */
package com.chinamobile.mcloudtv.common;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.chinamobile.mcloudtv.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CountUtil {

    private static final String TAG = "CountUtil";

    /**
     * 获取设备型号
     */
    public static String getPhoneModel(){
        return android.os.Build.MODEL;
    }

    /**
     * 获取设备Android版本
     */
    public static String getPhoneVersion(){
        return "android-"+android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备SDK版本
     */
    public static String getPhoneSDK(){
        return android.os.Build.VERSION.SDK;
    }

    /**
     * 计算设备屏幕尺寸(英寸)并打印日志，固定返回"01"
     */
    public static String getScreenSizeOfDevice(WindowManager windoumanger , Context context) {
        Point point = new Point();
        windoumanger.getDefaultDisplay().getSize(point);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // The int pixel count is divided by the float dpi, so this is float division. For example,
        // 1920x1080 at 96 dpi on both axes gives 20² + 11.25² = 526.5625, whose square root is
        // about 22.9 inches.
        double x = Math.pow(point.x/dm.xdpi, 2);
        double y = Math.pow(point.y/dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        Log.d(TAG, "Screen inches : " + screenInches);
        return "01";
    }
    /**
     * 获取有线宽带连接状态
     */
    public static String getCheckEthernet(Context context){
        String netType = "";
        try {
            // The result is "01" when ethernet is connected, "02" when the active network is
            // Wi-Fi, and "03" otherwise. Ethernet is checked first, so it wins when both are up.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ethNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            NetworkInfo wifiNetInfo = connManager.getActiveNetworkInfo();
            // With no active network this dereference throws. The catch logs it, and the method
            // returns the initial empty string.
            int type = wifiNetInfo.getType();
            if(ethNetInfo != null && ethNetInfo.isConnected()){
                netType = "01";
            }else if(type == ConnectivityManager.TYPE_WIFI){
                netType = "02";
            }else{
                netType = "03";
            }
        } catch (Exception e) {
            Log.d(TAG, "getCheckEthernet==>" + e.toString());
        }finally {
            // Returning from finally means the caller gets netType in every case, and no exception
            // ever leaves this method.
            return netType;
        }
    }
    /**
     * 获取当前日期 格式为：yyyy-MM-dd
     */
    public static String getCurrentDate(){
        Date current = new Date(System.currentTimeMillis());
        // A new formatter is built on each call, using the default locale and time zone, so
        // concurrent callers share no formatter state.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return  sf.format(current);
    }

    /**
     * The first call with an empty Constants.CLIENT_CNL reads the int metadata entry "CLIENT_CNL"
     * and stores its string form. Later calls return the stored value without reading the metadata
     * again.
     */
    public static String getClientCnl(Context context){
        if(!TextUtils.isEmpty(Constants.CLIENT_CNL)){
            return Constants.CLIENT_CNL;
        }else {
            int cnl = MyUtils.getMetaValueInt(context, "CLIENT_CNL");
            Constants.CLIENT_CNL = MyUtils.intFormat2String(cnl);
            return Constants.CLIENT_CNL;
        }
    }
}
