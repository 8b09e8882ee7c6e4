/*
 * Static helpers for an Android app: a reused Toast, focus scaling animations, network and Wi-Fi
 * checks, foreground and background checks, manifest meta-data and package version lookups, bitmap
 * loading with downsampling and EXIF rotation, QR code creation, and memory and storage reporting.
 * Most methods stand alone. loadBitmapFromFile chains decodeSampledBitmapFromFile (which uses
 * calculateInSampleSize), getDegree and rotateBitmap in that order. Both meta-data getters read
 * through getBundle, and genCode puts getIMEI into the QR content. The only shared mutable state
 * is the cached Toast field.
 */
package com.chinamobile.mcloudtv.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinamobile.mcloudtv.model.FilesModel;
import com.welvazo.tools.GetSysInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 工具类
 */
public class MyUtils {
    private static final String TAG = "MyUtils";
    /**
     * One Toast for the whole process, created lazily from the first context passed in; later
     * calls only change its text, so a new message replaces the one on screen instead of queueing
     * behind it.
     */
    private static Toast toast;

    /**
     * Shows text for Toast.LENGTH_LONG, reusing the cached instance after the first call.
     */
    public static void showToast(Context ctx, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);

        }
        // Needed because the cached Toast still holds the previous call's text; on the first call
        // it just sets the same text again.
        toast.setText(text);
        toast.show();
    }

    /**
     * 作用：当某个view获得焦点时调用 功能：触发焦点动画
     */
    public static void focusScaleAnimStart(View v, boolean hasfocus) {
        float scaleFactor = 1.1f;
        final float cur_width = v.getWidth();
        final float cur_height = v.getHeight();
        // Pivot at the centre so scaling grows the view evenly on all sides; integer division
        // means a 101 px wide view pivots at 50.
        v.setPivotX(v.getWidth() / 2);// 缩放的中心
        v.setPivotY(v.getHeight() / 2);// 缩放的中心

        if (hasfocus) {
            ViewPropertyAnimator propertyAnim = v.animate();
            propertyAnim.setInterpolator(new LinearInterpolator()).scaleX(scaleFactor).scaleY(scaleFactor)
                    .setDuration(300).start();
            // Raises the view in its parent's drawing order so the enlarged view is not covered by
            // its siblings.
            v.bringToFront();
            // The view must have a background drawable; focus makes it fully opaque, and the else
            // branch hides it again with alpha 0.
            v.getBackground().setAlpha(255);
        } else {
            ViewPropertyAnimator propertyAnim = v.animate();
            // Animates back to the normal 1.0 scale over the same 300 ms used when gaining focus.
            propertyAnim.setInterpolator(new LinearInterpolator()).scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
            v.getBackground().setAlpha(0);
        }

    }

    /**
     * 检测网络是否可用
     *
     * @param context 上下文对象
     * @return 网络已经连接返回true，否则返回false
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or a null or empty network list falls through to false.
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // Returns on the first network in CONNECTED state, so any single connected
                    // interface is enough.
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检测wifi质量
     *
     * @param activity 　Activity
     * @return wifi信号强度，未连接wifi时返回1
     */
    public static int getWifiRssi(Activity activity) {
        // 1 marks "Wi-Fi not connected"; a real RSSI is in dBm and normally negative, so callers
        // can tell the two apart.
        int level = 1;
        Context context = activity.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetWorkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != wifiNetWorkInfo && wifiNetWorkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            level = wifiInfo.getRssi();
        }
        return level;
    }

    /**
     * 获取屏幕窗口的宽度和高度(像素)
     *
     * @param act Activity 对象
     * @return int[0]值为宽(width)，int[1]值为高(height)
     */
    public static int[] getDisplay(Activity act) {
        WindowManager windowManager = act.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Size of the default display in pixels, as that Display reports it.
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        int[] result = {screenWidth, screenHeight}; // 结果
        return result;
    }


    /**
     * 获取mac地址作为设备唯一标志
     */

    public static String getIMEI(Context ctx) {
        // Returns whatever GetMacUtil.getEth0Mac gives for this context.
        return GetMacUtil.getEth0Mac(ctx);
    }

    /**
     * 获取Application中指定的meta-data
     *
     * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回值为空
     */
    public static String getMetaValue(Context context, String metaKey) {
        String metaValue = null;
        // A null context or key short-circuits to null before the package manager is queried.
        if (context == null || metaKey == null) {
            return null;
        }
        Bundle metaData = getBundle(context);
        if (null != metaData) {
            // Bundle.getString returns null when the key is absent or holds a non-String value, so
            // both cases reach the caller as null.
            metaValue = metaData.getString(metaKey);
        }
        return metaValue;
    }

    /**
     * Reads this app's own manifest application meta-data; returns null when none is declared or
     * the package lookup throws NameNotFoundException (which is logged).
     */
    private static Bundle getBundle(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "error " + e.getMessage());
        }
        return metaData;
    }

    /**
     * Uses type 0, so the 515 remapping below applies.
     */
    public static int getMetaValueInt(Context context, String metaKey) {
        return getMetaValueInt(context, metaKey, 0);
    }

    public static int getMetaValueInt(Context context, String metaKey, int type) {
        // -1 is the result for a null context or key, missing meta-data, or an absent key.
        int metaValue = -1;
        if (context == null || metaKey == null) {
            return -1;
        }
        Bundle metaData = getBundle(context);
        if (null != metaData) {
            metaValue = metaData.getInt(metaKey, -1);
        }

        // Only with type 0 is a stored 515 reported as 516; e.g. meta value 515 with type 0
        // returns 516, with type 1 returns 515. Every other value passes through unchanged.
        if (type == 0 && metaValue == 515) {
            metaValue = 516;
        }
        return metaValue;
    }

    public static String intFormat2String(int data) {
        // Pads to at least three digits: 7 gives "007", 42 gives "042", 1234 stays "1234", and -5
        // gives "-005".
        DecimalFormat df = new DecimalFormat("000");
        return df.format(data);
    }

    public static String[] list2Array(List<FilesModel> models) {
        // Null or empty input gives null, not an empty array, so callers must check for null.
        if (models == null || models.size() < 1) {
            return null;
        }
        String[] path = new String[models.size()];
        for (int i = 0; i < models.size(); i++) {
            FilesModel file = models.get(i);
            // Keeps list order: path[i] is the nodeId of models.get(i).
            path[i] = file.nodeId;
        }
        return path;
    }

    public static String[] collection2Array(Collection<FilesModel> models) {
        if (models == null || models.size() < 1) {
            return null;
        }
        String[] path = new String[models.size()];
        // Order of the result follows the collection's iterator, so it is stable only for ordered
        // collections.
        int i = 0;
        for (FilesModel file : models) {
            path[i] = file.nodeId;
            i++;
        }
        return path;
    }

    /**
     * Only logs figures; nothing is returned, and nothing happens unless external storage is
     * mounted.
     */
    public static void readSDCard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            // Sizes are in KB via /1024 with long arithmetic; e.g. blockSize 4096 and 1000 blocks
            // log 4000KB.
            Log.d("hhd", "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:"
                    + blockSize * blockCount / 1024 + "KB");
            Log.d("hhd", "可用的block数目：:" + availCount + ",剩余空间:" + availCount
                    * blockSize / 1024 + "KB");
        }
    }

    /**
     * @param iv_qrcode 　源头imageview
     * @param ctx       　程序上下文
     * @param url       　根据url生成二维码
     * @param width     宽高需要反置
     * @param height
     */
    public static Bitmap genCode(ImageView iv_qrcode, Context ctx, String url, int width, int height) {
        ZxingUtil zxingUtil = new ZxingUtil();
        // Width and height are assigned crosswise on purpose, as the parameter doc notes: width
        // goes to QR_HEIGHT and height to QR_WIDTH.
        zxingUtil.QR_HEIGHT = width;
        zxingUtil.QR_WIDTH = height;
        String fileName = "cloud_logo.png";
        // url is used as a format pattern: the first placeholder receives getIMEI's result and the
        // second the current time in milliseconds followed by "&".
        Bitmap codeBitmap = zxingUtil.getQRCodeWithProtrait(ctx, String.format(url, MyUtils.getIMEI(ctx),
                System.currentTimeMillis() + "&"), fileName);
        // The bitmap is shown in the given ImageView and also returned to the caller.
        iv_qrcode.setImageBitmap(codeBitmap);
        return codeBitmap;
    }

    /**
     * Compares className with the full class name of the top activity of the most recent task; a
     * null context or empty name gives false.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the process whose name equals the package name. Any importance other than
     * IMPORTANCE_FOREGROUND counts as background; if no process matches, it returns false.
     */
    public static boolean isBackground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(TAG, "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());

                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(TAG, "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(TAG, "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    public static void setScale(View view, boolean flag) {
        // The focus branch brings the view to front and runs the effect with 500L. The other
        // branch passes the same scale values in reverse order with 0L.
        ScaleAnimEffect localScaleAnimEffect = new ScaleAnimEffect();
        if (flag) {
            view.bringToFront();
            localScaleAnimEffect.setAttributs(1.0F, 1.2F, 1.0F, 1.2F, 500L);
            Animation localAnimation = localScaleAnimEffect.createAnimation();
            view.startAnimation(localAnimation);
        } else {
            localScaleAnimEffect.setAttributs(1.2F, 1.0F, 1.2F, 1.0F, 0L);
            Animation localAnimation = localScaleAnimEffect.createAnimation();
            view.startAnimation(localAnimation);
        }
    }

    public static boolean isPlay(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // True when any app is playing on the music stream, not only this one.
        return audioManager.isMusicActive();
    }


    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as "not in foreground".
        if (appProcesses == null) {
            return false;
        }

        // Both conditions must hold on the same entry: a process named exactly like the package
        // and at IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance ==
                            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static String getVersion(Context context) {
        // Only versionCode ends up in the result, turned into text by concatenation; e.g. code 23
        // gives "23". Any failure leaves "".
        String verCode = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            int code = info.versionCode;
            verCode += code;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return verCode;
    }

    public static String getVersionName(Context context) {
        String verCode = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            // Concatenating onto "" turns a null versionName into the text "null"; a lookup
            // failure returns "".
            verCode += version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static String getRunningActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Assumes at least one running task; it reads element 0 without checking the list.
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    /**
     * 通过文件加载bitmap
     *
     * @param imgpath   图片地址
     * @param reqWidth  相对于源文件的缩放大小
     * @param reqHeight 　
     */
    public static Bitmap loadBitmapFromFile(String imgpath, int reqWidth, int reqHeight) {
        // Decodes at the requested size first, then reads EXIF orientation and rotates. With
        // 1920x1080 requested and a 90 degree tag, the result is 1080x1920.
        if (TextUtils.isEmpty(imgpath)) {
            return null;
        }
        Bitmap bitmap = decodeSampledBitmapFromFile(imgpath, reqWidth, reqHeight);
        int digree = getDegree(imgpath);
        bitmap = rotateBitmap(bitmap, digree);
        return bitmap;
    }

    /**
     * 按角度旋转图片，旋转成功时回收原图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int digree) {
        // A failed decode passes null straight through.
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = null;
        // At 0 degrees no copy is made and the input is returned as is.
        if (digree != 0) {
            /**
             * 根据旋转角度，生成旋转矩阵
             */
            Matrix m = new Matrix();
            m.postRotate(digree);

            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);


        }
        if (newBitmap != null) {
            // Once a rotated copy exists the source is recycled, so callers must drop their
            // reference to the bitmap they passed in.
            bitmap.recycle();
            return newBitmap;
        }
        return bitmap;
    }

    /**
     * 获取图片旋转角度
     *
     * @param imagePath 图片路径
     * @return 返回度数
     */
    public static int getDegree(String imagePath) {
        int digree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);//读取图片中相机方向信息
        } catch (IOException e) {
            e.printStackTrace();
            exif = null;
        }

        // An unreadable file leaves exif null and the angle 0.
        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            // Only the three pure rotation tags map to angles; normal, undefined, flipped and
            // transposed orientations all give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:

                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:

                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:

                    digree = 270;
                    break;
            }
        }
        return digree;
    }

    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        Log.i(TAG, "decodeSampledBitmapFromFile begin to decode");
