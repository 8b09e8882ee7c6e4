/*
 * Supplies the pages of the photo browser's ViewPager from a list of FilesModel. Each page shows a
 * thumbnail through Universal Image Loader and the full image through FileLoader, whose listener
 * drives a progress label and spinner. Page views are cached and reused by position modulo 3. A
 * static nodeIdList tracks pages whose full image is still loading: instantiateItem adds a node
 * id, and a completed load or destroyItem removes it. The browser activity reads that list through
 * getmNodeIdList.
 */
package com.chinamobile.mcloudtv.image.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.fileloader.FileLoader;
import com.chinamobile.mcloudtv.fileloader.ImageOptions;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {

    /**
     * Holds at most three inflated page views, keyed by position % 3.
     */
    private SparseArray<View> mViews = new SparseArray<View>();
    private List<FilesModel> mDatas;
    private Context mContext;
    private DisplayImageOptions mOptions;
    private ImageOptions options = new ImageOptions.Builder(MyApplication.getAppContext())
            .showImageOnFail(R.drawable.defalut_thumbnail).build();
    /**
     * Static, so it is shared by all instances; each constructor replaces it with a new empty
     * list.
     */
    private static List<String> nodeIdList;

    public ImageBrowserAdapter(Context context, ArrayList<FilesModel> imgsUrl) {
        this.mDatas = imgsUrl;
        this.mContext = context;
        // Thumbnail options: the default thumbnail for empty or failed URIs, cached in memory and
        // on disk.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defalut_thumbnail)
                .showImageOnFail(R.drawable.defalut_thumbnail).cacheInMemory(true).cacheOnDisk(true).build();
        nodeIdList = new ArrayList<String>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Skips positions past the end of the list, which happens after an item is removed from
        // the data list. The view is not removed from the container here; instantiateItem detaches
        // it when it is reused.
        if (position < mDatas.size()) {
            nodeIdList.remove(mDatas.get(position).nodeId);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        nodeIdList.remove(mDatas.get(position).nodeId);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With ViewPager's default offscreen limit of one, at most three consecutive pages exist
        // at once, and consecutive positions differ mod 3; for example pages 4, 5 and 6 use slots
        // 1, 2 and 0.
        int newPosition = position % 3;
        ViewHolder holder = null;
        View view = mViews.get(newPosition);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.image_browser_item, container,
                    false);
            holder.mImageView = (ImageView) view.findViewById(R.id.full_image);
            holder.mTvProgress = (TextView) view.findViewById(R.id.progress_text);
            holder.mIvBackgroud = (ImageView) view.findViewById(R.id.iv_thumbnail);
            holder.mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
            view.setTag(holder);
            mViews.put(newPosition, view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FilesModel data = mDatas.get(position);
        // 显示略缩图
        ImageLoader.getInstance().displayImage(data.filesPicUri, holder.mIvBackgroud, mOptions);
        FileLoader.getInstance().displayImage(data.nodeId, holder.mImageView, options,
                new MyImageLoadingListener(holder), position);
        // A reused view may still be attached to the container, and addView on a view that already
        // has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Marks the page as loading; MyImageLoadingListener removes the id when the full image
        // completes.
        nodeIdList.add(data.nodeId);
        container.addView(view);
        return view;
    }

    public List<String> getmNodeIdList() {
        return nodeIdList;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return arg0 == arg1;
    }

    public static class ViewHolder {
        ImageView mImageView;
        ImageView mIvBackgroud;
        TextView mTvProgress;
        ProgressBar mProgressBar;
    }

    static class MyImageLoadingListener implements FileLoader.ImageLoadingListener {

        private Reference<ViewHolder> mHolder;

        public MyImageLoadingListener(ViewHolder holder) {
            // Held weakly so a pending load does not keep a discarded page's views alive; each
            // callback that touches the holder checks it first.
            mHolder = new WeakReference<ViewHolder>(holder);
        }

        @Override
        public void onLoadingStarted(String nodeId, View view) {
            Log.i("image_loader", "onLoadingStarted nodeId:" + nodeId);
            if (mHolder.get() != null) {
                mHolder.get().mTvProgress.setVisibility(View.VISIBLE);
                mHolder.get().mTvProgress.setText("0%");
                mHolder.get().mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingFailed(String nodeId, View view) {
            if (mHolder.get() != null) {
                mHolder.get().mTvProgress.setVisibility(View.GONE);
                mHolder.get().mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingComplete(String nodeId, View view, String uri, Bitmap bitmap) {
            Log.i("image_loader", "onLoadingComplete nodeId:" + nodeId + " url:" + uri);
            if (mHolder.get() != null) {
                if (bitmap != null) {
                    // 设置图片纠正角度
                    int digree = MyUtils.getDegree(uri);
                    // The rotation angle comes from MyUtils.getDegree on the loaded uri, and the
                    // rotated bitmap goes to the view FileLoader passes in, not to the holder's
                    // image view.
                    Bitmap bb = MyUtils.rotateBitmap(bitmap, digree);
                    ((ImageView) view).setImageBitmap(bb);
                }
                mHolder.get().mTvProgress.setVisibility(View.GONE);
                mHolder.get().mProgressBar.setVisibility(View.GONE);
                // Cleared only while the holder is still reachable; if it was collected, the id
                // stays in the list until destroyItem removes it.
                nodeIdList.remove(nodeId);
            }
        }

        @Override
        public void onLoadingCanceled(String nodeId, View view) {
            Log.i("image_loader", "onLoadingCanceled nodeId:" + nodeId);
        }

        @Override
        public void onLoadingProgress(String nodeId, View view, long current, long total) {
            Log.i("image_loader", "onLoadingProgress nodeId:" + nodeId + " current:" + current + " total:" + total);
            if (mHolder.get() != null) {
                // Integer percentage from long arithmetic: current 512 of total 2048 gives
                // 512*100/2048 = 25%.
                mHolder.get().mTvProgress.setText(current * 100 / total + "%");
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps existing pages
        // instead of rebuilding them.
        return super.getItemPosition(object);
    }
}
