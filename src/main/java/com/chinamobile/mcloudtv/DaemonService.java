/*
 * Background service that checks once a minute whether to show the screen saver and whether to
 * refresh the auth token. A Runnable posted on the Handler performs the check and always reposts
 * itself. When the idle time has passed and the other conditions hold, it sends MESSAGE_UPDATE,
 * and the handler then starts ScreenSaverActivity. Token refresh happens when REFRESH_TOKEN_GAP
 * has elapsed since the time stored in shared preferences.
 */
package com.chinamobile.mcloudtv;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloudtv.common.DebugLog;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.ScreenSaverActivity;

import java.util.List;

/**
 * 守护服务：定时启动屏保并刷新token
 */
public class DaemonService extends Service {

    private static final String TAG = "DaemonService";
    private static final int MESSAGE_UPDATE = 100000;
    private static final int MESSAGE_REFRESH_TOKEN = 100001;
    private Context context;
    private SharedPreferencesUtil mSP;
    /**
     * Written at the start of each run and read only within that same run.
     */
    private long time;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        DebugLog.d(TAG, "start Server", true);
        super.onCreate();
        context = getApplicationContext();
        mSP = SharedPreferencesUtil.getInstance(context);
        startMonitor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command cancels any pending check and schedules a new one 60 seconds later,
        // so repeated starts don't stack up runnables.
        sendMessageToTarget();

        // The system is not asked to recreate the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy:");

        // Removes the pending check so it does not run after the service is destroyed.
        handler.removeCallbacks(mRunnable);
    }

    private void startMonitor(){
        // The first check runs 60,000 ms (1000*60) after creation.
        handler.postDelayed(mRunnable,1000*60);
    }
    private void sendMessageToTarget() {
        // Removing before posting keeps at most one copy of the runnable queued.
        handler.removeCallbacks(mRunnable);
        handler.postDelayed(mRunnable,1000*60);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_UPDATE:

                    //屏保不在前台时启动屏保
                    if(!MyUtils.isForeground(DaemonService.this, ScreenSaverActivity.class.getName())){
                        List<FilesModel> models= FamilyImageUtil.getInstance().getAutoImage();
                        Log.i(TAG, "models.size();"+models.size());
                        // This check is stricter than the one in run, which needs only one image;
                        // with exactly one image the message arrives but nothing is launched.
                        if(models.size()>=2){
                            Log.d(TAG, "ScreenSaverActivity start");
                            Intent it = new Intent(context, ScreenSaverActivity.class);
                            // A Service context has no task of its own, so starting an Activity
                            // from it requires FLAG_ACTIVITY_NEW_TASK.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                        }
                    }
                    // The Runnable has already rescheduled itself, but removeCallbacks in
                    // sendMessageToTarget keeps this second reschedule from adding a duplicate.
                    sendMessageToTarget();
                    break;
                case MESSAGE_REFRESH_TOKEN:
                {
                    Log.d(TAG, "handleMessage: token刷新成功");
                    sendMessageToTarget();
                }
                break;
                default:
                    break;
            }
        }
    };

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            long lastTime = 0;
            time = System.currentTimeMillis();

            Boolean isPlay = false;
            // Milliseconds since the start time recorded in MyApplication.onCreate; for example,
            // NOW_TIME 1,000,000 and now 1,300,000 give 300,000.
            long time_gap = time - Constants.NOW_TIME;
            List<FilesModel> list=FamilyImageUtil.getInstance().getAutoImage();
            Log.d(TAG, "time:" + time + "time_gap:" + time_gap);
            Log.d(TAG, "==MyUtils.isPlay(context)==" + MyUtils.isPlay(context));
            // isPlay becomes true only when one of these three activities is the running one.
            if (MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.MainActivityTwo")||MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.MainNewActivity3")||MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.SettingNewActivity")) {
                isPlay = true;
            }
            //启动屏保的逻辑
            if (time_gap >= Constants.SCREEN_SAVAVER_TIME && !MyUtils.isPlay(context) && Constants.isAppOnForeground&&list!=null&&list.size()>0&&isPlay) {

                // Reached only when the gap is at least SCREEN_SAVAVER_TIME, nothing is playing,
                // the app is in the foreground, at least one auto image exists and isPlay is true.
                Log.d(TAG, "ScreenSaverActivity time up");


                if (handler != null) {
                    // The launch is handed to the handler, which makes its own foreground and
                    // image-count checks before starting the activity.
                    handler.sendEmptyMessage(MESSAGE_UPDATE);
                }
            }
            //获取上次token刷新时间-86400000为24小时的毫秒数
            lastTime = mSP.get("key_last_refresh_token_time", 0L);

            // A missing key reads as 0, so the gap is the whole current time and the first run
            // always triggers a refresh.
            if (time-lastTime >= Constants.REFRESH_TOKEN_GAP) {
                Log.d(TAG, "token刷新前");
                // The timestamp is saved before the request, so a failed refresh is not retried
                // until another full gap has passed.
                mSP.put("key_last_refresh_token_time", time);

                McloudAuthListener mlistener = new McloudAuthListener() {

                    @Override
                    public int onMcloudAuthEvent(Object inOperator, McloudOperation inOperation,
                                                 McloudEvent inEvent, McloudParam inParam, McloudAuthNode outNode) {


                        //保存当前的token
                        SharedPreferencesUtil.getInstance(context).put("token", McloudConfig.get("user_token"));
                        // The token is saved for every event, whatever its result; only an event
                        // whose name is "success" sends the refresh message.
                        if (inEvent.toString().equals("success")) {

                            Log.d(TAG, "token刷新后");
                            Log.d(TAG, "onMcloudAuthEvent: " + handler);
                            if (handler != null) {
                                handler.sendEmptyMessage(MESSAGE_REFRESH_TOKEN);
                            }

                        }
                        return 0;
                    }
                };
                McloudSdk.getInstance().mCloudAuthApi().mcloudRefresh("DaemonService", mlistener, true).exec();
            }
            // Reschedules unconditionally, so the check keeps repeating whether or not the screen
            // saver started or the token was refreshed.
            sendMessageToTarget();
        }
    };
}
