/*
 * Wraps an IndexViewPager in an inflated layout and advances it one page at a time on a timer to
 * form a carousel. A Handler delivers message 1 after AUTO_TIME milliseconds; each delivery moves
 * to the next item and posts the next message, so the loop runs until onPause or onDestroy removes
 * the pending message. refreshPages hands new data to the adapter and restarts the timer only when
 * auto-play is requested with more than one item, while onResume posts a tick with no check.
 * setAdapter must run before refreshPages, since refreshPages calls the adapter field directly.
 */
package com.chinamobile.mcloudtv.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.view.anims.DefaultTransformer;
import com.chinamobile.mcloudtv.view.effect.AccordionTransformer;
import com.chinamobile.mcloudtv.view.effect.CubeTransformer;
import com.chinamobile.mcloudtv.view.effect.DepthPageTransformer;
import com.chinamobile.mcloudtv.view.effect.InRightDownTransformer;
import com.chinamobile.mcloudtv.view.effect.InRightUpTransformer;
import com.chinamobile.mcloudtv.view.effect.RotateTransformer;
import com.chinamobile.mcloudtv.view.effect.ZoomOutPageTransformer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AutoViewPagerForMain extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private View mView;

    /**轮播组件间隔时间*/
    private int AUTO_TIME = 6000;
    /**动画过渡时间*/
    private int DURATION_TIME = 0;

    private IndexViewPager mAutoViewPager = null;
    private AutoViewPagerAdapter mAtuoViewPagerAdapter = null;
    private Context mContext;
    private boolean mSmoothScroll = true;//viewpager切换时候是否滑动
    /**
     * Filled in the constructor with eight transformers.
     */
    private ArrayList<ViewPager.PageTransformer> pageTransformerList;

    private AutoSwitchHandler autoSwitchViewHandler = null;

    public AutoViewPagerForMain(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        initPageTransformers();
        initView();
    }

    public void setAdapter(AutoViewPagerAdapter adapter) {
        mAtuoViewPagerAdapter = adapter;
        mAutoViewPager.setAdapter(mAtuoViewPagerAdapter);
        mAutoViewPager.setOnPageChangeListener(this);
        mAutoViewPager.setFocusable(false);
        // ViewPager raises values below 1 to 1, so one page on each side of the current one stays
        // built.
        mAutoViewPager.setOffscreenPageLimit(0);
    }

    public AutoViewPagerAdapter getAdapter() {
        return mAtuoViewPagerAdapter;
    }

    public void setPageTransformer(ViewPager.PageTransformer mPageTransformer) {
        // Passing true makes ViewPager draw pages from last to first while the transformer runs.
        mAutoViewPager.setPageTransformer(true, mPageTransformer);
    }

    public void setSmoothScroll(boolean smooth) {
        mSmoothScroll = smooth;
    }

    public void refreshPages(List<FilesModel> urlList, int type, boolean isAutoPlay) {
        mAtuoViewPagerAdapter.refreshData(urlList, type);
        if (isAutoPlay && urlList != null && urlList.size() > 1) {
            // Clearing any pending message first keeps a single timer chain; without it two chains
            // would run and pages would advance twice as often.
            autoSwitchViewHandler.removeMessages(1);
            autoSwitchViewHandler.sendEmptyMessageDelayed(1, AUTO_TIME);
        }
    }

    private void initView() {
        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.viewpage_auto, this, true);
        // The inflated layout must contain an IndexViewPager with id viewpager_auto, or the cast
        // and later calls fail.
        mAutoViewPager = (IndexViewPager) mView.findViewById(R.id.viewpager_auto);

        // The no-argument Handler constructor binds to the constructing thread's Looper, so ticks
        // are handled on that thread.
        autoSwitchViewHandler = new AutoSwitchHandler(mAutoViewPager);
    }

    /**
     * 设置当前选中页
     *
     * @param position
     */
    public void setSelectPosition(int position) {

        // Uses the smooth-scroll flag also applied to automatic moves.
        mAutoViewPager.setCurrentItem(position, mSmoothScroll);
    }

    @Override
    public void onPageScrolled(int positionPrefix, float positionSuffix, int positionSuffixPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class AutoSwitchHandler extends Handler {

        ViewPager mViewPager = null;

        public AutoSwitchHandler(ViewPager viewPager) {
            viewPagerWeakReference = new WeakReference<ViewPager>(viewPager);
            // The weak reference is read once and its result kept in mViewPager for every later
            // tick.
            mViewPager = viewPagerWeakReference.get();
        }

        private WeakReference<ViewPager> viewPagerWeakReference;

        @Override
        public void handleMessage(Message msg) {
            if (mViewPager != null) {
                // Moves forward one item; since the adapter reports Integer.MAX_VALUE pages, the
                // index only grows and the adapter wraps it.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, mSmoothScroll);
                // Schedules the next tick, e.g. 6000 + 0 gives a new page every 6 seconds.
                autoSwitchViewHandler.sendEmptyMessageDelayed(1, AUTO_TIME + DURATION_TIME);
                super.handleMessage(msg);
            } else {
                // With no pager, any pending tick is removed, ending the chain.
                autoSwitchViewHandler.removeMessages(1);
            }
        }
    }

    /**
     * 还原为默认的PageTransformer
     */
    private void resetView() {
        // Installs a fresh DefaultTransformer with reversed drawing order.
        ViewPager.PageTransformer mPageTransformer = new DefaultTransformer();
        int i = new Random().nextInt(pageTransformerList.size());
        mAutoViewPager.setPageTransformer(true, mPageTransformer);
    }

    /**
     * 初始化 包含各种效果的PageTransformer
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

    /**
     * 设置自动滚动间隔时间
     *
     * @param aUTO_TIME
     */
    public void setAUTO_TIME(int aUTO_TIME) {
        AUTO_TIME = aUTO_TIME;
    }

    //=============================== 生命周期管理 ==================================

    public void onPause() {
        if (autoSwitchViewHandler != null) {
            autoSwitchViewHandler.removeMessages(1);
        }
    }

    public void onResume() {
        // Starts the chain with a first tick AUTO_TIME milliseconds later.
        autoSwitchViewHandler.sendEmptyMessageDelayed(1, AUTO_TIME);
    }

    public int getCurrentPosition() {
        // Returns -1 when no pager was found.
        return mAutoViewPager != null ? mAutoViewPager.getCurrentItem() : -1;
    }

    public void onDestroy() {
        // Only stops the timer.
        onPause();
    }
}
