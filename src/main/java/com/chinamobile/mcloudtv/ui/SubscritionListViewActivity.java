/*
 * Shows two horizontal rows of sample subscriptions with one shared focus frame. Both rows use one
 * adapter over the same six hard-coded items. initView must run before initViewData, because
 * initViewData attaches listeners and the bridge to the views initView finds. Item clicks only
 * show a toast naming the row and the position. onFocusChange keeps focus inside the two rows:
 * when one row loses focus, the other row asks for it.
 */
package com.chinamobile.mcloudtv.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.SubListAdapter;
import com.chinamobile.mcloudtv.model.SubScriptionModel;
import com.chinamobile.mcloudtv.view.HListView;
import com.huawei.tep.utils.ToastUtils;
import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.view.MainUpView;

import java.util.ArrayList;
import java.util.List;

public class SubscritionListViewActivity extends BaseActivity implements View.OnFocusChangeListener {

    private HListView mineSubHListView;
    private HListView upToYouSubHListView;

    private MainUpView mMainUpView;
    private RecyclerViewBridge mRecyclerViewBridge;
    /**
     * Not read in this class; the rows get the frame only through the shared bridge.
     */
    private View oldView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_subscription_list,false);
        initView();
        initViewData();
    }

    private void initViewData() {
        // Six items with the same image and different titles; nothing here loads data from
        // elsewhere.
        List<SubScriptionModel> mineSublistData = new ArrayList<>();
        SubScriptionModel oneSubData = new SubScriptionModel("http://pic1.win4000.com/wallpaper/1/57ecc8dfb3ced.jpg","昆明湖");
        mineSublistData.add(oneSubData);
        SubScriptionModel oneSubData1 = new SubScriptionModel("http://pic1.win4000.com/wallpaper/1/57ecc8dfb3ced.jpg","桂林山水");
        mineSublistData.add(oneSubData1);
        SubScriptionModel oneSubData2 = new SubScriptionModel("http://pic1.win4000.com/wallpaper/1/57ecc8dfb3ced.jpg","上海迪士尼");
        mineSublistData.add(oneSubData2);
        SubScriptionModel oneSubData3 = new SubScriptionModel("http://pic1.win4000.com/wallpaper/1/57ecc8dfb3ced.jpg","北京故宫");
        mineSublistData.add(oneSubData3);
        SubScriptionModel oneSubData4 = new SubScriptionModel("http://pic1.win4000.com/wallpaper/1/57ecc8dfb3ced.jpg","长隆动物园");
        mineSublistData.add(oneSubData4);
        SubScriptionModel oneSubData5 = new SubScriptionModel("http://pic1.win4000.com/wallpaper/1/57ecc8dfb3ced.jpg","海洋馆");
        mineSublistData.add(oneSubData5);

        // One adapter instance serves both rows, so the two rows always show the same items.
        final SubListAdapter subListAdapter = new SubListAdapter(this,mineSublistData);
        mineSubHListView.setAdapter(subListAdapter);
        mineSubHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For the third item the toast reads "mineSubHListView position:2", because
                // positions count from zero.
                ToastUtils.show(SubscritionListViewActivity.this,"mineSubHListView position:"+position);
            }
        });

        upToYouSubHListView.setAdapter(subListAdapter);
        upToYouSubHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtils.show(SubscritionListViewActivity.this,"upToYouSubHListView position:"+position);
            }
        });

        //焦点切换只在子项里
        mineSubHListView.setOnFocusChangeListener(this);
        upToYouSubHListView.setOnFocusChangeListener(this);

        //焦点移动设置
        mineSubHListView.setRecyclerViewBridge(mRecyclerViewBridge);
        upToYouSubHListView.setRecyclerViewBridge(mRecyclerViewBridge);

    }

    private void initView() {
        mineSubHListView = (HListView) findViewById(R.id.mineSubHListView);
        upToYouSubHListView = (HListView) findViewById(R.id.upToYouSubHListView);

        //放大焦点控制
        mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
        mMainUpView.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = (RecyclerViewBridge) mMainUpView.getEffectBridge();
        mMainUpView.setUpRectResource(R.drawable.shape_frame_white);
        // Leaves a 3-pixel gap around the focused item; frame moves take 200 ms, and bringToFront
        // puts the frame above the rows.
        mMainUpView.setDrawUpRectPadding(new Rect(3,3,3,3));
        mRecyclerViewBridge.setTranDurAnimTime(200);
        mMainUpView.bringToFront() ;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id){
            case R.id.mineSubHListView:
                if(!hasFocus){
                    upToYouSubHListView.requestFocus();
                }
                break;
            case R.id.upToYouSubHListView:
                if(!hasFocus){
                    mineSubHListView.requestFocus();
                }
                break;
        }
    }
}
