/*
 * Shows a family album as a month list beside a photo grid, filled from a local database and
 * refreshed when the shared FamilyImageLoader reports a remote load. onCreate registers for loader
 * callbacks and calls loadLocalDataSync, which queries months and then the selected month's files
 * on io threads and touches views only on the main thread; afterLoadLocalData then decides whether
 * to start a remote load. The loader's onCompleted and onError lead back into full local reloads,
 * month-only refreshes, an empty state with a QR image, or an error view. The fields
 * selected_month, selected_photo and mGridViewFocusInt are shared by the list listeners, both
 * adapters' getView and dispatchKeyEvent, which steers D-pad focus between the list and the grid.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.CountUtil;
import com.chinamobile.mcloudtv.common.FamilyImageLoader;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.ImageBaseLoader;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.ZxingUtil;
import com.chinamobile.mcloudtv.db.AlbumCountDao;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.image.browser.ImageBrowserActivity;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.video.VideoViewActivity;
import com.chinamobile.mcloudtv.view.PopupWindowMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the loader listener so remote load results arrive in onCompleted and onError;
 * register in onCreate and unregister in onDestroy must stay paired.
 */
public class MyFamilyAlbumActivity extends BaseActivity implements ImageBaseLoader.OnImageLoaderListener {
    private static final String TAG = "MyFamilyAlbumActivity";
    private LinearLayout ll_months;
    private ImageView iv_net_error;
    private LinearLayout ll_no_data_content;
    private LinearLayout ll_photos;
    private LinearLayout ll_loading;
    private ArrayList<String> items;
    private ListView lv_months;
    private GridView gv_photos;
    private ImageView iv_more_arrow;
    private PhotosAdapter adapter;
    private ImageView iv_title;
    private Context context;
    private FileDao fileDao;
    private LinearLayout ll_content;
    private RelativeLayout rl_nav_bar;
    private Button mBtnPlay;
    /**
     * Index of the highlighted grid cell, or -1 for none. It is written only while the grid has
     * focus, reset to -1 when focus leaves, and set to 0 shortly after focus arrives if nothing
     * was chosen. PhotosAdapter.getView and dispatchKeyEvent both read it.
     */
    int selected_photo = -1;
    int last = -1;
    private PopupWindowMenu pMenu;
    /**
     * Month key built from the selected items entry by removing 年 and 月, e.g. an entry "2018年05月"
     * gives "201805". It keeps its old value when items is empty or selected_month is out of
     * range, so a reload then queries the previous month.
     */
    private String keyword = "";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    MonthsAdapter monthsAdapter;
    /**
     * Index into items. Index 0 is the first row returned by queryMonths and is the only month for
     * which loadDataDelay starts a remote load.
     */
    int selected_month = 0;
    int last_month = -1;
    protected boolean isCompleted = false;
    /**
     * Also -1 at start and after every month change; the grid's item-selected listener records a
     * selection only while this is 1.
     */
    private int mGridViewFocusInt = -1;// 0 没有 1有焦点
    private GetMsgBroastReceiver msgReceiver;
    /**
     * These counters and familyAlbumMenuClickCount are written to AlbumCountDao in onStop.
     */
    private int familyAlbumMonthCount = 0;// 月份统计
    private int familyAlbumPhotoCount = 0;// 图片统计
    private int familyAlbumPhotoOpenCount = 0;// 图片点开统计
    public static int familyAlbumMenuClickCount = 0;// 菜单点击统计
    /**
     * Starts as NOW and becomes DELAY after the first month selection, so only a later return to
     * month 0 schedules loadDataDelay.
     */
    private int mLoadDataType = LOAD_REMOTE_DATA_NOW;// 加载数据类型 1:立刻者远程数据 2 延时加载远程数据
    private static final int LOAD_REMOTE_DATA_NOW = 1;
    private static final int LOAD_REMOTE_DATA_DELAY = 2;

    private ImageView mAddMember;//扫描送会员

