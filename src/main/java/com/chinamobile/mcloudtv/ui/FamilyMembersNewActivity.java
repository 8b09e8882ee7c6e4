/*
 * Shows the family-cloud members of the signed-in account on a TV grid and lets the user invite
 * new members or remove existing ones. Each onResume resets the panels and, when online, calls
 * getMemberInfo, which fetches on an io thread. Its main-thread callback fills mList with two
 * fixed entries (add, current account) followed by the server's members, then showGridView binds
 * the adapter and listeners. Removing a member takes two clicks: the first marks the entry through
 * setClickedPosition, the second calls delMemberTask, and a successful response leads to
 * removMember. mList and clickCount are shared by the grid listeners, the network callbacks and
 * onKeyDown.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.FamilyMemberAdapter;
import com.chinamobile.mcloudtv.business.PushBusinessManager;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.SharedPreferencesUtil;
import com.chinamobile.mcloudtv.model.MemberModel;
import com.chinamobile.mcloudtv.task.TvCountAsyncTask;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.GridViewTV;
import com.open.androidtvwidget.view.MainUpView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 家庭云成员管理
 */
public class FamilyMembersNewActivity extends BaseActivity {
    
    private static final String TAG = "FamilyMembersNew";
    
    private ImageView mIvShadow;
    private LinearLayout mLlLoading;
    private LinearLayout mLlNoNet;
    private RelativeLayout mRlHave;
    private LinearLayout mLlNoData;
    private Button mBtnInvite;
    private GridViewTV mGridView;
    private FamilyMemberAdapter mAdapter;
    
    /**
     * Backing list handed to the adapter. Index 0 is the add entry, index 1 is the current
     * account, and server members start at index 2. Changes here become visible only after
     * notifyDataSetChanged.
     */
    private List<MemberModel> mList = new ArrayList<MemberModel>();
    
    /**
     * Read once in onCreate from shared preferences and sent with every member request, together
     * with mCatalogId.
     */
    private String userAccount;
    private String mCatalogId;

