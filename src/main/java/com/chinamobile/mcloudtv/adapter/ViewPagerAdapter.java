package com.chinamobile.mcloudtv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of ready-made views (the photo viewer's previous, current and next photo). The adapter
 * keeps its own copy of the list it is given, so views the caller adds to that list later do not
 * appear twice. Pages may be inserted in front, so every change redraws all pages.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public ViewPagerAdapter(List<? extends View> views) {
        mViews = new ArrayList<View>();
        if (views != null) {
            mViews.addAll(views);
        }
    }

    /**
     * Appends a page.
     */
    public void add(View view) {
        mViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * Appends the next photo after the pages already there.
     */
    public void addOnly(View view) {
        add(view);
    }

    /**
     * Inserts the previous ("last") photo in front of the pages already there.
     */
    public void addLast(View view) {
        mViews.add(0, view);
        notifyDataSetChanged();
    }

    /**
     * Drops all pages.
     */
    public void clear() {
        mViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViews.size();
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
        View view = mViews.get(position);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
