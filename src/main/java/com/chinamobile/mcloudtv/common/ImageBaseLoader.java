/*
 * Fetches an album's file list from a cloud file service, writes it into a local content-provider
 * table and tells registered listeners the outcome. startLoad picks one of two modes. An endIndex
 * of 0 runs a token-based sync through syncListDir. Any other value pages through record ranges
 * with listDir, where each page that fills the table chains the next one through handleMainThread
 * and loadNextPage, and an empty later page hands over to a sync. Fetched records pass through
 * doOnSuccessByGetDisk on an IO thread, then updateDB's batch, then back to the main thread for
 * doOnSuccess and the listener callback. The shared mIsLoading flag blocks overlapping loads until
 * reset clears it, and the two retry counters allow five attempts, each waiting longer than the
 * last.
 */
package com.chinamobile.mcloudtv.common;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloudtv.DaemonService;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.LoginGuide2Activity;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsResult;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixInput;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixOutput;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskResult;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoOutput;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoReq;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoRes;
import com.huawei.mcs.cloud.file.request.GetAllContentInfosBySuffix;
import com.huawei.mcs.cloud.file.request.SyncDirFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply the log tag, the catalog path, the album type and the handling of each stored
 * result. Only FILE_ALBUM_TYPE and FILE_FAMILY_ALBUM_TYPE get sync tokens saved and reloaded here.
 */
public abstract class ImageBaseLoader {

    //加载完成，加载错误，处理为没有数据的请求，都会标志为加载结束
    private boolean mIsLoading = false;
    //标志最后一次加载是否成功
    private int mFinishType = 2;//1:success, 2:error
    /**
     * True for sync mode (startLoad with endIndex 0), false for paging. It decides the branch
     * taken in listDir, updateDB and handleMainThread.
     */
    private boolean mLoadAll = true;
    /**
     * Range of the page in flight; each listDir call overwrites it. callback hands it to
     * listeners, and the test mStartIndex == 1 && mEndIndex == LOAD_FILE_COUNT is how the code
     * recognises the first page.
     */
    private int mStartIndex;
    private int mEndIndex;
    /**
     * Read from preferences in startLoad, so it may differ from getDirPath(). Every FilesModel
     * gets stamped with it, and clearDB deletes rows by it.
     */
    private String mCatalogId;
    /**
     * Each failed sync attempt decrements this counter, and it is set back to 5 only once it runs
     * out, so a success in between does not refill it. The delay is (5 - remaining) seconds: 1s on
     * the first retry, rising to 5s on the fifth.
     */
    private int retrySyncCount = 5;
    /**
     * The paging counterpart of retrySyncCount, with the same counting and the same 1s to 5s
     * delays on the error path.
     */
    private int retryListCount = 5;

    public SharedPreferencesUtil mSharedPreferences;
    //以监听类的类型为key，若key存在，则表明已经注册了该类
    private Map<Class, OnImageLoaderListener> mListeners = new HashMap<>();
    /**
     * Mirrors the keys of mListeners, so at most one listener is kept per runtime class.
     */
    private Set<Class> mListenerKeys = new HashSet<>();
    private FileDao mFileDao;

    private Context mContext;

    /**
     * Uses the application context, so the loader can outlive any single activity and start
     * activities or services from logout.
     */
    public ImageBaseLoader() {
        mContext = MyApplication.getAppContext();
        mSharedPreferences = SharedPreferencesUtil.getInstance(mContext);
        mFileDao = FileDao.getInstance(mContext);
    }

    /**
     * Keyed by runtime class, so registering a second instance of an already registered class is
     * ignored rather than replacing the first. Unregister the old instance before swapping in a
     * new one.
     */
    public void register(OnImageLoaderListener listener){
        Log.i("ImageLoader", "register listener:" + listener.getClass());
        if(!mListenerKeys.contains(listener.getClass())){
            mListenerKeys.add(listener.getClass());
            mListeners.put(listener.getClass(), listener);
        }
    }

    /**
     * Removal is by class too, so passing any instance of the registered class removes whichever
     * instance was stored.
     */
    public void unregister(OnImageLoaderListener listener){
        Log.i("ImageLoader", "unregister listener:" + listener);
        Class cls = listener.getClass();
        if(mListenerKeys.contains(cls)){
          mListenerKeys.remove(cls);
          mListeners.remove(cls);
        }
    }

