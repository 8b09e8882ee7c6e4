/*
 * Builds and fills the grid cells of a subscription detail screen from a list of SubScriptionModel
 * items. onCreateViewHolder inflates the detail item layout and wraps it in a
 * SubscriptionViewHolder. onBindViewHolder then writes one model's name and thumbnail into that
 * holder. Thumbnails load asynchronously through the shared Universal Image Loader singleton,
 * using one set of display options held by the presenter.
 */
package com.chinamobile.mcloudtv.adapter.recycleview.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.recycleview.holder.SubscriptionViewHolder;
import com.chinamobile.mcloudtv.model.SubScriptionModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.open.androidtvwidget.leanback.mode.BaseRecycleViewTvPresenter;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;

public class SubscriptionDetailPresenter extends BaseRecycleViewTvPresenter<SubScriptionModel> {

    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Uses the same placeholder while loading, for an empty URI and on failure, so a cell never
     * shows a blank image slot. Bitmaps are cached in memory and on disk, and RGB_565 halves the
     * memory per pixel compared with ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.defalut_thumbnail)
            .showImageForEmptyUri(R.drawable.defalut_thumbnail)
            .showImageOnFail(R.drawable.defalut_thumbnail).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    public  SubscriptionDetailPresenter(Context context){
        super();
        this.context=context;
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        // Inflates against the parent so its layout params apply, but with attachToRoot false,
        // because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_subscrit_detail_recycle_item,parent,false);
        SubscriptionViewHolder viewHolder = new SubscriptionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder vh,int pos) {
        SubscriptionViewHolder holder = (SubscriptionViewHolder) vh;
        TextView tv_name=holder.tv_name;
        // datas is the item list held by the base presenter, and pos indexes straight into it.
        SubScriptionModel model=datas.get(pos);
        // The label is hidden, not left empty, when the name is null or "", so the cell reclaims
        // the label's space; it must be made visible again on rebind because holders are recycled.
        if (TextUtils.isEmpty(model.filesName)) {
            tv_name.setVisibility(View.GONE);
        } else {
            tv_name.setVisibility(View.VISIBLE);
            tv_name.setText(model.filesName);
        }
        // A null or empty filesPicUri shows the placeholder configured above.
        imageLoader.displayImage(model.filesPicUri, holder.subIv, options, null);
    }


}
