/*
 * Holds the name label and thumbnail image of one subscription grid cell. The views are looked up
 * once, when the item view is wrapped, so presenters can bind data without searching the view tree
 * on every bind.
 */
package com.chinamobile.mcloudtv.adapter.recycleview.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;

/**
 * @ClassName: SubscriptionViewHolder
 */
public class SubscriptionViewHolder extends OpenPresenter.ViewHolder{
    public TextView tv_name;
    public ImageView subIv;
    public SubscriptionViewHolder(View itemView) {
        super(itemView);
        tv_name= (TextView) itemView.findViewById(R.id.tv_name);
        subIv= (ImageView) itemView.findViewById(R.id.subIv);
    }

}
