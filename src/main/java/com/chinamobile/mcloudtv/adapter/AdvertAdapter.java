/*
 * Feeds a ViewPager with one ImageView per Advertisment, built in instantiateItem and removed in
 * destroyItem. The list is kept by reference, so the pager must be notified after the list
 * changes.
 */
package com.chinamobile.mcloudtv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloudtv.model.Advertisment;

import java.util.List;

/**
 * One page per advert, showing its image. The images were fetched through Glide when the advert
 * arrived, so they normally come from Glide's cache.
 */
public class AdvertAdapter extends PagerAdapter {
    private List<Advertisment> mDatas;

    public AdvertAdapter(List<Advertisment> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a crash.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check
        // matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // CENTER_CROP fills the whole page, cropping the edges of images with a different aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads the image asynchronously; position indexes mDatas directly, so the list must
        // not shrink before the pager is told.
        Glide.with(container.getContext()).load(mDatas.get(position).getUrl()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
