/*
 * Builds a two-section TV subscription screen: the user's own subscriptions and a recommended set,
 * each in a four-column grid. The own list merges two background jobs, a local SubscriptionDao
 * query and a server XML request. It fills its grid only once both have reported, and prefers the
 * server result. The recommended list comes from one server request and appears only on a
 * successful, non-empty reply. Both grids move a shared MainUpView highlight through
 * mainUpHandler, and either section, once shown, hides the loading view.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.recycleview.model.SubscriptionListPresenter;
import com.chinamobile.mcloudtv.db.SubscriptionDao;
import com.chinamobile.mcloudtv.http.HttpUtilsForSubscriptionXML;
import com.chinamobile.mcloudtv.model.GetPubAccListRspModel;
import com.chinamobile.mcloudtv.model.GetPubAccRspModel;
import com.chinamobile.mcloudtv.model.ResultModel;
import com.chinamobile.mcloudtv.model.SubScriptionModel;
import com.open.androidtvwidget.bridge.RecyclerViewBridge;
import com.open.androidtvwidget.leanback.adapter.GeneralAdapter;
import com.open.androidtvwidget.leanback.recycle.GridLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SubscriptionActivity extends BaseActivity {
    private String TAG = "SubscriptionActivity";
    private RecyclerViewTV mMineSubRecyclerViewTV;
    private RecyclerViewTV mUpToYouSubRecyclerViewTV;

    /**
     * Written on io threads by the parsing jobs and read on the main thread afterwards. Each stays
     * null while its request or parse has not succeeded.
     */
    private ResultModel upToYouResultModel;
    private ResultModel mineResultModel;

    /**
     * These same lists are handed to the presenters, so grid click positions index straight into
     * them.
     */
    private List<SubScriptionModel> upToYouSubListData = new ArrayList<>();
    private List<SubScriptionModel> mineSublistData = new ArrayList<>();

    private MainUpView mMainUpView;
    private RecyclerViewBridge mRecyclerViewBridge;
    /**
     * Item that last held the highlight. setFocusView receives it so the frame can move from it to
     * the new item.
     */
    private View oldView;

    private LinearLayout mysubly;
    private LinearLayout uptoyousubly;
    private LinearLayout ll_loading;


    // Counts finished sources (local DB and server); the list is shown once both have reported.
    private int mineReceiveDataTimes = 0;

    private SubscriptionDao subscriptionDao;

    /**
     * Filled by the local query only when it finds at least one row. Otherwise it keeps its
     * earlier value, which is null on the first load.
     */
    private List<GetPubAccRspModel> localGetPubAccRspModels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_subscription, false);
        initView();

        initMineSubViewData();
        initUpToYouSubViewData();
    }

    private void initView() {
        mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
        // The bridge must be set before getEffectBridge is cast back to RecyclerViewBridge.
        mMainUpView.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = (RecyclerViewBridge) mMainUpView.getEffectBridge();
        mMainUpView.setUpRectResource(R.drawable.shape_frame_white);
        // The white frame gets 3 px of padding on each side, and its move animation takes 200 ms.
        mMainUpView.setDrawUpRectPadding(new Rect(3, 3, 3, 3));
        mRecyclerViewBridge.setTranDurAnimTime(200);
        // Keeps the highlight drawn above both grids.
        mMainUpView.bringToFront();

        mMineSubRecyclerViewTV = (RecyclerViewTV) findViewById(R.id.mineSubRecyclerView);
        mUpToYouSubRecyclerViewTV = (RecyclerViewTV) findViewById(R.id.upToYouSubRecyclerView);

        // Both grids and their headers stay hidden until their data arrives, so only the loading
        // view is in sight.
        mMineSubRecyclerViewTV.setVisibility(View.GONE);
        mUpToYouSubRecyclerViewTV.setVisibility(View.GONE);

        mysubly = (LinearLayout) findViewById(R.id.mysubly);
        uptoyousubly = (LinearLayout) findViewById(R.id.uptoyousubly);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        mysubly.setVisibility(View.GONE);
        uptoyousubly.setVisibility(View.GONE);
    }

    private void initMineSubViewData() {
        // Four columns per row, scrolling vertically. The recommended grid uses the same setup.
        GridLayoutManagerTV layoutManager = new GridLayoutManagerTV(this, 4);
        layoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        mMineSubRecyclerViewTV.setLayoutManager(layoutManager);
        mMineSubRecyclerViewTV.setFocusable(false);
        mMineSubRecyclerViewTV.setOnItemListener(new RecyclerViewTV.OnItemListener() {
            @Override
            public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
                Log.d(TAG, "mMineSubRecyclerViewTV:onItemPreSelected:" + itemView);
            }

            @Override
            public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
                Log.d(TAG, "mMineSubRecyclerViewTV:onItemSelected:" + itemView);

            }

            @Override
            public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                Log.d(TAG, "mMineSubRecyclerViewTV:onReviseFocusFollow:" + itemView + ":" + position);
                // Posting with zero delay queues the highlight move on the main looper instead of
                // running setFocusView inside the list's callback.
                Message msg = Message.obtain();
                msg.what = 200;
                msg.obj = itemView;
                mainUpHandler.sendMessageDelayed(msg, 0);
            }
        });

        mMineSubRecyclerViewTV.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                // position indexes mineSublistData, the list given to this grid's presenter.
                SubScriptionModel subScriptionModel = mineSublistData.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("subScriptionModel", subScriptionModel);
                bundle.putBoolean("isShowSubBtn", true);
                // isMineType is true for the user's own list, and the recommended grid passes
                // false. Both grids set isShowSubBtn to true.
                bundle.putBoolean("isMineType", true);
                GoToDetail(bundle);
            }
        });

        // The local job always emits null and only fills localGetPubAccRspModels as a side effect.
        // The DAO is created lazily on this io thread.
        Observable<ResultModel> resultModelObservable1 = Observable.just("").map(new Func1<String, ResultModel>() {
            @Override
            public ResultModel call(String s) {
                if (subscriptionDao == null) {
                    subscriptionDao = SubscriptionDao.getInstance(SubscriptionActivity.this);
                }
                List<GetPubAccRspModel> getPubAccRspModels = subscriptionDao.queryAll();
                if (getPubAccRspModels != null && getPubAccRspModels.size() > 0) {
                    localGetPubAccRspModels = getPubAccRspModels;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());

        Observable<ResultModel> resultModelObservable2 = Observable.just("").map(new Func1<String, ResultModel>() {
            @Override
            public ResultModel call(String s) {
                String url = "/richlifeApp/devapp/saes_share.IPubAcc";
                String token = mSharedPreferences.get("token", "");
                // Token and phone number come from shared preferences, each defaulting to an empty
                // string.
                String result = HttpUtilsForSubscriptionXML.getMySubXMLString(url, token, mSharedPreferences.get("phoneNo", ""));
                try {
                    XStream xstream = createResultXStream();
                    mineResultModel = (ResultModel) xstream.fromXML(result);
                } catch (Exception e) {
                    return mineResultModel;
                } catch (Throwable e) {
                    return mineResultModel;
                }
                return mineResultModel;
            }
        }).subscribeOn(Schedulers.io());

        // merge forwards one item per job in whichever order they finish, and observeOn moves both
        // to the main thread. mineSubDataReceive therefore runs once for each job that completes.
        Observable.merge(resultModelObservable1, resultModelObservable2).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultModel>() {
            @Override
            public void call(ResultModel s) {
                mineSubDataReceive();
            }
        });
    }

    /**
     * Runs once per source and rebuilds the list. When mineResultModel is non-null at that moment,
     * the server list is used. Otherwise the local cache is used.
     */
    private synchronized void mineSubDataReceive() {
        // Each call clears and rebuilds the list, so the second call decides what is shown.
        // Example: the local job finishes first with 3 rows, and the server later replies with
        // code "0" and 5 entries. The first call builds 3 items without displaying them, and the
        // second builds 5 and displays them.
        mineReceiveDataTimes++;
        Log.d(TAG, "mineReceiveDataTimes:" + mineReceiveDataTimes);
        mineSublistData.clear();
        if (mineResultModel != null) {
            // A reply counts as success only with resultCode "0". Any other code, or a successful
            // reply with no entries, leaves the list empty instead of using the cache.
            if (mineResultModel != null && mineResultModel.getResultCode() != null && mineResultModel.getResultCode().equals("0")) {
                GetPubAccListRspModel getPubAccListRsp = mineResultModel.getGetPubAccRspList().getGetPubAccListRsp();
                if (getPubAccListRsp != null) {
                    List<GetPubAccRspModel> getPubAccRspModels = getPubAccListRsp.getGetPubAccRspModels();
                    Log.d(TAG, "getPubAccRspModels:" + (getPubAccRspModels == null ? 0 : getPubAccRspModels.size()));
                    if (getPubAccRspModels != null && getPubAccRspModels.size() > 0) {
                        for (GetPubAccRspModel one : getPubAccRspModels) {
                            SubScriptionModel oneSub = new SubScriptionModel(one.getLogo_b(), one.getName());
                            mineSublistData.add(oneSub);
                        }
                    }
                }
            }
        } else {
            if (localGetPubAccRspModels != null && localGetPubAccRspModels.size() > 0) {
                Log.d(TAG, "localGetPubAccRspModels:" + localGetPubAccRspModels.size());
                for (GetPubAccRspModel one : localGetPubAccRspModels) {
                    SubScriptionModel oneSub = new SubScriptionModel(one.getLogo_b(), one.getName());
                    mineSublistData.add(oneSub);
                }
            }
        }
        // Display waits for the second call. Resetting the counter to 0 lets a later pair of
        // results display again.
        if (mineReceiveDataTimes == 2) {
            Log.d(TAG, "mineReceiveDataTimes==2");
            SubscriptionListPresenter subscriptionListPresenter = new SubscriptionListPresenter(this);
            subscriptionListPresenter.setDatas(mineSublistData);
            GeneralAdapter mGeneralAdapter = new GeneralAdapter(subscriptionListPresenter);
            mMineSubRecyclerViewTV.setAdapter(mGeneralAdapter);

            mysubly.setVisibility(View.VISIBLE);
            mMineSubRecyclerViewTV.setVisibility(View.VISIBLE);
            mineReceiveDataTimes = 0;
            // Either section can hide the loading view, and the visibility check skips a second
            // hide.
            if (ll_loading.getVisibility() == View.VISIBLE) {
                ll_loading.setVisibility(View.GONE);
            }
        }
    }


    private void initUpToYouSubViewData() {
        GridLayoutManagerTV layoutManager = new GridLayoutManagerTV(this, 4);
        layoutManager.setOrientation(GridLayoutManagerTV.VERTICAL);
        mUpToYouSubRecyclerViewTV.setLayoutManager(layoutManager);
        mUpToYouSubRecyclerViewTV.setFocusable(false);
        mUpToYouSubRecyclerViewTV.setOnItemListener(new RecyclerViewTV.OnItemListener() {
            @Override
            public void onItemPreSelected(RecyclerViewTV parent, View itemView, int position) {
                Log.d(TAG, "mUpToYouSubRecyclerViewTV:onItemPreSelected:" + itemView);
            }

            @Override
            public void onItemSelected(RecyclerViewTV parent, View itemView, int position) {
                Log.d(TAG, "mUpToYouSubRecyclerViewTV:onItemSelected:" + itemView);
            }

            @Override
            public void onReviseFocusFollow(RecyclerViewTV parent, View itemView, int position) {
                Log.d(TAG, "mUpToYouSubRecyclerViewTV:onReviseFocusFollow:" + itemView + ":" + position);
                Message msg = Message.obtain();
                msg.what = 200;
                msg.obj = itemView;
                mainUpHandler.sendMessageDelayed(msg, 0);
            }
        });
        mUpToYouSubRecyclerViewTV.setOnItemClickListener(new RecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewTV parent, View itemView, int position) {
                // position indexes upToYouSubListData, the list given to this grid's presenter.
                SubScriptionModel subScriptionModel = upToYouSubListData.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("subScriptionModel", subScriptionModel);
                bundle.putBoolean("isShowSubBtn", true);
                bundle.putBoolean("isMineType", false);
                GoToDetail(bundle);
            }
        });

        // A single job that also emits null. The parsed result travels through upToYouResultModel
        // rather than through the emitted value.
        Observable.just("").map(new Func1<String, ResultModel>() {
            @Override
            public ResultModel call(String s) {
                String url = "/richlifeApp/devapp/saes_share.IPubAcc";
                String token = mSharedPreferences.get("token", "");
                String result = HttpUtilsForSubscriptionXML.getShareSubXMLString(url, token, mSharedPreferences.get("phoneNo", ""));
                try {
                    XStream xstream = createResultXStream();
                    upToYouResultModel = (ResultModel) xstream.fromXML(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResultModel>() {
            @Override
            public void call(ResultModel s) {
                upToYouDataReceive();
            }
        });
    }


    private void upToYouDataReceive() {
        // The section appears only when the reply has resultCode "0" and at least one entry. In
        // every other case the grid and header stay hidden and the loading view is left as it is.
        if (upToYouResultModel != null && upToYouResultModel.getResultCode() != null && upToYouResultModel.getResultCode().equals("0")) {
            SubscriptionListPresenter subscriptionListPresenter = new SubscriptionListPresenter(this);
            GetPubAccListRspModel getPubAccListRsp = upToYouResultModel.getGetPubAccRspList().getGetPubAccListRsp();
            if (getPubAccListRsp != null) {
                List<GetPubAccRspModel> getPubAccRspModels = getPubAccListRsp.getGetPubAccRspModels();
                if (getPubAccRspModels != null && getPubAccRspModels.size() > 0) {
                    if (upToYouSubListData == null) {
                        upToYouSubListData = new ArrayList<>();
                    }
                    upToYouSubListData.clear();
                    for (GetPubAccRspModel one : getPubAccRspModels) {
                        SubScriptionModel oneSub = new SubScriptionModel(one.getLogo_b(), one.getName());
                        upToYouSubListData.add(oneSub);
                    }
                    subscriptionListPresenter.setDatas(upToYouSubListData);
                    GeneralAdapter mGeneralAdapter = new GeneralAdapter(subscriptionListPresenter);
                    mUpToYouSubRecyclerViewTV.setAdapter(mGeneralAdapter);
                    uptoyousubly.setVisibility(View.VISIBLE);
                    mUpToYouSubRecyclerViewTV.setVisibility(View.VISIBLE);

                    if (ll_loading.getVisibility() == View.VISIBLE) {
                        ll_loading.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Created with the activity on the main thread, so its messages run there. It handles only
     * what 200. The item view in obj becomes the highlight target at scale 1.0f and is kept as
     * oldView for the next move.
     */
    private Handler mainUpHandler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    View itemView = (View) msg.obj;
                    mMainUpView.setFocusView(itemView, oldView, 1.0f);
                    oldView = itemView;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts by denying every type, then allows null, primitives, String, the Collection and Map
     * hierarchies, and every class in ResultModel's package and its subpackages (the "**"
     * wildcard). processAnnotations reads ResultModel's XStream annotations so that XML element
     * names map onto its fields. Each parsing job builds a fresh instance per call.
     */
    private XStream createResultXStream() {
        XStream xstream = new XStream(new DomDriver());
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[]{String.class});
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypesByWildcard(new String[]{ResultModel.class.getPackage().getName() + ".**"});
        xstream.processAnnotations(ResultModel.class);
        return xstream;
    }

    /**
     * Copies the bundle's entries into the intent extras and starts the detail screen, and this
     * activity stays open underneath.
     */
    private void GoToDetail(Bundle bundle) {
        Intent intent = new Intent(SubscriptionActivity.this, SubscriptionDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
