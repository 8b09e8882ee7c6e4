/*
 * Receives push-service callbacks on the TV client and turns each pass-through message into local
 * state. onMessage parses the JSON and routes it by title to the login, family-member,
 * photo-share, video-share or advert handler. The login handler writes the account fields to
 * SharedPreferences and McloudConfig. The other handlers act only once a user token is present,
 * and the share and member handlers also need the message's catalogId to equal the stored one, so
 * a login message must be applied first. Share handlers record node rows, query file details
 * through loadImageUrls, insert new files through the content provider and hand them to
 * FamilyImageUtil.
 */
package com.chinamobile.mcloudtv.business;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudConfig;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileApi;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.ad.AdvertUtils;
import com.chinamobile.mcloudtv.common.BackgroundWorker;
import com.chinamobile.mcloudtv.common.DateTimeUtil;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.ShareLoader;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.db.NodeMsgDao;
import com.chinamobile.mcloudtv.db.ShareMsgDao;
import com.chinamobile.mcloudtv.model.Advertisment;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.model.NodeMsgModel;
import com.chinamobile.mcloudtv.model.ShareMsgModel;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;
import com.chinamobile.mcloudtv.ui.AddToFamilyMessageActivity;
import com.chinamobile.mcloudtv.ui.ShareMessageActivity;
import com.huawei.mcs.base.config.McsConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The push library calls these overrides; the handlers below share the context field, which onBind
 * and onMessage overwrite on every call.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();
    /**
     * Taken from the latest onBind or onMessage call. saveTvTag, the loadImageUrls listener and
     * handeOnePic read it inside later callbacks instead of taking it as a parameter, so one of
     * those two calls must have run first.
     */
    private Context context;
    /**
     * Sent as the msgId extra when a single video share opens ShareMessageActivity.
     */
    private int msgId;
    /**
     * Image options used by handeOnePic: the default thumbnail shows while loading, for an empty
     * URI and on failure, and loaded images are cached both in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defalut_thumbnail).showImageForEmptyUri(R.drawable.defalut_thumbnail).showImageOnFail(R.drawable.defalut_thumbnail).cacheInMemory(true).cacheOnDisk(true).build();

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // With errorCode 0 the binding details are stored and the channelId is reported to the
        // server. Any other code only shows a toast and leaves values stored by an earlier bind
        // unchanged.
        String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId="
                + userId + " channelId=" + channelId + " requestId=" + requestId;
        Log.d(TAG, responseString);
        this.context = context;
        if (errorCode == 0) {
            Log.d(TAG, "绑定成功");
            // The flag, channelId and userId are written before the background post, so they are
            // stored whatever happens to the report sent afterwards.
            SharedPreferencesUtil.getInstance(context).put("baidupush_enable", true);
            SharedPreferencesUtil.getInstance(context).put("channelId", channelId);
            SharedPreferencesUtil.getInstance(context).put("userId", userId);
            // 百度推送绑定成功后，向服务器发送百度推送唯一码
            new BackgroundWorker().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on a BackgroundWorker, so sendBoxMsg does not run on the thread that
                    // delivered the bind callback.
                    PushBusinessManager mSdkPushManager = PushBusinessManager.getInstance(context);
                    mSdkPushManager.sendBoxMsg(channelId);
                }
            });

        } else {
            MyUtils.showToast(context, "百度云推送绑定失败！");
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        // errorCode is not checked here; the success list alone decides which tags are saved.
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags
                + " failTags=" + failTags + " requestId=" + requestId;
        Log.i(TAG, "onSetTags: " + responseString);

        // Each tag in the success list except "552" is saved through saveTvTag, one request per
        // tag. Failed tags are only logged.
        for (String tag : sucessTags) {
            if (!"552".equals(tag)) {
                saveTvTag(tag);
            }
        }
    }

    /**
     * Runs PushBusinessManager.saveTag on the io scheduler and handles its reply on the main
     * thread. The reply is expected to be JSON with code and message fields, which are only
     * logged. An empty reply is skipped, and a reply lacking either field throws a JSONException
     * that is caught and printed.
     */
    private void saveTvTag(String tag) {
        // The empty string from just() only starts the chain; map ignores it and returns the
        // saveTag reply instead.
        Observable.just("").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return PushBusinessManager.saveTag(context, tag);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.d(TAG, "call: " + s);
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject retJson = new JSONObject(s);
                                String code = retJson.getString("code");
                                String message = retJson.getString("message");
                                Log.d(TAG, "call: code:" + code + ":message:" + message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        // Tag listing only logs; no stored state changes.
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        Log.i(TAG, "onListTags: " + responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags
                + " failTags=" + failTags + " requestId=" + requestId;
        // Deleted tags are only logged; tags saved earlier through saveTvTag stay saved.
        Log.i(TAG, "onDelTags: " + responseString);

    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);
        this.context = context;
        // The title chooses the handler: T1 login, T2 family member, T3 photo share, T8 video
        // share. Any other title is dropped; a message with no title is an advert. Malformed JSON
        // or a missing field in a handler ends in the catch below, so the whole message is lost.
        if (!TextUtils.isEmpty(message)) {
            JSONObject customJson;
            try {
                // Title matching is exact and case-sensitive, so a title of "t1" or "T4" reaches
                // no handler and the message is dropped without a log line beyond the title.
                customJson = new JSONObject(message);
                if (!customJson.isNull("title")) {
                    Log.i(TAG, "title:" + customJson.getString("title"));
                    if (customJson.getString("title").equals("T1")) {
                        loginSuccess(context, customJson);
                    } else if (customJson.getString("title").equals("T2")) {//添加家庭成员推送
                        addMemberCallback(context, customJson);
                    } else if (customJson.getString("title").equals("T3")) {//分享照片推送
                        sharePictureCallback(context, customJson);
                    } else if (customJson.getString("title").equals("T8")) {//分享视频推送
                        shareVideoCallback(context, customJson);
                    }
                } else {
                    Log.i(TAG, "title is null");
                    // A message without a title is taken to be an advert; handleAdPush throws
                    // JSONException on a missing field, which the catch below prints.
                    handleAdPush(context, customJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one Advertisment from the description's startTime, endTime and operateType and from
     * customContentObj.imgurl. It inserts the advert into the advert table, then adds it to
     * AdvertUtils. Without a user token nothing happens, and a missing field throws before
     * anything is stored.
     */
    private void handleAdPush(Context context, JSONObject customJson) throws JSONException {
        //判断用户是否登录
        String userToken = McloudConfig.get("user_token");
        Log.i(TAG, "广告图的消息推送-----hasUserToken:" + !TextUtils.isEmpty(userToken) + "customJson" + customJson.toString());
        if (!TextUtils.isEmpty(userToken)) {
            JSONObject description = customJson.getJSONObject("description");
            String endTime = description.getString("endTime");
            String startTime = description.getString("startTime");
            JSONObject extraJson = description.getJSONObject("customContentObj");
            String imgurl = extraJson.getString("imgurl");

            // operations receives a single insert for ADVERT_URI, applied as a batch through the
            // DBContentProvider authority.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ArrayList<Advertisment> addAdvertisments = new ArrayList<Advertisment>();
            Advertisment advertisment = new Advertisment();
            advertisment.setUrl(imgurl);
            // New adverts start with state 0 and readState 0, the same values model2values writes
            // to the row.
            advertisment.setState(0);
            advertisment.setReadState(0);
            advertisment.setAdvertType(description.getInt("operateType"));
            advertisment.setStartTime(startTime);
            advertisment.setEndTime(endTime);
            advertisment.setCreateTime(DateTimeUtil.getNowDateTime("yyyy-MM-dd HH:mm:ss"));
            addAdvertisments.add(advertisment);
            ContentValues values = model2values(advertisment);
            operations.add(ContentProviderOperation.newInsert(Constants.ADVERT_URI).withValues(values).build());
            if (operations.size() > 0) {
                try {
                    // A RemoteException or OperationApplicationException is only printed. The
                    // AdvertUtils add below still runs, so the in-memory list can hold an advert
                    // that the table lacks.
                    context.getContentResolver().applyBatch("com.chinamobile.mcloudtv.db.DBContentProvider", operations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }
            AdvertUtils.getInstance().addAdvertisments(addAdvertisments);
        }
    }

    /**
     * Maps an advert to the advert table's columns. localPath and skipUrl are written as empty
     * strings, and state and readState are fixed at 0 rather than taken from the model.
     */
    private ContentValues model2values(Advertisment advertisment) {
        ContentValues values = new ContentValues();
        values.put("adType", advertisment.getAdvertType());
        values.put("endTime", advertisment.getEndTime());
        values.put("localPath", "");
        values.put("skipUrl", "");
        values.put("state", 0);
        values.put("readState", 0);
        values.put("startTime", advertisment.getStartTime());
        values.put("url", advertisment.getUrl());
        values.put("createTime", advertisment.getCreateTime());
        return values;
    }

    /**
     * Handles a video share when a user token exists and the message's catalogId matches the
     * stored one. It reports a count, records a NodeMsgModel per video node, queries file info
     * with type 3 and stores one ShareMsgModel holding the joined node ids. Unless isScreenPlay is
     * true, it then opens ShareMessageActivity. Every getString and the videos array must be
     * present, or a JSONException ends the handler before anything is stored.
     */
    private void shareVideoCallback(Context context, JSONObject customJson) throws JSONException {
        String usertoken = McloudConfig.get("user_token");
        if (!TextUtils.isEmpty(usertoken)) {
            JSONObject description = customJson.getJSONObject("description");
            Log.i(TAG, "分享视频返回的消息推送-----" + description.toString());
            String jid = description.getString("jid");
            String catalogId = description.getString("catalogId");
            String phone = description.getString("phone");
            String usernick = description.getString("usernick");
            JSONArray picnodes = description.getJSONArray("videos");
            //分享视频
            if (SharedPreferencesUtil.getInstance(context).get("catalogId", "").equals(catalogId)) {
                // Sends the push statistics call with the sender's phone and the CLIENT_CNL meta
                // value formatted as a string. This handler passes "03" in the sixth position,
                // while the member handler passes "01".
                TvCountAsyncTask tvCountAsyncTask = new TvCountAsyncTask(context, phone, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")), "03", "http://stats.example/tvserv/countPush");
                tvCountAsyncTask.execute();
                int length = picnodes.length();
                ArrayList<FilesModel> filesModel = new ArrayList<FilesModel>();
                // Each string in the videos array becomes one FilesModel carrying that node id and
                // the sender's nickname and phone.
                for (int i = 0; i < length; i++) {
                    FilesModel model = new FilesModel();
                    model.nodeId = picnodes.getString(i);
                    model.nickName = usernick;
                    model.phone = phone;
                    filesModel.add(model);
                }
                List<NodeMsgModel> nodeMsgModelList = new ArrayList<>();
                ShareMsgModel model = new ShareMsgModel();
                // All node ids are appended to one ShareMsgModel, each followed by a comma; ids a
                // and b give "a,b,". One NodeMsgModel is built per id for the batch insert below.
                for (FilesModel fmodel : filesModel) {
                    model.nickName = fmodel.nickName;
                    model.nodeIds += fmodel.nodeId + ",";
                    model.phone = phone;
                    nodeMsgModelList.add(new NodeMsgModel(1, fmodel.nodeId, catalogId, fmodel.nickName));
                }
                NodeMsgDao.getInstance(context).addBatch(nodeMsgModelList);

                // Starts the SDK file-info query with type 3. The returned nodes are handled in
                // the listener built inside loadImageUrls, not by the steps that follow here.
                loadImageUrls(filesModel, 3);

                // Drops the trailing comma, so "a,b," becomes "a,b".
                model.nodeIds = model.nodeIds.substring(0, model.nodeIds.lastIndexOf(","));
                model.phone = phone;
                model.type = 3;
                model.catalogId = catalogId;
                model.createTime = DateTimeUtil.getNowTime();
                ShareMsgDao.add(model);
                boolean isScreenPlay = isScreenPlay(context);
                // The count is read after ShareMsgDao.add, so it includes this share.
                int unreadCount = ShareMsgDao.getCount(3, 0);
                Log.i(TAG, "未读消息数量查询: " + unreadCount + " isScreenPlay:" + isScreenPlay);
                // With several unread shares only the count is sent. With exactly one, this
                // share's file list, sender and first file are sent so the activity can show it
                // directly. A count of 0 opens nothing, and no screen opens while isScreenPlay is
                // true.
                if (unreadCount > 1) {
                    if (!isScreenPlay) {
                        Intent it = new Intent(context, ShareMessageActivity.class);
                        it.putExtra("msg_count", unreadCount);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it);
                    }
                } else if (unreadCount == 1) {
                    if (!isScreenPlay) {
                        Intent it = new Intent(context, ShareMessageActivity.class);
                        it.putExtra("nodeList", filesModel);
                        it.putExtra("usernick", usernick);
                        it.putExtra("phone", phone);
                        it.putExtra("msg_count", 1);
                        it.putExtra("fileModel", filesModel.get(0));
                        it.putExtra("MIMETYPE", "video");
                        it.putExtra("msgId", msgId);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it);
                    }
                }
            }
        }
    }

    //如果在以下几个页面就是处于播放状态
    private boolean isScreenPlay(Context context) {
        // True when the foreground activity is the screensaver, either video player or the APK
        // update screen, or when the app is in the background. getRunningActivityName is called
        // again for each comparison. addMemberCallback repeats the same test inline.
        return (MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.ScreenSaverActivity")
                || MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.video.VideoViewActivity")
                || MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.Video2Activity")
                || MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.UpdateAPKActivity")
                || MyUtils.isBackground(context));
    }


    //分享照片推送
    private void sharePictureCallback(Context context, JSONObject customJson) throws JSONException {
        // Handles a photo share with the same token check, catalog check, count report, NodeMsgDao
        // rows and ShareMsgModel as the video handler. The differences are that it reads the pics
        // array, sets tryCount to 1 and uses type 1. Instead of opening an activity, it passes the
        // files and the share record to ShareLoader.
        String usertoken = McloudConfig.get("user_token");
        if (!TextUtils.isEmpty(usertoken)) {
            JSONObject description = customJson.getJSONObject("description");
            Log.i(TAG, "分享照片返回的消息推送-----" + description.toString());
            String jid = description.getString("jid");
            String catalogId = description.getString("catalogId");
            String phone = description.getString("phone");
            String usernick = description.getString("usernick");
            JSONArray picnodes = description.getJSONArray("pics");
            //分享照片
            if (SharedPreferencesUtil.getInstance(context).get("catalogId", "").equals(catalogId)) {
                TvCountAsyncTask tvCountAsyncTask = new TvCountAsyncTask(context, phone, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")), "03", "http://stats.example/tvserv/countPush");
                tvCountAsyncTask.execute();
                int length = picnodes.length();
                ArrayList<FilesModel> filesModel = new ArrayList<FilesModel>();
                for (int i = 0; i < length; i++) {
                    FilesModel model = new FilesModel();
                    model.nodeId = picnodes.getString(i);
                    model.nickName = usernick;
                    model.phone = phone;
                    // Photo files start with tryCount 1; the video handler leaves this field
                    // unset.
                    model.tryCount = 1;
                    filesModel.add(model);
                }
                List<NodeMsgModel> nodeMsgModelList = new ArrayList<>();
                ShareMsgModel model = new ShareMsgModel();
                for (FilesModel fmodel : filesModel) {
                    model.nickName = fmodel.nickName;
                    model.nodeIds += fmodel.nodeId + ",";
                    model.phone = phone;
                    nodeMsgModelList.add(new NodeMsgModel(1, fmodel.nodeId, catalogId, fmodel.nickName));
                }
                NodeMsgDao.getInstance(context).addBatch(nodeMsgModelList);

                // Queries file info for the same nodes with type 1; the listener stores them in
                // the files table and passes them to FamilyImageUtil.
                loadImageUrls(filesModel, 1);

                model.nodeIds = model.nodeIds.substring(0, model.nodeIds.lastIndexOf(","));
                model.phone = phone;
                // Type 1 marks a photo share and 3 a video share. The same numbers go to
                // loadImageUrls as the type.
                model.type = 1;
                model.catalogId = catalogId;
                model.createTime = DateTimeUtil.getNowTime();
                ShareMsgDao.add(model);
                // The models passed here carry only node id, nickname, phone and tryCount. The
                // loadImageUrls listener builds separate FilesModel objects that hold the
                // thumbnail URLs.
                ShareLoader.getInstance().addFiles(filesModel, model);
            }
        }
    }

    //添加家庭成员推送
    private void addMemberCallback(Context context, JSONObject customJson) throws JSONException {
        String usertoken = McloudConfig.get("user_token");
        if (!TextUtils.isEmpty(usertoken) && !customJson.isNull("description")) {
            JSONObject description = customJson.getJSONObject("description");
            Log.i(TAG, "添加家庭成员的推送---" + description.toString());
            // All four keys must be present; a missing one throws, and onMessage drops the member
            // message.
            String jid = description.getString("jid");
            String catalogId = description.getString("catalogId");
            String phone = description.getString("phone");
            String usernick = description.getString("usernick");
            if (SharedPreferencesUtil.getInstance(context).get("catalogId", "").equals(catalogId)) {
                TvCountAsyncTask tvCountAsyncTask = new TvCountAsyncTask(context, phone, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")), "01", "http://stats.example/tvserv/countPush");
                tvCountAsyncTask.execute();
                // Each condition calls getRunningActivityName again, and the activity opens only
                // when all five checks pass.
                if (!MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.ScreenSaverActivity")
                        && !MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.video.VideoViewActivity")
                        && !MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.Video2Activity")
                        && !MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.UpdateAPKActivity")
                        && !MyUtils.isBackground(context)) {
                    Intent it = new Intent(context, AddToFamilyMessageActivity.class);
                    it.putExtra("msg_count", 1);
                    it.putExtra("phone", phone);
                    it.putExtra("usernick", usernick);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }
            }
        }
    }

    //登录
    private void loginSuccess(Context context, JSONObject customJson) throws JSONException {
        if (!customJson.isNull("description")) {
            //登录的信息
            if (!Constants.haveAccountLogining) {
                JSONObject description = customJson.getJSONObject("description");
                Log.i(TAG, "推送返回-----");
                // All eight keys are read before anything is written, so a missing key throws and
                // leaves stored values as they were.
                String token = description.getString("token");
                String phoneNo = description.getString("phoneNo");
                String catalogId = description.getString("catalogId");
                String loginid = description.getString("loginid");
                String atExpiretime = description.getString("atExpiretime");
                String userid = description.getString("userid");
                String tvname = description.getString("tvname");
                String setlAlbum = description.getString("setlAlbum");
                // Only the exact string "1" shows my album; "0", "true" or any other value hides
                // it.
                boolean isShowMyAlbum = "1".equals(setlAlbum);
                SharedPreferencesUtil.getInstance(context).put("key_is_show_myAlbum", isShowMyAlbum);
                SharedPreferencesUtil.getInstance(context).put("key_tvName", tvname);
                SharedPreferencesUtil.getInstance(context).put("phoneNo", phoneNo);
                // The share and member handlers compare incoming catalogIds against this value, so
                // they ignore messages until a login has been applied.
                SharedPreferencesUtil.getInstance(context).put("catalogId", catalogId);
                SharedPreferencesUtil.getInstance(context).put("loginid", loginid);
                SharedPreferencesUtil.getInstance(context).put("atExpiretime", atExpiretime);
                SharedPreferencesUtil.getInstance(context).put("userid", userid);
                // The flag key includes the userid, so userid "42" sets "hasLogin42" and each
                // account keeps its own flag; device_hasLogin is a single key for the whole
                // device.
                SharedPreferencesUtil.getInstance(context).put("hasLogin" + userid, true);
                SharedPreferencesUtil.getInstance(context).put("token", token);
                SharedPreferencesUtil.getInstance(context).put("device_hasLogin", true);

                Log.d(TAG, "catalogId:" + SharedPreferencesUtil.getInstance(context).get("catalogId", ""));
                // 更新全局变量账号信息
                McloudConfig.set("user_loginid", loginid);
                McloudConfig.set("user_account", phoneNo);
                McloudConfig.set("user_token", token);
                McloudConfig.set("user_sysid", userid);
                McloudConfig.set("user_token_expire", atExpiretime);
                Log.d(TAG,"get token:" + !TextUtils.isEmpty(McloudConfig.get("user_token")));
                Intent it = new Intent("action_login_receiver_token");
                // The broadcast is sent after McloudConfig is updated, so receivers that read the
                // config get the new token.
                context.sendBroadcast(it);//发送广播更新token
                Log.d(TAG, "token timeout:" + McsConfig.get("user_token_expire") + "catalogId:" + catalogId);

                //推送统计
                TvCountAsyncTask tvCountAsyncTask = new TvCountAsyncTask(context, phoneNo, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")), "02", "http://stats.example/tvserv/countLogin");
                tvCountAsyncTask.execute();

                if (!TextUtils.isEmpty(token)) {
                }

                String shareNickFilePath = Constants.LOCAL_SHARE_NICK + catalogId + ".txt";
                final PushBusinessManager pbm = PushBusinessManager.getInstance(context);
                // The nickname request and parse run on a BackgroundWorker, using the catalogId
                // captured from this message.
                new BackgroundWorker().post(new Runnable() {
                    @Override
                    public void run() {
                        String nicknameString = pbm.getShareNick(catalogId);
                        pbm.parseAndSave(nicknameString);
                    }
                });
            } else {
                MyUtils.showToast(context, "您已经登录了一个账号，请先退出再登录其他账号");
            }

        }
    }


    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);
        // 自定义内容获取方法
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
            try {
                // mykey is read into a local that nothing else uses, so a click has no effect
                // beyond logging. Malformed custom content is caught and printed.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson;
            try {
                // As in onNotificationClicked, the value read for mykey is not passed on, so
                // arrival only logs.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the node ids into an array and asks the cloud file API for their details. The
     * listener turns each returned node into a FilesModel with its big thumbnail URL, update time,
     * the given type, the family album file type and the stored catalogId. It inserts the files
     * not yet in FileDao and hands all of them to FamilyImageUtil. If nodes is null, nothing is
     * stored or passed on.
     */
    private void loadImageUrls(List<FilesModel> nodeList, int type) {
        String[] path = new String[nodeList.size()];
        for (int i = 0; i < nodeList.size(); i++) {
            FilesModel file = nodeList.get(i);
            path[i] = file.nodeId;
        }
        Log.i(TAG, "接收到分享消息nodeList.size():" + nodeList.size());
        McloudFileApi fileApi = McloudSdk.getInstance().mCloudFileApi();
        McloudFileListener mcloudFileListener = new McloudFileListener() {
            @Override
            public int onMcloudFileEvent(Object o, McloudOperation mcloudOperation, McloudEvent mcloudEvent, McloudParam mcloudParam, McloudFileNode[] nodes) {
                if (nodes != null) {
                    Log.i(TAG, "图片信息下载成功－－－－－");
                    List<FilesModel> files = new ArrayList<FilesModel>();
                    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                    for (int i = 0; i < nodes.length; i++) {
                        McloudFileNode node = nodes[i];
                        FilesModel file = new FilesModel();
                        file.filesPicUri = node.bigThumbURL;
                        file.createTime = node.updateTime;
                        Log.d(TAG, " file.createTime:" + file.createTime);
                        file.nodeId = node.id;
                        file.type = type;
                        file.fileType = Constants.FILE_FAMILY_ALBUM_TYPE;
                        // catalogId is read when the callback runs, not when the query was
                        // started.
                        file.catalogId = SharedPreferencesUtil.getInstance(context).get("catalogId", "");
                        files.add(file);
                        //插入数据库（自分享信息）
                        FilesModel queryfile = FileDao.getInstance(context).query(node.id);
                        if (queryfile == null) {//本地不存在则插入
                            ContentValues values = fileToValues(file);
                            operations.add(ContentProviderOperation.newInsert(Constants.FILES_URI).withValues(values).build());
                        }
                    }
                    if (operations.size() > 0) {
                        try {
                            // Insert failures are only printed; FamilyImageUtil still receives
                            // every file below.
                            context.getContentResolver().applyBatch("com.chinamobile.mcloudtv.db.DBContentProvider", operations);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                        }
                    }

                    Log.i(TAG, "收到分享消息files.size():" + files.size());
                    FamilyImageUtil.getInstance().addFilesModels(files);
                }
                return 0;
            }
        };
        McloudOperation queryoper = fileApi.getFileInfo(this, mcloudFileListener, path, false);
        // exec runs the query built by getFileInfo, and its results reach mcloudFileListener.
        queryoper.exec();
    }

    /**
     * 加载图片
     *
     * @param filesModel
     */
    private void handeOnePic(final FilesModel filesModel) {
        // Loads one thumbnail with the shared options. Only on success does it mark the file
        // newShareInAuto when the screensaver is in front, insert it into FamilyImageUtil and post
        // it on the EventBus. Failure and cancellation are only logged.
        ImageLoader.getInstance().loadImage(filesModel.filesPicUri, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                Log.i(TAG, "开始下载图片");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.i(TAG, "图片下载成功失败");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (MyUtils.getRunningActivityName(context).equals("com.chinamobile.mcloudtv.ui.ScreenSaverActivity")) {
                    // The flag is set only when the screensaver is the running activity at the
                    // moment loading completes.
                    filesModel.newShareInAuto = true;
                }
                Log.i(TAG, "图片下载成功，准备加入到轮播队列url:" + s);
                FamilyImageUtil.getInstance().insertData(filesModel);
                // The FilesModel itself is the event, so subscribers listening for FilesModel
                // receive each loaded picture.
                EventBus.getDefault().post(filesModel);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                Log.i(TAG, "图片下载成功失败");
            }
        });
    }

    /**
     * Maps a FilesModel to the files table columns. The nickName column is always the fixed string
     * "我", whatever nickname the model carries.
     */
    private ContentValues fileToValues(FilesModel file) {
        ContentValues values = new ContentValues();
        values.put("filesName", file.getFilesName());
        values.put("filesPicUri", file.filesPicUri);
        values.put("createTime", file.createTime);
        // simpleCreateTime keeps the first six characters of createTime, so "ABCDEFGH" gives
        // "ABCDEF". A createTime shorter than six characters makes substring throw.
        values.put("simpleCreateTime", file.createTime.substring(0, 6));
        values.put("type", file.type);
        values.put("nodeId", file.nodeId);
        values.put("fileType", file.fileType);
        values.put("catalogId", file.catalogId);
        values.put("nickName", "我");
        return values;
    }
}
