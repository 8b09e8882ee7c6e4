/*
 * Application entry point. onCreate records the start time, initializes the cloud SDK and its
 * server addresses and client type, sets up the image loader, the multithreaded downloader and the
 * file logger, and installs the crash handler. Static helpers keep a list of activities, so they
 * can be finished together through exit or one at a time through removeActivity.
 */
package com.chinamobile.mcloudtv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.aspsine.multithreaddownload.DownloadConfiguration;
import com.aspsine.multithreaddownload.DownloadManager;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.McloudSdkListener;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudSdkType;
import com.chinamobile.mcloudtv.common.CustomExceptionHandler;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.constants.Constants;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * Set in onCreate, so getAppContext returns null before that point.
	 */
	private static MyApplication instance;
	/**
	 * Holds strong references until each activity is removed; only activities passed to
	 * addActivity are tracked.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		Vitamio.isInitialized(this);
		long time = System.currentTimeMillis();
		// DaemonService measures idle time for the screen saver from this baseline.
		Constants.NOW_TIME = time;
		instance = this;
		MultiDex.install(this);
		//--------初始化Mcsdk --------
        McloudSdk.getInstance().init(getApplicationContext(), new McloudSdkListener() {
            @Override
            public int onMcloudSdkEvent(McloudEvent inEvent, McloudSdkType inType, McloudParam inParam) {

                return 0;
            }
        });

		// Turns off gzip-compressed responses in the Mcs layer.
		McsConfig.setBoolean("Mcs_GZip_Response", false);

		McloudConfig.set("addr_aas", "http://aas.mcloud.example/");
		McloudConfig.set("addr_aas_https", "https://aas.mcloud.example/");
		McloudConfig.set("addr_rif", "http://ose.mcloud.example/");
		McloudConfig.set("addr_rif_https", "https://ose.mcloud.example:443/");
		// Reads the CLIENT_CNL meta-data value, falling back to 1 when it is absent; the value is
		// stored as a string and also mapped to the AppChannel setting.
		int clientType= MyUtils.getMetaValueInt(this,"CLIENT_CNL",1);
		McloudConfig.set("applicationClientType",clientType+"");
		McsConfig.setString("AppChannel", MyUtils.clientType2Channel(clientType));
		initImageLoader(getApplicationContext());

		initDownloader();


		//初始化日志
		try{
			// getExternalCacheDir can return null when external storage is unavailable; the
			// resulting exception is caught, and logging to file is then skipped.
			Logger.initLogger(3, true, getExternalCacheDir().getAbsolutePath() + "/a.txt");
		}catch(Exception e){
			e.printStackTrace();
		}

		CustomExceptionHandler customExceptionHandler = CustomExceptionHandler.getInstance();
		customExceptionHandler.init(this);
		// Installed last, so an exception thrown earlier in onCreate still goes to the previous
		// default handler.
		Thread.setDefaultUncaughtExceptionHandler(customExceptionHandler);
	}

	public static Context getAppContext() {
		return instance;
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void removeActivity2(Activity activity) {
		// Finishes the activity before removing it; removeActivity does the same and also logs the
		// list size.
		activity.finish();
		activityList.remove(activity);
	}

	public static void removeActivity(Activity activity) {
		Log.d("hhd","size:"+activityList.size());
		activity.finish();
		activityList.remove(activity);
	}

	public static void exit() {
		// iterator.remove lets the loop remove entries while finishing each activity without a
		// ConcurrentModificationException; the list is empty when the loop ends.
		Iterator<Activity> iterator = activityList.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			iterator.remove();
			activity.finish();
		}
	}
	public static void initImageLoader(Context context) {
		new File(Constants.IMAGE_LOADER_CACHE_PATH);
		// Thread priority is NORM_PRIORITY - 2, that is 3. The disk cache is 200*1024*1024 =
		// 209,715,200 bytes. There are 5 threads working in FIFO order, with a connect timeout of
		// 5 s and a read timeout of 15 s.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				//线程优先级
				.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				//将保存的时候的URI名称用MD5加密
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				//磁盘缓存200M
				.diskCacheSize(200 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.writeDebugLogs()
				.memoryCache(new WeakMemoryCache())
				.threadPoolSize(5)
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 15 * 1000))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns the live static list, so changes made by callers affect what exit finishes.
	 */
	public static List<Activity> getActivityList() {
		return activityList;
	}

	private void initDownloader() {
		DownloadConfiguration configuration = new DownloadConfiguration();
		// Sets a maximum of 10 threads and a thread count of 3 before the manager is initialized
		// with this configuration.
		configuration.setMaxThreadNum(10);
		configuration.setThreadNum(3);
		DownloadManager.getInstance().init(getApplicationContext(), configuration);
	}
}