    /**
     * Every call arrives on the main thread, posted through AndroidSchedulers.mainThread().
     * onCompleted gets the filtered page, or an empty list when nothing more is coming. The start
     * and end indexes are whatever mStartIndex and mEndIndex hold when the callback runs.
     */
    public interface OnImageLoaderListener{
        void onCompleted(List<FilesModel> ref, int startIndex, int endIndex, int fileType);
        void onError();
    }

    public boolean isLoading(){
        return mIsLoading;
    }

    /**
     * startLoad(listener) has an empty body in this class, so these two overloads only act through
     * a subclass override.
     */
    public void startLoad(){
        startLoad(null);
    }

    public void startLoad(OnImageLoaderListener listener){

    }

    /**
     * Ignored while a load is in flight. For example, startLoad(1, LOAD_FILE_COUNT) pages from
     * record 1, and startLoad(0, 0) syncs. The request is sent only when getDirPath() is
     * non-empty.
     */
    public void startLoad(int startIndex, int endIndex){
        Log.i(getTag(), "mIsLoading:" + mIsLoading + " mListeners.size():" + mListeners.size());
        if(!mIsLoading){

            // Falls back to an empty string when the preference was never stored.
            String catalogId = mSharedPreferences.get("catalogId", "");
            mCatalogId = catalogId;

            // endIndex==0表示所有数据
            mLoadAll = endIndex == 0;
            mStartIndex = startIndex;
            mEndIndex = endIndex;
            // Set before any request goes out, so a second startLoad that arrives while the first
            // request is pending is ignored.
            mIsLoading = true;
            String path = getDirPath();
            Log.i(getTag(), "start loading path" + path);
            if(!TextUtils.isEmpty(path)) {
                listDir(path, startIndex, endIndex);
            }
        }
    }

