/*
 * Backs a photo grid of FilesModel items and loads thumbnails through Universal Image Loader with
 * one shared set of display options. getView recycles rows through a tagged ViewHolder. It shows
 * the share caption only on the selected position and never for file type 2, marks videos (type 3)
 * with a play icon, and in edit mode masks and ticks items found in RightGridFrag.mSelectedPhotos.
 * The selection, the data list and the static Alum2Activity.mMode drive the rows;
 * setSelectedPhoto, update, add and clearDatas each call notifyDataSetChanged to redraw.
 */
package com.chinamobile.mcloudtv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.fragment.RightGridFrag;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.album.Alum2Activity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotosAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first item counts as selected until setSelectedPhoto is called.
     */
    private int selected_photo;// 记录下选中相框位置
    private Context mContext;
    private List<FilesModel> mDatas;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * 1 is the default; in getView only the value 2 changes anything, by hiding every caption.
     */
    private int mFileType = 1;

    /**
     * getView compares Alum2Activity.mMode against this enum, and only EDIT_MODE shows the
     * selection overlays.
     */
    public enum PhotoMode {WATCH_MODE,EDIT_MODE}

    public PhotosAdapter(Context context, List<FilesModel> datas ) {
        init(context, datas, 1);
    }

    public PhotosAdapter(Context context, List<FilesModel> datas, int fileType ) {
        init(context, datas, fileType);
    }

    private void init(Context context, List<FilesModel> datas, int fileType )  {
        mContext = context;
        mDatas = datas;
        // One default thumbnail covers loading, an empty URI and a failed load; RGB_565 uses 2
        // bytes per pixel instead of ARGB_8888's 4, halving bitmap memory for thumbnails.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defalut_thumbnail) // resource
                // or
                // drawable
                .showImageForEmptyUri(R.drawable.defalut_thumbnail) // resource or
                // drawable
                .showImageOnFail(R.drawable.defalut_thumbnail) // resource or
                // drawable
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mFileType = fileType;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list appear on
     * the next redraw.
     */
    public void update(List<FilesModel> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setSelectedPhoto(int position) {
        selected_photo = position;
        notifyDataSetChanged();
    }

    public int getSelectedPhoto() {
        return selected_photo;
    }

    /**
     * A null model is ignored and triggers no redraw.
     */
    public void add(FilesModel model) {
    	if (model != null) {
    		mDatas.add(model);
    		notifyDataSetChanged();
    	}
    }
    
    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<FilesModel> getDatas() {
    	return mDatas;
    }

    /**
     * Clears the list object in place, so any caller holding the same list also sees it empty.
     */
    public void clearDatas() {
        if (mDatas != null)
            mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches its views in a tagged holder; recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_photo, parent, false);
            holder = new ViewHolder();
            holder.iv_photo = (ImageView) convertView
                    .findViewById(R.id.iv_photo);
            holder.tv_photo_name = (TextView) convertView.findViewById(R.id.tv_photo_name);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.maskView = convertView.findViewById(R.id.maskView);
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //显示名字
        if (mFileType == 2) {
            holder.tv_photo_name.setVisibility(View.GONE);
        } else {
            if (selected_photo == position) { // 当前选中相框
                holder.tv_photo_name.setVisibility(View.VISIBLE);
            } else {//其他都隐藏
                holder.tv_photo_name.setVisibility(View.GONE);
            }
        }

        if (mDatas != null) {
            FilesModel fmodel = mDatas.get(position);
            // Item 0's image loads into its own view. When position 1 binds, it is loaded again into
            // the parent's first child, but only when that child exists and shows item 0.
            if (position != 0) {
                displayImage(fmodel.filesPicUri, holder.iv_photo);
                if (position == 1) {
                    // getChildAt(0) is the first visible child; checking getFirstVisiblePosition()
                    // == 0 ensures that child is item 0, so its tagged holder matches
                    // mDatas.get(0).
                    View view = parent.getChildAt(0);
                    if (view != null && parent instanceof AdapterView
                            && ((AdapterView<?>) parent).getFirstVisiblePosition() == 0) {
                        ViewHolder viewHolder = (ViewHolder) view.getTag();
                        FilesModel file = mDatas.get(0);
                        displayImage(file.filesPicUri, viewHolder.iv_photo);
                    }
                }
            } else {
                displayImage(fmodel.filesPicUri, holder.iv_photo);
            }

            // TextUtils.isEmpty treats null and "" alike, so either falls back to the own-share
            // caption.
            if (!TextUtils.isEmpty(fmodel.nickName)) {
                holder.tv_photo_name.setText("来自" + fmodel.nickName + "的分享");
            } else {
                holder.tv_photo_name.setText("来自我的分享");
            }
            // For type 3 the caption is hidden even on the selected position; a missing picture
            // URI puts the default_video drawable into the thumbnail view.
            if(fmodel.type==3){
                holder.iv_play.setVisibility(View.VISIBLE);
                holder.tv_photo_name.setVisibility(View.GONE);
                if(TextUtils.isEmpty(fmodel.filesPicUri)){
                    holder.iv_photo.setImageResource(R.drawable.default_video);
                }
            }else{
                holder.iv_play.setVisibility(View.GONE);
            }

            // Selection is tested with contains, which relies on FilesModel equality against the
            // shared RightGridFrag.mSelectedPhotos.
            if(Alum2Activity.mMode == PhotoMode.EDIT_MODE){
                //编辑模式下的处理
                if(RightGridFrag.mSelectedPhotos.contains(fmodel)){
                    holder.maskView.setVisibility(View.VISIBLE);
                    holder.ivSelect.setVisibility(View.VISIBLE);
                }else{
                    holder.maskView.setVisibility(View.GONE);
                    holder.ivSelect.setVisibility(View.GONE);
                }
            }else{
                // Outside edit mode both overlays are hidden, which also clears overlays left on a
                // recycled row.
                holder.maskView.setVisibility(View.GONE);
                holder.ivSelect.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * All loads share the options built in init, and no loading listener is passed.
     */
    private void displayImage(String filesPicUri, ImageView iv_photo) {
        imageLoader.displayImage(filesPicUri, iv_photo, options, null);
    }

    class ViewHolder {
        ImageView iv_photo;
        TextView tv_photo_name;
        ImageView iv_play;
        View maskView;
        ImageView ivSelect;
    }
}
