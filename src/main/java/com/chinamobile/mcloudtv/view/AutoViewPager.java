/*
 * Shows a ViewPager of photos that advances by itself on a timer. The adapter comes through
 * setAdapter and must be set before refreshPages or onResume, which use it directly. A Handler
 * posts message 1 after AUTO_TIME. Each delivery moves one page forward and posts the next
 * message, and the public calls remove pending messages before posting, so repeated calls do not
 * stack extra ones. initView swaps the pager's scroller for a FixedSpeedScroller so that each page
 * change uses DURATION_TIME.
 */
package com.chinamobile.mcloudtv.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.ScreenAutoAdapter;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.view.anims.DefaultTransformer;
import com.chinamobile.mcloudtv.view.anims.FixedSpeedScroller;
import com.chinamobile.mcloudtv.view.effect.AccordionTransformer;
import com.chinamobile.mcloudtv.view.effect.CubeTransformer;
import com.chinamobile.mcloudtv.view.effect.DepthPageTransformer;
import com.chinamobile.mcloudtv.view.effect.InRightDownTransformer;
import com.chinamobile.mcloudtv.view.effect.InRightUpTransformer;
import com.chinamobile.mcloudtv.view.effect.RotateTransformer;
import com.chinamobile.mcloudtv.view.effect.ZoomOutPageTransformer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AutoViewPager extends RelativeLayout implements
        android.support.v4.view.ViewPager.OnPageChangeListener {
    /**
     * Delay in ms before each automatic advance. setAUTO_TIME changes it only for messages posted
     * after the call.
     */
    private int AUTO_TIME = 6000;
    /**
     * Length in ms of each page scroll. It is handed to the replacement scroller and also added to
     * the wait between advances.
     */
    private int DURATION_TIME = 1000;
    private Context mContext = null;
    private View mView = null;
    private IndexViewPager mAutoViewPager = null;
    private ScreenAutoAdapter mAtuoViewPagerAdapter = null;
    private AutoSwitchHandler autoSwitchViewHandler = null;
    private boolean mSmoothScroll = true;
    private ArrayList<ViewPager.PageTransformer> pageTransformerList;

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPageTransformers();
        initView();
    }

    public void setAdapter(ScreenAutoAdapter mAtuoViewPagerAdapter) {
        this.mAtuoViewPagerAdapter = mAtuoViewPagerAdapter;
        mAutoViewPager.setAdapter(this.mAtuoViewPagerAdapter);
        mAutoViewPager.setOnPageChangeListener(this);
        mAutoViewPager.setFocusable(false);
        mAutoViewPager.setOffscreenPageLimit(0);
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        mAutoViewPager.setPageTransformer(true, transformer);
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.mSmoothScroll = smoothScroll;
    }

    public void refreshPages(List<FilesModel> imgList) {
        // Uses type 1, and the next overload then turns timer restarting on.
        refreshPages(imgList, 1);
    }

    public void refreshPages(List<FilesModel> imgList, int type) {
        refreshPages(imgList, type, true);
    }

    /**
     * type is passed to the adapter unchanged. The timer restarts only when isListener is set and
     * there is more than one photo. Removing message 1 first keeps a single advance pending.
     */
    public void refreshPages(List<FilesModel> imgList, int type, boolean isListener) {
        this.mAtuoViewPagerAdapter.refreshData(imgList, type);
        if (isListener && imgList != null && imgList.size() > 1) {
            autoSwitchViewHandler.removeMessages(1);
            autoSwitchViewHandler.sendEmptyMessageDelayed(1, AUTO_TIME);
        }
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.viewpage_auto, this, true);
        mAutoViewPager = (IndexViewPager) mView.findViewById(R.id.viewpager_auto);
        autoSwitchViewHandler = new AutoSwitchHandler(mAutoViewPager);
        try {
            mAutoViewPager.setPageTransformer(true, new DefaultTransformer());
            // 通过反射替换 ViewPager 的滚动器以固定切换时长
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mAutoViewPager.getContext(),
                    new LinearInterpolator());
            mScroller.set(mAutoViewPager, scroller);
            // Setting the duration after the assignment still applies, because the pager holds
            // this same scroller object.
            scroller.setmDuration(DURATION_TIME);
        } catch (Exception e) {
        }
    }

    public Object getAdapter() {
        return mAtuoViewPagerAdapter;
    }

    interface ViewPageInterface {
        void onPageSelected();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int index) {
    }

    /**
     * Handles message 1 for the auto-advance chain. The pager is read through the WeakReference
     * once, in the constructor, and then kept in mViewPager.
     */
    private class AutoSwitchHandler extends Handler {
        ViewPager mViewPager = null;
        private WeakReference<ViewPager> viewPagerWeakReference;

        public AutoSwitchHandler(ViewPager mViewPager) {
            viewPagerWeakReference = new WeakReference<ViewPager>(mViewPager);
            this.mViewPager = viewPagerWeakReference.get();
        }


        @Override
        public void handleMessage(Message msg) {
            if (mViewPager != null) {
                // Moves one page forward, animated unless setSmoothScroll(false) was called.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1,
                        mSmoothScroll);
                // The next advance waits AUTO_TIME plus DURATION_TIME, which is 6000 + 1000 = 7000
                // ms with the defaults, so scroll time is not taken out of display time.
                autoSwitchViewHandler.sendEmptyMessageDelayed(1, AUTO_TIME
                        + DURATION_TIME);
                super.handleMessage(msg);
            } else {
                // With no pager the chain stops: pending messages are removed and none is posted.
                autoSwitchViewHandler.removeMessages(1);
            }

        }
    }

    private void resetView() {
        ViewPager.PageTransformer mPageTransformer = new DefaultTransformer();
        new Random().nextInt(pageTransformerList.size());
        mAutoViewPager.setPageTransformer(true, mPageTransformer);

    }

    /**
     * Eight transformers are prepared, and initView installs the default one.
     */
    private void initPageTransformers() {
        pageTransformerList = new ArrayList<ViewPager.PageTransformer>();
        pageTransformerList.add(new DefaultTransformer());
        pageTransformerList.add(new DepthPageTransformer());
        pageTransformerList.add(new CubeTransformer());
        pageTransformerList.add(new RotateTransformer());
        pageTransformerList.add(new AccordionTransformer());
        pageTransformerList.add(new InRightUpTransformer());
        pageTransformerList.add(new InRightDownTransformer());
        pageTransformerList.add(new ZoomOutPageTransformer());
    }


    public void setAUTO_TIME(int aUTO_TIME) {
        AUTO_TIME = aUTO_TIME;
    }

    /**
     * Stops the auto-advance chain by removing the pending message. onResume starts it again.
     */
    public void onPause() {
        if (autoSwitchViewHandler != null) {
            autoSwitchViewHandler.removeMessages(1);
        }
    }

    public void onDestroy() {
        onPause();
    }

    /**
     * Called on resume. It removes message 1 even when no new one is posted.
     */
    public void onResume() {
        // Like refreshPages, this clears pending messages and needs more than one photo before
        // scheduling.
        autoSwitchViewHandler.removeMessages(1);
        if (mAtuoViewPagerAdapter != null && mAtuoViewPagerAdapter.mPhotoList != null
                && mAtuoViewPagerAdapter.mPhotoList.size() > 1) {
            autoSwitchViewHandler.sendEmptyMessageDelayed(1, AUTO_TIME);
        }
    }
}
