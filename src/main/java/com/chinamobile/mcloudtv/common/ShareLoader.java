package com.chinamobile.mcloudtv.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.ShareMsgDao;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.model.ShareMsgModel;
import com.chinamobile.mcloudtv.ui.AddToFamilyMessageActivity;
import com.chinamobile.mcloudtv.ui.ShareMessageActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareLoader {
    private static final String TAG = ShareLoader.class.getSimpleName();
    public static final int TRY_COUNT = 1;
    private static final int MAX_COUNT = 1;
    private List<FilesModel> mRunnigFiles = new ArrayList<FilesModel>();
    private List<FilesModel> mUnloadFiles = new ArrayList<FilesModel>();
    private List<FilesModel> mLoadedFiles = new ArrayList<FilesModel>();
    private static ShareLoader sInstance;
    private Context mContext;
    private ShareMsgModel mShareModel;

    /**
     * Lazily created process-wide instance; the second null check inside the lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static ShareLoader getInstance() {
        if (sInstance == null) {
            synchronized (ShareLoader.class) {
                if (sInstance == null) {
                    sInstance = new ShareLoader();
                }
            }
        }
        return sInstance;
    }

    private String mBasePath;

    /**
     * Holds the application context, so the singleton never keeps an activity alive; every
     * activity launched from here therefore needs FLAG_ACTIVITY_NEW_TASK.
     */
    private ShareLoader() {
        mContext = MyApplication.getAppContext();
        mBasePath = Constants.IMAGE_PATH + "/";
    }

    /**
     * Passes -1 so the unread count is read from ShareMsgDao instead of supplied by the caller.
     */
    public void addFiles(List<FilesModel> files, ShareMsgModel mShareMsgModel) {
        addFiles(files, mShareMsgModel, -1);
    }

    /**
     * More than MAX_COUNT files skips downloading and opens the message screen with the list as
     * given. A single file is downloaded only when the unread count is also at most MAX_COUNT. At
     * most 3 downloads run at once; the rest wait in mUnloadFiles and start as earlier ones
     * finish. Null or empty input does nothing and leaves mShareModel unchanged.
     */
    public void addFiles(List<FilesModel> files, ShareMsgModel mShareMsgModel, int unreadcount) {
        if (files == null || files.size() < 1) {
            return;
        }
        mShareModel = mShareMsgModel;
        Log.i(TAG, "addFiles mShareModel:" + mShareModel);
        if (files.size() > MAX_COUNT) {
            mLoadedFiles.addAll(files);
            handleJump();
        } else {
            // -1 is the marker for "not supplied"; any other value is used as the unread count
            // directly.
            if (unreadcount == -1) {
                unreadcount = getUnReadCount();
            }
            if (unreadcount > MAX_COUNT) {
                jumpToDest(unreadcount);
            } else {
                for (FilesModel file : files) {
                    if (mRunnigFiles.size() >= 3) {
                        mUnloadFiles.add(file);
                    } else {
                        toLoadFile(file);
                    }
                }
            }

        }
    }

    /**
     * Observable.just("") only moves the database queries onto the io scheduler; the emitted value
     * is ignored.
     */
    public void checkUnReadMsg() {
        Observable.just("")
            .observeOn(Schedulers.io())
            .subscribe(new Action1<String>() {
                @Override
                public void call(String t) {
                    Log.i(TAG, "mRunnigFiles.size():" + mRunnigFiles.size());
                    int piccount = ShareMsgDao.getCount(1, 0, 0);
                    int videocount = ShareMsgDao.getCount(3, 0, 0);
                    if (piccount + videocount > 0) {
                        // Nothing is done while a download is still running, so a check cannot
                        // start a second batch on top of it.
                        if (mRunnigFiles.size() == 0) {
                            if (piccount + videocount == 1) {
                                // With a combined count of exactly 1, the row is looked up with 1
                                // first and with 3 only when that finds nothing and videocount is
                                // 1.
                                ShareMsgModel model = ShareMsgDao.queryForFirst(1, 0, 0);
                                if (model == null && videocount == 1) {
                                    model = ShareMsgDao.queryForFirst(3, 0, 0);
                                }
                                if (model != null) {
                                    if (piccount == 1) {
                                        if (!TextUtils.isEmpty(model.nodeIds)) {
                                            // nodeIds is a comma-separated list; every entry
                                            // becomes one FilesModel tagged with the sender's
                                            // phone.
                                            String[] nodeIdArray = model.nodeIds.split(",");
                                            List<FilesModel> nodeList = new ArrayList<FilesModel>();
                                            for (
                                                String nodeId : nodeIdArray) {
                                                FilesModel fmodel = new FilesModel();
                                                fmodel.nodeId = nodeId;
                                                fmodel.phone = model.phone;
                                                nodeList.add(fmodel);
                                            }
                                            // piccount is passed as the unread count so addFiles
                                            // does not query the database again.
                                            addFiles(nodeList, model, piccount);
                                        }
                                    } else if (videocount == 1) {
                                        if (!isScreenPlay(mContext)) {
                                            Intent it = new Intent(mContext, ShareMessageActivity.class);
                                            it.putExtra("usernick", model != null ? model.nickName : "");
                                            it.putExtra("phone", model != null ? model.phone : "");
                                            it.putExtra("msg_count", videocount);
                                            FilesModel video = new FilesModel();
                                            video.nodeId = model.nodeIds.split(",")[0];
                                            video.phone = model.phone;
                                            it.putExtra("fileModel", video);
                                            it.putExtra("MIMETYPE", "video");
                                            it.putExtra("msgId", model.id);
                                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(it);
                                        }
                                    }
                                }
                            } else if ((piccount + videocount) > 1) {
                                Intent it = new Intent(mContext, ShareMessageActivity.class);
                                it.putExtra("msg_count", piccount + videocount);
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(it);
                            }
                        }
                    } else {
                        // This branch is reached only when the piccount and videocount totals are
                        // both zero.
                        int addMemberCount = ShareMsgDao.getCount(4, 0, 0);
                        Log.i(TAG, "addMemberCount: " + addMemberCount);
                        if (addMemberCount == 1) {
                            // Reads the first element below on the assumption that getAll returns
                            // the single row counted above.
                            List<ShareMsgModel> addMemberList = ShareMsgDao.getAll(4, 0);
                            Log.i(TAG, "addMemberList.size: " + addMemberList.size());
                            for (ShareMsgModel shareMsgModel : addMemberList) {
                                Log.d(TAG, "addMemberCount: " + shareMsgModel.nickName + ":" + shareMsgModel.phone + ":" + shareMsgModel.catalogId);
                            }
                            Intent it = new Intent(mContext, AddToFamilyMessageActivity.class);
                            it.putExtra("msg_count", addMemberCount);
                            it.putExtra("phone", addMemberList.get(0).phone);
                            it.putExtra("usernick", addMemberList.get(0).nickName);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(it);
                        } else if (addMemberCount > 1) {
                            Intent it = new Intent(mContext, AddToFamilyMessageActivity.class);
                            it.putExtra("msg_count", addMemberCount);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(it);
                        }
                    }
                }
            });
    }

    /**
     * Always re-reads the unread count right before launching, so the screen shows the current
     * total.
     */
    private void handleJump() {
        int unreadcount = getUnReadCount();
        jumpToDest(unreadcount);
    }

    /**
     * The launch is skipped while isScreenPlay is true, but all three lists are cleared in either
     * case, so files loaded or queued up to now are dropped rather than kept for later.
     */
    private void jumpToDest(int count) {
        boolean isScreenPlay = isScreenPlay(mContext);
        Log.i(TAG, "未读消息数量查询: " + count + " isScreenPlay:" + isScreenPlay + " mLoadedFiles.size():" + mLoadedFiles.size());
        if (!isScreenPlay) {
            Intent it = new Intent(mContext, ShareMessageActivity.class);
            it.putExtra("msg_count", count);
            it.putExtra("nodeList", (Serializable) mLoadedFiles);
            it.putExtra("usernick", mShareModel != null ? mShareModel.nickName : "");
            it.putExtra("phone", mShareModel != null ? mShareModel.phone : "");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
        }
        mLoadedFiles.clear();
        mUnloadFiles.clear();
        mRunnigFiles.clear();
    }

    private int getUnReadCount() {
        return ShareMsgDao.getCount(1, 0);
    }

    /**
     * Registers the file as running before the request starts, so the 3-download limit in addFiles
     * counts it.
     */
    public void toLoadFile(FilesModel file) {
        mRunnigFiles.add(file);
        getFile(file);
    }

    public void getFile(FilesModel file) {
        Log.i(TAG, "getFile, start file:" + String.valueOf(file));
        // The image is saved as <nodeId>.png under Constants.IMAGE_PATH and overwrites any earlier
        // copy.
        String path = mBasePath + file.nodeId + ".png";
        McloudTransApi api = McloudSdk.getInstance().mCloudTransApi();
        McloudTransListener getFileListener = new McloudTransListener() {

            @Override
            public int onMcloudTransEvent(Object invoker, McloudOperation cloudOperation, McloudEvent event,
                                          McloudParam param, McloudTransNode[] paramNode) {

                switch (event) {
                    case error:
                        Log.i(TAG, "getFileListener, error file:" + String.valueOf(file));
                        // A failed file is requested again while tryCount is below TRY_COUNT;
                        // after that it is dropped without being added to mLoadedFiles. Either way
                        // the next queued file starts, or the screen opens when the queue is
                        // empty.
                        if (file.tryCount >= ShareLoader.TRY_COUNT) {
                            file.tryCount = ShareLoader.TRY_COUNT;
                            mRunnigFiles.remove(file);
                            if (mUnloadFiles.size() > 0) {
                                FilesModel next = mUnloadFiles.remove(0);
                                toLoadFile(next);
                            } else {
                                handleJump();
                            }
                        } else {
                            file.tryCount++;
                            getFile(file);
                        }

                        break;
                    case success:
                        Log.i(TAG, "getFileListener, success file:" + String.valueOf(file) + " mUnloadFiles.size():" + mUnloadFiles.size());
                        // Every finish takes the next file from the front of the queue, so files
                        // are downloaded in the order they were added.
                        mRunnigFiles.remove(file);
                        mLoadedFiles.add(file);
                        if (mUnloadFiles.size() > 0) {
                            FilesModel next = mUnloadFiles.remove(0);
                            toLoadFile(next);
                        } else {
                            handleJump();
                        }
                        break;
                    default:
                        break;
                }
                return 0;
            }
        };
        McloudOperation getFileOp = api.getFile(this, getFileListener,
            file.nodeId, path, McloudTransNode.Oper.OVER_WRITE);
        getFileOp.exec();
    }

    /**
     * True when the foreground activity is one of these four or the app is in the background;
     * launches are suppressed then.
     */
    private boolean isScreenPlay(Context context) {
        return (MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.ScreenSaverActivity")
            || MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.video.VideoViewActivity")
            || MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.Video2Activity")
            || MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.UpdateAPKActivity"))
            || MyUtils.isBackground(context);
    }


}
