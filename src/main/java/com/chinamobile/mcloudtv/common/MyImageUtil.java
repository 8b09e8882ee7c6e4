/*
 * Keeps the set of pictures used for automatic scrolling and caches them one at a time, so that
 * only pictures that loaded are offered for scrolling. mImages holds every accepted picture,
 * mUnLoadImages the ones still waiting and mAutoImages the ones that loaded. The public update
 * methods change these lists on an RxJava io thread and then call addFilesModels, which starts a
 * load chain only when none is running. Each load's listener moves its picture to mAutoImages or
 * retries it, then starts the next, and sorts mAutoImages once the waiting list is used up.
 * clearDatas advances mLoadGeneration so that listeners from before the clear stop their chain.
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

/**
 * 自动滚动的图片加载缓存类
 */
public class MyImageUtil {
    private static MyImageUtil mImageUtil = new MyImageUtil();
    private final String TAG = "MyImageUtil";
    private List<FilesModel> mImages = new CopyOnWriteArrayList<>();//所有的自动滚动的图片（包含不能加载未在sd卡上缓存的图片）
    private List<FilesModel> mAutoImages = new CopyOnWriteArrayList<>();//已经缓存加载成功的可以去滚动的图片
    private List<FilesModel> mUnLoadImages = new CopyOnWriteArrayList<>();//还未进行缓存的图片

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Memory and disk caching are both enabled, so a finished load leaves the picture in the
     * loader's caches.
     */
    private DisplayImageOptions mOptions;
    /**
     * Total attempts per picture: the first load plus two retries.
     */
    private final int TRY_COUNT = 3;
    private int mCurrentCount = 1;//当前加载图片的次数（最多加载TRY_COUNT次）
    private int mCurrentIndex = 0;//当前加载图片的索引
    private boolean mIsLoading = false;//加载为题 true 正在加载 false 加载结束
    private int mLoadGeneration = 0;//每次清空数据后递增，旧的加载回调不再生效
    private ImageView mImageView;
    private List<FilesModel> mDatas = new ArrayList<>();

    private MyImageUtil() {
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mImageView = new ImageView(MyApplication.getAppContext());
    }

    public static MyImageUtil getInstance() {
        return mImageUtil;
    }

    public List<FilesModel> getDatas() {
        return mDatas;
    }

    public void clearCurrMonthDatas(){
        mDatas.clear();
    }
    /**
     * 获取需要自动轮播的图片列表
     */
    public List<FilesModel> getMyImage() {
        return mAutoImages;
    }

    public List<FilesModel> getAllMyImage() {
        return mImages;
    }

