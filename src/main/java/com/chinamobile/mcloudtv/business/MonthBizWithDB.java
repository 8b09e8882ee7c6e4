/*
 * Loads the distinct months that have files of a given type from the local database, filtered by
 * the catalogId saved in shared preferences. The query runs on the RxJava io scheduler, and the
 * resulting list is handed to the listener on the Android main thread.
 */
package com.chinamobile.mcloudtv.business;

import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.db.FileDao;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MonthBizWithDB implements IMonthBiz{
    @Override
    public void loadMonths(final int fileType,final IOnLoadListener listener) {
        // The emitted empty string only triggers the map; its value is ignored.
        Observable.just("")
                .map(new Func1<String, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> call(String o) {
                        FileDao fileDao=FileDao.getInstance(MyApplication.getAppContext());
                        SharedPreferencesUtil spUtils= SharedPreferencesUtil.getInstance(MyApplication.getAppContext());
                        // If no catalogId has been saved, "" is passed as the catalog filter.
                        return fileDao.queryMonthsByGroup(fileType,spUtils.get("catalogId",""));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<String>>() {
                    @Override
                    public void call(ArrayList<String> months) {
                        // A null listener makes the load run with its result discarded. There is
                        // no error subscriber, so an exception in the query never reaches the
                        // listener.
                        if(listener!=null){
                            listener.loadSuccess(months);
                        }
                    }
                });
    }
}