    //自定义移动背景
    private MainUpView mMainUpView;
    /**
     * Cell selected before the current one, passed to MainUpView so the frame moves from it. It is
     * updated on every selection event, including a null view.
     */
    private View mOldView;
    /**
     * Member clicks since the last reset: 1 means an entry is marked for deletion, and 2 sends the
     * delete request. Reset when the selection moves, after a removal, and on Back while an entry
     * is marked.
     */
    private int clickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_family_members_new, false);
        // The views must be looked up here because onResume, which Android runs after onCreate,
        // uses them straight away.
        findViews();
        userAccount = SharedPreferencesUtil.getInstance(this).get("phoneNo", "");
        mCatalogId = SharedPreferencesUtil.getInstance(this).get("catalogId", "");

    }
    
    private void findViews() {
        mIvShadow = (ImageView) findViewById(R.id.iv_shadow);
        mLlLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mLlNoNet = (LinearLayout) findViewById(R.id.ll_no_net);
        mRlHave = (RelativeLayout) findViewById(R.id.rl_show_data);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mGridView = (GridViewTV) findViewById(R.id.grid_view);
        mBtnInvite = (Button) findViewById(R.id.btn_invite);
        // The invite button is reached from the empty state and opens the same add flow as grid
        // position 0.
        mBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMember();
            }
        });

        //自定义移动背景
        mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
        // getEffectBridge returns the base bridge type, so it is cast back to set the frame's move
        // animation time.
        mMainUpView.setEffectBridge(new EffectNoDrawBridge());
        ((EffectNoDrawBridge) mMainUpView.getEffectBridge()).setTranDurAnimTime(200);
        mMainUpView.setUpRectResource(R.drawable.pic_member_select);// 设置移动框
        Resources res = getResources();
        // The same dimension is used on all four sides, so the frame extends evenly around the
        // focused cell.
        mMainUpView.setDrawUpRectPadding(new Rect((int) res.getDimension(R.dimen.familymember_mainupview_w),
                (int) res.getDimension(R.dimen.familymember_mainupview_w),
                (int) res.getDimension(R.dimen.familymember_mainupview_w),
                (int) res.getDimension(R.dimen.familymember_mainupview_w)));
        // Keeps the moving frame drawn above the grid.
        mMainUpView.bringToFront();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Both result panels are hidden first so a previous load's result does not stay on screen
        // while reloading. The network callback makes the right one visible again.
        mLlNoData.setVisibility(View.GONE);
        mRlHave.setVisibility(View.GONE);
        if (MyUtils.isNetworkAvailable(this)) {
            mLlNoNet.setVisibility(View.GONE);
            mLlLoading.setVisibility(View.VISIBLE);
    
            // Cleared before each fetch because the callback appends to mList. Without this,
            // returning to the screen, for example from AddFamilyMemberActivity, would repeat
            // every entry.
            mList.clear();
            getMemberInfo();
        } else {
            mLlNoNet.setVisibility(View.VISIBLE);
            mLlLoading.setVisibility(View.GONE);
        }
    }

    private void showGridView() {
        // A new adapter is built over mList on each successful load, and the grid takes focus so
        // remote keys act on it.
        mAdapter = new FamilyMemberAdapter(this, mList, R.layout.family_member_new_item);
        mGridView.setAdapter(mAdapter);
        mGridView.requestFocus();

        // Clears any delete mark left on the models before the first draw.
        setClickedPosition(0);
        // 移动框(位置)位移
        mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Moving the frame at scale 1.0 leaves the cell unenlarged. A selection change
                // also cancels a pending mark, so a first click followed by a move never deletes
                // anything.
                if (view != null) {
                    mMainUpView.setFocusView(view, mOldView, 1.0f);
                    setClickedPosition(0);//初始化状态
                    mAdapter.notifyDataSetChanged();
                    clickCount = 0;
                }
                mOldView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 第一次点击标记待删除，第二次点击删除成员
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the add screen, position 1 (the current account) ignores
                // clicks, and positions from 2 act on members.
                if (position == 0) {
                    addMember();
                } else if (position > 1) {
                    clickCount ++;
                    Log.d(TAG, "onItemClick:clickCount--" +clickCount+"MemberName:"+mList.get(position).getMemberName());
                    // Example: a click on position 3 makes clickCount 1 and marks entry 3. A
                    // second click without moving makes it 2 and calls delMemberTask(view, 3). A
                    // further click before the response makes it 3 and matches neither branch.
                    if (clickCount == 1) {
                        setClickedPosition(position);
                        mAdapter.notifyDataSetChanged();
                    } else if (clickCount == 2) {
                        delMemberTask(view, position);
                    }
                }
            }
        });

        // 滑动时，控制顶部投影显示
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(TAG, "onScroll:totalItemCount: " + totalItemCount);
                // Stays 0 when the grid has no child view, which hides the shadow when nothing is
                // listed.
                int top = 0;
                View mView = view.getChildAt(0);
                if (mView != null) {
                    Log.d(TAG, "onScroll:getTop: " + mView.getTop());
                    top = mView.getTop();
                }
                // The shadow appears once content is scrolled, either because the first visible
                // item is past position 0 or because row 0 sits partly above the top edge
                // (negative top).
                if (firstVisibleItem == 0 && top >= 0) {
                    mIvShadow.setVisibility(View.GONE);
                } else {
                    mIvShadow.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Sets isClicked on the item at position and clears it on all others. Positions 0 and 1 are
     * the fixed entries and are never marked, so setClickedPosition(0) clears every mark.
     */
    private void setClickedPosition(int position) {
        // Walks the whole list so at most one entry ends up marked. Any earlier mark is cleared in
        // the same pass.
        for (int i = 0; i < mList.size(); i++) {
            MemberModel m = mList.get(i);
            if (i == position && position != 0 && position !=1) {
                m.isClicked = true;
            } else {
                m.isClicked = false;
            }

        }
    }

    private void addMember() {
        Log.d(TAG, "新添家庭成员");
        // Fires a TvCountAsyncTask with the account and the formatted CLIENT_CNL meta value before
        // opening AddFamilyMemberActivity. Its result is not awaited.
        new TvCountAsyncTask(context,userAccount,"01","01",
                MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")),"03",
                "http://stats.example/yuntvserv/countSet").execute();

        Intent intent = new Intent(this, AddFamilyMemberActivity.class);
        intent.putExtra("entry", "FamilyMembersActivity");
        startActivity(intent);
    }

    /**
     * 获取家庭云成员信息
     */
    private void getMemberInfo() {
        // just("") only starts the chain. map runs the blocking request on the io scheduler, and
        // the subscriber runs on the main thread because it changes views.
        Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return PushBusinessManager.getMemberInfo(userAccount, mCatalogId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.d(TAG, "call: " + s);
                        mLlLoading.setVisibility(View.GONE);
                        // An empty or null response is shown as a network failure.
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject retJson = JSONObject.parseObject(s);
                            String code = retJson.getString("code");
                            // Code "0" builds the list, "1" shows the no-network panel with a
                            // toast, and "2" shows the empty state. For any other code, no panel
                            // is made visible after loading is hidden.
                            switch (code) {
                                case "0": {
                                    JSONArray jsonArray = retJson.getJSONArray("data");
                                    Log.d(TAG, "jsonArray.size()-----" + jsonArray.size());
                                    // An empty data array ends in the same empty state as code
                                    // "2".
                                    if (jsonArray.size() > 0)
                                    {
                                        mRlHave.setVisibility(View.VISIBLE);
                                        // The two fixed entries go in first. This is why click
                                        // handling and setClickedPosition skip positions 0 and 1,
                                        // and why removMember treats fewer than 3 entries as
                                        // empty.
                                        MemberModel memberAdd =new  MemberModel();
                                        memberAdd.setItemBg(R.drawable.pic_add_bg);
                                        memberAdd.setMemberHead(R.drawable.icon_add);
                                        memberAdd.setMemberName("新增家庭成员");
                                        memberAdd.setMemberPhone("");
                                        mList.add(memberAdd);

                                        MemberModel memberSelf = new MemberModel();
                                        memberSelf.setItemBg(R.drawable.pic_add_bg);
                                        memberSelf.setMemberHead(R.drawable.pic_member_head);
                                        memberSelf.setMemberName("当前帐号");
                                        memberSelf.setMemberPhone(userAccount);
                                        mList.add(memberSelf);
                                        for (int i=0;i<jsonArray.size();i++) {
                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            String nick = obj.getString("nick");
                                            String phone = obj.getString("phone");
                                            Log.d(TAG,i+"绑定的成员："+ nick +"-"+phone);
                                            MemberModel model = new MemberModel();
                                            model.setItemBg(R.drawable.pic_member_bg);
                                            model.setMemberHead(R.drawable.pic_member_head);
                                            model.setMemberName(nick);
                                            model.setMemberPhone(phone);
                                            mList.add(model);
                                        }
                                        // Called only after mList is complete, so the new adapter
                                        // sees every entry.
                                        showGridView();
                                    } else {
                                        mLlNoData.setVisibility(View.VISIBLE);
                                        mBtnInvite.requestFocus();
                                    }
                                    break;
                                }
                                case "1": {
                                    Log.d(TAG, "code: " + code);
                                    mLlNoNet.setVisibility(View.VISIBLE);
                                    MyUtils.showToast(context, "获取失败");
                                    break;
                                }
                                case "2": {
                                    mLlNoData.setVisibility(View.VISIBLE);
                                    mBtnInvite.requestFocus();
                                    break;
                                }
                            }

                        } else {
                            Log.d(TAG, "call: ------返回为null");
                            mLlNoNet.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request is shown like a missing response: loading is hidden and
                        // the no-network panel appears.
                        Log.e(TAG, "getMemberInfo error", throwable);
                        mLlLoading.setVisibility(View.GONE);
                        mLlNoNet.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 删除成员
     */
    private void delMemberTask(final View view, final int position) {
        // 请求删除成员
        Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The phone is read from mList on the io thread, using the position
                        // captured at click time.
                        String delphone = mList.get(position).getMemberPhone();
                        // Sends the account, the member's phone and the catalog, plus a value
                        // chosen by isWifiEnable and the formatted CLIENT_CNL meta value.
                        return PushBusinessManager.delShare(context, userAccount, delphone, mCatalogId,
                                "01", MyUtils.isWifiEnable(context)?"02":"01","01",
                                MyUtils.intFormat2String(MyUtils.getMetaValueInt(context, "CLIENT_CNL")));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.d(TAG, "call: " + s);
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject retJson = JSONObject.parseObject(s);
                            String code = retJson.getString("code");
                            String message = retJson.getString("message");
                            // Only code "0" counts as success, and only then does the list change.
                            // Other codes show the server's message in the toast.
                            if ("0".equals(code)) {
                                MyUtils.showToast(context, "删除成功");
                                removMember(view, position);
                            } else {
                                MyUtils.showToast(context, "删除失败," + message);
                            }
                        } else {
                            Log.d(TAG, "call: 返回为null" + s);
                            MyUtils.showToast(context, "删除失败，请检查您的网络连接");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "delMemberTask error", throwable);
                        MyUtils.showToast(context, "删除失败，请检查您的网络连接");
                    }
                });
    }

    /**
     * 以动画移除成员
     *
     */
    private void removMember(View view, final int position) {
        // The delete overlay is hidden before animating so it does not shrink along with the cell.
        ImageView deleteImageView = (ImageView)view.findViewById(R.id.iv_delete_bg);
        deleteImageView.setVisibility(View.GONE);
        //缩小消失动画
        AnimationSet set  = new AnimationSet(true);
        Animation  al     = new AlphaAnimation(1.0f,0f);
        // Scales x from 1 to 0 with y unchanged, pivoting on the centre. Combined with the fade,
        // the cell collapses sideways into its middle.
        Animation  sa     = new ScaleAnimation(1.0f, 0, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        // A duration set on the set applies to both the alpha and the scale animations.
        set.setDuration(300);
        set.addAnimation(al);
        set.addAnimation(sa);
        View relative = view.findViewById(R.id.ll_bg);
        relative.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart: -------");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The entry leaves mList only when the animation ends, so list and grid stay in
                // step while it plays. The index is the one captured at click time.
                Log.d(TAG, "所删除的成员: " +mList.get(position).getMemberName()+"-"+mList.get(position).getMemberPhone());
                mList.remove(position);
                clickCount = 0;//删除后将点击次数置0
                mAdapter.notifyDataSetChanged();
                // Fewer than 3 entries means only the two fixed ones remain, so the grid is
                // replaced by the empty state and focus goes to the invite button.
                if (mList.size() < 3) {
                    mRlHave.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                    mBtnInvite.requestFocus();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a member marked, Back only clears the mark and does not call super, so the screen
        // stays open. Otherwise super handles Back. Other keys return false without reaching
        // super.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //若之前已显示为删除状态，第一次点击只为消除显示删除
                if (clickCount == 1) {
                    setClickedPosition(0);
                    mAdapter.notifyDataSetChanged();
                    clickCount = 0;
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                break;
        }
        return ret;
    }

}