    public void addFilesModels(final List<FilesModel> images) {
        // Nothing is added while no catalogId is stored in SharedPreferences, or when the list is
        // null or empty.
        final String catalogId = SharedPreferencesUtil.getInstance(MyApplication.getAppContext()).get("catalogId", "");
        if (images == null || images.size() <= 0 || TextUtils.isEmpty(catalogId))
            return;
        // The list work runs on an io thread; the lists are CopyOnWriteArrayList, so iteration
        // elsewhere sees a snapshot while they change.
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        for (FilesModel file : images) {
                            // Takes only pictures not already present (by FilesModel equals), not
                            // tombstoned and of type 1, and puts each into both the full list and
                            // the waiting list.
                            if (!mImages.contains(file) && file.tombstoned != 1 && file.type == 1) {
                                mImages.add(file);
                                mUnLoadImages.add(file);
                            }
                        }
                        if (TextUtils.isEmpty(catalogId)) {
                            clearDatas();
                        } else {
                            // mIsLoading keeps a second chain from starting; pictures appended
                            // while a chain runs are still reached, because the chain reads
                            // mUnLoadImages by index against its current size.
                            if (!mIsLoading) {//还没有开始数据加载
                                if (mUnLoadImages.size() > 0) {
                                    mCurrentIndex = 0;
                                    mIsLoading = true;
                                    Log.i(TAG, "开始下载图片mUnLoadImages.size():" + mUnLoadImages.size() + " Thread.currentThread().getName():" + Thread.currentThread().getName());
                                    FilesModel model = mUnLoadImages.get(mCurrentIndex);
                                    loadImageByFilesModel(model);//从第一张图片开始下载
                                }
                            }
                        }
                    }
                });


    }

    /**
     * Treats images as the complete new set: anything held now but absent from it is dropped from
     * all three lists, then addFilesModels adds the new ones in a further io task.
     */
    public void addAndDeleteFilesModels( final List<FilesModel> images){
        if(images ==null || images.size() <= 0)
            return;
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        List<FilesModel> templist = new ArrayList<>();
                        for(FilesModel file: mImages){
                            if(!images.contains(file)){
                                templist.add(file);
                            }
                        }
                        if(templist.size() > 0){
                            mImages.removeAll(templist);
                            mAutoImages.removeAll(templist);
                            removeUnLoadImages(templist);
                        }

                        addFilesModels(images);
                    }
                });
    }

    /**
     * With the load generation advanced, callbacks of a load already in flight do nothing, so the
     * old chain stops.
     */
    public void clearDatas() {
        mLoadGeneration++;
        mIsLoading = false;
        mCurrentCount = 1;
        mCurrentIndex = 0;
        // Only the three picture lists are cleared here; mDatas is cleared separately by
        // clearCurrMonthDatas.
        mImages.clear();
        mUnLoadImages.clear();
        mAutoImages.clear();
    }

    /**
     * 根据model将图片缓存到sd卡上
     *
     * @param file
     */
    private void loadImageByFilesModel(FilesModel file) {
        if (file != null) {
            String url = file.filesPicUri;
            displayImage(url, file, mImageView);
        }
    }

    public void displayImage(final String url, final FilesModel model, final ImageView imageView) {
        // Only loadImage is called, so the picture is fetched into the caches without being shown;
        // each call builds a fresh listener carrying the url and model, so a retry reloads the
        // same picture.
        mImageLoader.loadImage(url, mOptions, new MyImageLoadingListener(url, model));

    }

    /**
     * With isDelAll false, tombstoned entries are removed from all lists and the unseen ones go to
     * addFilesModels on an io thread. With isDelAll true, every given entry is removed at once on
     * the calling thread and nothing is added.
     */
    public void updateFilesModels(final List<FilesModel> images, boolean isDelAll) {
        if (images == null || images.size() <= 0)
            return;
        if (!isDelAll) {
            Observable.just("")
                    .observeOn(Schedulers.io())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            List<FilesModel> removelist = new ArrayList<>();
                            List<FilesModel> addlist = new ArrayList<>();
                            for (FilesModel file : images) {
                                if (file.tombstoned == 1) {
                                    removelist.add(file);
                                } else {
                                    if (!mImages.contains(file)) {
                                        addlist.add(file);
                                    }
                                }
                            }

                            if (removelist.size() > 0) {
                                mImages.removeAll(removelist);
                                mAutoImages.removeAll(removelist);
                                removeUnLoadImages(removelist);
                            }

                            // An empty addlist makes addFilesModels return at once, so no chain is
                            // started.
                            addFilesModels(addlist);
                        }
                    });
        } else {
            mImages.removeAll(images);
            mAutoImages.removeAll(images);
            removeUnLoadImages(images);
        }
    }

    /**
     * Files removed before the current index shift the list left, so the index moves back with
     * them and the running chain skips none.
     */
    private void removeUnLoadImages(List<FilesModel> images) {
        // E.g. a waiting list of [A, B, C, D] with the index at 2 on C: removing A and D counts
        // one removal before the index, which leaves [B, C] with the index at 1, still on C.
        int shift = 0;
        for (int i = 0; i < mCurrentIndex && i < mUnLoadImages.size(); i++) {
            if (images.contains(mUnLoadImages.get(i))) {
                shift++;
            }
        }
        mUnLoadImages.removeAll(images);
        mCurrentIndex -= shift;
    }

    private class MyImageLoadingListener implements ImageLoadingListener {
        private String mUrl;
        private FilesModel mModel;
        /**
         * Set when the listener is built, so each listener keeps the generation that was current
         * when its load began.
         */
        private int mGeneration = mLoadGeneration;

        public MyImageLoadingListener(String url, FilesModel model) {
            mUrl = url;
            mModel = model;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            Log.i(TAG, "onLoadingStarted imageUri:" + imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Log.i(TAG, "onLoadingFailed imageUri:" + imageUri + "failReason:" + failReason.getCause());
            // mCurrentCount goes from 1 to 2 and from 2 to 3 with a retry each time; at 4 the
            // picture is skipped, staying in mUnLoadImages while the index moves past it.
            if (mIsLoading && mGeneration == mLoadGeneration) {
                //当前记录图片加载次数
                mCurrentCount++;
                if (mCurrentCount <= TRY_COUNT) {
                    //尝试继续下载这张图片
                    displayImage(mUrl, mModel, mImageView);
                } else {
                    mCurrentIndex++;
                    mCurrentCount = 1;
                    if (mCurrentIndex < mUnLoadImages.size()) {
                        loadImageByFilesModel(mUnLoadImages.get(mCurrentIndex));
                    } else {
                        // Sorts an array-backed copy and writes it back into the copy-on-write
                        // list; clearing mIsLoading afterwards lets the next addFilesModels start
                        // a new chain.
                        List list = Arrays.asList(mAutoImages.toArray());
                        Collections.sort(list, new FilesModelComparator());
                        mAutoImages.clear();
                        mAutoImages.addAll(list);
                        mIsLoading = false;
                    }

                }

            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Log.i(TAG, "mIsLoading:" + mIsLoading + " onLoadingComplete imageUri:" + imageUri);
            if (mIsLoading && mGeneration == mLoadGeneration) {
                // A newly loaded picture is removed from the waiting list, which shifts the next
                // picture into its slot, so the increment is undone. E.g. with [A, B, C] and the
                // index at 0, A completes, the index becomes 1, A is removed to leave [B, C], the
                // index returns to 0 and B loads next. A picture already in mAutoImages stays in
                // the list and the index just moves on.
                mCurrentIndex++;
                mCurrentCount = 1;
                if (!mAutoImages.contains(mModel)) {
                    Log.i(TAG, "图片加入到轮播列表model.nodeId：" + mModel.nodeId);
                    // A picture dropped from mImages while it loaded is not added for scrolling,
                    // but it still leaves the waiting list.
                    if (mImages.contains(mModel)) {
                        mAutoImages.add(mModel);
                    }
                    mUnLoadImages.remove(mModel);
                    mCurrentIndex--;
                }
                if (mCurrentIndex < mUnLoadImages.size() && mCurrentIndex >= 0) {
                    loadImageByFilesModel(mUnLoadImages.get(mCurrentIndex));
                } else {
                    List list = Arrays.asList(mAutoImages.toArray());
                    Collections.sort(list, new FilesModelComparator());
                    mAutoImages.clear();
                    mAutoImages.addAll(list);
                    mIsLoading = false;
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            Log.i(TAG, "onLoadingCancelled imageUri:" + imageUri);
        }
    }
}