    /**
     * 同步数据接口-----包括增量同步和全量同步
     */
    private void syncListDir(final String path, final long lastsyncToken) {
        // Set again here because the paging path calls reset() just before it hands over to a
        // sync.
        mIsLoading = true;
        Log.i(getTag(),"syncListDir: -----start-------lastsyncToken-----"+lastsyncToken);
        SyncDirFileInfo task = new SyncDirFileInfo(this, new McsResponse() {
            @Override
            public int mcsCallback(Object handle, McsRequest req, final McsEvent event, McsParam param) {
                switch (event) {
                    case error:
                        McsResult mcsResult = ((SyncDirFileInfo)req).result;
                        Log.d(getTag(),"mcsResult: "+mcsResult.toString());
                        String serverCode = mcsResult.serverCode;
                        Log.i(getTag(),"serverCode:"+ serverCode);
                        // Any server code other than these two is retried, and these two lead
                        // straight to logout.
                        if(!("200000401".equals(serverCode)||"200000413".equals(serverCode))){
                            Log.d(getTag(),"retrySyncCount: "+retrySyncCount);
                            try {
                                if (retrySyncCount > 0) {
                                    retrySyncCount--;
                                    // Blocks the SDK callback thread for 1s to 5s, then re-sends
                                    // the same token. Once the retries are spent, the load just
                                    // resets, and listeners get no onError from this path.
                                    Thread.sleep((5 - retrySyncCount) * 1000);
                                    syncListDir(path, lastsyncToken);
                                } else {
                                    retrySyncCount = 5;
                                    reset();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{//token失效了
                            Log.i(getTag(),"token失效了，需要重新登录");
                            logout();
                        }
                        break;
                    case success:
                        final SyncDirFileInfoOutput output = ((SyncDirFileInfo)req).output;
                        if(output!=null){
                            SyncDirFileInfoRes syncDirFileInfoRes = output.syncDirFileInfoRes;
                            // With no content list this batch writes nothing, yet its token is
                            // still saved below.
                            if(syncDirFileInfoRes.contentInfoList!=null){
                               final List<ContentInfo> mContentList = syncDirFileInfoRes.contentInfoList.list;
                                Log.i(getTag(), "SyncDirFileInfo:mContentList.size(): "+ mContentList.size());
                                // Sync batches reach the database only in sync mode. When the
                                // paging path hands over to a sync, mLoadAll is false, so the
                                // batches are skipped while the token still advances.
                                if(mLoadAll){
                                    Log.i(getTag(), "发现需同步数据-----");
                                    // singleDel true is passed through updateDB to doOnSuccess,
                                    // telling the subclass the list holds per-item changes,
                                    // including deletions.
                                    doOnSuccessByGetDisk(mContentList, true);
                                }
                            }

                            int completed = syncDirFileInfoRes.completed;
                            long syncToken = syncDirFileInfoRes.syncToken;
                            Log.i(getTag(),"mcsCallback---completed: "+completed+"   syncToken:"+syncToken);
                            // The token key depends on the album type, and logout sets both keys
                            // back to 0.
                            if(getImageType() == Constants.FILE_ALBUM_TYPE){
                                mSharedPreferences.put("key_last_syncToken_myalbum",syncToken);
                            }else if(getImageType() == Constants.FILE_FAMILY_ALBUM_TYPE){
                                mSharedPreferences.put("key_last_syncToken_familyalbum",syncToken);
                            }
                            // completed 0 chains the next batch from the newly returned token, and
                            // completed 1 ends loading.
                            if(completed == 0){//未完成则继续同步
                                syncListDir(path, syncToken);
                            }else if(completed == 1){
                                reset();
                                Log.i(getTag(),"mcsCallback---completed: "+completed+" 同步完成"+" syncToken:"+syncToken);
                            }

                        }else{
                            Log.d(getTag(), "mcsCallback:output is null ");
                        }
                        break;
                }
                return 0;
            }
        });
        SyncDirFileInfoReq input1 = new SyncDirFileInfoReq();
        input1.account = McsConfig.get("user_account");
        // Only one catalog, the path passed in, is synced per request.
        input1.catalogIDList = new String[]{path};
        input1.syncToken = lastsyncToken;
        input1.depth = -1;
        input1.syncFlag = 1;
        task.input = input1;
        task.send();
    }

    /**
     * Clears stored credentials and both saved sync tokens. It then empties both album caches and
     * clears this loader's loading flag. Finally it opens the login screen, stops the daemon
     * service and exits the app. Because the tokens are back at 0, the next sync after login sends
     * the same token as one that was never saved.
     */
    private void logout() {
        McloudConfig.remove("user_token");
        Constants.haveAccountLogining = false;
        mSharedPreferences.put("key_is_show_myAlbum",true);
        // The per-user hasLogin key is built from userid, so this line must run before userid is
        // blanked two lines below.
        mSharedPreferences.put("hasLogin" + mSharedPreferences.get("userid",""), false);
        mSharedPreferences.put("token", "");
        mSharedPreferences.put("phoneNo", "");
        mSharedPreferences.put("loginid", "");
        mSharedPreferences.put("userid", "");
        mSharedPreferences.put("atExpiretime", "");

        //重置标记
        //清楚我的相册、家庭相册同步status
        mSharedPreferences.put("key_last_syncToken_myalbum", 0l);
        mSharedPreferences.put("key_last_syncToken_familyalbum", 0l);

        MyImageUtil.getInstance().clearDatas();
        FamilyImageUtil.getInstance().clearDatas();

        clear();

        Intent intent = new Intent(mContext, LoginGuide2Activity.class);
        intent.putExtra("mInMode", 1);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        Intent intentService = new Intent(mContext, DaemonService.class);
        mContext.stopService(intentService);
        MyApplication.exit();
    }

    /**
     * 获取这个目录下面的信息
     */
    private void listDir(final String path, final int startIndex, final int endIndex){
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        Log.i(getTag(), "listDir path:" + path + " startIndex:" + startIndex + " endIndex:" + endIndex);
        if(!mLoadAll) {// 分页下载数据
            GetAllContentInfosBySuffix task = new GetAllContentInfosBySuffix(this, new McsResponse() {
                @Override
                public int mcsCallback(Object handle, McsRequest req, final McsEvent event, McsParam param) {
                    try {
                        final GetAllContentInfosBySuffixOutput output = ((GetAllContentInfosBySuffix) req).output;
                        if(event==McsEvent.success){
                            // Success is recorded before resultCode is checked. A nonzero
                            // resultCode reports an error to listeners and ends loading.
                            mFinishType = 1;
                            if(output.resultCode == 0) {
                                GetDiskResult result = output.getDiskResult;
                                Log.i(getTag(), "res.nodeCount:" + result.nodeCount);
                                //返回的contentList!=null时，会加载成功
                                if (result.contentList != null) {
                                    List<ContentInfo> list = result.contentList.list;
                                    Log.i(getTag(), "List<ContentInfo>: " + list);
                                    doOnSuccessByGetDisk(list, false);
                                } else {
                                    Log.i(getTag(), "mcsCallback: " + result.toString());
                                    if (!mLoadAll) {
                                        // An empty first page goes through loadNextPage(null),
                                        // which clears this catalog's stored rows and reports an
                                        // empty result. So an album emptied on the server is
                                        // emptied locally too.
                                        if (mStartIndex == 1 && mEndIndex == Constants.LOAD_FILE_COUNT ) {
                                            loadNextPage(null);
                                        } else {
                                            Log.i(getTag(), "mcsCallback: 所有数据下载完毕----");
                                            //下载完成，重置加载状态
                                            reset();

                                            //进行同步
                                            if(getImageType() == Constants.FILE_ALBUM_TYPE){
                                                long lastSyncToken_myalbum = mSharedPreferences.get("key_last_syncToken_myalbum", 0l);
                                                Log.i(getTag(), "lastSyncToken_myalbum: "+lastSyncToken_myalbum +" path:"+path);
                                                syncListDir(path, lastSyncToken_myalbum);
                                            }else if(getImageType() == Constants.FILE_FAMILY_ALBUM_TYPE){
                                                long lastSyncToken_familyalbum  = mSharedPreferences.get("key_last_syncToken_familyalbum", 0l);
                                                Log.i(getTag(), "lastSyncToken_familyalbum: "+lastSyncToken_familyalbum +" path:"+path);
                                                syncListDir(path, lastSyncToken_familyalbum);
                                            }
                                        }
                                    } else {
                                        handlerNoData();
                                    }
                                }
                            }else{
                                Log.d(getTag(), "output.resultCode:" + output.resultCode);
                                mFinishType = 2;
                                // mFinishType 2 makes callback call onError on every listener.
                                doOnFinish(null);
                                reset();
                            }
                        }else{
                            String getDiskServerCode = ((GetAllContentInfosBySuffix)req).result.serverCode;
                            // The same two server codes that trigger logout in syncListDir.
                            if("200000401".equals(getDiskServerCode)||"200000413".equals(getDiskServerCode)){//token失效了
                                Log.i(getTag(),"token失效了，需要重新登录");
                                logout();
                            }else{
                                if(event==McsEvent.error||event==McsEvent.canceled){
                                    McsResult result = ((GetAllContentInfosBySuffix) req).result;
                                    // A null result goes straight to reporting the error, with no
                                    // retry.
                                    if(result!=null && retryListCount > 0) {
                                        Log.i(getTag(), "mcsCallback: error:" + result.toString()+" retryUploadCount:"+retryListCount);
                                        retryListCount--;
                                        Thread.sleep((5 - retryListCount) * 1000);
                                        // Re-sends the same range after the growing delay, 1s up
                                        // to 5s.
                                        listDir(path, startIndex, endIndex);
                                    }else{
                                        Log.d(getTag(),"mcsCallback:error---失败 ");
                                        retryListCount = 5;
                                        mFinishType = 2;
                                        doOnFinish(null);
                                        reset();
                                    }
                                }else if(event==McsEvent.progress){
                                    // Progress events change no state, so loading stays set until
                                    // a success or error event arrives.
                                    Log.i(getTag(), "mcsCallback--McsEvent.progress: ");
                                }
                            }
                        }
                    } catch (Exception e) {
                      // Any exception in this callback re-sends the same page while
                      // retryListCount lasts, and then reports an error.
                      if (retryListCount > 0) {
                          retryListCount--;
                          // Unlike the error-event path, this retry re-sends at once with no
                          // sleep, and it spends from the same retryListCount.
                          listDir(path, startIndex, endIndex);
                      } else {
                          retryListCount = 5;
                          mFinishType = 2;
                          doOnFinish(null);
                          reset();
                      }
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            // Start and end numbers carry the 1-based record range. For example, the second page
            // after startLoad(1, N) asks for N+1..2N.
            GetAllContentInfosBySuffixInput input = new GetAllContentInfosBySuffixInput();
            input.msisdn = McsConfig.get("user_account");
            input.contentType = 0;
            input.catalogID = path;
            input.isSumnum = 1;
            input.startNumber = startIndex;//起始记录号
            input.endNumber = endIndex;//终止记录号
            input.sortDirection = 1;
            if (getImageType() == Constants.FILE_ALBUM_TYPE) {
                // My-album pages ask for image suffixes only, while other album types also ask for
                // video suffixes. doOnSuccessByGetDisk's filter splits the same way by
                // contentType.
                input.contentSuffix = "jpg|png|jpeg|bmp|gif";
            } else {
                input.contentSuffix = "jpg|png|jpeg|bmp|gif|mp4|flv|rmvb|wmv|mkv|mov|ts";
            }
            task.input = input;
            task.send();
        }else{//同步所有的数据

          Log.i(getTag(), "listDir: -------------开始同步-------------------");
            //进行同步
            if(getImageType() == Constants.FILE_ALBUM_TYPE){
                long lastSyncToken_myalbum = mSharedPreferences.get("key_last_syncToken_myalbum", 0l);
                Log.i(getTag(), "lastSyncToken_myalbum: "+lastSyncToken_myalbum +" path:"+path);
                syncListDir(path, lastSyncToken_myalbum);
            }else if(getImageType() == Constants.FILE_FAMILY_ALBUM_TYPE){
                long lastSyncToken_familyalbum = mSharedPreferences.get("key_last_syncToken_familyalbum", 0l);
                Log.i(getTag(), "lastSyncToken_familyalbum: "+lastSyncToken_familyalbum +" path:"+path);
                syncListDir(path, lastSyncToken_familyalbum);
            }

        }

    }

    /**
     * Keeps contentType 1 for FILE_ALBUM_TYPE, or 1 or 3 for other album types, converts each kept
     * record to a FilesModel and collects them on the IO scheduler. Once the stream completes,
     * updateDB runs on that same IO thread. Both subscribeOn and observeOn use io, so the adds and
     * the completion run one after another, and the plain ArrayList sees no concurrent writes.
     */
    private void doOnSuccessByGetDisk(final List<ContentInfo> contentInfoList, final boolean singleDel) {
        final List<FilesModel> filesModels = new ArrayList<>();
        if (contentInfoList != null && contentInfoList.size() > 0) {
            Observable.from(contentInfoList)
                    .filter(new Func1<ContentInfo, Boolean>() {
                        @Override
                        public Boolean call(ContentInfo content) {
                            if (getImageType() == Constants.FILE_ALBUM_TYPE) {
                                return content.contentType == 1;
                            } else {
                                return content.contentType == 1 || content.contentType == 3;
                            }
                        }
                    })
                    .map(new Func1<ContentInfo, FilesModel>() {
                        @Override
                        public FilesModel call(ContentInfo content) {
                            return contentInfoToFilesModel(content);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Action1<FilesModel>() {
                        @Override
                        public void call(FilesModel filesModel) {
                            filesModels.add(filesModel);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            updateDB(filesModels, singleDel);
                        }
                    });
        } else {
            //清楚我的相册、家庭相册数据
            if (!mLoadAll && mStartIndex == 1 && mEndIndex == Constants.LOAD_FILE_COUNT) {
                clearDB();
            }
            mFinishType = 1;
            // Reports success with an empty list without clearing mIsLoading. In sync mode
            // syncListDir's completed == 1 clears it later.
            doOnFinish(new ArrayList<FilesModel>());
        }
    }

    /**
     * 清楚我的相册、家庭相册数据
     */
    private void clearDB() {
        // Deletes the rows for this album type and catalog, then hands the subclass an empty list
        // so its in-memory data matches. doOnSuccess runs on whichever thread called clearDB, not
        // necessarily the main thread.
        mFileDao.delete(getImageType(), mCatalogId);
        doOnSuccess(new ArrayList(), mLoadAll, false);
    }

    /**
     * Builds a single applyBatch for the provider authority. In sync mode, a record with
     * tombstoned 1 becomes a delete by nodeId. Any other record becomes an insert or an update,
     * chosen by a per-record isExist query. Paging mode inserts every record without checking. A
     * failed batch is only logged, and handleMainThread still runs with the same list.
     */
    private void updateDB(final List<FilesModel> filesModels, final boolean singleDel) {
        Log.i(getTag(), "filesModels.size():" + filesModels.size());
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        List<FilesModel> deleteFiles = new ArrayList<>();//需要被删除的
        List<FilesModel> addFiles = new ArrayList<>();//新添加的
        List<FilesModel> refreshFiles = new ArrayList<>();//已存在的需更新的
        if (mLoadAll) {
            for (int i = 0; i < filesModels.size(); i++) {
                FilesModel file = filesModels.get(i);
                //tombstoned字段为1则删除，否则插入新数据或者进行数据更新
                if (file.tombstoned == 1) {//移除图片==需要被删除的
                    deleteFiles.add(file);
                    ops.add(ContentProviderOperation.newDelete(Constants.FILES_URI)
                            .withSelection("nodeId=?", new String[]{file.nodeId}).build());
                } else {
                    //在数据库中查看有无数据，如果有则更新，没有则插入
                    boolean exist = mFileDao.isExist(file.nodeId);
                    if (!exist) {//添加新图片
                        addFiles.add(file);
                        ContentValues values = fileToValues(file);
                        ops.add(ContentProviderOperation.newInsert(Constants.FILES_URI)
                                .withValues(values).build());
                    } else
                    {//更新文件数据
                        refreshFiles.add(file);
                        ContentValues values = fileToValues(file);
                        ops.add(ContentProviderOperation.newUpdate(Constants.FILES_URI).withValues(values)
                                .withSelection("nodeId=?", new String[]{file.nodeId}).build());
                    }
                }
            }
        } else {
            addFiles.addAll(filesModels);
            for (int i = 0; i < filesModels.size(); i++) {
                FilesModel filesModel = filesModels.get(i);
                ContentValues values = fileToValues(filesModel);
                ops.add(ContentProviderOperation.newInsert(Constants.FILES_URI)
                        .withValues(values).build());
            }
        }
        Log.i(getTag(), "需要被删除的图片deleteFiles.size():" + deleteFiles.size() + " name:" + Thread.currentThread().getName());
        Log.i(getTag(), "新的图片addFiles.size():" + addFiles.size());
        Log.i(getTag(), "insertAndDeleteOps.size():" + ops.size());
        // An empty list skips the batch but still goes on to notify.
        if (ops.size() > 0) {
            try {
                ContentResolver resolver = mContext.getContentResolver();
                Log.i(getTag(), "开始更新数据库");
                resolver.applyBatch("com.chinamobile.mcloudtv.db.DBContentProvider", ops);
                Log.i(getTag(), "更新数据库成功");
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.i(getTag(), "RemoteException更新数据库失败");
            } catch (OperationApplicationException e) {
                e.printStackTrace();
                Log.i(getTag(), "OperationApplicationException更新数据库失败");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(getTag(), "Exception更新数据库失败");
            }
        }

        handleMainThread(filesModels, singleDel);
    }

    /**
     * 在主线程将数据回调给页面
     */
    private void handleMainThread(final List<FilesModel> filesModels, final boolean singleDel) {
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                doOnSuccess(filesModels, mLoadAll, singleDel);
                mFinishType = 1;
                callback(filesModels);
                if (!mLoadAll) {
                    loadNextPage(filesModels);
                } else {
                    //下载完成，重置加载状态
                    reset();
                }
            }
        });
    }

    /**
     * A non-empty page requests the next range of the same size. For example, with LOAD_FILE_COUNT
     * = N, a full 1..N page leads to N+1..2N. The size check sees the list after
     * doOnSuccessByGetDisk's type filter, not the raw server page. A null or empty list ends
     * paging and clears the loading flag.
     */
    private void loadNextPage(List<FilesModel> filesModels) {
        if (!mLoadAll) {
            if ((filesModels != null) && (filesModels.size() > 0) && (mEndIndex != 0)) {
                listDir(getDirPath(), mEndIndex + 1, mEndIndex + Constants.LOAD_FILE_COUNT);
            } else {
                //下载完成，重置加载状态
                reset();
                // An empty first page means the catalog holds no matching files, so stored rows
                // for it are removed.
                if (mStartIndex == 1 && mEndIndex == Constants.LOAD_FILE_COUNT) {
                    clearDB();
                    doOnSuccess(filesModels, mLoadAll, false);
                }
                doOnCompleted(new ArrayList<FilesModel>());
                Log.i(getTag(), "分批下载完成mIsLoading:" + mIsLoading);
            }
        }
    }

    /**
     * Ends loading, wipes this catalog's rows and reports an empty result to the subclass and to
     * listeners.
     */
    private void handlerNoData() {
        //下载完成，重置加载状态
        reset();
        Log.i(getTag(), "下载所有完成mIsLoading:" + mIsLoading);
        clearDB();
        doOnSuccess(new ArrayList(), mLoadAll, false);
        doOnCompleted(new ArrayList<FilesModel>());
    }

    /**
     * Posts the listener call to the main thread. Whether listeners get onCompleted or onError
     * depends on mFinishType when the post runs, not when it was queued.
     */
    private void doOnCompleted(final List<FilesModel> filesModels) {
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                callback(filesModels);
            }
        });
    }

    /**
     * Maps a FilesModel onto the provider's column names. createTime must be non-null and at least
     * six characters long, or substring throws. For example, "abcdefgh" is stored as
     * simpleCreateTime "abcdef". An empty or null nickName is stored as the literal 我.
     */
    private ContentValues fileToValues(FilesModel filesModel) {
        ContentValues values = new ContentValues();
        values.put("filesName", filesModel.getFilesName());
        values.put("filesPicUri", filesModel.filesPicUri);
        values.put("createTime", filesModel.createTime);
        values.put("simpleCreateTime", filesModel.createTime.substring(0, 6));
        values.put("type", filesModel.type);
        values.put("nodeId", filesModel.nodeId);
        values.put("fileType", filesModel.fileType);
        values.put("catalogId", filesModel.catalogId);
        if(TextUtils.isEmpty(filesModel.nickName)){
            values.put("nickName","我");
        }else{
            values.put("nickName", filesModel.nickName);
        }

        return values;
    }

    /**
     * createTime takes the server's updateTime. tombstoned is copied so that updateDB's sync
     * branch can turn removed records into deletes.
     */
    private FilesModel contentInfoToFilesModel(ContentInfo content) {
        FilesModel file = new FilesModel();
        file.setFilesName(content.contentName);
        file.filesPicUri = content.bigthumbnailURL;
        file.createTime = content.updateTime;
        file.type = content.contentType;
        file.nodeId = content.contentID;
        file.fileType = getImageType();
        file.catalogId = mCatalogId;
        file.tombstoned = content.tombstoned;
        return file;
    }

    private FilesModel nodeToFilesModel(McloudFileNode node) {
        FilesModel file = new FilesModel();
        file.setFilesName(node.name);
        file.filesPicUri = node.bigThumbURL;
        file.createTime = node.updateTime;
        // The node type is stored as its enum ordinal, so reordering that enum changes the stored
        // values.
        file.type = node.type.ordinal();
        file.nodeId = node.id;
        file.fileType = getImageType();
        file.catalogId = mCatalogId;
        return file;
    }

    /**
     * Every caller that passes null sets mFinishType to 2 beforehand, so listeners get onError.
     * The empty-list call from doOnSuccessByGetDisk sets it to 1 first.
     */
    private void doOnFinish(final List<FilesModel> filesModels) {
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                callback(filesModels);
            }
        });
    }

