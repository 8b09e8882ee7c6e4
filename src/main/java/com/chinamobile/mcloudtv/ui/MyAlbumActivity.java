/*
 * Shows a TV album as a list of months beside a grid of photos and videos. Both lists are read
 * from the local FileDao database for the catalogId kept in shared preferences, and are refreshed
 * as the shared MyImageLoader reports downloaded pages. onCreate registers the activity as the
 * loader's listener and runs loadLocalDataSync, whose result decides whether a remote load starts.
 * Each onCompleted then re-queries the database through refreshLocalData, loadPageCompleted or
 * handleNoData, while onError shows a toast or an error panel. Queries run on RxJava's io
 * scheduler and every field and view update on the main thread; key handling treats the grid as
 * rows of six.
 */
package com.chinamobile.mcloudtv.ui;

import android.content.Context;
import android.content.Intent;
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

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.CountUtil;
import com.chinamobile.mcloudtv.common.ImageBaseLoader;
import com.chinamobile.mcloudtv.common.MyImageLoader;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.db.AlbumCountDao;
import com.chinamobile.mcloudtv.db.FileDao;
import com.chinamobile.mcloudtv.image.browser.ImageBrowserActivity;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.video.VideoViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.open.androidtvwidget.view.GridViewTV;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the loader listener so download results arrive in onCompleted and onError, and the
 * focus listener so grid focus drives highlight state.
 */
