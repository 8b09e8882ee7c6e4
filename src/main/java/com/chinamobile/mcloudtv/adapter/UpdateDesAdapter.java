/*
 * Fills each upgrade-notes row with its UpdateDescModel through CommonAdapter's convert hook: the
 * model's index goes to tv_index and its desc to tv_desc.
 */
package com.chinamobile.mcloudtv.adapter;

import android.content.Context;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.util.CommonAdapter;
import com.chinamobile.mcloudtv.adapter.util.ViewHolder;
import com.chinamobile.mcloudtv.model.UpdateDescModel;

import java.util.List;

/**
 * Project:用于升级说明的adapter
 * Package com.chinamobile.mcloudtv.adapter
 */
public class UpdateDesAdapter extends CommonAdapter<UpdateDescModel>{
    /**
     * Passes context, data and layout id unchanged to CommonAdapter.
     */
    public UpdateDesAdapter(Context Context, List<UpdateDescModel> mDatas, int layoutId) {
        super(Context, mDatas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, UpdateDescModel model) {
        // Both fields are set on every bind, so a reused row shows only the current model's text.
        holder.setText(R.id.tv_index, model.index);
        holder.setText(R.id.tv_desc, model.desc);
    }
}
