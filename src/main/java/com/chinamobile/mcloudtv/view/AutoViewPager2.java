/*
 * Shows a ViewPager of caller-supplied ImageViews that advances by itself, with an optional row of
 * page indicators. refreshPages hands the list to its own AutoViewPagerAdapter2, rebuilds the
 * indicators and starts a Handler chain that jumps one page forward every AUTO_TIME ms.
 * onPageSelected maps the pager position onto the indicator row and moves the highlight.
 * setDotsFlag and setDefault must therefore be called before refreshPages for the indicators to
 * match. The indicators are either one dot per image or three numbered images.
 */
package com.chinamobile.mcloudtv.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.view.anims.DefaultTransformer;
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

public class AutoViewPager2 extends RelativeLayout implements
        android.support.v4.view.ViewPager.OnPageChangeListener {
    /**
     * Delay in ms between automatic advances, 4000 by default. The handler jumps without
     * animation, so no scroll time is added.
     */
    private int AUTO_TIME = 4000;
    private static final int DOT_SIZE = 20;
    /**
     * Margin in px on the left and right of every default-style dot.
     */
    private static int DOT_MARGIN = 3;
    private Context mContext = null;
    private boolean isRadmon;
    private View mView = null;
    private IndexViewPager mAutoViewPager = null;
    private RelativeLayout mFartherLayout = null;
    private LinearLayout mNavigDotsLayout = null;
    private AutoViewPagerAdapter2 mAtuoViewPagerAdapter = null;
    private List<ImageView> mImageViewList = null;
    /**
     * Index of the indicator to clear, recomputed from the new position on each page change.
     */
    private int last_forcus_pos = 0;
    private AutoSwitchHandler autoSwitchViewHandler = null;
    /**
     * Indicators are built only when this is set, and it defaults to false.
     */
    private boolean dotsFlag = false;
    private boolean isCanScroll = false;
    private ArrayList<ViewPager.PageTransformer> pageTransformerList;
    /**
     * true gives one dot per image; false gives three numbered images.
     */
    private boolean isDefault = true;

    public AutoViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPageTransformers();
        initView();
    }


    /**
     * The list becomes the adapter data and also the divisor used by getCurIndex and
     * onPageSelected. Message 1 is removed before posting, so repeated refreshes keep one advance
     * pending. Lists of one or zero images do not start the timer.
     */
    public void refreshPages(List<ImageView> imgList) {
        this.mImageViewList = imgList;
        mAtuoViewPagerAdapter.refreshDatas(this.mImageViewList);
        setNavigDots();
        //补充自动切换
        if (mImageViewList != null && mImageViewList.size() > 1) {
            autoSwitchViewHandler.removeMessages(1);
            autoSwitchViewHandler.sendEmptyMessageDelayed(1, AUTO_TIME);
        }
    }

    private void setNavigDots() {
        if (mImageViewList != null && mImageViewList.size() > 0 && dotsFlag) {
            int dots_num = mImageViewList.size();
            int child_count = mNavigDotsLayout.getChildCount();

            // Dots are rebuilt only when their count differs from the count the style needs. Nothing
            // happens unless dotsFlag is set and the list is non-empty.
            if (child_count != (isDefault ? dots_num : 3)) {
                if (child_count > 0) {
                    mNavigDotsLayout.removeAllViews();
                }
                if (isDefault) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(DOT_MARGIN, 0, DOT_MARGIN, 0);
                    for (int index = 0; index < dots_num; index++) {
                        View dot = new View(mContext);
                        dot.setBackgroundResource(R.drawable.xml_dot_normal);
                        dot.setLayoutParams(params);
                        mNavigDotsLayout.addView(dot);
                    }
                    // The first dot starts focused to match page 0, which is selected after the
                    // rebuild.
                    mNavigDotsLayout.getChildAt(0).setBackgroundResource(R.drawable.xml_dot_focus);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The numbered style uses its own wider margin and leaves DOT_MARGIN as is.
                    int numMargin = 10;
                    params.setMargins(numMargin, 0, numMargin, 0);
                    ImageView dot1 = new ImageView(mContext);
                    dot1.setImageDrawable(getResources().getDrawable(R.drawable.guide_num1));
                    dot1.setLayoutParams(params);
                    mNavigDotsLayout.addView(dot1);
                    ImageView dot2 = new ImageView(mContext);
                    dot2.setImageDrawable(getResources().getDrawable(R.drawable.guide_num2));
                    dot2.setLayoutParams(params);
                    mNavigDotsLayout.addView(dot2);
                    ImageView dot3 = new ImageView(mContext);
                    dot3.setImageDrawable(getResources().getDrawable(R.drawable.guide_num3));
                    dot3.setLayoutParams(params);
                    mNavigDotsLayout.addView(dot3);
                    // In the numbered style the highlight is a background behind the numeral
                    // image; the image itself does not change.
                    mNavigDotsLayout.getChildAt(0).setBackgroundResource(R.drawable.bg_num);
                }
                // After a rebuild the pager returns to its first page, so the highlight on child 0
                // is correct.
                mAutoViewPager.setCurrentItem(0);
            }
        }
    }

    public RelativeLayout getLayoutView() {
        return mFartherLayout;
    }

    public int getCurIndex() {
        // The pager position is folded onto the image list: item 7 with 3 images gives 1. An empty
        // adapter gives -1.
        return mAutoViewPager.getAdapter().getCount() == 0 ? -1 : mAutoViewPager.getCurrentItem() % mImageViewList.size();
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.viewpage_auto2, this, true);
        mAutoViewPager = (IndexViewPager) mView.findViewById(R.id.viewpager_auto);
        mFartherLayout = (RelativeLayout) mView.findViewById(R.id.rela_auto_viewpage);
        mNavigDotsLayout = (LinearLayout) mView.findViewById(R.id.linear_navig_dots);
        // The list is still null here. The adapter gets real data through refreshDatas in
        // refreshPages.
        mAtuoViewPagerAdapter = new AutoViewPagerAdapter2(mImageViewList);
        mAutoViewPager.setAdapter(mAtuoViewPagerAdapter);
        mAutoViewPager.setOnPageChangeListener(this);
        mAutoViewPager.setFocusable(false);
        autoSwitchViewHandler = new AutoSwitchHandler(mAutoViewPager);
        try {

            mAutoViewPager.setPageTransformer(true, new DefaultTransformer());
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
        } catch (Exception e) {
        }
        // With no list yet this call returns without building anything. Indicators appear only
        // after refreshPages.
        setNavigDots();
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
        // The position is folded first onto the images, then onto the indicator row, whose size
        // differs in the numbered style. With 5 images at index 4, 4 % 5 = 4 and 4 % 3 = 1, so the
        // second numeral is lit.
        int cur_pos = index % mImageViewList.size();
        if (mNavigDotsLayout.getChildCount() > 0) {
            cur_pos = cur_pos % mNavigDotsLayout.getChildCount();
            if (cur_pos == 0) {
                // The indicator to clear is taken to be the one just before, wrapping from 0 to
                // the last child. With 4 dots, index 4 lights dot 0 and clears dot 3.
                last_forcus_pos = mNavigDotsLayout.getChildCount() - 1;
            } else {
                last_forcus_pos = cur_pos - 1;
            }
            if (isDefault) {
                mNavigDotsLayout.getChildAt(cur_pos).setBackgroundResource(R.drawable.xml_dot_focus);
                mNavigDotsLayout.getChildAt(last_forcus_pos).setBackgroundResource(R.drawable.xml_dot_normal);
            } else {
                mNavigDotsLayout.getChildAt(cur_pos).setBackgroundResource(R.drawable.bg_num);
                // Removing the numbered highlight sets a transparent background.
                mNavigDotsLayout.getChildAt(last_forcus_pos).setBackgroundResource(R.color.transparent);
            }
        }
    }

    /**
     * Drives the message 1 chain that refreshPages and onResume start. The pager is read from the
     * WeakReference once and then held in mViewPager.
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
                // Jumps one page without animation and posts the next advance AUTO_TIME later.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
                autoSwitchViewHandler.sendEmptyMessageDelayed(1, AUTO_TIME);
                super.handleMessage(msg);
            } else {
                // With no pager the chain stops, and any pending messages are removed.
                autoSwitchViewHandler.removeMessages(1);
            }
        }
    }

    /**
     * Picks a random one of the eight transformers when setRadmon(true) was called, and the
     * default otherwise. A random index is drawn either way.
     */
    private void resetView() {
        ViewPager.PageTransformer mPageTransformer = new DefaultTransformer();
        int index = new Random().nextInt(pageTransformerList.size());
        if (isRadmon) {
            mPageTransformer = pageTransformerList.get(index);
        }
        mAutoViewPager.setPageTransformer(true, mPageTransformer);
    }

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


    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public void setAUTO_TIME(int aUTO_TIME) {
        AUTO_TIME = aUTO_TIME;
    }

    /**
     * Read only in setNavigDots, so it takes effect on the next refreshPages.
     */
    public void setDotsFlag(boolean dotsFlag) {
        this.dotsFlag = dotsFlag;
    }

    public void setRadmon(boolean isRadmon) {
        this.isRadmon = isRadmon;
    }


    /**
     * Also read only in setNavigDots. Changing it after indicators exist rebuilds them on the next
     * refreshPages if the needed count differs.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }


    public void onPause() {
        if (autoSwitchViewHandler != null) {
            autoSwitchViewHandler.removeMessages(1);
        }
    }

    public void onDestroy() {
        onPause();
    }

    public void onResume() {
        // Restarts the chain only when more than one image is shown. Otherwise any pending message
        // is left as it is.
        if (mImageViewList != null && mImageViewList.size() > 1) {
            autoSwitchViewHandler.removeMessages(1);
            autoSwitchViewHandler.sendEmptyMessageDelayed(1, AUTO_TIME);
        }
    }
}
