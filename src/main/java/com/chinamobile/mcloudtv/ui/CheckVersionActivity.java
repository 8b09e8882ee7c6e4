/*
 * Checks the server for a newer app version and shows one of four panels: a waiting spinner, a
 * no-network notice, a no-update notice, or the update details with cancel and update buttons.
 * onCreate binds the views, then either shows the no-network panel or calls checkVersionReq. The
 * SDK listener in checkVersionReq turns each reply into a Message with what 200 or 201 and posts
 * it to MHandler. MHandler compares the server's numeric version with the installed one. When the
 * server's is newer, it records url and forceUpdate and calls initUpdateView, which splits the
 * description into the version line and list items. The update button reports a count and opens
 * UpdateAPKActivity with the stored url; when forceUpdate is "1", cancel is hidden and back does
 * not close the screen.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.UpdateDesAdapter;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.model.UpdateDescModel;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CheckVersionActivity extends BaseActivity{
    private static final String TAG = "CheckVersionActivity";
    private LinearLayout ll_waiting, ll_no_net, ll_no_update, ll_have_update;// 检查版本菊花 无网络 无更新 有更新
    private ListView lv_desc; // 更新内容
    private TextView mVersionName;// 版本号
    private Button btnCancel, btnUpdate;
    /**
     * Download address from the last 200 reply; it stays null until then, and the update intent
     * then carries no updateUrl extra.
     */
    private String url;
    /**
     * Phone number read from the phoneNo preference in onCreate, defaulting to empty; it is sent
     * with the update check and with the update count report.
     */
    private String userAccount;
    private String fileSize;// 更新文件大小
    /**
     * Created during field initialization, so it exists before checkVersionReq can post to it;
     * results reach the views only through this handler.
     */
    private Handler myHandler = new MHandler(this);
    private List<UpdateDescModel> mUpdateDecs;
    private RelativeLayout base_main;
    /**
     * Copied from the reply's forceupdate only when a newer version is found; "1" hides the cancel
     * button and makes onKeyDown ignore back.
     */
    private String forceUpdate;//是否强制更新
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_check_version2, false);
        userAccount = SharedPreferencesUtil.getInstance(this).get("phoneNo", "");
        findViews();
        
        // 判断网络是否可用，进入后就获取版本更新
        if(MyUtils.isNetworkAvailable(this)){
            ll_waiting.setVisibility(View.VISIBLE);
            ll_no_net.setVisibility(View.GONE);
            checkVersionReq();
        } else{
            ll_no_net.setVisibility(View.VISIBLE);
            ll_waiting.setVisibility(View.GONE);
        }
    }

    /**
     * 版本更新
     */
    public void checkVersionReq() {
        McloudAuthListener checkUPListener = new McloudAuthListener() {
            @Override
            public int onMcloudAuthEvent(Object operator, McloudOperation operation, McloudEvent event,
                            McloudParam param, McloudAuthNode node) {
                // Events whose operator differs from the tag passed to checkUpdate below are
                // ignored, and results are posted to myHandler instead of changing views here.
                if (operator.equals("CheckVersionActivity")){
                    switch (event) {
                        case success:
                            Log.d(TAG, "checkUpdateClickListener,event-->" + event + ",serverCode="
                                            + operation.result().serverCode + ", mcloudDesc=" + operation.result().mcloudDesc);
                            // Success is posted as 200 without checking versions; MHandler decides
                            // from the version numbers whether there is really an update.
                            sendToHandler(node, 200);
                            break;
                        case error://强制更新时仍按有更新处理
                            String upDate = node.updateInfo.forceupdate;
                            // Any value other than "1", including null or empty, is posted as a
                            // failure (201).
                            if(TextUtils.isEmpty(upDate) || !"1".equals(upDate)){
                                sendToHandler(node, 201);
                            } else {
                                Log.i(TAG, "onMcloudAuthEvent: " + "---------------------------------" + " ");
                                sendToHandler(node, 200);
                            }
                            
                            Log.e(TAG, "checkupListener,event-->" + event + ", mcloudError = "
                                            + operation.result().mcloudError + " , serverCode = "
                                            + operation.result().serverCode + ", mcloudDesc = " + operation.result().mcloudDesc);
                            if (null != node.fields) {
                                Log.d(TAG, "tmpTicket " + node.fields.get("tmpTicket"));
                                Log.d(TAG, "passID " + node.fields.get("passID"));
                            }
                            break;
                        default:
                            // Any other event type is also treated as a failure (201).
                            sendToHandler(node, 201);
                            break;
                    }
                }
                return 0;
            }
        };
        // The operator string must match the check at the top of the listener, or every reply is
        // dropped.
        McloudSdk.getInstance().mCloudAuthApi().checkUpdate("CheckVersionActivity", checkUPListener, userAccount).exec();
    }

    /**
     * Binds the panels and buttons; the description list and version text are made unfocusable, so
     * D-pad focus moves only between the buttons.
     */
    private void findViews(){
        base_main = (RelativeLayout) findViewById(R.id.rl_bg);
        ll_waiting = (LinearLayout)findViewById(R.id.ll_waiting);
        ll_no_net = (LinearLayout)findViewById(R.id.ll_no_net);
        ll_no_update = (LinearLayout)findViewById(R.id.ll_no_update);
        ll_have_update = (LinearLayout)findViewById(R.id.ll_have_update);
        lv_desc = (ListView) findViewById(R.id.lv_desc);
        mVersionName = (TextView) findViewById(R.id.tv_version_name);
        lv_desc.setFocusable(false);
        mVersionName.setFocusable(false);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnUpdate = (Button) findViewById(R.id.btn_update);
    }

    @Override
    public void onClick(View v) {
        // In this class the buttons get this listener only in initUpdateView, so they respond only
        // after a newer version has been found.
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_update:
                // 上报更新统计
                new TvCountAsyncTask(context, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")), "01", "http://count.example/yuntvserv/countUpdate").execute();
                Intent intent = new Intent(this, UpdateAPKActivity.class);
                if (null != url) {
                    intent.putExtra("updateUrl", url);
                }
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Reads the saved APK path from the savefilepath preferences, falling back to the text
        // "null". It then asks the package installer to open that path as a file URI in a new
        // task.
        SharedPreferences sp = context.getSharedPreferences("savefilepath", Context.MODE_PRIVATE);
        String apkfile = sp.getString("path", "null");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 在新的任务中启动
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Wraps the SDK result node and a status code (200 for an update reply, 201 for a failure)
     * into a Message for MHandler.
     */
    private void sendToHandler(Object obj, int what){
        Message msg = new Message();
        msg.obj = obj;
        msg.what = what;
        myHandler.sendMessage(msg);
    }

    /**
     * Expects description as comma-separated fields, each with an optional label ending in a
     * colon; a field with no colon is used whole. Every field but the last has its text after the
     * first colon appended to the version line. The last field is split on semicolons into list
     * items. Example: "版本:2.1,内容:01修复;02优化" gives the line "新版本升级\t2.1\t" and the items (01, 修复)
     * and (02, 优化).
     */
    private void initUpdateView(String description){
    	base_main.setBackgroundResource(R.drawable.update_bg);
        ll_waiting.setVisibility(View.GONE);
        ll_no_net.setVisibility(View.GONE);
        ll_no_update.setVisibility(View.GONE);
        ll_have_update.setVisibility(View.VISIBLE);
        Log.i(TAG, "description:" + description);
        String[] desc = description.split(",");
        StringBuilder sb = new StringBuilder();
        sb.append("新版本升级" + "\t");
        mUpdateDecs = new ArrayList<>();
        for (int descIndex = 0; descIndex < desc.length; descIndex++) {
            int index = desc[descIndex].indexOf(":");
            if(descIndex == (desc.length - 1)){//最后一行的具体更新内容
                String[] conten = desc[descIndex].substring(index+1).split(";");
                for (String con : conten){
                    Log.i(TAG, con.trim());
                    UpdateDescModel model = new UpdateDescModel();
                    // Items shorter than two characters after trimming are skipped, since the
                    // two-character index cannot be cut from them.
                    if (con.trim().length() < 2) {
                        continue;
                    }
                    // The first two characters become the item's index and the rest its text;
                    // "03新增" gives index "03" and text "新增".
                    model.index = con.trim().substring(0, 2);
                    model.desc = con.trim().substring(2);
                    mUpdateDecs.add(model);
                }
            }else {
                String print = desc[descIndex].substring(index + 1);
                sb.append(print + "\t");
            }
        }
        lv_desc.setAdapter(new UpdateDesAdapter(this, mUpdateDecs, R.layout.item_update_desc));
        mVersionName.setText(sb.toString());
        btnCancel.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        // Focus is placed on the update button, so the remote's OK key starts the update by
        // default.
        btnUpdate.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen unless forceUpdate is "1", so a forced update cannot be
                // dismissed this way; other keys are not handled here.
                if(!"1".equals(forceUpdate)){
                    finish();
                }
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * 获取版本更新信息
     */
    class MHandler extends Handler {
        /**
         * Weak reference to the activity, used here only as the context for the failure toast.
         */
        WeakReference<CheckVersionActivity> mActivity;

        MHandler(CheckVersionActivity activity) {
            mActivity = new WeakReference<CheckVersionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckVersionActivity theActivity = mActivity.get();
            McloudAuthNode node = (McloudAuthNode) msg.obj;
            switch (msg.what) {
                case 200:// 有更新
                    if (node != null) {
                        Log.i(TAG, " updateInfo:" + node.updateInfo);
                        url = node.updateInfo.url;
                        fileSize = node.updateInfo.size;
                        String version = node.updateInfo.version;
                        String currentVersion = MyUtils.getVersion(CheckVersionActivity.this);
                        // 将当前版本信息存到preVersion中
                        SharedPreferencesUtil.getInstance(context).put("preVersion", currentVersion);
                        Log.d(TAG, "最新版本：" + version + "当前版本：" + currentVersion);
                        if(null != version){
                            // Both versions are compared as integers, so they must be whole-number
                            // strings. For example, server 12 against installed 11 shows the
                            // update panel, while 11 against 11 shows no update.
                            int newVersion = Integer.parseInt(version);
                            int currentVersionInt = Integer.parseInt(currentVersion);
                            if (currentVersionInt < newVersion) {//有更新
                                String description = node.updateInfo.description;
                                forceUpdate = node.updateInfo.forceupdate;
                                if("1".equals(forceUpdate)){//强制更新
                                    // For a forced update, cancel is hidden and made unfocusable,
                                    // leaving update as the only button.
                                    btnCancel.setVisibility(View.GONE);
                                    btnCancel.setFocusable(false);
                                }
                                initUpdateView(description);
                            } else {//无更新
                                ll_no_net.setVisibility(View.GONE);
                                ll_waiting.setVisibility(View.GONE);
                                ll_have_update.setVisibility(View.GONE);
                                ll_no_update.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // A reply without a version is treated the same as no update.
                            ll_no_net.setVisibility(View.GONE);
                            ll_waiting.setVisibility(View.GONE);
                            ll_have_update.setVisibility(View.GONE);
                            ll_no_update.setVisibility(View.VISIBLE);
                        }
                    } else {//获取更新返回没数据--->无更新
                        ll_no_net.setVisibility(View.GONE);
                        ll_waiting.setVisibility(View.GONE);
                        ll_have_update.setVisibility(View.GONE);
                        ll_no_update.setVisibility(View.VISIBLE);
                    }
                    break;
                case 201://更新失败
                    Log.i(TAG, "更新失败    updateInfo:" + node.updateInfo);
                    // A failure shows a toast and falls back to the no-network panel with the
                    // spinner hidden; the other panels keep their current visibility.
                    MyUtils.showToast(theActivity, "更新失败");
                    ll_no_net.setVisibility(View.VISIBLE);
                    ll_waiting.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

}
