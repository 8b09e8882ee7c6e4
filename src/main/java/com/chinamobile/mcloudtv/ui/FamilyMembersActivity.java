/*
 * Shows a grid of family members on a TV screen and lets the user add or delete members. The first
 * cell is always the signed-in account; the rest are members fetched from the server. On each
 * resume, onResume reads the phone number and catalog id from shared preferences, rebuilds the
 * list and, when the network is up, starts a query task that appends members and rebinds the grid.
 * Clicking a member cell opens a confirmation dialog and runs a delete task. That task posts its
 * outcome to MHandler, which removes the entry and shows a toast. mList is shared by the adapter,
 * both tasks and the handler.
 */
package com.chinamobile.mcloudtv.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.FamilyMembersGridViewAdapter;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.model.FamilyMembersModel;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;
import com.chinamobile.mcloudtv.view.MyTVAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FamilyMembersActivity extends BaseActivity {

    protected static final String TAG = "FamilyMembersActivity";
    private RelativeLayout mRlHave;
    private LinearLayout mLlNoNet;
    private GridView     mGridView;
    private FamilyMembersGridViewAdapter mGridViewAdapter;
    /**
     * Backs the grid adapter. Index 0 holds the local current-account entry, and onResume re-adds
     * it after each clear, so server members start at index 1.
     */
    private List<FamilyMembersModel>     mList          = new ArrayList<FamilyMembersModel>();
    private Button                       mBtnAdd;
    private Handler                      myHandler      = new MHandler(this);
    /**
     * Holds the most recently started query task, so onPostExecute can drop results from older
     * tasks.
     */
    private GetShareInfoAsyncTask        mShareInfoTask;
    String userAccount;
    String catalogId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_family_members, true);
        setNavBarVisible(View.VISIBLE);
        setTitle(R.drawable.view_family_members_title);
        findViews();
    }

    protected void onResume() {
        super.onResume();
        // Both values fall back to an empty string when nothing is stored, and the tasks send them
        // as they are.
        userAccount = SharedPreferencesUtil.getInstance(FamilyMembersActivity.this).get("phoneNo", "");
        catalogId = SharedPreferencesUtil.getInstance(FamilyMembersActivity.this).get("catalogId", "");
        
        // onResume also runs when the user comes back from the add screen, so clearing first keeps
        // members from being listed twice.
        mList.clear();
        
        FamilyMembersModel member = new FamilyMembersModel();
        member.setMemberName("当前账号");
        member.setMemberPhone(userAccount);
        mList.add(member);
        

        if (MyUtils.isNetworkAvailable(this)) {
            mRlHave.setVisibility(View.VISIBLE);
            mLlNoNet.setVisibility(View.GONE);
            
            // Shows the grid at once with only the current account, before the server reply
            // arrives and adds the others.
            gridViewShow();
            
            GetShareInfoAsyncTask task = new GetShareInfoAsyncTask();
            mShareInfoTask = task;
            task.execute();
        } else {
            mLlNoNet.setVisibility(View.VISIBLE);
            mRlHave.setVisibility(View.GONE);
        }

        // Runs on every resume and replaces the add button's listeners, not stacking them.
        initListener();
    }

    private void gridViewShow() {
        // Builds a new adapter over the same mList each time, so a call after new members are
        // appended shows them and resets the selection.
        mGridViewAdapter = new FamilyMembersGridViewAdapter(FamilyMembersActivity.this, mList, R.layout.family_members_item);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.requestFocus();
        // Position 0 is never marked checked, so this call leaves every cell unchecked at first.
        setCheckedPosition(0);
        mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setCheckedPosition(position);
                mGridViewAdapter.notifyDataSetChanged();
                // Scrolls the selected cell to 100 pixels below the grid's top edge.
                mGridView.smoothScrollToPositionFromTop(position, 100);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // the first entry is the current account and cannot be deleted
                if (position != 0) {
                    MyTVAlertDialog alert = new MyTVAlertDialog(FamilyMembersActivity.this).builder().setIcon(R.drawable.icon_delete)
                            .setMsg("确认删除成员？").setPositiveButton("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d(TAG, parent.getItemAtPosition(position).toString());
                                    // The constructor reads the member's phone at this position
                                    // right away. The two "01" values fill clientType and reqCnl,
                                    // and the client channel is the CLIENT_CNL value formatted as
                                    // a string by MyUtils.
                                    DelMemberAsyncTask task = new DelMemberAsyncTask(userAccount, position, catalogId, "01", "01", MyUtils
                                            .intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")));
                                    task.execute();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alert.show();
                }
            }
        });
    }

    private void findViews() {
        mRlHave = (RelativeLayout) findViewById(R.id.rl_have);
        mLlNoNet = (LinearLayout) findViewById(R.id.ll_no);
        mGridView = (GridView) findViewById(R.id.grid_view);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mBtnAdd.setFocusable(true);
    }

    private void initListener() {
        mBtnAdd.setOnClickListener(addMemberClickListener);

        mBtnAdd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "hasFocus=" + hasFocus);
                if (hasFocus) {
                    // -1 matches no index, so all cells are unchecked while the add button has
                    // focus.
                    setCheckedPosition(-1);
                    mGridViewAdapter.notifyDataSetChanged();
                } else {
                    Log.i(TAG, "mList.size-->" + mList.size());
                    // Leaving the button moves the selection to the last member. With only the
                    // current account in the list, this selects index 0 and nothing is checked.
                    mGridView.setSelection(mList.size() - 1);
                    setCheckedPosition(mList.size() - 1);
                    mGridViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    View.OnClickListener addMemberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "新添家庭成员");
            // The count task is started and not waited on; the add screen opens in the same click
            // whatever that task returns.
            TvCountAsyncTask task = new TvCountAsyncTask(context, userAccount, "01", "01", MyUtils.intFormat2String(MyUtils.getMetaValueInt(context,
                    "CLIENT_CNL")), "03", "http://webcall.example/yuntvserv/countSet");
            task.execute();
            
            Intent intent = new Intent(FamilyMembersActivity.this, AddFamilyMemberActivity.class);
            intent.putExtra("entry", "FamilyMembersActivity");
            startActivity(intent);
        }
    };

    /**
     * Marks at most one entry as checked, and never index 0. Example: with four entries and
     * position 2, only index 2 becomes true; with position 0 or -1, all are false.
     */
    private void setCheckedPosition(int position) {
        for (int i = 0; i < mList.size(); i++) {
            FamilyMembersModel fmm = mList.get(i);
            if (i == position) {
                if (position == 0) {
                    fmm.isCheck = false;
                } else {
                    fmm.isCheck = true;
                }
            } else {
                fmm.isCheck = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key is reported as handled and does not reach the base class; instead the
        // activity is passed to MyApplication.removeActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            MyApplication.removeActivity(this);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    // 查询家庭成员
    class GetShareInfoAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread and returns the raw response text, which onPostExecute
            // parses on the main thread.
            return PushBusinessManager.getMemberInfo(userAccount, catalogId);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Example: two quick resumes start two tasks, and only the second may change the list,
            // so the first task's members are not appended twice.
            if (this != mShareInfoTask) {
                return;
            }
            if (!TextUtils.isEmpty(result)) {
                // Expects a JSON object with a "code" string and, on success, a "data" array of
                // objects with "nick" and "phone".
                JSONObject retJson = JSONObject.parseObject(result);
                String code = retJson.getString("code");
                if ("0".equals(code)) {

                    JSONArray jsonArray = retJson.getJSONArray("data");
                    Log.d(TAG, "jsonArray.size()-----" + jsonArray.size());
                    // An empty "data" array leaves the grid showing only the current account.
                    if (jsonArray.size() > 0) {
                        mRlHave.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String nick = obj.getString("nick");
                            String phone = obj.getString("phone");
                            Log.d(TAG, i + "绑定的成员：" + nick + phone);

                            FamilyMembersModel member = new FamilyMembersModel();
                            member.setMemberName(nick);
                            member.setMemberPhone(phone);

                            mList.add(member);
                        }

                        // Rebinding after the loop makes the new members visible and puts the
                        // selection back at the first cell.
                        gridViewShow();
                    }
                    
                }
            } else {
                // An empty response is handled like having no network: the member area is hidden
                // and the no-network layout is shown.
                mLlNoNet.setVisibility(View.VISIBLE);
                mRlHave.setVisibility(View.GONE);
            }
        }

    }

    // 删除成员
    class DelMemberAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Shadows the activity's TAG, so log lines from this task carry the task's own name.
         */
        private static final String TAG = "DelMemberAsyncTask";

        private String              userAccount;
        private String              delPhone;
        private String              mCatalogId;
        private String              clientType;
        private String              netType;
        private String              reqCnl;
        private String              clientCnl;
        private int                 delPosition;

        public DelMemberAsyncTask(String userAccount, int position, String catalogId, String clientType, String reqCnl, String clientCnl) {
            this.userAccount = userAccount;
            // Capturing the phone here, on the main thread, lets the handler check later that the
            // same member still sits at delPosition.
            this.delPhone = mList.get(position).getMemberPhone();
            this.mCatalogId = catalogId;
            this.delPosition = position;
            this.clientType = clientType;
            this.netType = MyUtils.isWifiEnable(context) ? "02" : "01";  // 01-移动网络   02-WIFI
            this.reqCnl = reqCnl;
            this.clientCnl = clientCnl;
        }

        @Override
        protected String doInBackground(Void... params) {
            return PushBusinessManager.delShare(context, userAccount, delPhone, mCatalogId, clientType, netType, reqCnl, clientCnl);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.d(TAG, "DelMemberAsyncTask--res-->" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject retJson = JSONObject.parseObject(result);
                String code = retJson.getString("code");
                // The result maps to handler messages: "0" sends 1 with the position and phone, "1" sends 3,
                // "2" sends 2, and an empty response sends 4. Any other code sends nothing.
                if ("0".equals(code)) {
                    Log.i(TAG, "删除成功  code------>" + retJson.getString("message"));
                    Message msg = new Message();
                    msg.what = 1;
                    // Position and phone travel together so the handler can confirm the target
                    // before removing it.
                    msg.arg1 = delPosition;
                    msg.obj = delPhone;
                    myHandler.sendMessage(msg);
                } else if ("1".equals(code)) {
                    Log.i(TAG, "校验失败  code------>" + retJson.getString("message"));
                    myHandler.sendEmptyMessage(3);
                } else if ("2".equals(code)) {
                    Log.i(TAG, "删除失败  code------>" + retJson.getString("message"));
                    myHandler.sendEmptyMessage(2);
                }
            } else {
                myHandler.sendEmptyMessage(4);
            }
        }

    }

    @SuppressLint("HandlerLeak")
    class MHandler extends Handler {
        WeakReference<FamilyMembersActivity> mActivity;

        MHandler(FamilyMembersActivity activity) {
            mActivity = new WeakReference<FamilyMembersActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference may have been cleared. In that case theActivity is null when it is
            // passed to showToast.
            FamilyMembersActivity theActivity = mActivity.get();
            switch (msg.what) {
                case 1:
                    MyUtils.showToast(theActivity, "删除成功");
                    int position = msg.arg1;
                    // The size and phone checks cover a list that changed before the reply arrived,
                    // for example when onResume rebuilt it with fewer members.
                    if (mList.size() > position && TextUtils.equals(mList.get(position).getMemberPhone(), (String) msg.obj)) {
                        FamilyMembersModel member = mList.get(position);
                        mList.remove(position);
                        Log.d(TAG, "被删除的成员: " + member.getMemberName() + member.getMemberPhone());
                        
                        // After the removal, the next member moves into this index and becomes the
                        // checked cell. Example: removing index 3 of four entries leaves three
                        // entries, so index 3 matches none and nothing is checked.
                        setCheckedPosition(position);
                        mGridViewAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    MyUtils.showToast(theActivity, "删除失败");
                    break;
                case 3:
                    MyUtils.showToast(theActivity, "校验失败");
                    break;
                case 4:
                    MyUtils.showToast(theActivity, "删除失败，请检查您的网络连接");
                    break;
                default:
                    break;
            }
        }
    }

}
