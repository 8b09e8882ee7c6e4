/*
 * Downloads an update APK from the intent's "updateUrl" and hands the file to the system package
 * installer. onCreate checks the network, then starts the download or shows the no-network panel,
 * and registers a receiver that closes the screen when connectivity drops. onPause pauses the
 * download and unregisters the receiver; onResume restarts the saved request and registers the
 * receiver again. DownloadCallback shows each stage in tipsView and the progress in pb and
 * resultView, and installs the file on completion. If the download manager already records 100
 * percent for the URL, the file is installed at once without downloading again.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.aspsine.multithreaddownload.util.FileUtils;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;

import java.io.File;
import java.text.DecimalFormat;

public class UpdateAPKActivity extends BaseActivity {

    private static final String TAG="UpdateAPKActivity";
    private String size = null;
    private String url;
    private LinearLayout ll_no_network,ll_update;
    private ProgressBar pb;
    private TextView resultView;
    private TextView tipsView;
    /**
     * Kept so onResume can hand the same request back to the download manager; it stays null when
     * no download was started.
     */
    private DownloadRequest request = null;
    //apk下载目录
    private File mDownloadDir = null;
    //下载到本地的apk
    private File apkFile = null;
    private String filename = null;
    /**
     * Set by onPause and cleared by onResume, so each pause leads to exactly one restart.
     */
    private boolean IsPause = false;
    /**
     * The system's connectivity-change broadcast action.
     */
    private static final String ACTION_NET_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";
    // 注册广播
    private BroadcastReceiver broadcast;
    /**
     * Two decimal places for the megabyte figures.
     */
    private DecimalFormat DF = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_update_apk, true);
        setNavBarVisible(View.GONE);

        // The intent must carry extras; otherwise getExtras returns null and this line throws.
        url = getIntent().getExtras().getString("updateUrl");
        Log.d(TAG,"onCreate:url: " + url);
        findViews();
        if(MyUtils.isNetworkAvailable(UpdateAPKActivity.this)){
            ll_no_network.setVisibility(View.GONE);
            ll_update.setVisibility(View.VISIBLE);
            startDownload();
        }else{
            ll_no_network.setVisibility(View.VISIBLE);
            ll_update.setVisibility(View.GONE);
        }
        initBroadcast();
    }

    private void initBroadcast() {
        // The null check means at most one receiver object is created for this activity.
        if (broadcast == null) {
            broadcast = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ACTION_NET_CHANGED)) {
                        //网络不可用时提示并关闭更新界面
                        if(!MyUtils.isNetworkAvailable(context)){
                            Toast.makeText(UpdateAPKActivity.this, R.string.update_error2, Toast.LENGTH_SHORT).show();
                            Log.d("test1","Wifi状态改变");
                            removeActivity();
                        }
                    }
                }
            };

            // 创建一个intentFilter，设置接收Action
            IntentFilter filter = new IntentFilter();
            // 添加Action
            filter.addAction(ACTION_NET_CHANGED);
            //注册
            registerReceiver(broadcast, filter);
        }
    }

    //开始下载
    private void startDownload() {
        Log.d(TAG,Environment.getExternalStorageState()+"------mounted");
        // Needs mounted external storage; a null URL returns without a message.
        if (FileUtils.isSDMounted()) {
            if(url==null){
                return;
            }
            mDownloadDir = new File(Environment.getExternalStorageDirectory(), "Download");
            if (!mDownloadDir.exists())
                mDownloadDir.mkdirs();
            filename = getFilename(url);
            // A URL ending in "/files/tv.apk" is saved as tv.apk in the Download folder at the
            // root of external storage.
            apkFile = new File(mDownloadDir.getPath() + "/" + filename);
            //如果本地apk文件被删除了，则删除下载列表
            if(!apkFile.exists()){
                // Clears the download records when the file is gone, so a record left at 100
                // percent cannot skip the download and then install a missing file.
                DownloadManager.getInstance().deleteAll();
            }
            if(DownloadFinishSize(url) == 100){
                installApk(apkFile);
            }else{
                // The URL doubles as the download key, and pause, resume and getDownloadInfo use
                // the same key.
                request = new DownloadRequest.Builder().setName(filename).setUri(url).setFolder(mDownloadDir).build();
                DownloadManager.getInstance().download(request, url, new DownloadCallback());
            }
        } else {
            Toast.makeText(UpdateAPKActivity.this, R.string.sdcarderror, Toast.LENGTH_SHORT).show();
        }
    }


    private void findViews() {
        findViewById(R.id.base_main).setBackgroundResource(R.drawable.clear_cache_bg);
        ll_no_network = (LinearLayout) findViewById(R.id.ll_no_network);
        ll_update = (LinearLayout) findViewById(R.id.ll_update);
        pb = (ProgressBar) findViewById(R.id.pb_update);
        resultView = (TextView) findViewById(R.id.resultView);
        tipsView = (TextView) findViewById(R.id.tipsView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only once per pause-resume cycle; the receiver is unregistered because onResume
        // registers it again.
        if (!IsPause) {
            DownloadManager.getInstance().pause(url);
            IsPause = true;
        }
        unregisterReceiver(broadcast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (IsPause) {
            if (request != null) {
                // Restarts with the same request and key, and a fresh callback reports to the same
                // views.
                DownloadManager.getInstance().download(request, url, new DownloadCallback());
            }
            IsPause = false;
        }
        registerReceiver(broadcast, new IntentFilter(ACTION_NET_CHANGED));
    }

    class DownloadCallback implements CallBack {

        @Override
        public void onStarted() {

        }

        @Override
        public void onConnecting() {
            tipsView.setText("正在连接...");
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
            tipsView.setText("连接成功");
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            pb.setProgress(progress);
            resultView.setText(getDownloadPerSize(finished, total));
            tipsView.setText("正在下载...");
        }

        @Override
        public void onCompleted() {
            tipsView.setText("下载完成");
            // Installs the file saved under the name computed in startDownload.
            installApk(apkFile);
        }

        @Override
        public void onDownloadPaused() {
            tipsView.setText("下载暂停");
        }

        @Override
        public void onDownloadCanceled() {
            tipsView.setText("下载取消");
        }

        @Override
        public void onFailed(DownloadException e) {
            // Asks the user to go back and retry; nothing here retries on its own.
            tipsView.setText("下载失败,请返回上一界面重试");
            e.printStackTrace();
        }
    }

    //返回已下载的大小/总大小
    private String getDownloadPerSize(long finished, long total) {
        // 5,242,880 bytes done of 10,485,760 gives "5.00M/10.00M".
        return DF.format(finished/ (float) (1024 * 1024)) + "M/" + DF.format(total / (float) (1024 * 1024)) + "M";
    }

    private String getFilename(String url) {
        // Takes the text after the last slash, or the whole string if there is none; a trailing
        // slash or whitespace-only text falls back to the default name.
        String filename = url.substring(url.lastIndexOf('/') + 1);
        if (filename == null || "".equals(filename.trim())) {// 如果获取不到文件名称
            filename = "MCloudTV.apk";// 默认取一个文件名
        }
        return filename;
    }

    private void installApk(File file) {
        // A missing file does nothing and leaves this screen open; otherwise the installer opens
        // in a new task through a file URI with the APK MIME type, and this screen finishes.
        if (file.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            UpdateAPKActivity.this.startActivity(i);
            UpdateAPKActivity.this.finish();
        }
    }

    //获取已下载的进度
    private int DownloadFinishSize(String url){
        // Returns 0 when the manager has no record for the URL; 100 means the download has
        // finished.
        int finishSize = 0;
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(url);
        if(downloadInfo != null){
            finishSize = downloadInfo.getProgress();
        }
        return finishSize;
    }
}
