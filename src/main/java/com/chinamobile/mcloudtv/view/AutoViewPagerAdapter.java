/*
 * Supplies an endless run of image pages for a ViewPager by mapping each page position onto a list
 * of FilesModel entries with a modulo. instantiateItem builds a fresh view for each page in one of
 * three modes chosen through refreshData: a rounded, center-cropped network image, a plain
 * fit-center network image, or a local drawable resource. Network images go through the Universal
 * Image Loader singleton with shared options and a per-view listener. A failure from network
 * denial or an I/O error shows a connectivity toast at most once per adapter. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds all pages.
 */
package com.chinamobile.mcloudtv.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.roundedImageView.RoundedImageView;
import com.huawei.tep.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class AutoViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "AutoViewPagerAdapter";
    /**
     * Shared loader options: an empty URI and a failed load both fall back to the default
     * thumbnail, and results are cached in memory and on disk.
     */
    private DisplayImageOptions options;
    private List<FilesModel> urlList;
    private Context mContext;
    /**
     * Display values read once from MyUtils.getDisplay; only index 1 is used, compared with 1080
     * to choose the rounded-view dimensions.
     */
    private int[] mResolution;// 分辨率
    /**
     * Page mode: 1 is a rounded network image, 2 a plain network image, 3 a local resource; with
     * any other value instantiateItem adds nothing and returns null.
     */
    private int mAutoType = 1;
    /**
     * Set once the network toast has appeared so later failures stay silent; only init sets it
     * back to false.
     */
    private boolean haveShowNetWorkTip = false;
    private String NetWorkTip;
    private float mRadius = 1.0f;

    public AutoViewPagerAdapter(List<FilesModel> mUrlList, Context context) {
        init(mUrlList, context);
    }

    public AutoViewPagerAdapter(List<FilesModel> mUrlList, Context context, float radius) {
        init(mUrlList, context);
        mRadius = radius;
    }

    private void init(List<FilesModel> mUrlList, Context context) {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defalut_thumbnail)
                .showImageOnFail(R.drawable.defalut_thumbnail).cacheInMemory(true)
                .cacheOnDisk(true).build();

        urlList = mUrlList;
        mContext = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mResolution = MyUtils.getDisplay((Activity) mContext);

        NetWorkTip = mContext.getString(R.string.wifi_status_text);
        haveShowNetWorkTip = false;
    }

    /**
     * 更新数据
     * @param urlList  数据资源
     * @param type  加载图片类型：
     *                     1.加载网络图片（圆角）
     *                     2.加载网络图片
     *                     3.加载本地图片资源
     */
    public void refreshData(List<FilesModel> urlList, int type){
        // The caller's list reference is kept as is, and the new mode applies only to pages built
        // after the rebuild that notifyDataSetChanged triggers.
        this.urlList = urlList;
        mAutoType = type;
        notifyDataSetChanged();
    }

    public void refreshData(List<FilesModel> urlList){
        // Without a type, mode 1 (rounded network images) is used.
        refreshData(urlList, 1);
    }

    public List<FilesModel> getData(){
        return this.urlList;
    }

    @Override
    public int getCount() {
        // Reporting Integer.MAX_VALUE pages lets the pager keep moving forward; instantiateItem
        // wraps each position back into the list.
        return Integer.MAX_VALUE;
    }

    @java.lang.Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by their own view, since instantiateItem returns the view it added.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so refreshData causes ViewPager to destroy and
        // re-create them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = null;
        Log.i(TAG, "-------instantiateItem-------position = " + position + "container.getChildCount():" + container.getChildCount());
        // With a null or empty list no view is added and null is returned as the page key.
        if (urlList != null && urlList.size() > 0) {
            // Wraps the position into the list, e.g. 3 entries and position 7 give 7 % 3 = 1, the
            // second entry.
            FilesModel model = urlList.get(position % urlList.size());

            if (mAutoType == 1) {
                RoundedImageView roundedView = new RoundedImageView(mContext);

                view = roundedView;
                roundedView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A value of 1080 selects the larger corner and size (45, 793x584); any other
                // value selects 30 and 529x389.
                if (mResolution[1] == 1080) {
                    roundedView.setCornerRadius(45);
                    roundedView.setViewWidth(793);
                    roundedView.setViewHeigth(584);
                } else {
                    roundedView.setCornerRadius(30);
                    roundedView.setViewWidth(529);
                    roundedView.setViewHeigth(389);
                }
                ImageLoader.getInstance().displayImage(model.filesPicUri, view, options,
                        new MyImageLoadingListener(view));

                ViewGroup vp = (ViewGroup) roundedView.getParent();
                if (vp != null) {
                    vp.removeView(view);
                }
                container.addView(view);
            } else if (mAutoType == 2) {
                ImageView childView = new ImageView(mContext);
                view = childView;
                childView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(model.filesPicUri, childView, options,
                        new MyImageLoadingListener(childView));

                ViewGroup vp = (ViewGroup) childView.getParent();
                if (vp != null) {
                    vp.removeView(view);
                }
                container.addView(view);
            } else if (mAutoType == 3) {
                ImageView childView = new ImageView(mContext);
                view = childView;
                // Mode 3 treats model.id as a drawable resource id and skips the image loader, so
                // no listener or network toast is involved.
                childView.setImageResource(model.id);

                ViewGroup vp = (ViewGroup) childView.getParent();
                if (vp != null) {
                    vp.removeView(view);
                }
                container.addView(view);
            }
        }
        return view;
    }

    /**
     * Non-static so it can read the adapter's context, tip text and toast flag.
     */
    class MyImageLoadingListener implements ImageLoadingListener {
        private ImageView imageView;

        public MyImageLoadingListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            Log.i("test1", "instantiateItem onLoadingStarted imageUri:" + imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Log.i("test1",
                    "instantiateItem onLoadingFailed imageUri:" + imageUri);
            // Only network denial and I/O errors raise the toast; other failure types are just
            // logged.
            if (failReason.getType() == FailReason.FailType.NETWORK_DENIED
                    || failReason.getType() == FailReason.FailType.IO_ERROR) {
                if (!haveShowNetWorkTip) {
                    ToastUtils.show(mContext, NetWorkTip);
                    haveShowNetWorkTip = true;
                }
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Log.i("test1",
                    "instantiateItem onLoadingComplete imageUri:" + imageUri);

            // Writes the bitmap to the view captured at construction; a null bitmap leaves
            // whatever the loader already set.
            if (loadedImage != null) {
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            Log.i("test", "instantiateItem onLoadingCancelled imageUri:" + imageUri);
        }
    }

}
