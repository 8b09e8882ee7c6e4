/*
 * Shows a TV prompt for incoming share messages and sends the viewer on to the shared content.
 * initData reads the launch intent (node list, message count, message id, media type and sender),
 * builds the highlighted prompt text and updates ShareMsgDao records. onNewIntent runs initData
 * again on the replacement intent. The confirm button picks a target screen from the same fields.
 * The back button or the Back key broadcasts "action_get_msg" and closes the screen.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.db.ShareMsgDao;
import com.chinamobile.mcloudtv.image.browser.ImageLocalActivity;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;
import com.chinamobile.mcloudtv.ui.album.FamilyAlumActivity;
import com.chinamobile.mcloudtv.ui.video.VideoViewActivity;

import java.util.ArrayList;

public class ShareMessageActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "ShareMessageActivity";
    private Button btn_confirm;
    private TextView tv_share_msg_tip;
    private Button btn_back;
    private int msgId;
    /**
     * Number of messages this prompt covers. A value of 1 selects the single-sender flow and a
     * value above 1 selects the summary flow. With 0, the layout's own text stays and confirm only
     * closes the screen.
     */
    private int msg_count;
    private ArrayList<FilesModel> nodeList;
    private String MIMETYPE;
    private String userAccount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_share_message, false);
        findViews();
        initData();
        // Read after initData and used only when confirm sends the count request.
        userAccount = SharedPreferencesUtil.getInstance(this).get("phoneNo", "");
    }

    private void findViews() {
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        // Focus is requested on confirm so the remote's OK key acts on it as soon as the screen
        // opens.
        btn_confirm.setFocusable(true);
        btn_confirm.setFocusableInTouchMode(true);
        btn_confirm.requestFocus();
        btn_confirm.requestFocusFromTouch();
        btn_confirm.setOnClickListener(this);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        tv_share_msg_tip = (TextView) findViewById(R.id.tv_share_msg_tip);
    }

    private void initData() {
        Intent it = getIntent();
        // Unchecked cast. nodeList stays null when the extra is absent, and the later paths test
        // for that.
        nodeList = (ArrayList<FilesModel>) it.getSerializableExtra("nodeList");
        msg_count = it.getIntExtra("msg_count", 0);
        msgId = it.getIntExtra("msgId", 0);
        MIMETYPE = it.getStringExtra("MIMETYPE");
        if (msg_count == 1) {
            String usernick = it.getStringExtra("usernick");
            String phone = it.getStringExtra("phone");
            tv_share_msg_tip.getText().toString().replace("$member", usernick);
            // The phone fallback runs only for non-video shares. When no phone extra came and the
            // node list has entries, the first node's phone is used. A phone that is still null
            // prints as "null" in the text.
            if (TextUtils.isEmpty(MIMETYPE) || !MIMETYPE.equals("video")) {
                if (nodeList != null && nodeList.size() > 0) {
                    if (TextUtils.isEmpty(phone)) {
                        phone = nodeList.get(0).phone;
                    }
                }
            }

            String usernicktxtHead = "收到来自";
            String usernicktxtMiddle = usernick + "(" + phone + ")";
            String usernicktxtTail = "\n发来的分享，是否立即查看";
            // The text is head, then sender, then tail, and only the sender part is colored
            // orange. With usernick "nick" and phone "123", the middle is "nick(123)" (9 chars),
            // so after the 4-char head the span covers indices 4 to 13.
            SpannableString spStr = new SpannableString(usernicktxtHead + usernicktxtMiddle + usernicktxtTail);
            spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), usernicktxtHead.length(), usernicktxtHead.length() + usernicktxtMiddle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_share_msg_tip.setText(spStr);
            // Runs after the text is set and passes null as the second value, where the confirm
            // path passes 1.
            ShareMsgDao.updateById(msgId, null, 1);
        } else if (msg_count > 1) {
            String usernicktxtHead = "您有";
            // For msg_count 5 the middle is "5", so the span covers index 2 to 3, right after the
            // 2-char head.
            String usernicktxtMiddle = "" + msg_count;
            String usernicktxtTail = "条未读消息，是否立即查看";
            SpannableString spStr = new SpannableString(usernicktxtHead + usernicktxtMiddle + usernicktxtTail);
            spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), usernicktxtHead.length(), usernicktxtHead.length() + usernicktxtMiddle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_share_msg_tip.setText(spStr);
            // Updates with first arguments 1 and 3 and null as the second value. The confirm path
            // for several messages repeats this pair with 1 instead of null.
            ShareMsgDao.update(1, null, 1);
            ShareMsgDao.update(3, null, 1);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_confirm) {
            if (msg_count == 1) {
                // Every single-message confirm first fires the count request, whatever the media
                // type. The request carries the CLIENT_CNL meta value formatted as a string.
                new TvCountAsyncTask(context, userAccount, "01", "01",
                        MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),
                        "04", "http://count-push.example/tvserv/countPush").execute();
                // Video shares open the player with the fileModel extra stored under the key
                // "nodeId", and the record for msgId is updated alongside.
                if (!TextUtils.isEmpty(MIMETYPE) && MIMETYPE.equals("video")) {
                    ShareMsgDao.updateById(msgId, 1, 1);
                    ShareMsgDao.update(3, 1, 1);
                    Bundle bundle = new Bundle();
                    FilesModel fileModel = (FilesModel) getIntent().getSerializableExtra("fileModel");
                    bundle.putSerializable("nodeId", fileModel);
                    beforeActivity();
                    nextIntent(VideoViewActivity.class, bundle);
                    sendBroadcastWithGetMsg();
                } else {
                    ShareMsgDao.update(1, 1, 1);
                    // More than one node opens the album screen. One node, or a null list, opens
                    // the image viewer at position 0 with the whole list, and that branch sends no
                    // broadcast.
                    if (nodeList != null && nodeList.size() > 1) {
                        nextIntent(FamilyAlumActivity.class);
                        sendBroadcastWithGetMsg();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("photos", nodeList);
                        bundle.putInt("position", 0);
                        bundle.putString("from_type", "ShareMessageActivity");
                        nextIntent(ImageLocalActivity.class, bundle);
                    }
                }
                thisFragmentActivity = null;


            } else if (msg_count > 1) {
                ShareMsgDao.update(1, 1, 1);
                ShareMsgDao.update(3, 1, 1);
                nextIntent(FamilyAlumActivity.class);
                sendBroadcastWithGetMsg();
            }
            // Every confirm outcome closes this screen, including msg_count 0, where nothing else
            // happens.
            finish();
        } else if (v.getId() == R.id.btn_back) {
            sendBroadcastWithGetMsg();
            finish();
        }
    }

    private void sendBroadcastWithGetMsg() {
        Intent it = new Intent("action_get_msg");
        Log.d(TAG, "sendBroadcastWithGetMsg");
        sendBroadcast(it);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before initData because initData reads getIntent(). Without it, the
        // old extras would be parsed again.
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        setIntent(intent);
        initData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down broadcasts and finishes, and the event is still passed to super
        // afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    sendBroadcastWithGetMsg();
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