    /**
     * Stays true until a local load returns data; while true, afterLoadLocalData also sets up
     * focus and starts the first remote load.
     */
    private boolean mFirstShow;//第一次进入界面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadLocalDataSync below, since its result is handled by
        // afterLoadLocalData, which reads this flag.
        mFirstShow = true;
        setView(R.layout.activity_my_family_album, false);
        // Registering before the first load means any onCompleted or onError from a load started
        // during creation reaches this activity.
        FamilyImageLoader.getInstance().register(this);
        context = this;
        findViews();
        initData();
        // Only the local query runs here; whether to fetch remotely is decided from its result in
        // afterLoadLocalData.
        loadLocalDataSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 查询控件
     */
    private void findViews() {
        mAddMember = (ImageView)findViewById(R.id.iv_add_member);
        mBtnPlay = (Button) findViewById(R.id.btn_play);
        // The play button stays hidden until a loaded month has at least two files; its clicks go
        // to this activity's onClick.
        mBtnPlay.setVisibility(View.GONE);
        mBtnPlay.clearFocus();
        mBtnPlay.setFocusable(true);
        mBtnPlay.setOnClickListener(this);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        rl_nav_bar = (RelativeLayout) findViewById(R.id.rl_nav_bar);
        ll_months = (LinearLayout) findViewById(R.id.ll_months);
        iv_net_error = (ImageView) findViewById(R.id.iv_net_error);
        lv_months = (ListView) findViewById(R.id.lv_months);
        gv_photos = (GridView) findViewById(R.id.gv_photos);
        iv_more_arrow = (ImageView) findViewById(R.id.iv_more_arrow);
        ll_no_data_content = (LinearLayout) findViewById(R.id.ll_no_data_content);
        ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        iv_title = (ImageView) findViewById(R.id.iv_title);
    }

