/*
 * Shows a FilesModel list as ImageBrowserFragment pages and tracks the nodeIds of pages the pager
 * currently holds. getItem creates a fragment, appends its nodeId to mNodeIdList and records the
 * fragment-to-nodeId pair in mPageNodeIds. destroyItem removes that pair and one matching nodeId.
 * The constructor stores this adapter in the static ImageBrowserFragment.notifiRemoveDataChange
 * field, through which removeLoadCompliteNodeId can also drop ids.
 */
package com.chinamobile.mcloudtv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.chinamobile.mcloudtv.fragment.ImageBrowserFragment;
import com.chinamobile.mcloudtv.fragment.NotifiRemoveDataChange;
import com.chinamobile.mcloudtv.model.FilesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片浏览器Pager适配器
 *
 */
public class ImageBrowserAdapter2 extends FragmentStatePagerAdapter implements NotifiRemoveDataChange {

    public List<FilesModel> mPhotoList;
    private List<String> mNodeIdList;
    /**
     * Keyed by the page fragment itself, so each live page maps to the nodeId it was built with,
     * even if two pages share a nodeId.
     */
    private final Map<Object, String> mPageNodeIds = new HashMap<>();

    public ImageBrowserAdapter2(FragmentManager fm, List<FilesModel> datas) {
        super(fm);
        this.mPhotoList = datas;
        this.mNodeIdList = new ArrayList<>();
        ImageBrowserFragment.notifiRemoveDataChange = this;
    }

    @Override
    public int getCount() {
        return mPhotoList == null
                ? 0 : mPhotoList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which runs
        // destroyItem and getItem again and keeps the id list in step.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        FilesModel fm = this.mPhotoList.get(position);
        Fragment fragment = ImageBrowserFragment.newInstance(fm, position);
        // The list can hold duplicates; List.remove(Object) drops only the first match, so each
        // destroyed page removes exactly one entry.
        mNodeIdList.add(fm.nodeId);
        mPageNodeIds.put(fragment, fm.nodeId);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The nodeId is taken from the page itself, since mPhotoList may have changed since the
        // page was created.
        if (mPageNodeIds.containsKey(object)) {
            mNodeIdList.remove(mPageNodeIds.remove(object));
        }
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the live list itself, so callers see later additions and removals.
     */
    public List<String> getmNodeIdList() {
        return mNodeIdList;
    }

    @Override
    public void removeLoadCompliteNodeId(String nodeId) {
        mNodeIdList.remove(nodeId);
    }

}
