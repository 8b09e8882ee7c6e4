package com.chinamobile.mcloudtv.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Endless pager over a list of ready-made ImageViews (AutoViewPager2): with images the page count
 * is unbounded and position % size picks the image; with none it is 0.
 */
public class AutoViewPagerAdapter2 extends PagerAdapter {
    private List<ImageView> mImageViewList;
    private final Map<View, Integer> mViewPositions = new HashMap<>();

    public AutoViewPagerAdapter2(List<ImageView> imageViewList) {
        this.mImageViewList = imageViewList;
    }

    public void refreshDatas(List<ImageView> imageViewList) {
        this.mImageViewList = imageViewList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImageViewList == null || mImageViewList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = mImageViewList.get(position % mImageViewList.size());
        // one view can serve several positions; it moves to the newest one
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        mViewPositions.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Integer current = mViewPositions.get(object);
        if (current == null || current == position) {
            container.removeView((View) object);
            mViewPositions.remove(object);
        }
    }
}