    /**
     * Iterates over a copy of the key set, so a listener may register or unregister from inside
     * its own callback without changing the set being looped over. A key whose listener has gone
     * from the map is skipped.
     */
    private void callback(List<FilesModel> filesModels){
        Set<Class> copy = new HashSet<>();
        copy.addAll(mListenerKeys);
        for(Class cls : copy){
            OnImageLoaderListener listener = mListeners.get(cls);
            if(listener != null){
                if(mFinishType==1) {
                    listener.onCompleted(filesModels, mStartIndex, mEndIndex, getImageType());
                }else{
                    listener.onError();
                }
            }
        }
        copy.clear();
    }

    /**
     * Clears only the loading flag. The page indexes, the finish type and both retry counters keep
     * their values.
     */
    private void reset(){
        mIsLoading = false;
    }

    /**
     * Public way to release the loading flag, also called from logout.
     */
    public void clear(){
        reset();
    }

    protected abstract String getTag();

    /**
     * Sent as the catalog ID in both request types and re-read by loadNextPage for every page, so
     * it must stay stable while a load is running.
     */
    protected abstract String getDirPath();

    protected abstract int getImageType();

    /**
     * Receives each stored list, or an empty list after clearDB. singleDel is true only for sync
     * batches.
     */
    protected abstract void doOnSuccess(final List<FilesModel> filesModels, boolean loadAll, boolean singleDel);

    protected abstract List<FilesModel> getFilesModels();
}
