/*
 * Keeps one process-wide set of FilesModel entries and preloads their pictures one at a time into
 * the image loader's memory and disk caches. Incoming lists are filtered into mImages and queued
 * in mUnLoadImages on an RxJava io thread. A single chain then walks the queue by mCurrentIndex,
 * and each MyImageLoadingListener callback starts the next load. Models whose load completes move
 * to mAutoImages, which is sorted with FilesModelComparator when a chain ends on a success. List
 * changes and chain steps take the instance lock, and mChainId lets callbacks from a chain ended
 * by clearDatas be ignored.
 */
package com.chinamobile.mcloudtv.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.comparator.FilesModelComparator;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FamilyImageUtil
{
    /**
     * Eagerly created single instance; the private constructor leaves getInstance as the only way
     * to reach it.
     */
    private static FamilyImageUtil mImageUtil = new FamilyImageUtil();
    
    private final String TAG = "FamilyImageUtil";
    
    /**
     * Every accepted model (type 1, not tombstoned). A loaded model is published to mAutoImages
     * only if it is still here. Copy-on-write lists let unlocked readers, and the unlocked scan in
     * addAndDeleteFilesModels, iterate a snapshot while other threads change them.
     */
    private List<FilesModel> mImages = new CopyOnWriteArrayList<FilesModel>();
    
    /**
     * Models whose picture finished loading, in load order until a chain ends and the list is
     * sorted; insertData may also put models at its front.
     */
    private List<FilesModel> mAutoImages = new CopyOnWriteArrayList<FilesModel>();
    
    /**
     * Queue of models still to load. Loaded ones are removed, while models that fail every attempt
     * stay and are tried again when a new chain starts at index 0.
     */
    private List<FilesModel> mUnLoadImages = new CopyOnWriteArrayList<FilesModel>();
    
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    
    private final int TRY_COUNT = 3;
    
    /**
     * Attempt number for the current model, starting at 1. With TRY_COUNT 3 a model is tried three
     * times: failures raise this to 2 and 3 (retry), then to 4 (skip and reset to 1).
     */
    private int mCurrentCount = 1;
    
    /**
     * Position in mUnLoadImages of the model being loaded; removeUnLoadImages keeps it aligned
     * when entries disappear.
     */
    private int mCurrentIndex = 0;
    
    /**
     * True while a chain runs; stops a second chain from starting and turns late callbacks into
     * no-ops once cleared.
     */
    private boolean mIsLoading = false;
    
    /**
     * Advanced by clearDatas so that callbacks of an earlier chain can be told apart.
     */
    private int mChainId = 0;
    
    /**
     * Separate list handed out by getDatas and emptied only by clearCurrMonthDatas; clearDatas
     * leaves it alone.
     */
    private List<FilesModel> mDatas = new ArrayList<FilesModel>();
    
    private FamilyImageUtil()
    {
        
    }
    
    public static FamilyImageUtil getInstance()
    {
        return mImageUtil;
    }
    
    public List<FilesModel> getDatas()
    {
        return mDatas;
    }
    
    public void clearCurrMonthDatas()
    {
        mDatas.clear();
    }
    
    /**
     * Each preload keeps the decoded bitmap in the memory cache and the file in the disk cache.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
    
    /**
     * Built from the application context when the singleton is created, and passed to displayImage
     * for every preload.
     */
    private ImageView mImageView = new ImageView(MyApplication.getAppContext());
    
    public List<FilesModel> getAutoImage()
    {
        return mAutoImages;
    }
    
    public List<FilesModel> getAllImage()
    {
        return mImages;
    }
    
    /**
     * Does nothing when the list is empty or no catalogId is stored in shared preferences.
     * Otherwise the filtering runs on an io thread under the instance lock, so concurrent calls
     * append in turn and the contains check skips duplicates. A chain starts at index 0 only if
     * none is running; a running chain reaches the new tail of the queue by itself.
     */
    public void addFilesModels(final List<FilesModel> images)
    {
        final String catalogId = SharedPreferencesUtil.getInstance(MyApplication.getAppContext()).get("catalogId", "");
        
        if (images != null && images.size() > 0 && !TextUtils.isEmpty(catalogId))
        {
            Observable.just("").observeOn(Schedulers.io()).subscribe(new Action1<String>()
            {
                @Override
                public void call(String s)
                {
                    synchronized (FamilyImageUtil.this)
                    {
                        for (FilesModel file : images)
                        {
                            if (!mImages.contains(file) && file.tombstoned != 1 && file.type == 1)
                            {
                                mImages.add(file);
                                mUnLoadImages.add(file);
                            }
                        }
                        
                        if (TextUtils.isEmpty(catalogId))
                        {
                            clearDatas();
                            return;
                        }
                        if (!mIsLoading && mUnLoadImages.size() > 0)
                        {
                            // Restarting from 0 also revisits models that an earlier chain left
                            // queued after they failed all attempts.
                            mCurrentIndex = 0;
                            mIsLoading = true;
                            Log.i(TAG,
                                "开始下载图片mUnLoadImages.size():" + mUnLoadImages.size()
                                    + " Thread.currentThread().getName():" + Thread.currentThread().getName());
                            FilesModel model = mUnLoadImages.get(mCurrentIndex);
                            loadImageByFilesModel(model);
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Treats images as the full current set. On an io thread, models in mImages but absent from
     * images are removed from all three lists, and then images goes to addFilesModels to add
     * whatever is new. The scan of mImages runs outside the lock over a snapshot; only the removal
     * is locked.
     */
    public void addAndDeleteFilesModels(final List<FilesModel> images)
    {
        if (images != null && images.size() > 0)
        {
            Observable.just("").observeOn(Schedulers.io()).subscribe(new Action1<String>()
            {
                @Override
                public void call(String s)
                {
                    List<FilesModel> templist = new ArrayList<FilesModel>();
                    Log.i("dev_user", "准备开始删除过期任务images.size():" + images.size());
                    for (FilesModel file : mImages)
                    {
                        if (!images.contains(file))
                        {
                            templist.add(file);
                        }
                    }
                    Log.i("dev_user", "过期任务templist.size():" + templist.size());
                    if (templist.size() > 0)
                    {
                        synchronized (FamilyImageUtil.this)
                        {
                            mImages.removeAll(templist);
                            mAutoImages.removeAll(templist);
                            removeUnLoadImages(templist);
                        }
                    }
                    
                    // addFilesModels schedules its own io task, so the additions happen later than
                    // this removal.
                    addFilesModels(images);
                }
            });
            
        }
    }
    
    /**
     * Applies a change list. Without forceDel, tombstoned entries are removed and unknown ones are
     * added, on an io thread. With forceDel, every given model is removed at once on the caller's
     * thread, tombstoned or not, and nothing is added.
     */
    public void updateFilesModels(final List<FilesModel> images, boolean forceDel)
    {
        if (images != null && images.size() > 0)
        {
            if (!forceDel)
            {
                Observable.just("").observeOn(Schedulers.io()).subscribe(new Action1<String>()
                {
                    @Override
                    public void call(String s)
                    {
                        List<FilesModel> removelist = new ArrayList<FilesModel>();
                        List<FilesModel> addlist = new ArrayList<FilesModel>();
                        for (FilesModel file : images)
                        {
                            if (file.tombstoned == 1)
                            {
                                removelist.add(file);
                            }
                            else if (!mImages.contains(file))
                            {
                                addlist.add(file);
                            }
                        }
                        
                        if (removelist.size() > 0)
                        {
                            synchronized (FamilyImageUtil.this)
                            {
                                mImages.removeAll(removelist);
                                mAutoImages.removeAll(removelist);
                                removeUnLoadImages(removelist);
                            }
                        }
                        // An empty addlist makes addFilesModels return without scheduling
                        // anything.
                        addFilesModels(addlist);
                    }
                });
            }
            else
            {
                synchronized (this)
                {
                    mImages.removeAll(images);
                    mAutoImages.removeAll(images);
                    removeUnLoadImages(images);
                }
            }
        }
    }
    
    /**
     * Models removed before the current index shift the list left, so the index moves back with
     * them and the running chain skips none.
     */
    private void removeUnLoadImages(List<FilesModel> images)
    {
        // Example: queue [A, B, C, D] at index 2 (C) with A removed gives shift 1, queue [B, C, D]
        // and index 1, still C. Counting must come before removeAll, which destroys the positions;
        // every caller holds the instance lock.
        int shift = 0;
        for (int i = 0; i < mCurrentIndex && i < mUnLoadImages.size(); i++)
        {
            if (images.contains(mUnLoadImages.get(i)))
            {
                shift++;
            }
        }
        mUnLoadImages.removeAll(images);
        mCurrentIndex -= shift;
    }
    
    /**
     * Empties the three loading lists and ends the chain. Bumping mChainId makes any listener
     * built before this call ignore its callbacks, even after a new chain has set mIsLoading
     * again.
     */
    public synchronized void clearDatas()
    {
        mImages.clear();
        mUnLoadImages.clear();
        mAutoImages.clear();
        mIsLoading = false;
        mChainId++;
    }
    
    /**
     * Puts a model at the front of mAutoImages without adding it to mImages or the queue. If it is
     * also queued, the chain later finds it already present, leaves it in mUnLoadImages and steps
     * past it.
     */
    public synchronized void insertData(FilesModel filesModel)
    {
        if (!mAutoImages.contains(filesModel))
        {
            mAutoImages.add(0, filesModel);
        }
    }
    
    private void loadImageByFilesModel(FilesModel file)
    {
        // A null model is skipped without any callback, so no further chain step follows from it.
        if (file != null)
        {
            String url = file.filesPicUri;
            displayImage(url, file, mImageView);
        }
    }
    
    public void displayImage(String url, FilesModel model, ImageView imageView)
    {
        // loadImage only fetches and caches. The outcome arrives through a new listener that
        // remembers the url and model for retries.
        mImageLoader.loadImage(url, mOptions, new MyImageLoadingListener(url, model));
    }
    
    /**
     * One listener per load attempt; its callbacks move the chain forward under the instance lock
     * shared with the io tasks.
     */
    private class MyImageLoadingListener implements ImageLoadingListener
    {
        private String mUrl;
        
        private FilesModel mModel;
        
        /**
         * Captured when the listener is built; a later clearDatas makes it differ from mChainId.
         */
        private final int mChain = mChainId;
        
        public MyImageLoadingListener(String url, FilesModel model)
        {
            mUrl = url;
            mModel = model;
        }
        
        @Override
        public void onLoadingStarted(String imageUri, View view)
        {
            Log.i(TAG, "onLoadingStarted imageUri:" + imageUri);
        }
        
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
            Log.i(TAG, "onLoadingFailed imageUri:" + imageUri + "failReason:" + failReason.getCause());
            synchronized (FamilyImageUtil.this)
            {
                // Drops failures from a stopped or replaced chain so they cannot advance the
                // current one.
                if (!mIsLoading || mChain != mChainId)
                {
                    return;
                }
                mCurrentCount++;
                if (mCurrentCount <= TRY_COUNT)
                {
                    displayImage(mUrl, mModel, mImageView);
                }
                else
                {
                    mCurrentIndex++;
                    mCurrentCount = 1;
                    
                    // Past the end the chain stops without sorting mAutoImages; sorting happens
                    // only when the last step is a success.
                    if (mCurrentIndex >= 0 && mCurrentIndex < mUnLoadImages.size())
                    {
                        loadImageByFilesModel(mUnLoadImages.get(mCurrentIndex));
                    }
                    else
                    {
                        mIsLoading = false;
                    }
                }
            }
        }
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            Log.i(TAG, "onLoadingComplete imageUri:" + imageUri);
            synchronized (FamilyImageUtil.this)
            {
                if (mIsLoading && mChain == mChainId)
                {
                    // Example: queue [A, B, C] at index 0 loads A. The index goes to 1, A is
                    // removed giving [B, C], and the index drops back to 0, which is B. If A was
                    // already in mAutoImages it stays queued and the index stays at 1.
                    mCurrentIndex++;
                    mCurrentCount = 1;
                    
                    // The loaded model leaves the unloaded list, so the next one moves into the same index
                    if (!mAutoImages.contains(mModel))
                    {
                        // A model dropped from mImages while it was loading leaves the queue but
                        // is not published.
                        if (mImages.contains(mModel))
                        {
                            mAutoImages.add(mModel);
                        }
                        mUnLoadImages.remove(mModel);
                        mCurrentIndex--;
                    }
                    
                    if (loadedImage != null)
                    {
                        Log.i(TAG,
                            "loadedImage.getWidth():" + loadedImage.getWidth() + " loadedImage.getHeight()"
                                + loadedImage.getHeight());
                    }
                    
                    if (mCurrentIndex < mUnLoadImages.size())
                    {
                        loadImageByFilesModel(mUnLoadImages.get(mCurrentIndex));
                    }
                    else
                    {
                        // Sorts an array-backed copy of the finished list, then replaces the
                        // contents of mAutoImages with it.
                        List<FilesModel> fasterList = Arrays.asList(mAutoImages.toArray(new FilesModel[0]));
                        
                        Collections.sort(fasterList, new FilesModelComparator());
                        mAutoImages.clear();
                        mAutoImages.addAll(fasterList);
                        mIsLoading = false;
                    }
                }
            }
            
        }
        
        @Override
        public void onLoadingCancelled(String imageUri, View view)
        {
            // Cancellation only logs: the chain neither advances nor ends here.
            Log.i(TAG, "onLoadingCancelled imageUri:" + imageUri);
        }
        
    }
}
