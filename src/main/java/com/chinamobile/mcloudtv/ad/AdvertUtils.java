/*
 * Central ad manager: it picks the current ad, publishes ad lists and availability flags over
 * EventBus, and fetches ad images through Glide. Each database task goes through DbUtils on a
 * fresh thread created by doInBackground, so EventBus posts from those tasks happen off the
 * caller's thread. mCurrAdvert caches the first ad returned by DbUtils.getAdvertisments(3) and is
 * reloaded when it leaves its time window or when updateAdvertisment finds a different one.
 * mRunnigAds and mUnloadAds throttle downloads; a successful download updates the ad's database
 * row and posts it if it is a valid type 4 ad.
 */
package com.chinamobile.mcloudtv.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.DateTimeUtil;
import com.chinamobile.mcloudtv.db.DbUtils;
import com.chinamobile.mcloudtv.model.Advertisment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lazy singleton. At most three ads download at once through Glide at the off-screen ImageView's size.
 * The rest wait in mUnloadAds and start one at a time as downloads finish.
 */
public class AdvertUtils {
    private static AdvertUtils sInstance;
    private static final String TAG = AdvertUtils.class.getSimpleName();
    private Advertisment mCurrAdvert;
    private List<Advertisment> mRunnigAds = new ArrayList<Advertisment>();
    private List<Advertisment> mUnloadAds = new ArrayList<Advertisment>();
    private Context mContext;
    private ImageView mTarget;

