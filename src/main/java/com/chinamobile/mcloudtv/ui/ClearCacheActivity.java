/*
 * Clears the app's image, download and cache data off the main thread while a loading panel is
 * shown. It then shows a finished panel and closes itself one second later. onCreate binds the two
 * panels and starts cleanCache at once. The clearing runs on an RxJava io thread, and its result
 * is delivered on the main thread, where the panels are swapped and a one-second timer calls
 * finish.
 */
package com.chinamobile.mcloudtv.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.multithreaddownload.DownloadManager;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.DataCleanManager;
import com.chinamobile.mcloudtv.common.FamilyImageLoader;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyImageLoader;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClearCacheActivity extends BaseActivity {
    private static final String TAG = "ClearCacheActivity";
    private LinearLayout ll_finish;
    private LinearLayout ll_loading;

    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_clear_cache, true);
        imageLoader = ImageLoader.getInstance();
        initViews();
        cleanCache();
    }

    private void initViews(){
        findViewById(R.id.base_main).setBackgroundResource(R.drawable.clear_cache_bg);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_finish = (LinearLayout) findViewById(R.id.ll_finish);

        ll_loading.setVisibility(View.VISIBLE);
        ll_finish.setVisibility(View.GONE);
    }

    private void cleanCache(){
        // The start time is passed through the chain, so the worker can tell how long the clearing
        // took.
        Observable.just(System.currentTimeMillis()).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long time) {
                // Clears the image data and both image loaders, calls deleteAll on the download
                // manager, then deletes under IMAGE_PATH and CACHE_PATH and cleans the internal
                // and external caches. An exception stops the remaining steps but is only printed,
                // so the finished panel still appears.
                try {
                    //清除缓存
                    MyImageUtil.getInstance().clearDatas();
                    FamilyImageUtil.getInstance().clearDatas();
                    DownloadManager.getInstance().deleteAll();
                    MyImageLoader.getInstance().clear();
                    FamilyImageLoader.getInstance().clear();
                    
                    DataCleanManager.deleteFile(new File(Constants.IMAGE_PATH),false);
                    DataCleanManager.deleteFile(new File(Constants.CACHE_PATH),false);
                    DataCleanManager.cleanInternalCache(ClearCacheActivity.this);
                    DataCleanManager.cleanExternalCache(ClearCacheActivity.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
                
                long currentTime = System.currentTimeMillis();
                // Example: if clearing took 300 ms, the thread sleeps 500 ms more, about 800 ms in
                // all; at 1000 ms or more there is no pause.
                if (currentTime - time < 1000) {
                    // 清理过快时稍作停留，让加载提示能被看到
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return time;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {

                        // This runs on the main thread because of the observeOn above, so the
                        // views can be changed here.
                        ll_loading.setVisibility(View.GONE);
                        ll_finish.setVisibility(View.VISIBLE);
                        // The timer's own observeOn makes finish run on the main thread, one
                        // second after the finished panel appears.
                        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                finish();
                            }
                        });
                    }
                });
    }
}
