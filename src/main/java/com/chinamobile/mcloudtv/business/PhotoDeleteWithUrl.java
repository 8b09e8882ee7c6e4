/*
 * Deletes files through a server request and, if the server accepts, also removes the matching
 * local rows. The account and catalogId come from shared preferences. The request and the local
 * deletes run on the io scheduler. The result is reduced to 1 (success) or 0 (failure) and then
 * delivered to the listener on the main thread, with any thrown error also reported as a failure.
 */
package com.chinamobile.mcloudtv.business;

import android.content.ContentProviderOperation;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoDeleteWithUrl implements IPhotoDeleteBiz {
    @Override
    public void deletePhotos(final String[] ids, final IPhotoDeleteListener listener) {
        // The ids are joined with a comma separator through MyUtils.array2String, and that joined
        // string is what the server call receives.
        final String fileIds = MyUtils.array2String(ids, ",");
        Observable.just("")
                .map(new Func1<String, String>() {


                    @Override
                    public String call(String s) {
                        // Preferences are read inside the map, so they are read on the io thread
                        // when the request runs.
                        SharedPreferencesUtil spUtils = SharedPreferencesUtil.getInstance(MyApplication.getAppContext());
                        String account = spUtils.get("phoneNo", "");
                        String catalogId = spUtils.get("catalogId", "");
                        // Returns the raw response body, which the next map interprets.
                        return PushBusinessManager.deleteFile(fileIds, account, catalogId);
                    }
                }).map(new Func1<String, Integer>() {
                    @Override
                    public Integer call(String s) {
                        // An empty response counts as failure and falls through to return 0. A
                        // non-JSON body would throw here and reach the error subscriber.
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            String code = jsonObject.getString("code");
                            // Only a "code" field equal to the string "0" means the server deleted
                            // the files.
                            if ("0".equals(code)) {
                                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                                // Each id produces two deletes, one on the files table URI and one
                                // on the node message URI, so two ids give four operations in one
                                // batch.
                                for (String id : ids) {
                                    operations.add(ContentProviderOperation
                                            .newDelete(Constants.FILES_URI)
                                            .withSelection("nodeId=" + DatabaseUtils.sqlEscapeString(id), null).build());
                                    operations.add(ContentProviderOperation
                                            .newDelete(Constants.NODE_MSG_URI)
                                            .withSelection("nodeId=" + DatabaseUtils.sqlEscapeString(id), null).build());
                                }
                                // With an empty ids array the list stays empty and applyBatch is
                                // skipped.
                                if (operations.size() > 0) {
                                    // A failed local cleanup is only logged. The result is still
                                    // 1, because the server-side delete already succeeded.
                                    try {
                                        MyApplication.getAppContext()
                                                .getContentResolver()
                                                .applyBatch("com.chinamobile.mcloudtv.db.DBContentProvider", operations);
                                        Log.i("PhotoDeleteWithUrl", "删除本地数据成功");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i("PhotoDeleteWithUrl", "删除本地数据失败");
                                    }
                                }
                                // Success is decided by the server code alone, whatever happened
                                // to the local rows.
                                return 1;
                            }
                        }
                        return 0;

                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                if(result==1){
                    if(listener!=null){
                        listener.deleteSuccess();
                    }
                }else {
                    if(listener!=null){
                        listener.deleteFail();;
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(listener!=null){
                    listener.deleteFail();
                }
            }
        });
    }
}
