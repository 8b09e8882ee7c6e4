/*
 * Deletes files through the Mcloud SDK file API and reports the outcome to the listener.
 * deletePhotos builds an SDK event listener, creates a delete operation for the ids and executes
 * it. The SDK calls back on whatever thread it uses, so each outcome is re-posted to the Android
 * main thread before deleteSuccess or deleteFail is called.
 */
package com.chinamobile.mcloudtv.business;

import android.util.Log;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PhotoDeleteWithSDK implements IPhotoDeleteBiz{
    @Override
    public void deletePhotos(String[] ids, final IPhotoDeleteListener listener) {
        McloudFileApi fileApi=McloudSdk.getInstance().mCloudFileApi();
        McloudFileListener mCloudFileListener = new McloudFileListener() {
            @Override
            public int onMcloudFileEvent(Object sender, McloudOperation operation, McloudEvent event, McloudParam param, McloudFileNode[] value) {
                // Logs the thread name because the SDK callback thread is not the UI thread.
                Log.d("PhotoDeleteWithSDK", "onMcloudFileEvent, event" + event + " Thread.currentThread().getName():" + Thread.currentThread().getName());
                // Only McloudEvent.success counts as success; every other event, including
                // intermediate ones, leads to deleteFail.
                if (event == McloudEvent.success) {
                    if (listener != null) {
                        // Observable.just with observeOn(mainThread) posts the callback to the UI
                        // thread, so listeners can touch views.
                        Observable.just("").observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        listener.deleteSuccess();
                                    }
                                });
                    }
                } else {
                    if (listener != null) {
                        Observable.just("").observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        listener.deleteFail();
                                    }
                                });
                    }
                }
                // The SDK callback's int return value is always 0 here.
                return 0;
            }
        };
        // This instance is passed as the operation's sender, and the operation does nothing until
        // exec is called.
        McloudOperation operation=fileApi.delete(this,mCloudFileListener,ids);
        operation.exec();
    }

}