    private void initData() {
        // The loading panel stays up until showContentUI or handleNoData hides it.
        ll_loading.setVisibility(View.VISIBLE);
        iv_title.setImageResource(R.drawable.my_family_album_title);
        rl_nav_bar.setVisibility(View.GONE);
        fileDao = FileDao.getInstance(context);
        int[] display = MyUtils.getDisplay(this);
        pMenu = new PopupWindowMenu(this, display[0]);
        // Every state, including loading, an empty URI and failure, shows the default thumbnail.
        // Images are cached in memory and on disk, decoded as RGB_565, which uses two bytes per
        // pixel, and drawn with corners rounded by 8.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defalut_thumbnail)
                .showImageForEmptyUri(R.drawable.defalut_thumbnail)
                .showImageOnFail(R.drawable.defalut_thumbnail)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(8)).build();
        initMonths();
        initPhotos();
        // The receiver stays registered until onDestroy; each matching broadcast reloads the
        // current month from the database.
        msgReceiver = new GetMsgBroastReceiver();
        IntentFilter msgfilter = new IntentFilter("action_get_msg");
        registerReceiver(msgReceiver, msgfilter);
    }

    private void initMonths() {
        lv_months
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        Log.i(TAG, "月份onItemSelected:" + position);
                        // The month adapter redraws every row on each change because row alpha and
                        // background depend on selected_month.
                        last_month = selected_month;
                        selected_month = position;
                        monthsAdapter.notifyDataSetChanged();
                        // A new month starts with no grid selection or focus state carried over
                        // from the previous one.
                        last = -1;
                        mGridViewFocusInt = -1;
                        isCompleted = false;
                        if (selected_month == 0 && mLoadDataType == LOAD_REMOTE_DATA_DELAY) {
                            loadDataDelay();
                        }
                        loadLocalDataDelayByIndex(selected_month);
                        mLoadDataType = LOAD_REMOTE_DATA_DELAY;
                        familyAlbumMonthCount++;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
        // Starts on the first month with focus in the month list, so the D-pad begins there.
        selected_month = 0;
        lv_months.setSelection(selected_month);
        lv_months.requestFocus();
    }

    /**
     * Debounces month scrolling: each change schedules a 200 ms timer, and the load runs only if
     * the selection has not moved since. Moving quickly 0→1→2 starts three timers, but only the
     * one for index 2 queries. The parameter shadows the field, so the field is read through
     * MyFamilyAlbumActivity.this; the size check guards against items having shrunk.
     */
    private void loadLocalDataDelayByIndex(final int selected_month) {
        Observable.timer(200L,
                TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (MyFamilyAlbumActivity.this.selected_month == selected_month && selected_month < items.size()) {
                    String month = items.get(selected_month).replace("年", "").replace("月", "");
                    loadLocalDataByMonth(month);
                }
            }
        });
    }

    /**
     * Queries one month on an io thread and updates only the photo grid on the main thread; a null
     * or empty result clears the grid through refreshUIPhotos.
     */
    private void loadLocalDataByMonth(final String keyword) {
        Observable.just("")
                .map(new Func1<String, List<FilesModel>>() {
                    @Override
                    public List<FilesModel> call(String s) {
                        return queryByMonth(keyword);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FilesModel>>() {
                    @Override
                    public void call(List<FilesModel> filesModels) {
                        refreshUIPhotos(filesModels);
                    }
                });
    }

    private void initPhotos() {
        // The grid can take focus only after afterLoadLocalData's first-show branch or the
        // broadcast receiver makes it focusable.
        gv_photos.setFocusable(false);
        gv_photos.setOnScrollListener(new GridViewScrollListener());
        gv_photos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Selection events that arrive while the grid lacks focus are ignored, so
                // selected_photo stays -1 after focus has left.
                if (mGridViewFocusInt == 1) {
                    last = selected_photo;
                    selected_photo = position;
                    familyAlbumPhotoCount++;
                    Log.i(TAG, "图片onItemSelected:" + position);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gv_photos.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                Log.i(TAG, "onFocusChange v:" + v
                        + " hasFocus:" + hasFocus + " selected_photo:"
                        + selected_photo);
                mGridViewFocusInt = hasFocus ? 1 : 0;

                // On focus loss the highlight and the name label of the last cell are cleared.
                if (!hasFocus) {
                    selected_photo = -1;
                    gv_photos.setSelection(-1);
                    // 通过反射清除 GridView 的内部选中位置
                    try {
                        Class clazz = Class.forName("android.widget.GridView");
                        Method[] methods = clazz.getDeclaredMethods();
                        for (Method method : methods) {
                            String name = method.getName();
                            if ("setSelectionInt".equals(name)) {
                                method.setAccessible(true);
                                method.invoke(v, -1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (adapter != null) {

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On focus gain, if no item-selected event has set selected_photo within 100
                    // ms, cell 0 is highlighted.
                    Observable
                            .timer(100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    if (selected_photo == -1) {
                                        selected_photo = 0;
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });

                }
                // The selected month row switches between the two blue backgrounds according to
                // mGridViewFocusInt, so it must be redrawn on every grid focus change.
                if (monthsAdapter != null) {
                    monthsAdapter.notifyDataSetChanged();
                }
            }
        });
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {
                // Videos (type 3) open VideoViewActivity with the whole model under "nodeId"; any
                // other type opens ImageBrowserActivity with only the grid position. Both get type
                // 1.
                FilesModel model = (FilesModel) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                if (model.type == 3) {
                    intent.putExtra("nodeId", model);
                    intent.setClass(MyFamilyAlbumActivity.this, VideoViewActivity.class);
                } else {
                    intent.setClass(MyFamilyAlbumActivity.this,
                            ImageBrowserActivity.class);
                    intent.putExtra("position", position);
                }
                familyAlbumPhotoOpenCount++;
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * 远程请求获取照片
     */
    private void loadRemoteData() {
        // A (-1, 0) request comes back to onCompleted with endIndex 0, which routes it to
        // refreshLocalData instead of loadPageCompleted.
        loadRemoteData(-1, 0);
    }

    /**
     * 远程请求获取照片与加载数据
     */
    private void loadRemoteData(int startIndex, int endIndex) {
        Log.i(TAG, "loadRemoteData startIndex:" + startIndex + " endIndex:" + endIndex);
        // Results arrive asynchronously in onCompleted or onError.
        FamilyImageLoader.getInstance().startLoad(startIndex, endIndex);
    }

    /**
     * Handles a finished batch whose endIndex is not 0. When there are no months or the last month
     * is selected, everything is refreshed: fewer than 24 photos in the grid triggers a full
     * loadLocalDataSync, otherwise only months and the content view are refreshed. For example,
     * with 5 months, index 4 takes the full path and index 2 only calls updateMonth.
     */
    private void loadPageCompleted() {
        Log.i(TAG, "selected_month:" + selected_month + " items:" + (items == null ? "null" : items.size()));
        if (items == null || items.size() <= 0 || selected_month == items.size() - 1) {
            Log.i(TAG, "更新所有");
            if (adapter == null || adapter.getDatas() == null || adapter.getCount() < 24) {
                loadLocalDataSync();
            } else {
                updateAllDatas();
            }
        } else {
            Log.i(TAG, "开始更新月份");
            updateMonth();
        }
    }


    /**
     * Re-reads the month list, shows the content panels and refreshes the list; the photo grid is
     * left as it is.
     */
    private void updateAllDatas() {
        Observable.just("").map(new Func1<String, ArrayList<String>>() {
            @Override
            public ArrayList<String> call(String s) {
                return queryMonths();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<String>>() {
                    @Override
                    public void call(ArrayList<String> strings) {
                        MyFamilyAlbumActivity.this.items = strings;
                        showContentUI();
                        refreshMonthUI();
                    }
                });
    }

    /**
     * Refreshes only the month list, leaving the visible photos and the panels untouched.
     */
    private void updateMonth() {
        Observable
                .just("")
                .map(new Func1<String, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> call(String s) {
                        return queryMonths();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<String>>() {
                    @Override
                    public void call(ArrayList<String> strings) {
                        MyFamilyAlbumActivity.this.items = strings;
                        refreshMonthUI();
                    }
                });
    }

    /**
     * Chains four steps: months on io, choosing the keyword on the main thread (it writes items
     * and keyword), the month query on io, then updateUI on the main thread. Unlike
     * loadLocalDataSync it changes no focus, starts no remote load and leaves the play button
     * alone.
     */
    private void refreshLocalData() {
        Observable
                .just("")
                .map(new Func1<String, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> call(String s) {
                        return queryMonths();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ArrayList<String>, String>() {

                    @Override
                    public String call(ArrayList<String> strings) {
                        MyFamilyAlbumActivity.this.items = strings;
                        if (items != null && items.size() > 0 && selected_month < items.size()) {
                            keyword = items.get(selected_month).replace("年", "").replace("月", "");
                        }
                        return keyword;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<String, List<FilesModel>>() {
                    @Override
                    public List<FilesModel> call(String key) {
                        return queryByMonth(key);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FilesModel>>() {
                    @Override
                    public void call(List<FilesModel> moreDatas) {
                        updateUI(moreDatas);
                    }
                });
    }


    /**
     * Same chain as refreshLocalData, but it ends in afterLoadLocalData, which may also start
     * remote loading and set focus; it runs on background threads and returns before the data
     * arrives.
     */
    private void loadLocalDataSync() {
        Observable
                .just("")
                .map(new Func1<String, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> call(String s) {
                        return queryMonths();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ArrayList<String>, String>() {
                    @Override
                    public String call(ArrayList<String> strings) {
                        MyFamilyAlbumActivity.this.items = strings;
                        if (items != null && items.size() > 0 && selected_month < items.size()) {
                            keyword = items.get(selected_month).replace("年", "").replace("月", "");
                        }
                        return keyword;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<String, List<FilesModel>>() {
                    @Override
                    public List<FilesModel> call(String key) {
                        return queryByMonth(key);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FilesModel>>() {
                    @Override
                    public void call(List<FilesModel> moreDatas) {
                        afterLoadLocalData(moreDatas);
                    }
                });

    }

    /**
     * With months and files present: updates the UI; on first show it focuses the list, makes the
     * grid focusable and starts a full load if the loader is idle, otherwise requests range 1 to
     * 400. The play button shows only for two or more files in the month. With no local data only
     * the 1 to 400 batch is requested, and mFirstShow stays true so the next successful load still
     * does the first-show setup.
     */
    private void afterLoadLocalData(List<FilesModel> moreDatas) {
        if (items != null && items.size() > 0 && moreDatas != null && moreDatas.size() > 0) {
            updateUI(moreDatas);
            if (mFirstShow) {
                lv_months.requestFocus();
                gv_photos.setFocusable(true);
                if (!FamilyImageLoader.getInstance().isLoading()) {
                    loadRemoteData();
                } else {
                    loadRemoteData(1, 400);
                }
            }
            if (moreDatas.size() >= 2) {
                mBtnPlay.setVisibility(View.VISIBLE);
            } else {
                mBtnPlay.setVisibility(View.GONE);
            }
            mFirstShow = false;
        } else {
            Log.i(TAG, "本地数据库没有数据,准备分批下载");
            loadRemoteData(1, 400);
        }
    }

    private List<FilesModel> queryByMonth(String keyword) {
        Log.i(TAG, "keyword:" + keyword);
        // The fixed argument 1 and the stored "catalogId" (empty by default) restrict the query;
        // the result may be null, which callers treat as empty.
        List<FilesModel> moreDatas = fileDao.queryByMonthWithNick(keyword,
                1, mSharedPreferences.get(
                        "catalogId", ""));
        Log.i(TAG,
                "moreDatas.size():" + (moreDatas == null ? "null" : moreDatas.size()));
        return moreDatas;
    }

    private ArrayList<String> queryMonths() {
        return fileDao.queryMonthsByGroup(1,
                mSharedPreferences.get("catalogId", ""));
    }

    /**
     * With an empty grid the whole content area is replaced by the error image and nav bar; if
     * photos are already shown they stay and only a toast appears.
     */
    private void handleOnError() {
        if (adapter == null || adapter.getDatas() == null
                || adapter.getDatas().size() <= 0) {
            ll_content.setVisibility(View.GONE);
            iv_net_error.setVisibility(View.VISIBLE);
            rl_nav_bar.setVisibility(View.VISIBLE);
            ll_no_data_content.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, R.string.network_error_toask,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Clears the month list in place or installs an empty adapter, draws the QR image into
     * mAddMember, and leaves only the no-data panel and nav bar visible. The photo adapter is not
     * touched.
     */
    private void handleNoData() {
        if (monthsAdapter == null) {
            monthsAdapter = new MonthsAdapter(this, null);
            lv_months.setAdapter(monthsAdapter);
        } else {
            monthsAdapter.clearDatas();
        }
        getCode();
        ll_no_data_content.setVisibility(View.VISIBLE);
        iv_net_error.setVisibility(View.GONE);
        ll_months.setVisibility(View.GONE);
        ll_photos.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        rl_nav_bar.setVisibility(View.VISIBLE);
        mBtnPlay.setVisibility(View.GONE);
    }

    /**
     * Order: panel visibility first, then the month list, then the grid contents.
     */
    private void updateUI(List<FilesModel> moreDatas) {
        Log.i(TAG, "刷新数据");
        refreshContentUI(moreDatas);
        refreshMonthUI();
        refreshUIPhotos(moreDatas);
    }

    /**
     * With no data the panels keep their current state, such as the loading view.
     */
    private void refreshContentUI(List<FilesModel> moreDatas) {
        if (moreDatas != null && moreDatas.size() > 0) {
            showContentUI();
        }
    }

    private void showContentUI() {
        ll_loading.setVisibility(View.GONE);
        ll_months.setVisibility(View.VISIBLE);
        ll_photos.setVisibility(View.VISIBLE);
        iv_net_error.setVisibility(View.GONE);
        rl_nav_bar.setVisibility(View.GONE);
        ll_no_data_content.setVisibility(View.GONE);
        ll_content.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the adapter on first use; later calls hand it the items list itself, so the adapter
     * and the activity share one list.
     */
    private void refreshMonthUI() {
        Log.i(TAG, "刷新月份UI items:" + (items == null ? "null" : items.size()));
        if (monthsAdapter == null) {
            monthsAdapter = new MonthsAdapter(this, items);
            lv_months.setAdapter(monthsAdapter);
        } else {
            monthsAdapter.update(items);
        }

    }

    /**
     * Creates the grid adapter on first use; a null or empty result clears the current photos
     * instead of keeping them.
     */
    private void refreshUIPhotos(List<FilesModel> moreDatas) {
        Log.i(TAG, "刷新图片列表");
        if (moreDatas != null && moreDatas.size() > 0) {
            Log.i(TAG, "moreDatas.size() > 0  adapter == null:" + (adapter == null));
            if (adapter == null) {
                adapter = new PhotosAdapter(this, moreDatas);
                gv_photos.setAdapter(adapter);
            } else {
                adapter.update(moreDatas);
            }
        } else {
            Log.i(TAG, "adapter == null:" + (adapter == null));
            if (adapter == null) {
                adapter = new PhotosAdapter(this, null);
                gv_photos.setAdapter(adapter);
            } else {
                adapter.clearDatas();
            }
        }
    }

    /**
     * Routing: non-empty results with endIndex 0 (a full load) call refreshLocalData, other
     * non-empty batches call loadPageCompleted. An empty result shows the no-data screen only when
     * the grid holds nothing; otherwise the local data is reloaded.
     */
    @Override
    public void onCompleted(List<FilesModel> filesModels, int startIndex, int endIndex, int imageType) {
        Log.i(TAG, "onCompleted:" + filesModels.size());
        if (filesModels.size() > 0) {
            if (endIndex == 0) {
                refreshLocalData();
            } else {
                loadPageCompleted();
            }
        } else {
            if (adapter == null || adapter.getDatas() == null || adapter.getDatas().size() < 1) {
                handleNoData();
            } else {
                refreshLocalData();
            }
        }
    }

    @Override
    public void onError() {
        Log.i(TAG, "onError:");
        handleOnError();
    }

    @Override
    protected void onDestroy() {
        // Undoes the loader registration from onCreate and the receiver registration from
        // initData.
        super.onDestroy();
        FamilyImageLoader.getInstance().unregister(this);
        unregisterReceiver(msgReceiver);
    }

    /**
     * 切换月份后请求远程数据
     * 延时1秒防止快速切换没有加载数据
     */
    private void loadDataDelay() {
        // Fires one second later on the main thread and loads only if the network is up and the
        // first month is still selected.
        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (MyUtils.isNetworkAvailable(MyFamilyAlbumActivity.this) && selected_month == 0) {
                    loadRemoteData();
                }
            }
        });

    }

    /**
     * 给月份设置透明度
     */

    private void setTextViewAlpha(TextView textView, int selected, int position) {
        // Alpha drops by 30 for each row between this row and the selected month, with a floor of
        // 50: a distance of 0 gives 255, 3 gives 165, and 7 would give 45, so it is clamped to 50.
        int alpha = 255 - (Math.abs(selected - position)) * 30;
        textView.setTextColor(Color.argb(Math.max(50, alpha), 255, 255, 255));
    }

    @Override
    public void onClick(View v) {
        // Only btn_play is handled. The slideshow checks FamilyImageUtil's auto-image list, not
        // the grid's data, and needs at least two entries before opening ScreenSaverActivity.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_play:
                List<FilesModel> datas = FamilyImageUtil.getInstance().getAutoImage();
                int size = datas.size();
                Log.i("test", "size:" + size);
                if (datas == null || size < 2) {
                    Toast.makeText(this, "图片数量少于2张，无法轮播", Toast.LENGTH_SHORT).show();
                } else {
                    bundle.putString("from_where", "MainActivity");
                    nextIntent(ScreenSaverActivity.class, bundle);
                }

                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts true, so a key-down that is not passed to super is consumed.
        boolean handle = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i(TAG, "dispatchKeyEvent getWindow().getDecorView().findFocus():" + getWindow().getDecorView().findFocus());
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up is passed on if the grid has focus in its top row (0 to 5), if the month
                    // list lacks focus, or if a month after the first is selected. In practice it
                    // is swallowed only while the list has focus on month 0; from grid cell 8 it
                    // passes because the list lacks focus.
                    if (((mGridViewFocusInt == 1 && selected_photo <= 5)
                            || !lv_months.hasFocus() || selected_month >= 1)) {
                        handle = super.dispatchKeyEvent(event);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down is swallowed only while the grid has focus and the selection sits in
                    // the last row of six, or nothing is selected yet. With 14 items the cut-off
                    // is 12, so positions 12 and 13 keep focus; with 12 items it is 6.
                    if (!(mGridViewFocusInt == 1
                            && adapter != null
                            && (selected_photo >= adapter.getCount() - ((adapter.getCount() - 1) % 6 + 1)
                            || selected_photo == -1))) {
                        handle = super.dispatchKeyEvent(event);
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from a first-column cell (0, 6, 12…) moves focus to the month list at
                    // the current month. When nothing is selected, -1 % 6 is -1 in Java, so no
                    // jump happens. The case then falls through to default, so super still
                    // dispatches the key.
                    if (selected_photo % 6 == 0) {
                        lv_months.setSelection(selected_month);
                        lv_months.requestFocus();
                        lv_months.setFocusable(true);
                        lv_months.setFocusableInTouchMode(true);
                        lv_months.requestFocusFromTouch();
                    }
                default:
                    handle = super.dispatchKeyEvent(event);
                    break;

            }
        } else {
            // Key-up and other non-down actions always go through the normal dispatch.
            handle = super.dispatchKeyEvent(event);
        }

        return handle;
    }

    /**
     * Holds the list it is given, not a copy. clearDatas empties it in place; since refreshMonthUI
     * passes the activity's items, that also empties items.
     */
    class MonthsAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> datas;

        public MonthsAdapter(Context context, ArrayList<String> datas) {
            this.context = context;
            this.datas = datas;
        }

        public void update(ArrayList<String> mDatas) {
            this.datas = mDatas;
            notifyDataSetChanged();
        }

        public void addDatas(ArrayList<String> moreDatas) {
            if (datas != null) {
                datas.addAll(moreDatas);
                notifyDataSetChanged();
            }
        }

        public void clearDatas() {
            if (datas != null) {
                datas.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas != null ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.month_item, parent, false);
                holder = new ViewHolder();
                holder.tv_month = (TextView) convertView
                        .findViewById(R.id.tv_month);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Alpha fades with the distance from selected_month. The selected row shows
            // shape_round_blue_sel only while the list has focus and the grid does not; otherwise
            // it shows shape_round_blue_nor. Other rows are transparent.
            setTextViewAlpha(holder.tv_month, selected_month, position);
            if (position == selected_month) {
                if (mGridViewFocusInt == 1) {
                    convertView
                            .setBackgroundResource(R.drawable.shape_round_blue_nor);
                } else if (!lv_months.hasFocus()) {
                    convertView
                            .setBackgroundResource(R.drawable.shape_round_blue_nor);
                } else {
                    convertView
                            .setBackgroundResource(R.drawable.shape_round_blue_sel);
                }

            } else {
                convertView.setBackgroundColor(getResources().getColor(
                        R.color.transparent));
            }
            if (datas != null) {
                String date = datas.get(position);
                holder.tv_month.setText(date);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_month;
        }

    }

    /**
     * Like MonthsAdapter it keeps the caller's list. update ignores null and keeps the old data,
     * while clearDatas empties the list in place and notifies even when the list is null.
     */
    class PhotosAdapter extends BaseAdapter {
        private Context context;
        private List<FilesModel> datas;

        public PhotosAdapter(Context context, List<FilesModel> datas) {
            this.context = context;
            this.datas = datas;
        }

        public void update(List<FilesModel> mDatas) {
            if (mDatas != null) {
                this.datas = mDatas;
                notifyDataSetChanged();
            }

        }

        public void addDatas(List<FilesModel> moreDatas) {
            if (moreDatas != null) {
                datas.addAll(moreDatas);
                notifyDataSetChanged();
            }
        }

        public void add(FilesModel model) {
            if (model != null) {
                datas.add(model);
                notifyDataSetChanged();
            }

        }

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas != null ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<FilesModel> getDatas() {
            return datas;
        }

        public void clearDatas() {
            if (datas != null) {
                datas.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.photo_item, parent, false);
                holder = new ViewHolder();
                holder.iv_photo = (ImageView) convertView
                        .findViewById(R.id.iv_photo);
                holder.tv_photo_name = (TextView) convertView
                        .findViewById(R.id.tv_photo_name);
                holder.iv_play = (ImageView) convertView
                        .findViewById(R.id.iv_play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The name label is hidden by default because convert views are reused, and it is
            // shown only on the selected cell.
            holder.tv_photo_name.setVisibility(View.GONE);
            if (selected_photo == position) {
                holder.tv_photo_name.setVisibility(View.VISIBLE);
            }
            if (datas != null) {
                FilesModel fmodel = datas.get(position);
                // Position 0 loads its own image. When position 1 is bound, it is loaded again
                // into the grid's first child, but only when that child exists and shows item 0.
                if (position != 0) {
                    imageLoader.displayImage(fmodel.filesPicUri,
                            holder.iv_photo, options,
                            null);
                    if (position == 1) {
                        View view = parent.getChildAt(0);
                        if (view != null && parent instanceof AdapterView
                                && ((AdapterView<?>) parent).getFirstVisiblePosition() == 0) {
                            // Every child of the grid comes from this adapter, so its tag is
                            // always this ViewHolder.
                            ViewHolder viewHolder = (ViewHolder) view.getTag();
                            FilesModel file = datas.get(0);
                            imageLoader.displayImage(file.filesPicUri,
                                    viewHolder.iv_photo, options,
                                    null);
                        }
                    }
                } else {
                    imageLoader.displayImage(fmodel.filesPicUri,
                            holder.iv_photo, options,
                            null);
                }

                // The label names the sharer's nickName; for videos it is hidden again and the
                // play icon is shown instead.
                holder.tv_photo_name.setText("来自" + fmodel.nickName + "的分享");
                if (datas.get(position).type == 3) {
                    holder.iv_play.setVisibility(View.VISIBLE);
                    holder.tv_photo_name.setVisibility(View.GONE);
                    // A video without a thumbnail URI gets default_video, set after the
                    // displayImage call for that cell.
                    if (TextUtils.isEmpty(datas.get(position).filesPicUri)) {
                        holder.iv_photo
                                .setImageResource(R.drawable.default_video);
                    }
                } else {
                    holder.iv_play.setVisibility(View.GONE);
                }

            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv_photo;
            TextView tv_photo_name;
            ImageView iv_play;
        }

    }

    /**
     * Shows the more-photos arrow while items lie below the visible area, e.g. first 6 + 12
     * visible = 18 hides it when the total is 18 and shows it when the total is 20.
     */
    private class GridViewScrollListener implements
            AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                iv_more_arrow.setVisibility(View.INVISIBLE);
            } else {
                iv_more_arrow.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * 广播接收器
     *
     */
    class GetMsgBroastReceiver extends BroadcastReceiver {
        /**
         * On "action_get_msg" it reselects the current month, focuses the list, makes the grid
         * focusable and reloads the month from the database. The action check repeats the filter
         * registered in initData.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("hhd0", "GetMsgBroastReceiver onReceive");
            if (intent.getAction()
                    .equals("action_get_msg")) {
                Log.d("hhd0",
                        "GetMsgBroastReceiver onReceive ACTION_GET_MSG refreshLocalData");
                lv_months.setSelection(selected_month);
                lv_months.requestFocus();
                gv_photos.setFocusable(true);
                refreshLocalData();
            }

        }

    }

    /**
     * Adds the counters under today's date with codes "02" to "05", each written as a string.
     */
    @Override
    protected void onStop() {
        super.onStop();
        String currentDate = CountUtil.getCurrentDate();
        AlbumCountDao albumdao = AlbumCountDao.getInstance(this);
        albumdao.add(currentDate, "02", familyAlbumMonthCount + "");
        albumdao.add(currentDate, "03", familyAlbumPhotoCount + "");
        albumdao.add(currentDate, "04", familyAlbumPhotoOpenCount + "");
        albumdao.add(currentDate, "05", familyAlbumMenuClickCount + "");
    }


    /**
     * 获取二维码
     */
    private void getCode(){
        // Renders a fixed link as a 400x400 QR bitmap through ZxingUtil.getQRCodeWithProtrait,
        // passing the name cloud_logo.png, and puts it in mAddMember. It is used only by
        // handleNoData.
        ZxingUtil zxingUtil = new ZxingUtil();
        zxingUtil.QR_HEIGHT = 400;
        zxingUtil.QR_WIDTH = 400;
        String url = "http://weixin.qq.com/r/5kglPa7EF-Norepe9x30";
        Log.i(TAG,"url-->"+url);
        Bitmap bitmap =
                zxingUtil.getQRCodeWithProtrait(context,url,"cloud_logo.png");
        mAddMember.setImageBitmap(bitmap);
    }

}