// First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels,
        // which calculateInSampleSize needs.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        File file = new File(filePath);
        // A missing file returns null before any decoding.
        if (!file.exists()) {
            Log.i(TAG, String.format("decodeSampledBitmapFromFile %s is not exists", filePath));
            return null;
        }
        Log.i(TAG, String.format("decodeSampledBitmapFromFile %s is exists", filePath));
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap test = null, overallJpg = null;
        try {
            test = BitmapFactory.decodeFile(filePath, options);
            if (test != null) {
                Log.i(TAG, "decodeSampledBitmapFromFile src is not null");
                // Stretches to exactly reqWidth x reqHeight regardless of aspect ratio.
                // inSampleSize only shrinks the intermediate decode to save memory.
                overallJpg = Bitmap.createScaledBitmap(test, reqWidth, reqHeight, false);
                Log.i(TAG, "decodeSampledBitmapFromFile createScaledBitmap done");
                // createScaledBitmap can return the same object when the size already matches, so
                // the decoded source is recycled only when a separate copy was made.
                if (!test.equals(overallJpg)) {
                    if (!test.isRecycled()) {
                        test.recycle();
                    }
                }
            }

        } catch (Exception ex) {
            // Any Exception during decoding or scaling is logged and the method returns null.
            Log.i(TAG, "decodeSampledBitmapFromFile failed", ex);
            overallJpg = null;
        }

        return overallJpg;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // No downsampling when both sides already fit inside the requested size.
        if ((height <= reqHeight) && (width <= reqWidth)
                ) {
            return inSampleSize;
        }
        float scale = 1;
        // Starts from the ratio of the shorter side to its target, rounded. For 4000x3000 into
        // 1280x720, 3000/720 = 4.17 gives 4, and 12,000,000/16 = 750,000 <= 921,600, so the result
        // is 4.
        if (width > height) {
            scale = (float) height / reqHeight;
        } else {
            scale = (float) width / reqWidth;
        }
        inSampleSize = Math.round(scale);
        float totalPixels = width * height;
        float totalReqPixelsCap = reqWidth * reqHeight;
        // 增大采样率直到像素总数不超过目标像素数
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }


    public static String getTVID(Context ctx) {
        // Delegates to the GetSysInfo instance obtained with these fixed arguments; getDeviceId
        // below uses the same arguments.
        GetSysInfo sysInfo = GetSysInfo.getInstance("10086", "", ctx);
        return sysInfo.getTVID();
    }

    /**
     * 获取DeviceId
     */
    public static String getDeviceId(Context ctx) {
        GetSysInfo sysInfo = GetSysInfo.getInstance("10086", "", ctx);

        return sysInfo.getDeviceId();
    }

    /**
     * 获取手机机型版本信息
     *
     * @return HashMap
     */
    public static HashMap<String, String> getMobileInfo(Context context) {
        // Keys are brand, model, sdkversion (the Build.VERSION.SDK string) and sdklevel (SDK_INT
        // as text).
        HashMap<String, String> dataObj = new HashMap<String, String>();
        String model = Build.MODEL; // 设备型号
        String brand = Build.BRAND;// 设备品牌
        dataObj.put("brand", brand);
        dataObj.put("model", model);
        dataObj.put("sdkversion", Build.VERSION.SDK + "");
        dataObj.put("sdklevel", Build.VERSION.SDK_INT + "");
        return dataObj;
    }

    public static boolean isWifiEnable(Context context) {
        boolean isWifiConnected;
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo == null) {
            return false;
        }
        // Needs the Wi-Fi network to be both available and connected; no Wi-Fi info at all gives
        // false.
        isWifiConnected = networkInfo.isAvailable() && networkInfo.isConnected();
        return isWifiConnected;
    }

    public static String array2String(String[] array, String symbol) {
        if (array == null || array.length < 1) {
            return null;
        }
        // Every item, including the last, is followed by symbol: {"a","b"} with "," gives "a,b,".
        // Null or empty input gives null.
        String result = "";
        for (String item : array) {
            result += item + symbol;
        }
        return result;
    }

    public static String clientType2Channel(int clientType) {
        // Fixed lookup from client type to channel string, covering 515 and 520 through 551; any
        // other type, such as 519 or 552, yields "".
        String channel = "";
        if (clientType == 520) {
            channel = "10208701";
        } else if (clientType == 521) {
            channel = "10208702";
        } else if (clientType == 522) {
            channel = "10208703";
        } else if (clientType == 523) {
            channel = "10208704";
        } else if (clientType == 524) {
            channel = "10208705";
        } else if (clientType == 525) {
            channel = "10208706";
        } else if (clientType == 526) {
            channel = "10208707";
        } else if (clientType == 515) {
            channel = "10208708";
        } else if (clientType == 527) {
            channel = "10208700";
        } else if (clientType == 528) {
            channel = "10208709";
        } else if (clientType == 529) {
            channel = "10208710";
        } else if (clientType == 530) {
            channel = "10208711";
        } else if (clientType == 531) {
            channel = "10208712";
        } else if (clientType == 532) {
            channel = "10208713";
        } else if (clientType == 533) {
            channel = "10208714";
        } else if (clientType == 534) {
            channel = "10208715";
        } else if (clientType == 535) {
            channel = "10208716";
        } else if (clientType == 536) {
            channel = "10208717";
        } else if (clientType == 537) {
            channel = "10208718";
        } else if (clientType == 538) {
            channel = "10208719";
        } else if (clientType == 539) {
            channel = "10208720";
        } else if (clientType == 540) {
            channel = "10208721";
        } else if (clientType == 541) {
            channel = "10208722";
        } else if (clientType == 542) {
            channel = "10208723";
        } else if (clientType == 543) {
            channel = "10208724";
        } else if (clientType == 544) {
            channel = "10208725";
        } else if (clientType == 545) {
            channel = "10208726";
        } else if (clientType == 546) {
            channel = "10208727";
        } else if (clientType == 547) {
            channel = "10208728";
        } else if (clientType == 548) {
            channel = "10208729";
        } else if (clientType == 549) {
            channel = "10208730";
        } else if (clientType == 550) {
            channel = "10208731";
        } else if (clientType == 551) {
            channel = "10208732";
        }
        return channel;
    }


    /**
     * 从/proc/meminfo读取总内存大小
     */
    public static String getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // Only the first line is read; in /proc/meminfo that line is MemTotal. Splitting on
            // whitespace gives tokens like "MemTotal:", the number and "kB", so index 1 is the
            // amount.
            String line = bufferedReader.readLine();
            String[] arrayOfString = line.split("\\s+");
            for (String num : arrayOfString) {
                // Logs each token using the whole line as the tag.
                Log.i(line, num + "\t");
            }
            //This is in KB so convert to bytes.
            initial_memory = Integer.valueOf(arrayOfString[1]) * 1024L;
            bufferedReader.close();
        } catch (IOException e) {

        }

        // On an IOException the value stays 0, so a formatted zero size is returned.
        return Formatter.formatFileSize(context, initial_memory);
    }

    /**
     * 获取可用内存大小
     * @param context 上下文
     * @return 格式化后的内存大小
     */
    public static String getAvailMemory(Context context){
        ActivityManager am =  (ActivityManager)context.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Fills mi with the system's current memory snapshot; availMem is in bytes and is
        // formatted for display.
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.availMem);
    }

}
