/*
 * Lists SubScriptionModel entries, one row per model, showing its filesName and the image at its
 * filesPicUri loaded through Universal Image Loader. Rows reuse a SubscriptionViewHolder stored in
 * the view's tag. The display options use one default thumbnail for loading, empty URIs and failed
 * loads, and cache images in memory and on disk.
 */
package com.chinamobile.mcloudtv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.recycleview.holder.SubscriptionViewHolder;
import com.chinamobile.mcloudtv.model.SubScriptionModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SubListAdapter extends BaseAdapter {


    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private DisplayImageOptions options;
    private List<SubScriptionModel> listData;

    public SubListAdapter(Context context, List<SubScriptionModel> listData) {
        this.context = context;
        this.listData = listData;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defalut_thumbnail) // resource//默认图片
                .showImageForEmptyUri(R.drawable.defalut_thumbnail) // resource or// uri为空的图片
                .showImageOnFail(R.drawable.defalut_thumbnail) // resource or// 加载失败
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // The count is read straight from listData, so the list must be non-null whenever the
        // adapter is queried.
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SubscriptionViewHolder holder;
        View convertView;

        if (view == null) {
            // Inflating with a null parent means inflate does not apply the root's layout params
            // for this parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_subscrit_recycle_item, null);
            holder = new SubscriptionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder in the tag, so no new lookups are made.
            convertView = view;
            holder = (SubscriptionViewHolder) convertView.getTag();
        }

        SubScriptionModel subScriptionModel = listData.get(i);
        holder.tv_name.setText(subScriptionModel.filesName);
        // The image is requested on every bind with no listener, using the shared options for
        // placeholder, empty and failed cases.
        imageLoader.displayImage(subScriptionModel.filesPicUri, holder.subIv, options, null);

        return convertView;
    }


}
