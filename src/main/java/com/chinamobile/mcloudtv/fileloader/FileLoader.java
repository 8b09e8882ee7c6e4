/*
 * Process-wide entry point for showing cloud images. displayImage either handles an empty id at
 * once or builds a BitmapRequest and passes it to the single RequestQueue, which starts the
 * download. It also owns the base path and the disk caches; each BitmapRequest reads them from
 * this singleton while it is being constructed.
 */
package com.chinamobile.mcloudtv.fileloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.mcloudtv.constants.Constants;

import java.io.File;

/**
 * image loader
 */
public class FileLoader {

    private static FileLoader sInstance;
    private FileLoader(){}

    /**
     * 单例模式·
     */
    public static FileLoader getInstance(){
        if (sInstance == null)
        {
            // Double-checked locking: the second check inside the lock stops two threads that both
            // saw null from each creating an instance.
            synchronized (FileLoader.class){
                if (sInstance == null)
                {
                    sInstance = new FileLoader();
                }
            }
        }
        return sInstance;
    }

    private ImageOptions mConfig;
    public String basePath = Constants.IMAGE_PATH + "/";
    /**
     * Both caches use the same directory and a limit of 100 * 1024 * 1024 = 104857600 bytes.
     */
    private LimitedDiscCache mCache = new LimitedDiscCache(new File(basePath), 100 * 1024 * 1024);
    private LimitedDiscCache mVedioDiscCache = new LimitedDiscCache(new File(basePath), 100 * 1024 * 1024);

    public LimitedDiscCache getCache(){
        return mCache;
    }

    public LimitedDiscCache getVedioDiscCache()
    {
        return mVedioDiscCache;
    }

    /**
     * 停止请求
     */
    public void stop(){
        // Cancels every request currently held in the image queue's running deque.
        if (mImageQueue != null) {
            mImageQueue.stop();
        }
    }

    private RequestQueue mImageQueue = new RequestQueue();

    public void displayImage(String uri, ImageView mImageView){
        displayImage(uri, mImageView, null);
    }

    public void displayImage(String uri, ImageView mImageView, ImageOptions options){
        displayImage(uri, mImageView, options, null);
    }

    public void displayImage(String uri, ImageView mImageView, ImageOptions options, ImageLoadingListener mLoadingListener) {
        displayImage(uri, mImageView, options, mLoadingListener, -1);
    }

    public void displayImage(String uri, ImageView mImageView, ImageOptions options, ImageLoadingListener mLoadingListener, int position) {
        // Overwritten on every call, so it holds only the most recent caller's options.
        this.mConfig = options;
        Log.i("mcloudtv_loader", "FileLoader nodeId:" + uri);
        // An empty or null id never reaches the network. In this same call the listener sees
        // started, then complete with a null path and bitmap, and the view gets the empty-uri
        // drawable or is cleared.
        if (TextUtils.isEmpty(uri)){
            if (mLoadingListener != null) {
                mLoadingListener.onLoadingStarted(uri, mImageView);
            }
            if (options != null && options.shouldShowImageForEmptyUri()) {
                mImageView.setImageDrawable(options.getImageForEmptyUri(options.resources));
            } else {
                mImageView.setImageDrawable(null);
            }
            if (mLoadingListener != null) {
                mLoadingListener.onLoadingComplete(uri, mImageView, null, null);
            }
        } else {
            BitmapRequest mRequest = new BitmapRequest(mImageView, uri, mLoadingListener, position);
            // Options are attached after construction; BitmapRequest reads them only when an error
            // event arrives.
            mRequest.mImageOptions = options;
            mImageQueue.addRequest(mRequest, options);
        }

    }

    /**
     * ImageLoadingListener
     */
    public interface ImageLoadingListener {
        /**
         * before loading
         */
        void onLoadingStarted(String nodeId, View view);

        /**
         *  loading fail
         */
        void onLoadingFailed(String nodeId, View view);

        /**
         * loading success
         */
        void onLoadingComplete(String nodeId, View view, String localPath, Bitmap bitmap);

        /**
         * cancel loading
         */
        void onLoadingCanceled(String nodeId,  View view);

        /**
         * current and total are the two SDK progress values, delivered on the main thread.
         */
        void onLoadingProgress(String nodeId,  View view, long current, long total);
    }

    public RequestQueue getmImageQueue() {
        return mImageQueue;
    }

}
