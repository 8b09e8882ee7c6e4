/*
 * Supplies ScreenFragment pages that loop through a FilesModel list set with refreshData. getItem
 * maps any position onto the list by modulo. Each page gets a new FilesModel built from the list
 * item, plus its position and the autoFamily flag from the constructor. getItemPosition returns
 * POSITION_NONE, so each refreshData rebuilds every page.
 */
package com.chinamobile.mcloudtv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.chinamobile.mcloudtv.fragment.ScreenFragment;
import com.chinamobile.mcloudtv.model.FilesModel;

import java.util.List;

/**
 * 自动播放Pager适配器
 */
public class ScreenAutoAdapter extends FragmentStatePagerAdapter {

    public List<FilesModel> mPhotoList;
    private boolean mAutoFamily;


    public ScreenAutoAdapter(FragmentManager fm, boolean autoFamily) {
        super(fm);
        this.mAutoFamily = autoFamily;
    }

    @Override
    public int getCount() {
        // Returns 0 while there is no list or it is empty; otherwise the count is unbounded so
        // playback loops.
        return mPhotoList == null || mPhotoList.isEmpty()
                ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Modulo wraps the unbounded position; with 4 photos, position 9 uses item 1.
        FilesModel fm = this.mPhotoList.get(position % mPhotoList.size());
        // The page gets a FilesModel built from the list item rather than the list's own instance.
        FilesModel newModel = new FilesModel(fm);
        return ScreenFragment.newInstance(newModel, position, mAutoFamily);
    }


    /**
     * Replaces the list reference; a null or empty list makes getCount return 0, so no pages are
     * requested.
     */
    public void refreshData(List<FilesModel> urlList, int type) {
        mPhotoList = urlList;
        notifyDataSetChanged();
    }

}
