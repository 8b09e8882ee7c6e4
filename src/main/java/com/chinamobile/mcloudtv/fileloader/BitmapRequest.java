/*
 * Wraps one thumbnail download from the cloud SDK. Construction prepares an SDK getFile operation
 * whose target is a .png under FileLoader's base path, and the inner listener turns the SDK's
 * error, success, cancel and progress events into ImageView updates and
 * FileLoader.ImageLoadingListener calls. The transfer runs once a caller invokes
 * mMcloudOperation.exec(), as RequestQueue does. Every event handler switches to the Android main
 * thread before touching the view or the listener. On success the downloaded file is first
 * recorded in the shared disk cache on an io thread, then shown through Universal Image Loader.
 */
package com.chinamobile.mcloudtv.fileloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.chinamobile.mcloudtv.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求
 */
public class BitmapRequest implements Comparable<BitmapRequest>{
    /**
     * Held weakly so a pending download does not keep the view reachable; getImageView returns
     * null once the view has been collected.
     */
    public Reference<ImageView> mImageViewRef;
    public FileLoader.ImageLoadingListener mListener;

    /**
     * Cloud node id of the file; it is also the cache key and the file name stem of mLocalPath.
     */
    public String mNodeId;
    /**
     * RequestQueue assigns a fresh number only when it adds to a full running queue; otherwise it
     * stays 0. The load policies compare this value.
     */
    public int mSerialNum = 0;
    LoadPolicy mLoadPolicy = new ReversePolicy();
    public McloudTransListener mMcloudTransListener;

    /**
     * Download destination, built in init as basePath + node id + ".png".
     */
    public String mLocalPath;
    public McloudOperation mMcloudOperation;
    public String mBasePath = FileLoader.getInstance().basePath;
    /**
     * Same cache instance FileLoader hands out, so entries written here are visible to it.
     */
    private LimitedDiscCache mCache = FileLoader.getInstance().getCache();
    public DisplayImageOptions mOption;
    /**
     * The options FileLoader was given; its fail drawable is shown when the download fails.
     */
    public ImageOptions mImageOptions;
    /**
     * RequestDispatcher skips a request whose flag is set instead of starting it.
     */
    public boolean mIsCancel;
    /**
     * List position, or -1 when the caller gives none; RequestQueue compares it with the last
     * queued request to choose which end of a full queue to evict.
     */
    public int mPosition;

    public BitmapRequest(ImageView mImageView, String uri) {
        init(mImageView, uri, null, -1);
    }

    public BitmapRequest(ImageView mImageView, String uri, FileLoader.ImageLoadingListener mListener) {
        init(mImageView, uri, mListener, -1);
    }

    public BitmapRequest(ImageView mImageView, String uri, FileLoader.ImageLoadingListener mListener, int position) {
        init(mImageView, uri, mListener, position);
    }
    /**
     * Sets only the node id; the view reference, listener, options and SDK operation stay null,
     * while RequestQueue.addRequest needs the view and the operation.
     */
    public BitmapRequest(String mNodeId){
        this.mNodeId = mNodeId;
    }

    private void init (ImageView mImageView, String uri, FileLoader.ImageLoadingListener mListener, int position){
        this.mImageViewRef = new WeakReference<ImageView>(mImageView);
        this.mNodeId = uri;
        this.mListener = mListener;
        this.mPosition = position;
        // Universal Image Loader shows the default thumbnail for an empty or failed local load,
        // and caches the decoded image in memory and on disk.
        mOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defalut_thumbnail)
                .showImageOnFail(R.drawable.defalut_thumbnail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        McloudTransApi mMcloudTransApi;
        mMcloudTransApi = McloudSdk.getInstance().mCloudTransApi();
        mMcloudTransListener = new MyMcloudTransListener();
        // For node id abc the file is basePath followed by abc.png.
        mLocalPath = mBasePath + uri + ".png";
        // Uses RESUME mode and passes this request as the SDK's user object; the operation is kept
        // so the queues can later exec or cancel it.
        this.mMcloudOperation = mMcloudTransApi.getFile(this, mMcloudTransListener,
                uri, mLocalPath, McloudTransNode.Oper.RESUME);


    }

    public ImageView getImageView(){
        return mImageViewRef.get();
    }

    @Override
    public int compareTo(BitmapRequest another) {
        // Orders by node id string, so two requests for the same node compare as 0.
        return this.mNodeId.compareTo(another.mNodeId);
    }

    @Override
    public String toString() {
        return "BitmapRequest{" +
                "mNodeId='" + mNodeId + '\'' +
                ", mSerialNum=" + mSerialNum +
                '}';
    }

    /**
     * Receives SDK transfer events for this request; an event value not listed in the switch is
     * ignored.
     */
    class MyMcloudTransListener implements McloudTransListener{

        @Override
        public int onMcloudTransEvent(Object user, McloudOperation oper, McloudEvent event, McloudParam param, McloudTransNode[] node) {
            switch (event) {
                case error:
                    //通知fileloader:失败的原因
                    {
                        // Android views must be touched on the main thread, so the fail drawable
                        // and the listener call are posted there.
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                // The fail drawable appears only when FileLoader attached options
                                // that ask for it and the view still exists.
                                if (mImageOptions != null && mImageOptions.shouldShowImageOnFail() && getImageView() != null) {
                                    getImageView().setImageDrawable(mImageOptions.getImageOnFail(mImageOptions.resources));
                                }
                                if (mListener != null) {
                                    mListener.onLoadingFailed(mNodeId, getImageView());
                                }
                            }
                        });
                    }
                    break;
                case success:
                    //通知fileloader：返回本地路径
                    {
                        // The cache entry is written on an io thread, then the image is shown on
                        // the main thread. This runs whether or not mListener is set.
                        Observable.just("").map(
                                new Func1<String, String>() {
                                    @Override
                                    public String call(String arg0) {
                                        // Records the downloaded file under the node id; it is
                                        // done inside map so it runs on the io scheduler chosen
                                        // below, not on the main thread.
                                        mCache.put(mNodeId, new File(mLocalPath));
                                        return arg0;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String arg0) {
                                        // If the view has been collected, nothing is displayed and
                                        // the listener gets no completion call.
                                        if (getImageView() != null) {
                                            ImageLoader.getInstance().displayImage("file://" + mLocalPath, getImageView(), mOption, new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String s, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                                }

                                                @Override
                                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                                    if (mListener != null) {
                                                        // Hands the FileLoader listener both the local path
                                                        // and the decoded bitmap.
                                                        mListener.onLoadingComplete(mNodeId, getImageView(), mLocalPath, bitmap);
                                                    }
                                                }

                                                @Override
                                                public void onLoadingCancelled(String s, View view) {

                                                }
                                            });
                                        }
                                    }
                                });
                    }
                    break;
                case canceled:
                    // Without a listener a cancel has no visible effect, and the view keeps
                    // whatever placeholder it had.
                    if (mListener != null) {
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                mListener.onLoadingCanceled(mNodeId, getImageView());
                            }
                        });
                    }
                    break;
                case progress:
                    //进度返回
                    if (mListener != null && param != null && param.paramLong != null && 2 == param.paramLong.length) {
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                mListener.onLoadingProgress(mNodeId, getImageView(), param.paramLong[0], param.paramLong[1]);
                            }
                        });
                    }
                    break;
            }
            return 0;
        }
    }
}
