/*
 * Displays one image whose FilesModel comes in through the fragment arguments, with the thumbnail
 * behind it and load progress on top. onCreate builds the thumbnail display options and reads the
 * model, and onCreateView looks up the full image, thumbnail, progress text and progress bar.
 * onActivityCreated then starts two loads: the thumbnail URI through ImageLoader into the
 * background view, and the full image by nodeId through FileLoader. A static nested listener
 * updates the progress views as FileLoader reports start, progress, failure or completion. On
 * completion it passes the nodeId to the static notifiRemoveDataChange callback, which every
 * instance shares.
 */
package com.chinamobile.mcloudtv.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

/**
 * Shows a single image: the thumbnail is displayed as background while the
 * full image is loaded, with the load progress shown on top.
 */
public class ImageBrowserFragment extends Fragment {
    private View mRootLayout;
    private ImageView mImageView;
    public TextView mTvProgress;
    public ImageView mIvBackgroud;
    private FilesModel mModel;
    private DisplayImageOptions mOptions;
    /**
     * Static, so one callback serves every instance; it is assigned from outside and only called
     * from onLoadingComplete, when non-null.
     */
    public static NotifiRemoveDataChange notifiRemoveDataChange;
    public ProgressBar mProgressBar;

    
    /**
     * Factory method to generate a new instance of the fragment given a FilesModel
     * 
     * @param fileModel
     *            - the FilesModel
     * @param position
     *            - position of the image
     */
    public static ImageBrowserFragment newInstance(FilesModel fileModel,
            int position) {
        ImageBrowserFragment f = new ImageBrowserFragment();
        Bundle args = new Bundle();
        // Only the model is stored; the key must match the one read back in onCreate.
        args.putSerializable("fileModel", fileModel);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor, required as per Fragment docs
     */
    public ImageBrowserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only for the thumbnail load: an empty URI or a failed load both show the default
        // thumbnail, and results are cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defalut_thumbnail)
                .showImageOnFail(R.drawable.defalut_thumbnail).cacheInMemory(true).cacheOnDisk(true).build();
        // mModel stays null when there are no arguments; newInstance always supplies them with the
        // model.
        mModel = getArguments() != null ? (FilesModel) getArguments().getSerializable("fileModel") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootLayout = inflater.inflate(R.layout.image_browser_item, container,
                false);
        mImageView = (ImageView) mRootLayout.findViewById(R.id.full_image);
        mTvProgress = (TextView) mRootLayout.findViewById(R.id.progress_text);
        mIvBackgroud=(ImageView) mRootLayout.findViewById(R.id.iv_thumbnail);
        mProgressBar = (ProgressBar) mRootLayout.findViewById(R.id.progress);
        return mRootLayout;
    }

    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         // Runs after onCreateView, so every view the loads write into already exists.
         initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initData() {
        // The full image falls back to its own failure drawable, separate from the thumbnail's
        // default.
        ImageOptions options = new ImageOptions.Builder(MyApplication.getAppContext()).showImageOnFail(
                R.drawable.ic_full_image_failed).build();
        // The thumbnail is shown in the background view while the full image is still loading.
        ImageLoader.getInstance().displayImage(mModel.filesPicUri, mIvBackgroud, mOptions);
        FileLoader.getInstance().displayImage(mModel.nodeId, mImageView, options,  new MyImageLoadingListener(this));
    }

    /**
     * Holds the fragment only weakly so a pending load does not keep it alive; every callback
     * checks getFragment for null before touching views.
     */
    static class MyImageLoadingListener implements FileLoader.ImageLoadingListener {
        private Reference<ImageBrowserFragment> mFragment;
        
        public MyImageLoadingListener(ImageBrowserFragment fragment) {
            mFragment = new WeakReference<ImageBrowserFragment>(fragment);
        }
        private ImageBrowserFragment getFragment() {
            return mFragment.get();
        }
        @Override
        public void onLoadingStarted(String nodeId, View imageView) {
            Log.i("wubingzhao", "onLoadingStarted nodeId:" + nodeId);
            if (getFragment() != null && getFragment().mTvProgress != null) {
                // Resets the text to 0% before the first progress report arrives.
                getFragment().mTvProgress.setText("0%");
                getFragment().mTvProgress.setVisibility(View.VISIBLE);
            }
            if (getFragment() != null && getFragment().mProgressBar != null) {
                getFragment().mProgressBar.setVisibility(View.VISIBLE);
            }
            
        }

        @Override
        public void onLoadingFailed(String nodeId, View imageView
                ) {
            // On failure the progress views are hidden.
            if (getFragment() != null && getFragment().mTvProgress != null) {
                getFragment().mTvProgress.setVisibility(View.GONE);
            }
            if (getFragment() != null && getFragment().mProgressBar != null) {
                getFragment().mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingComplete(String nodeId, View imageView,String localPath,
                Bitmap loadedImage) {
            Log.i("wubingzhao", "onLoadingComplete nodeId:" + nodeId + " url:" + localPath);
            if (getFragment() != null) {
                if (loadedImage != null) {
                    // The bitmap is turned by the angle MyUtils.getDegree gives for the file at
                    // localPath, then set on the view the loader passed in.
                    int digree = MyUtils.getDegree(localPath);
                    Bitmap bitmap = MyUtils.rotateBitmap(loadedImage, digree);
                    ((ImageView) imageView).setImageBitmap(bitmap);
                }
                if (getFragment().mTvProgress != null) {
                    getFragment().mTvProgress.setVisibility(View.GONE);
                }
                if (getFragment().mProgressBar != null) {
                    getFragment().mProgressBar.setVisibility(View.GONE);
                }
            }
            // Runs even when the fragment is gone, so the finished nodeId is still reported.
            if (notifiRemoveDataChange != null) {
                notifiRemoveDataChange.removeLoadCompliteNodeId(nodeId);
            }
        }

        @Override
        public void onLoadingCanceled(String nodeId, View imageView) {
            // Cancelling only logs; the progress views keep their current state.
            Log.i("wubingzhao", "onLoadingCanceled nodeId:" + nodeId);
        }

        @Override
        public void onLoadingProgress(String nodeId, View imageView,
                long current, long total) {
            Log.i("wubingzhao", "onLoadingProgress nodeId:" + nodeId
                    + " current:" + current + " total:" + total);
            if (getFragment() != null && getFragment().mTvProgress != null) {
                // Long arithmetic with integer division, e.g. current 512 and total 2048 give
                // 51200 / 2048 = 25, shown as "25%".
                getFragment().mTvProgress.setText(current * 100 / total + "%");
            }
        }
    }
}
