/*
 * Shows the detail screen of one subscription on a TV: a title, optional subscribe and unsubscribe
 * buttons, a four-column grid of child items and a full-screen image pager. onCreate runs
 * initData, initView and initViewData in that order, because the title needs the intent's model
 * and the listeners need the views already found. Focus changes in the grid travel through
 * mainUpHandler to the MainUpView frame. An item click either opens a nested detail screen or
 * shows the pager, depending on canNotIn. While the pager is visible, onKeyDown treats it as an
 * overlay and intercepts D-pad and Back keys.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.recycleview.model.SubscriptionDetailPresenter;
import com.chinamobile.mcloudtv.model.SubScriptionModel;
import com.huawei.tep.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionDetailActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Draws the white frame that follows the focused view; the RecyclerViewBridge animates its
     * moves.
     */
    private MainUpView mMainUpView;
    private RecyclerViewBridge mRecyclerViewBridge;
    /**
     * Item that held the grid frame last, passed to setFocusView so the frame can move away from
     * it.
     */
    private View oldView;

    private RecyclerViewTV subRecyclerView;

    private LinearLayout subBtnGroup;
    private Button subBtn,unSubBtn;//订阅、取消订阅按钮
    private TextView subName;
    private ImageView leftArrow,rightArrow;
    private RelativeLayout bigPicLy;
    private ViewPager bigPicViewPager;

    private SubScriptionModel subScriptionModel;
    /**
     * Copied from the intent's model in initData; the name becomes part of the title.
     */
    private String subScriptionModelName;
    private String subScriptionModelPID;
    private boolean subScriptionModelisSub;
    /**
     * Chooses the item-click action: false opens a nested detail screen, true shows the image
     * pager. Nested screens are started with true, so from a screen started with false the chain
     * goes only one level deep.
     */
    private boolean canNotIn;
    /**
     * Shows the subscribe button group only when the intent's "isShowSubBtn" extra is true; the
     * extra defaults to false.
     */
    private boolean isShowSubBtn;//是否显示订阅取消订阅按钮
    private String nodeId;

    /**
     * Built in initData and used by the pager to load each big image.
     */
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_subscription_detail,false);
        initData();
        initView();
        initViewData();
    }

    private void initViewData() {
        //是否显示订阅取消订阅按钮
        if(isShowSubBtn){
            subBtnGroup.setVisibility(View.VISIBLE);
        }else{
            subBtnGroup.setVisibility(View.GONE);
        }

        // The pager starts hidden; only an item click with canNotIn true shows it.
        bigPicLy.setVisibility(View.GONE);

        String subName1;
        // With the name "X" and isMineType true, the title reads "我的订阅 - X" (my subscriptions);
        // otherwise it reads "推荐订阅 - X" (recommended subscriptions).
        if(getIntent().getBooleanExtra("isMineType",false)){
            subName1 = "我的订阅" + " - " + subScriptionModelName;
        }else{
            subName1 = "推荐订阅" + " - " + subScriptionModelName;
        }
        subName.setText(subName1);

        //设置订阅按钮焦点放大
        subBtn.setOnFocusChangeListener(this);
        unSubBtn.setOnFocusChangeListener(this);

        //设置按钮被点击
        subBtn.setOnClickListener(this);
        unSubBtn.setOnClickListener(this);

        //ViewPager左右箭头是否出现判断
        bigPicViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both arrows are shown first and then hidden at the ends: with 5 pages, position
                // 0 hides the left arrow and position 4 hides the right one.
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                if(position == 0){
                    leftArrow.setVisibility(View.GONE);
                }
                // The adapter is set before the pager is made visible, so it exists whenever
                // scrolling happens.
                if(position == bigPicViewPager.getAdapter().getCount() - 1){
                    rightArrow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //设置子项数据
        initSubViewData();
    }

    private void initView() {
        mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
        mMainUpView.setEffectBridge(new RecyclerViewBridge());
        // The bridge is read back from the view so its animation time can be set below.
        mRecyclerViewBridge = (RecyclerViewBridge) mMainUpView.getEffectBridge();
        mMainUpView.setUpRectResource(R.drawable.shape_frame_white);
        // Leaves a 3-pixel gap on each side between the frame and the focused view.
        mMainUpView.setDrawUpRectPadding(new Rect(3,3,3,3));
        // Frame moves are animated over 200 ms.
        mRecyclerViewBridge.setTranDurAnimTime(200);
        // Raised above its siblings so the frame is drawn on top of the grid and buttons.
        mMainUpView.bringToFront() ;

        //子项
        subRecyclerView = (RecyclerViewTV) findViewById(R.id.subRecyclerView);

        //顶部
        subBtnGroup = (LinearLayout) findViewById(R.id.subBtnGroup);
        subName = (TextView) findViewById(R.id.subName);

        //订阅按钮
        subBtn = (Button) findViewById(R.id.subBtn);
        unSubBtn = (Button) findViewById(R.id.unSubBtn);

        //大图
        bigPicLy = (RelativeLayout) findViewById(R.id.bigPicLy);
        bigPicViewPager = (ViewPager) findViewById(R.id.bigPicViewPager);
        leftArrow = (ImageView) findViewById(R.id.leftArrow);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
    }

    /**
     * The intent must carry a "subScriptionModel" extra; if it is missing, reading its fields
     * throws a NullPointerException.
     */
    private void initData() {
        //初始化默认大图对象
        options =  new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defalut_thumbnail)
                .showImageOnFail(R.drawable.defalut_thumbnail).cacheInMemory(true).cacheOnDisk(true).build();

        Intent intent = getIntent();
        subScriptionModel = (SubScriptionModel) intent.getSerializableExtra("subScriptionModel");
        nodeId = subScriptionModel.nodeId;
        subScriptionModelPID = subScriptionModel.getPSubId();
        subScriptionModelName = subScriptionModel.filesName;
        subScriptionModelisSub = subScriptionModel.isSub();
        canNotIn = intent.getBooleanExtra("canNotIn",false);
        isShowSubBtn = intent.getBooleanExtra("isShowSubBtn",false);
    }

    private void initSubViewData() {
        //布局
        final GridLayoutManagerTV layoutManager = new GridLayoutManagerTV(this,4);
        subRecyclerView.setLayoutManager(layoutManager);
        final SubscriptionDetailPresenter subscriptionDetailPresenter = new SubscriptionDetailPresenter(this);

        //设置子项数据
        final List<SubScriptionModel> mineSublistData = new ArrayList<>();
        subscriptionDetailPresenter.setDatas(mineSublistData);

        //适配器
        final GeneralAdapter mGeneralAdapter = new GeneralAdapter(subscriptionDetailPresenter);
        subRecyclerView.setAdapter(mGeneralAdapter);

        subRecyclerView.setOnItemListener(new RecyclerViewTV.OnItemListener() {
            @Override
            public void onItemPreSelected(RecyclerViewTV parent, View itemView,final int position) {
            }

            @Override
            public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {

            }

            @Override
            public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                // Frame moves go through mainUpHandler as message 200 carrying the item view; a
                // zero delay still queues it to run after the current event finishes.
                Message message = Message.obtain();
                message.what = 200;
                message.obj = itemView;
                mainUpHandler.sendMessageDelayed(message,0);
            }
        });

        subRecyclerView.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                // The position indexes the shared list, so it matches the grid cell that was
                // clicked.
                SubScriptionModel subScriptionModel = mineSublistData.get(position);//子项数据的位置
                Bundle bundle=new Bundle();
                bundle.putSerializable("subScriptionModel",subScriptionModel);

                if(!canNotIn){
                    // The nested screen hides its buttons and gets canNotIn true, so clicks there
                    // open the pager instead of another screen.
                    bundle.putBoolean("isShowSubBtn",false);
                    bundle.putBoolean("canNotIn",true);
                    GoToOtherPage(bundle,SubscriptionDetailActivity.class);
                }else{
                    //图片放大播放
                    bigPicViewPager.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            return mineSublistData.size();
                        }

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            // instantiateItem returns the view itself as its key, so identity is
                            // the right test.
                            return view == object;
                        }

                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            // The inflated layout's root must be an ImageView, because the next
                            // line casts it to one.
                            View view = LayoutInflater.from(SubscriptionDetailActivity.this).inflate(R.layout.item_main_auto_small,null);

                            ImageLoader.getInstance().displayImage(mineSublistData.get(position).filesPicUri,(ImageView) view,options,null);

                            container.addView(view);
                            return view;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }
                    });
                    // Shows the overlay, gives the pager key focus, hides the frame, then jumps to
                    // the clicked item's page.
                    bigPicLy.setVisibility(View.VISIBLE);
                    bigPicViewPager.requestFocus();
                    mMainUpView.setVisibility(View.GONE);

                    bigPicViewPager.setCurrentItem(position);
                }
            }
        });

    }


    /**
     * Runs on the looper of the thread that builds the activity and only handles message 200,
     * ignoring all other codes.
     */
    private Handler mainUpHandler = new Handler() {
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    View itemView = (View) msg.obj;
                    // The scale factor 1.0 moves the frame without enlarging the item.
                    mMainUpView.setFocusView(itemView, oldView, 1.0f);
                    oldView = itemView;

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("SubscriptionDetail","onFocusChange");
        mMainUpView.setFocusView(v, 1.0f);
    }

    /**
     * Starts clz with the bundle's entries copied into the intent's extras.
     */
    private void GoToOtherPage(Bundle bundle, Class clz){
        Intent intent = new Intent(this,clz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first; after that, both buttons only show a toast.
        super.onClick(v);

        int id = v.getId();
        switch (id){
            case R.id.subBtn:
                ToastUtils.show(this,"订阅");
                break;
            case R.id.unSubBtn:
                ToastUtils.show(this,"取消订阅");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Left or right presses that reach the activity while the pager is shown are consumed, so
        // focus cannot leave the pager sideways unless it has an explicit next-focus id.
        if( bigPicViewPager.getNextFocusLeftId() == View.NO_ID && bigPicLy.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            return flag;
        }
        if( bigPicViewPager.getNextFocusRightId() == View.NO_ID && bigPicLy.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            return flag;
        }
        // Up and down are consumed while the pager is shown, and the frame is kept hidden.
        if( (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) && bigPicLy.getVisibility() == View.VISIBLE){
            mMainUpView.setVisibility(View.GONE);
            return flag;
        }
        // Back closes the pager and brings back the frame instead of leaving the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && bigPicLy.getVisibility() == View.VISIBLE){
            bigPicLy.setVisibility(View.GONE);
            mMainUpView.setVisibility(View.VISIBLE);
            return flag;
        }
        // Menu opens the screen saver and reports the key as handled; every other key goes to
        // BaseActivity.
        if(keyCode == KeyEvent.KEYCODE_MENU){
            Intent it = new Intent(this, ScreenSaverActivity.class);
            startActivity(it);
        }else{
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