public class MyAlbumActivity extends BaseActivity implements
		ImageBaseLoader.OnImageLoaderListener, View.OnFocusChangeListener {

	private final static String TAG = "MyAlbumActivity";
	/**
	 * 月份选择
	 */
	private ListView lv_months;

	/**
	 * Month labels from queryMonths, replaced whole on the main thread after each query;
	 * selected_month indexes this list, and the months adapter may hold the same list object.
	 */
	private ArrayList<String> items;

	private GridViewTV gv_photos;

	private Context context;
	/**
	 * 本地查询
	 */
	private FileDao fileDao;
	private TreeSet<FilesModel> fileSet;

	private DisplayImageOptions options;

	private LinearLayout ll_loading_out;
	private LinearLayout ll_photos;
	private LinearLayout ll_no_data_content;
	private View ll_net_error;
	private Button mBtnPlay;
	private LinearLayout ll_loading;
	private ImageView iv_apk_code;
	private LinearLayout ll_content;
	private RelativeLayout rl_nav_bar;
	private ImageView iv_title;
	private ImageView iv_more_arrow;

	/**
	 * Current positions in the month list and the grid, with -1 meaning none; selected_photo stays
	 * -1 until the grid reports a selection.
	 */
	int selected_month = -1, selected_photo = -1;
	
	/**
	 * 当前月查询
	 */
	private String keyword = "";

	/**
	 * 是否完成图片加载
	 */
	protected boolean isPhotosDir;

	/**
	 * 是否完成视频加载
	 */
	protected boolean isVideosDir;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	MonthsAdapter monthsAdapter;
	int last_month = -1;
	private PhotosAdapter mPhotoAdapter;

	private int mGridViewFocusInt = -1;//listview  gridview  按钮 的焦点情况：-1代表没有一个获得焦点，0:第一个拿到焦点(listview)，1:第二个拿到焦点(gridview)
	
	/**
	 * Usage counters bumped on month selection, grid selection and item opening; they are never
	 * reset, so each onStop records totals since onCreate.
	 */
	private int myAlbumMonthCount = 0;
	private int myAlbumPhotoCount = 0;
	private int myAlbumPhotoOpenCount = 0;

	/**
	 * Is 1 until the first month onItemSelected call and 2 afterwards, so that first call never
	 * schedules a remote reload.
	 */
	private int mLoadDataType = 1;
	
	/**
	 * Registers with the loader before any load can start; onDestroy removes the registration.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_album, false);
		MyImageLoader.getInstance().register(this);
		this.context = this;
		findViews();
		initData();
		loadLocalDataSync();
	}
	
	/**
	 * The play button is visible but not focusable, so D-pad focus cannot reach it until
	 * dispatchKeyEvent makes it focusable.
	 */
	private void findViews() {
		mBtnPlay = (Button) findViewById(R.id.btn_play);
		mBtnPlay.setVisibility(View.VISIBLE);
		mBtnPlay.clearFocus();
		mBtnPlay.setFocusable(false);
		mBtnPlay.setOnClickListener(this);
		mBtnPlay.setOnFocusChangeListener(this);

		ll_net_error = findViewById(R.id.ll_no_net);
		lv_months = (ListView) findViewById(R.id.lv_months);
		gv_photos = (GridViewTV) findViewById(R.id.gv_photos);
		gv_photos
				.setOnScrollListener(new PauseOnScrollListener(ImageLoader
						.getInstance(), true, true));
		ll_loading_out = (LinearLayout) findViewById(R.id.ll_loading_out);
		iv_more_arrow = (ImageView) findViewById(R.id.iv_more_arrow);
		ll_no_data_content = (LinearLayout) findViewById(R.id.ll_no_data_content);
		ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		iv_apk_code = (ImageView) findViewById(R.id.iv_apk_code);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		rl_nav_bar = (RelativeLayout) findViewById(R.id.rl_nav_bar);
		iv_title = (ImageView) findViewById(R.id.iv_title);
	}

	private void initData() {
		iv_title.setImageResource(R.drawable.my_album_title);
		fileDao = FileDao.getInstance(context);
		fileSet = new TreeSet<FilesModel>();
		// Options shared by every grid cell: placeholder while loading, memory and disk cache,
		// RGB_565 bitmaps and 8-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defalut_thumbnail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(8)).build();

		// The loading overlay stays up until showContentUI, handleOnError or handleNoData replaces
		// it.
		ll_loading_out.setVisibility(View.VISIBLE);

		initMonths();
		initPhotos();
	}

	private void initMonths() {
		items = new ArrayList<String>();
		lv_months.setOnFocusChangeListener(this);
		lv_months.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				Log.i(TAG, "月份onItemSelected position:"+position);
				last_month = selected_month;
				selected_month = position;
				monthsAdapter.notifyDataSetChanged();// 刷新月份透明度和背景
				// Clears the grid focus flag so the selected month is drawn from list focus alone.
				mGridViewFocusInt = -1;

				if (selected_month==0&&mLoadDataType==2) {//如果当前是本地查询，再进行一次网络查询
					loadDataDelay();
				}
				// The query is delayed; if another month is selected within 200 ms this index is
				// dropped.
				loadLocalDataDelayByIndex(selected_month);
				mLoadDataType = 2;
				myAlbumMonthCount++;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starts at the first month before any labels exist, so the first local load reads index
		// 0.
		selected_month = 0;
		lv_months.setSelection( selected_month);
	}
	
	/**
	 * Debounces month changes: after 200 ms on the main thread it queries only if selected_month
	 * still equals monthIndex and lies inside items, so scrolling through several months runs one
	 * query, for the month where the user stops.
	 */
	private void loadLocalDataDelayByIndex(final int monthIndex){
		Observable.timer(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override
			public void call(Long aLong) {
				if(selected_month==monthIndex&&selected_month<items.size()){
					String temp = items.get(selected_month);
					// Builds the database key by removing every 年 and 月 character from the label.
					String month = temp.replace("年", "").replace("月", "");
					loadLocalDataByMonth(month);
				}
			}
		});
	}
	
	/**
	 * Runs the month query on the io scheduler and hands the result to refreshUIPhotos on the main
	 * thread, so only the grid changes; the month list and panels stay as they are.
	 */
	private void loadLocalDataByMonth(final String keyword){
		Log.i(TAG,"loadLocalDataByMonth keyword:"+keyword);
		Observable.just("").map(new Func1<String, List<FilesModel>>() {
			@Override
			public List<FilesModel> call(String s) {
				return queryByMonth(keyword);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FilesModel>>() {
			@Override
			public void call(List<FilesModel> filesModels) {
				refreshUIPhotos(filesModels);
			}
		});
	}

	private void initPhotos() {
		gv_photos.setOnScrollListener(new GridViewScrollListener());
		gv_photos
				.setOnItemSelectedListener(new GridView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selected_photo = position;
						myAlbumPhotoCount++;
						Log.i(TAG, "图片onItemSelected:"+position);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		gv_photos.setOnFocusChangeListener(this);

		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A video passes its model as nodeId; a photo passes the whole grid list plus the
				// clicked position, so the browser can page through the month.
				FilesModel model = (FilesModel) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent();
				if (model.type == McloudFileNode.Type.video.ordinal()) {
					// 跳转视频播放
					intent.putExtra("nodeId", model);
					intent.setClass(MyAlbumActivity.this, VideoViewActivity.class);
				} else {
					// 跳转图片浏览
					intent.setClass(MyAlbumActivity.this,
							ImageBrowserActivity.class);
					intent.putExtra("photos", (Serializable) mPhotoAdapter
							.getDatas());
					intent.putExtra("position", position);
				}
				myAlbumPhotoOpenCount++;
				startActivity(intent);
			}
		});
	}

	/**
	 * The month list and play button use this listener too, but only grid focus changes update
	 * state.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i(TAG, "onFocusChange v:"+v+" hasFocus:"+hasFocus);
		switch (v.getId()) {
		case R.id.gv_photos:
			handleGridViewFocus(hasFocus);
			break;
		default:
			break;
		}
	}
	
	private void handleGridViewFocus(boolean hasFocus){
		// Records grid focus as 1 or 0, which MonthsAdapter reads to pick the selected month's
		// background.
		mGridViewFocusInt = hasFocus?1:0;
		if (!hasFocus) {
			gv_photos.setSelection(-1);
			// Besides setSelection(-1), invokes every method GridView declares under the name
			// setSelectionInt with -1 through reflection; any exception is printed and ignored.
			try { 
				Class<?> c=Class.forName("android.widget.GridView");    
			      Method [] flds=c.getDeclaredMethods();    
			      for (Method f:flds){    
			       if ("setSelectionInt".equals(f.getName())) {
			        f.setAccessible(true);    
			        f.invoke(gv_photos,-1);
			       }    
			      }    
			  }catch (Exception e){    
			     e.printStackTrace();    
			 }
		}
		// Redraws both lists so the month highlight and grid cells reflect the new focus state.
		if(monthsAdapter!=null){
			monthsAdapter.notifyDataSetChanged();
		}
		if(mPhotoAdapter!=null){
			mPhotoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Passes startIndex -1 and endIndex 0; a completion whose endIndex is 0 is handled in
	 * onCompleted through refreshLocalData.
	 */
	private void loadRemoteData() {
		loadRemoteData(-1,0);
	}

	/**
	 * Clears fileSet, starts the loader for the range and sets isVideosDir, one of the two flags
	 * onCompleted needs before it reacts.
	 */
	private void loadRemoteData(int startIndex,int endIndex) {
		fileSet.clear();
		loadPhotoData(startIndex,endIndex);
		isVideosDir = true;
	}

	private void loadPhotoData(int startIndex,int endIndex) {// 加载存储数据
		Log.i(TAG,"loadPhotoData startIndex:"+startIndex+" endIndex:"+endIndex);
		MyImageLoader.getInstance().startLoad(startIndex,endIndex);
	}
	
	/**
	 * Same chain as loadLocalDataSync, with months on io, the keyword on main and month files on
	 * io, but it ends in updateUI, so it never starts another remote load or changes the play
	 * button.
	 */
	private void refreshLocalData(){
		Observable.just("").map(new Func1<String, ArrayList<String>>() {
			@Override
			public ArrayList<String> call(String s) {
				return queryMonths();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<ArrayList<String>, String>() {
			@Override
			public String call(ArrayList<String> strings) {
				// items is replaced on the main thread. keyword changes only when selected_month
				// indexes the new list; otherwise the previous keyword is queried.
				items = strings;
				if(items!=null&& items.size()>0&&selected_month<items.size()){
					String temp = items.get(selected_month);
					keyword = temp.replace("年", "").replace("月", "");
				}
				return keyword;
			}
		}).observeOn(Schedulers.io()).map(new Func1<String, List<FilesModel>>() {
			@Override
			public List<FilesModel> call(String key) {
				return queryByMonth(key);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FilesModel>>() {
			@Override
			public void call(List<FilesModel> moreDatas) {
				updateUI(moreDatas);
			}
		});
	}

	private void loadPageCompleted() {//加载完一页数据 刷新界面月份之后，选中月份的数据也得刷新
		Log.i(TAG, "selected_month:"+selected_month+" items:"+(items==null?"null":items.size()));
		// Unless the selected month is the last label, only the month list is refreshed after a
		// page; otherwise the grid may be reloaded too.
		if (items != null && items.size() > 0&&selected_month!=(items.size()-1)) {
			Log.i(TAG, "开始更新月份");
			updateMonth();
		} else {
			Log.i(TAG, "更新所有");
			if(mPhotoAdapter!=null&& mPhotoAdapter.getDatas()!=null&&mPhotoAdapter.getCount()>=24){//当取 本地数据当大于24条之后，以后再加载的页数数据不会更新
				updateAllDatas();
			}else{
				loadLocalDataSync();
			}
		}
	}
	
	/**
	 * Re-reads the month list and shows the content panels while the grid keeps its current items.
	 */
	private void updateAllDatas(){
		Observable.just("").map(new Func1<String, ArrayList<String>>() {
			@Override
			public ArrayList<String> call(String s) {
				return queryMonths();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<String>>() {
			@Override
			public void call(ArrayList<String> strings) {
				items = strings;
				showContentUI();
				refreshMonthUI();
			}
		});
	}
	
	/**
	 * Re-reads the month list alone, leaving panels and grid untouched.
	 */
	private void updateMonth(){
		Observable.just("").map(new Func1<String, ArrayList<String>>() {
			@Override
			public ArrayList<String> call(String s) {
				return queryMonths();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<String>>() {
			@Override
			public void call(ArrayList<String> strings) {
				items = strings;
				refreshMonthUI();
			}
		});
	}


	/**
	 * Called by MyImageLoader for each finished range; startIndex and imageType are only logged
	 * here.
	 */
	@Override
	public void onCompleted(List<FilesModel> filesModels, int startIndex,
			int endIndex,int imageType) {
		Log.i(TAG, "onCompleted:"+filesModels.size()+" isPhotosDir:"+isPhotosDir+" isVideosDir:"+isVideosDir);
		
		// Set on every completion; the gate below also needs isVideosDir, which loadRemoteData
		// sets and handleNoData clears.
		isPhotosDir = true;
		
			if (isVideosDir && isPhotosDir) {
				if (filesModels.size() > 0) {
					// 视频和图片下载完成，刷新相册页面
					if (endIndex==0) {//endIndex=0  加载完第一页了
						refreshLocalData();
					}else{
						loadPageCompleted();
					}
				} else {
					if (mPhotoAdapter == null||mPhotoAdapter.getDatas()==null||mPhotoAdapter.getDatas().size()<1) {//打开页面时没有数据
						// 视频和图片下载完成后均无照片，展示无数据状态
						handleNoData();
					}else{
						refreshLocalData();
					}
				}
			}
	}
	
	/**
	 * With photos already shown, the failure is only a toast; otherwise handleOnError switches to
	 * the error panel.
	 */
	@Override
	public void onError() {
		Log.i(TAG, "onError:");
		handleOnError();
	}
	
	/**
	 * Initial local load: months are queried on io, items and keyword are set on the main thread,
	 * that month's files are queried on io, and afterLoadLocalData runs on the main thread.
	 */
	private void loadLocalDataSync(){	
		Observable.just("").map(new Func1<String, ArrayList<String>>() {
			@Override
			public ArrayList<String> call(String s) {
				return queryMonths();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Func1<ArrayList<String>, String>() {
			@Override
			public String call(ArrayList<String> strings) {
				items = strings;
				// keyword changes only when selected_month indexes the new list; otherwise the
				// previous keyword is queried.
				if(items!=null&& items.size()>0&&selected_month<items.size()){
					String temp = items.get(selected_month);
					keyword = temp.replace("年", "").replace("月", "");
				}
				return keyword;
			}
		}).observeOn(Schedulers.io()).map(new Func1<String, List<FilesModel>>() {
			@Override
			public List<FilesModel> call(String key) {
				return queryByMonth(key);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FilesModel>>() {
			@Override
			public void call(List<FilesModel> moreDatas) {
				afterLoadLocalData(moreDatas);
			}
		});
	}
	
	/**
	 * True until the first non-empty local load, which alone moves focus to the months and starts
	 * a remote refresh.
	 */
	private boolean mFirstShow = true;
	
	/**
	 * An empty or null local result, or no month labels, starts a ranged download of 1 to 400
	 * instead of showing anything.
	 */
	private void afterLoadLocalData(List<FilesModel> moreDatas){
		if (items != null && items.size() > 0&&moreDatas!=null&&moreDatas.size()>0) {
			updateUI(moreDatas);
			if (mFirstShow) {
				lv_months.requestFocus();
				// An idle loader gets a full reload with (-1, 0); a busy one is asked for the 1 to
				// 400 range.
				if(!MyImageLoader.getInstance().isLoading()){
					loadRemoteData();
				}else{
					loadRemoteData(1,400);
				}
			}
			//加载本地数据完成再执行 开启播放按钮
			if (moreDatas.size() >= 2) {
				// The two-item threshold matches the slideshow check in onClick.
				mBtnPlay.setVisibility(View.VISIBLE);
			} else {
				mBtnPlay.setVisibility(View.GONE);
			}
			mFirstShow= false;
		}else{
			/**
			 * 本地数据库没有数据，直接循环分批下载
			 */
			Log.i(TAG, "本地数据库没有数据,准备分批下载");
			loadRemoteData(1,400);
		}
	}
	
	
	/**
	 * 本地数据库获取数据
	 * @param keyword
	 * @return
	 */
	private List<FilesModel> queryByMonth(String keyword){
		Log.i(TAG, "keyword:"+keyword);
		// Type 2 and the catalogId select the records, and queryMonths uses the same pair, so
		// months and their files come from one catalog; the result may be null and callers check
		// for it.
		List<FilesModel> moreDatas = fileDao.queryMyAlumByMonth(keyword, 2, mSharedPreferences.get("catalogId", ""));
		Log.i(TAG, "moreDatas.size():"+(moreDatas==null?"null":moreDatas.size()));
		return moreDatas;
	}
	
	private ArrayList<String> queryMonths(){
		return fileDao.queryMonthsByGroup(2,  mSharedPreferences.get("catalogId", ""));
	}

	
	/**
	 * Shows the network error panel and hides the months, grid and no-data panels only when the
	 * grid has nothing to show.
	 */
	private void handleOnError(){
		if (mPhotoAdapter != null&&mPhotoAdapter.getDatas()!=null&&mPhotoAdapter.getDatas().size()>0) {
			Toast.makeText(MyAlbumActivity.this, R.string.network_error_toask,
					Toast.LENGTH_LONG).show();
		} else {// 外层需要判断是否有数据，当没有数据时才需要显示提示
			ll_loading_out.setVisibility(View.GONE);
			ll_loading.setVisibility(View.GONE);
			ll_content.setVisibility(View.GONE);
			ll_net_error.setVisibility(View.VISIBLE);
			rl_nav_bar.setVisibility(View.INVISIBLE);
			ll_photos.setVisibility(View.GONE);
			ll_no_data_content.setVisibility(View.GONE);
		}
	}
	
	/**
	 * monthsAdapter.clearDatas empties its list in place, which can be the same object as items,
	 * so items may be emptied as well.
	 */
	private void handleNoData(){
		if (monthsAdapter == null) {
			monthsAdapter = new MonthsAdapter(this, null);
			lv_months.setAdapter(monthsAdapter);
		} else {
			monthsAdapter.clearDatas();
		}
		// Passes a download address and a 400 by 400 size to MyUtils.genCode for iv_apk_code.
		MyUtils.genCode(iv_apk_code, this,
				"http://app-download.example/tv/download.jsp",
				400, 400);
		ll_no_data_content.setVisibility(View.VISIBLE);
		ll_net_error.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
		ll_loading_out.setVisibility(View.GONE);
		rl_nav_bar.setVisibility(View.VISIBLE);
		mBtnPlay.setVisibility(View.GONE);

		// Clearing both flags means onCompleted ignores results until loadRemoteData sets
		// isVideosDir again.
		isPhotosDir = false;
		isVideosDir = false;
	}
	
	/**
	 * Panels first, then month labels, then grid cells, all on the main thread.
	 */
	private void updateUI(List<FilesModel> moreDatas){
		Log.i(TAG, "刷新数据");
		refreshContentUI(moreDatas);
		refreshMonthUI();
		refreshUIPhotos(moreDatas);
	}
	
	private void refreshContentUI(List<FilesModel> moreDatas){
		if (moreDatas != null && moreDatas.size() > 0) {
			showContentUI();
		}
	}
	
	private void showContentUI(){
		ll_loading_out.setVisibility(View.GONE);
		ll_loading.setVisibility(View.GONE);
		ll_content.setVisibility(View.VISIBLE);
		ll_net_error.setVisibility(View.GONE);
		// The nav bar is hidden while content shows and made visible again by handleNoData.
		rl_nav_bar.setVisibility(View.GONE);
		ll_photos.setVisibility(View.VISIBLE);
		ll_no_data_content.setVisibility(View.GONE);
	}
	
	/**
	 * Creates the adapter once; later calls swap its list reference to the current items.
	 */
	private void refreshMonthUI(){
		if (monthsAdapter == null) {
			monthsAdapter = new MonthsAdapter(this, items);
			lv_months.setAdapter(monthsAdapter);
		} else {
			monthsAdapter.update(items);
		}
	}
	
	/**
	 * A non-empty result replaces the adapter's list reference; an empty or null one clears the
	 * current list in place, so the grid shows no cells.
	 */
	private void refreshUIPhotos(List<FilesModel> moreDatas){
		if (moreDatas != null && moreDatas.size() > 0) {
			if (mPhotoAdapter == null) {
				mPhotoAdapter = new PhotosAdapter(this, moreDatas);
				gv_photos.setAdapter(mPhotoAdapter);
			} else {
				mPhotoAdapter.update(moreDatas);
			}
		} else {// 外层需要判断是否有数据，当没有数据时才需要显示提示
			if (mPhotoAdapter == null) {
				mPhotoAdapter = new PhotosAdapter(this, null);
				gv_photos.setAdapter(mPhotoAdapter);
			} else {
				mPhotoAdapter.clearDatas();
			}
		}
	}
	
	/**
	 * Renders month labels, fading the text by distance from selected_month and marking the
	 * selected row by focus state.
	 */
	class MonthsAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> datas;

		public MonthsAdapter(Context context, ArrayList<String> datas) {
			super();
			this.context = context;
			this.datas = datas;
		}

		public void update(ArrayList<String> mDatas) {
			this.datas = mDatas;
			notifyDataSetChanged();
		}

		/**
		 * Does nothing while the adapter holds no list.
		 */
		public void addDatas(ArrayList<String> moreDatas) {
			if (datas != null) {
				datas.addAll(moreDatas);
				notifyDataSetChanged();
			}
		}
		
		public void clearDatas(){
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

			setTextViewAlpha(holder.tv_month,selected_month,position);
			// The selected row gets the focused shape only when the list has focus and the grid
			// flag is not 1; otherwise it gets the unfocused shape.
			if (position == selected_month) {
				if(mGridViewFocusInt==1){//表示图片那边获得焦点了，月份失去了焦点
					convertView
					.setBackgroundResource(R.drawable.shape_round_blue_nor);
				}else{
					if(!lv_months.hasFocus()){//当listview 没有焦点的时候，对应的item就得不到焦点背景
						convertView
						.setBackgroundResource(R.drawable.shape_round_blue_nor);
					}else{
						convertView
						.setBackgroundResource(R.drawable.shape_round_blue_sel);
					}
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
	 * Shows the more arrow while grid items remain below the visible rows.
	 */
	private class GridViewScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// With firstVisibleItem 12, visibleItemCount 18 and totalItemCount 30 the sum matches,
			// so the arrow hides; an empty grid gives 0 + 0 == 0 and hides it too.
			if(((visibleItemCount + firstVisibleItem) == totalItemCount)){//visibleItemCount:可见最大项；firstVisibleItem  开始的可见项
				iv_more_arrow.setVisibility(View.INVISIBLE);
			}else {
				iv_more_arrow.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Binds FilesModel items to grid cells; getDatas exposes the live list passed to the image
	 * browser.
	 */
	class PhotosAdapter extends BaseAdapter {
		private Context context;
		private List<FilesModel> datas;

		public PhotosAdapter(Context context, List<FilesModel> datas) {
			super();
			this.context = context;
			this.datas = datas;
		}

		public void update(List<FilesModel> mDatas) {
			this.datas = mDatas;
			notifyDataSetChanged();
		}

		public List<FilesModel> getDatas() {
			return datas;
		}

		public void addDatas(List<FilesModel> moreDatas) {
			if (moreDatas != null) {
				datas.addAll(moreDatas);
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

		/**
		 * Notifies even when there is no list, so the grid redraws empty.
		 */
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

			// The name label is hidden for every cell.
			holder.tv_photo_name.setVisibility(View.GONE);

			if (datas != null) {
				FilesModel fmodel = datas.get(position);
				if(position != 0){
					if (fmodel.type == McloudFileNode.Type.video.ordinal()) {
						imageLoader.displayImage(fmodel.filesPicUri,
								holder.iv_photo, options, null);

					} else {
						imageLoader.displayImage(fmodel.filesPicUri,
								holder.iv_photo, options, null);
					}
					
					// The cell at position 0 loads its own image when it binds. When position 1
					// binds, it is loaded again through the grid's first attached child view, but
					// only when that child exists and shows item 0.
					if(position == 1){//两个以上数据，刷新第一个数据
						View view = parent.getChildAt(0);
						if(view != null && parent instanceof AdapterView
								&& ((AdapterView<?>) parent).getFirstVisiblePosition() == 0){
							ViewHolder viewHolder = (ViewHolder) view.getTag();
							FilesModel file = datas.get(0);
							imageLoader.displayImage(file.filesPicUri,
									viewHolder.iv_photo, options, null);
						}
					}
				}else{//第一个数据
					imageLoader.displayImage(fmodel.filesPicUri,
							holder.iv_photo, options, null);
				}

				// Videos show a play overlay; with an empty picture address the cell shows the
				// default video drawable instead of a thumbnail.
				if (fmodel.type == McloudFileNode.Type.video.ordinal()) {
					holder.iv_play.setVisibility(View.VISIBLE);
					holder.tv_photo_name.setVisibility(View.GONE);
					if(TextUtils.isEmpty(fmodel.filesPicUri)){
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
	 * Text fades 30 alpha steps per row away from the selection, floored at 50: three rows away
	 * gives 255 - 90 = 165, seven rows away gives 45, clamped to 50.
	 */
	private void setTextViewAlpha(TextView textView,int selected,int position){
		int delta = 30;
		int alpha = 255-Math.abs(selected-position)*delta;
		textView.setTextColor(Color.argb(Math.max(50, alpha), 255, 255, 255));
	}

	/**
	 * Slideshow starts from MyImageUtil's list, not the grid's, and needs at least two items.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_play:
			List<FilesModel> files = MyImageUtil.getInstance().getMyImage();
			Log.i("test", "files.size():"+files.size());
			if(files.size()>=2){//至少两张图片才能轮播
				Bundle bundle = new Bundle();
				bundle.putString("from_where", "MainActivity");
				bundle.putBoolean("mAutoFamily", false);
				nextIntent(ScreenSaverActivity.class, bundle);
			}else{
				Toast.makeText(this, "图片数量少于2张，无法轮播", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Moves D-pad focus between the six-column grid, the month list and the play button; returning
	 * handled without calling super consumes the key.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()){
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            	// RIGHT from the last column, such as position 5 or 11 where (position + 1) % 6 is
            	// 0, moves focus to the play button and stops the month list taking focus.
            	if(mGridViewFocusInt == 1 && (selected_photo+1)%6==0){
                	mGridViewFocusInt = -1;
                	mBtnPlay.requestFocus();
                	mBtnPlay.setFocusable(true);
                	lv_months.setFocusable(false);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            	// LEFT from the first column, positions 0, 6, 12 and so on, refocuses the month
            	// list on the selected month; -1 % 6 is -1 in Java, so having no selection never
            	// matches.
            	if(selected_photo%6==0){
					lv_months.setSelection(selected_month);
					lv_months.requestFocus();
					lv_months.setFocusable(true);
					lv_months.setFocusableInTouchMode(true);
					lv_months.requestFocusFromTouch();
				}
            	break;
            case KeyEvent.KEYCODE_DPAD_UP:
            	if(mGridViewFocusInt == 1){
	            	// UP from the top row, positions 0 to 5, goes to the play button; the break
	            	// skips the month check and still reaches super.
	            	if(selected_photo <= 5){
	                	mGridViewFocusInt = -1;
	                	mBtnPlay.requestFocus();
	                	mBtnPlay.setFocusable(true);
	                	lv_months.setFocusable(false);
	                	break;
	                }
            	}

            	if(lv_months.hasFocus() ){
            		// UP on the first month is consumed, so focus cannot leave the list upward.
            		if(selected_month<1){
            			return handled;
            		}
            	}
            	break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            	// The last row holds the final one to six items. With 20 items it starts at 18, so
            	// DOWN is swallowed on positions 18 and 19; with 18 items it starts at 12.
            	if(mGridViewFocusInt == 1 && mPhotoAdapter!=null&&selected_photo>=mPhotoAdapter.getCount()-((mPhotoAdapter.getCount()-1)%6+1)){
            		return handled;
            	}
            	break;
			}
		}
		// Keys not consumed above, and every key-up event, go through normal dispatch.
		handled = super.dispatchKeyEvent(event);
		
		return handled;
	
	}
	
	/**
	 * Waits one second on the main thread, then checks again before loading, so a quick move off
	 * month 0 cancels the reload.
	 */
	private void loadDataDelay(){
		Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override
			public void call(Long aLong) {
				checkToLoadData();
			}
		});
	}

	private void checkToLoadData(){
		// Reloads only with a network, month 0 still selected and the loader idle, so a load
		// already running is not restarted.
		if (MyUtils.isNetworkAvailable(this)&&selected_month==0&&!MyImageLoader.getInstance().isLoading()) {
			loadRemoteData();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records the three counters for today under codes 06, 07 and 08.
		String current_date = CountUtil.getCurrentDate();
		AlbumCountDao albumdao = AlbumCountDao.getInstance(this);
		albumdao.add(current_date, "06", ""+myAlbumMonthCount);
		albumdao.add(current_date, "07", ""+myAlbumPhotoCount);
		albumdao.add(current_date, "08", ""+myAlbumPhotoOpenCount);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyImageLoader.getInstance().unregister(this);
	}
}