    /**
     * mTarget is never shown; it only carries the size from the px1092 and px620 dimensions, which
     * getFile passes to Glide as the download size.
     */
    private AdvertUtils() {
        mContext = MyApplication.getAppContext();
        mTarget = new ImageView(mContext);
        mTarget.setLayoutParams(new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.px1092), (int) mContext.getResources().getDimension(R.dimen.px620)));
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    }

    public static AdvertUtils getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (AdvertUtils.class) {
                if (sInstance == null) {
                    sInstance = new AdvertUtils();
                }
            }
        }
        return sInstance;
    }

    public Advertisment getCache() {
        // Reloads when nothing is cached or the cached ad is outside its time window; runs on the
        // caller's thread and may return null when the database has no matching ad.
        if (mCurrAdvert == null || !isAdAviliable(mCurrAdvert)) {
            mCurrAdvert = getCurrentAd();
        }
        return mCurrAdvert;
    }

    public void handleOnResumeMain() {
        // Posts either the unread list followed by true, or only a flag: true when
        // getAdvertisments(4) finds ads, false otherwise, so subscribers must handle both List and
        // Boolean events.
        doInBackground().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                List<Advertisment> advertisments = DbUtils.getUnReadAdvertisments();
                Log.i(TAG, "handleOnResumeMain advertisments.size():" + advertisments.size());
                if (advertisments.size() > 0) {
                    EventBus.getDefault().post(advertisments);
                    EventBus.getDefault().post(new Boolean(true));
                } else {
                    List<Advertisment> advertisments1 = DbUtils.getAdvertisments(4);
                    Log.i(TAG, "handleOnResumeMain datas.size():" + advertisments1.size());
                    if (advertisments1 != null && advertisments1.size() > 0) {
                        EventBus.getDefault().post(new Boolean(true));
                    } else {
                        EventBus.getDefault().post(new Boolean(false));
                    }
                }
            }
        });
    }

    public void getAllAdvertisment() {
        doInBackground().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                List<Advertisment> advertisments = DbUtils.getAdvertisments(4);
                // An empty result posts nothing, so listeners get no event rather than an empty
                // list.
                if (advertisments.size() > 0) {
                    EventBus.getDefault().post(advertisments);
                }
            }
        });
    }

    public void updateUnReadAds(int adverType) {
        final int adType = adverType;
        doInBackground().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                int i = DbUtils.updateUnReadAdvertisments(adType);
                Log.i(TAG, "updateUnReadAds updateCount:" + i);
            }
        });
    }

    public boolean isAdAviliable(Advertisment advertisment) {
        String nowDateTime = DateTimeUtil.getNowDateTime("yyyy-MM-dd HH:mm:ss");
        // Compares timestamps as strings, which orders correctly only when the stored start and
        // end times use the same zero-padded layout as the pattern above. Both bounds are
        // exclusive: an ad whose start time equals now is not yet available.
        boolean flag = nowDateTime.compareTo(advertisment.getEndTime()) < 0;
        boolean flag1 = nowDateTime.compareTo(advertisment.getStartTime()) > 0;
        return flag && flag1;
    }

    public void updateAdvertisment() {
        doInBackground().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                int i = DbUtils.deleteOverdueAds();
                Advertisment ad = getCurrentAd();
                Log.i(TAG, "updateAdvertisment ad:" + ad + " mCurrAdvert:" + mCurrAdvert + " deleteCount:" + i);
                // The cache is replaced only when something is already cached; when it is null,
                // getCache loads it lazily instead. A null result from an empty table also
                // replaces a non-null cache, since equals(null) is false.
                if (mCurrAdvert != null && !mCurrAdvert.equals(ad)) {
                    mCurrAdvert = ad;
                }
            }
        });
    }

    private void deleteAd(Advertisment advert) {
        int i = DbUtils.deleteAdvertisment(advert.getUrl());
        Log.i(TAG, "deleteAdvertisment delete count:" + i);
    }

    private Advertisment getCurrentAd() {
        List<Advertisment> advertisments = DbUtils.getAdvertisments(3);
        Advertisment ad = null;
        if (advertisments.size() > 0) {
            ad = advertisments.get(0);
        }

        if (ad != null) {
            Log.i(TAG, "ad:" + ad);
        } else {
            Log.i(TAG, "ad null");
        }
        return ad;
    }

    private Observable doInBackground() {
        // Emits one dummy item on a new thread; subscribers ignore the value and use the emission
        // only to run their body away from the caller's thread.
        return Observable.just("").subscribeOn(Schedulers.newThread());
    }

    public void addAdvertisments(List<Advertisment> adverts) {
        if (adverts == null || adverts.size() < 1) {
            return;
        }
        for (Advertisment advert : adverts) {
            // Fills running slots up to three, then queues the rest in arrival order; the Glide
            // callbacks later take queued ads from the front.
            if (mRunnigAds.size() == 3) {
                mUnloadAds.add(advert);
            } else {
                addAdvertisment(advert);
            }
        }
    }

    public void addAdvertisment(Advertisment adverts) {
        // Adds without checking the limit; addAdvertisments and the Glide callbacks call it only
        // after a slot has opened.
        mRunnigAds.add(adverts);
        getFile(adverts);
    }

    public void getFile(final Advertisment advertisment) {
        Log.i(TAG, "getFile, start " + "advertisment:" + advertisment);

        // into(width, height) gives Glide a size-only target, so the image is loaded at mTarget's
        // size without being placed in any view.
        Glide.with(mContext)
                .load(advertisment.getUrl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean
                            isFirstResource) {
                        Log.i(TAG, "下载失败 e:" + e.getLocalizedMessage());
                        // A failed ad is dropped without retry, and its slot passes to the oldest
                        // waiting ad; returning false lets Glide run its normal failure handling.
                        mRunnigAds.remove(advertisment);
                        if (mUnloadAds.size() > 0) {
                            addAdvertisment(mUnloadAds.remove(0));
                        }
                        return false;  //这里会进行后续操作
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.i(TAG, "下载成功 resource.width:" + resource.getIntrinsicWidth() + " resource.height:" + resource
                                .getIntrinsicHeight
                                        () + " " +
                                "model:" + model);
                        // A finished download frees a slot and starts the next waiting ad.
                        updateAdvertState(advertisment);
                        mRunnigAds.remove(advertisment);
                        // The database row is updated first; only type 4 ads still inside their
                        // time window are then posted to subscribers.
                        if (advertisment.getAdvertType() == 4 && isAdAviliable(advertisment)) {

                            EventBus.getDefault().post(advertisment);
                        }
                        if (mUnloadAds.size() > 0) {
                            Advertisment remove = mUnloadAds.remove(0);
                            addAdvertisment(remove);
                        }
                        return false;  //这里会进行后续操作
                    }
                }).into(mTarget.getLayoutParams().width, mTarget.getLayoutParams().height);
    }

    private void updateAdvertState(Advertisment advert) {
        DbUtils.updateAdvert(advert);
    }

    private boolean isAdExist(final Advertisment advert) {
        return isAdExist(advert.getAdId());
    }

    private boolean isAdExist(String adId) {    // 判断这个广告ID是否已经存在
        return DbUtils.isAdExist(adId);
    }
}
