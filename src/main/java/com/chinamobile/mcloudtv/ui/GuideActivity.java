/*
 * Shows three onboarding images in an auto-scrolling pager with indicator dots. Focus starts on a
 * next control, and clicking it opens LoginGuideActivity. onDestroy hands teardown on to the
 * pager.
 */
package com.chinamobile.mcloudtv.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.ImageLoaderUtil;
import com.chinamobile.mcloudtv.view.AutoViewPager2;

import java.util.ArrayList;

/**
 * 新手引导页
 */
public class GuideActivity extends BaseActivity {
    private static final String TAG = "GuideActivity";
    private AutoViewPager2 avp_guide;
    private LinearLayout ly_guide_next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_guide, true);
        findViews();
    }
    
    private void findViews() {
        // The navigation bar from the shared base layout is hidden on this screen.
        findViewById(R.id.rl_nav_bar).setVisibility(View.GONE);
        avp_guide = (AutoViewPager2) findViewById(R.id.avp_guide);
        ly_guide_next = (LinearLayout) findViewById(R.id.ly_guide_next);
        ly_guide_next.setFocusable(true);
        
        ImageView iv1 = new ImageView(context);
        ImageView iv2 = new ImageView(context);
        ImageView iv3 = new ImageView(context);
        ImageLoaderUtil.displayFromDrawable(R.drawable.guide_newcomer1, iv1);
        ImageLoaderUtil.displayFromDrawable(R.drawable.guide_newcomer2, iv2);
        ImageLoaderUtil.displayFromDrawable(R.drawable.guide_newcomer3, iv3);

        // The order in which the views are added sets the page order shown by the pager.
        ArrayList<ImageView> imgList = new ArrayList<ImageView>();
        imgList.add(iv1);
        imgList.add(iv2);
        imgList.add(iv3);
        // 设置图片集合后原点默认显示
        avp_guide.setDotsFlag(true);
        // 是否随机播放
        avp_guide.setRadmon(false);
        // 设置图片自动滚动时间间隔
        avp_guide.setAUTO_TIME(4000);
        // 设置图片左滑右滑
        avp_guide.setScanScroll(false);
        // 设置图片显示效果
        avp_guide.setDefault(false);
        // 显示图片数据进行展现
        avp_guide.refreshPages(imgList);
        
        // Focus is requested in both key and touch mode, so a remote's confirm key or a tap
        // reaches the next control without moving to it first.
        ly_guide_next.setFocusable(true);
        ly_guide_next.setFocusableInTouchMode(true);
        ly_guide_next.requestFocus();
        ly_guide_next.requestFocusFromTouch();
        ly_guide_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ly_guide_next:
            // The login flag is read with the same "hasLogin" plus userid key as in the video
            // guide, for logging only.
            Log.d(TAG, "hasLogin:" + mSharedPreferences.get("hasLogin" + mSharedPreferences.get("userid", ""), false));
            nextIntent(LoginGuideActivity.class);
            beforeActivity();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pager's own onDestroy is called after the activity's teardown so it can release its
        // scrolling work.
        avp_guide.onDestroy();
        beforeActivity();
    }
}
