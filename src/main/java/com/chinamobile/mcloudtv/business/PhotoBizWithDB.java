/*
 * Loads the files recorded locally for one month and file type, scoped to the saved catalogId.
 * Type 2 uses a separate album query, and every other type uses a query that includes nick data.
 * The query runs on the io scheduler, and the result is delivered to the listener on the main
 * thread.
 */
package com.chinamobile.mcloudtv.business;

import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.model.FilesModel;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoBizWithDB implements IPhotoBiz{
    @Override
    public void loadPhotos(final String month, final int fileType,final IOnLoadListener listener) {
        // The DAO and preference helper are fetched on the calling thread. Only the queries
        // themselves run on the io scheduler.
        final FileDao fileDao=FileDao.getInstance(MyApplication.getAppContext());
        final SharedPreferencesUtil spUtils= SharedPreferencesUtil.getInstance(MyApplication.getAppContext());
        // fileType is emitted so the map can choose the query from it; for example, 2 takes the
        // album branch and 1 falls through to queryByMonthWithNick.
        Observable.just(fileType)
                .map(new Func1<Integer, List<FilesModel>>() {
                    @Override
                    public List<FilesModel> call(Integer integer) {
                        // file type 2 is queried as the user's own album
                        if (2==integer){
                            return fileDao.queryMyAlumByMonth(month,integer,spUtils.get("catalogId",""));
                        }
                        return fileDao.queryByMonthWithNick(month,integer,spUtils.get("catalogId",""));
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FilesModel>>() {
                    @Override
                    public void call(List<FilesModel> models) {
                        // With no error subscriber, a query failure skips this callback entirely,
                        // so the listener hears nothing.
                        if(listener!=null){
                            listener.loadSuccess(models);
                        }
                    }
                });

    }
}
