/*
 * Runs a TV photo album screen with a month list fragment on the left and a photo grid fragment on
 * the right, while a MainUpView highlight frame follows whichever month, photo or button has
 * focus. Data starts from the onExistDatas callback: if data exists the content is shown and a
 * full remote load starts once, otherwise a remote batch load runs, and onCompleted either
 * refreshes the month list or switches to the no-data layout. The static mMode switches between
 * watch and edit mode, and edit mode lets the user select photos and delete them through
 * PhotoDeletePresenter. D-pad keys are filtered so focus moves in set ways between the two
 * fragments and the buttons.
 */
package com.chinamobile.mcloudtv.ui.album;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.PhotosAdapter;
import com.chinamobile.mcloudtv.business.IPhotoDeleteBiz;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.ImageBaseLoader;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.common.ToastForPublicUtil;
import com.chinamobile.mcloudtv.db.AlbumCountDao;
import com.chinamobile.mcloudtv.fragment.LeftFragment;
import com.chinamobile.mcloudtv.fragment.RightGridFrag;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.presenter.PhotoDeletePresenter;
import com.chinamobile.mcloudtv.ui.BaseActivity;
import com.chinamobile.mcloudtv.view.CustomProgressDialog;
import com.chinamobile.mcloudtv.view.MyTVAlertDialog;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.MainUpView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class Alum2Activity extends BaseActivity implements LeftFragment.onMonthSelectedListener,
		RightGridFrag.onPhotoSelectedListener, ImageBaseLoader.OnImageLoaderListener, View.OnFocusChangeListener,
		View.OnClickListener {

	private final String TAG = Alum2Activity.class.getSimpleName();
	public static final int mMaxCount = 200;

	/**
	 * Starts at 1 and becomes 2 after the first onMonthSelected call, so the delayed reload for
	 * month 0 in onMonthSelected can never fire on the very first selection.
	 */
	public int mLoadDataType = 1;

	public LeftFragment mFragLeft;
	public RightGridFrag mFragRight;

	/**
	 * Static, so every instance of this class and its subclasses shares one mode; init resets it
	 * to WATCH_MODE, and editMode/watchMode are the only other writers here.
	 */
	public static PhotosAdapter.PhotoMode mMode;

	public View mLayoutContent;
	public View mLayoutLoading;
	public View mLayoutNodata;
	public View mLayoutTitleBar;
	public View mLayoutListView;
	public View mLayoutMask;
	public View mLayoutMaskMiddle;
	public View mLayoutMaskRight;
	public View mLayoutNonetwork;

	public TextView mTvNoDataTips;

	public ImageView mIvApkCode;
	public ImageView mIvTitle;

	public LinearLayout mLlMyAlbum;
	public LinearLayout mLlFamilyAlbum;

	public View mBtnLayout;
	public Button mBtnPlay;
	public Button mBtnUpload;
	public Button mBtnDelete;
	public Button mBtnSelectAll;
	public Button mBtnDeletePhotos;
	public TextView mTvDeleteText;
	public TextView mTvSelectText;
	public View mLogoParentLayout;

	/**
	 * Last view handed to MainUpView, kept so the highlight can animate from the old position to
	 * the new one; month, photo and button focus changes all update it.
	 */
	public View mOldView;
	public MainUpView mMainUpView;

	public WindowManager mWindowManager;

	/**
	 * Cleared after the first onExistDatas(true), so the full remote load (-1, 0) is started from
	 * there at most once.
	 */
	public boolean mFirstShow = true;

	/**
	 * Starts at -1 so the first month selection always counts as a change and always queries its
	 * photos.
	 */
	public int mOldMonthPosition = -1;

	public ImageBaseLoader mImageLoader;

	public AlbumCountDao mAlbumDao;

	/**
	 * Incremented on each month selection; mAlbumPhotoCount and mAlbumPhotoOpenCount below count
	 * photo focus changes and photo clicks the same way.
	 */
	public int mAlbumMonthCount = 0;

	public int mAlbumPhotoCount = 0;

	public int mAlbumPhotoOpenCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setView(R.layout.activity_alum_3, false);
		mAlbumDao = AlbumCountDao.getInstance(this);
		init();
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * EventBus delivers any posted String here on the main thread; the value is ignored and the
	 * same refresh as a successful delete runs. Delivery only happens between the register in init
	 * and the unregister in onDestroy.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshDelData(String resultCode) {
		refreshForDel();
	}

	/**
	 * Set before StartTimer is first called so each instance starts the polling timer at most
	 * once.
	 */
	private boolean isTimerStart = false;

	// Polls for a while and shows the play button once more than two images are available
	private void StartTimer() {
		// Emits every 500 ms and take(20) stops it after 20 ticks, so checks run from 0.5 s to 10
		// s; results are observed on the main thread because the callback changes button
		// visibility.
		Observable.interval(500,500,TimeUnit.MILLISECONDS).take(20).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override public void call(Long aLong) {
				Log.d(TAG, "Start Timer......");
				// The check uses the runtime subclass's simple name, so the timer does something
				// only in the two named subclasses, each reading its own image store; any other
				// class name makes every tick a no-op.
				String className=Alum2Activity.this.getClass().getSimpleName();
				if ("FamilyAlumActivity".equals(className))
				{
					if (FamilyImageUtil.getInstance() != null && 
							FamilyImageUtil.getInstance().getAllImage() != null && 
							FamilyImageUtil.getInstance().getAllImage().size() > 2)
					{
						
						// Visibility is changed only while the button is hidden, so later ticks
						// leave a visible button alone.
						int visibility = mBtnPlay.getVisibility();
						if(visibility==View.GONE||visibility==View.INVISIBLE){
							Log.d(TAG,"set Visibility");
						mBtnPlay.setVisibility(View.VISIBLE);
						}
					}
				}
				else if ("MyAlum2Activity".equals(className))
				{
					if (MyImageUtil.getInstance() != null && 
							MyImageUtil.getInstance().getAllMyImage() != null && 
							MyImageUtil.getInstance().getAllMyImage().size() > 2)
					{
						int visibility = mBtnPlay.getVisibility();
						if(visibility==View.GONE||visibility==View.INVISIBLE){
							Log.d(TAG,"set Visibility");
						mBtnPlay.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	/**
	 * Must run before any callback or key event, since it binds every view and registers for
	 * EventBus. Each of the five buttons sends both focus and click events to this activity, and
	 * MainUpView gets a no-draw bridge with a 350 ms move animation and a white frame.
	 */
	public void init() {
		EventBus.getDefault().register(this);
		mMode = PhotosAdapter.PhotoMode.WATCH_MODE;

		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		mLayoutContent = findViewById(R.id.contentLayout);
		mLayoutLoading = findViewById(R.id.loadingLayout);
		mLayoutNodata = findViewById(R.id.nodataLayout);

		mLlMyAlbum = (LinearLayout) findViewById(R.id.ll_my_album);
		mLlFamilyAlbum = (LinearLayout) findViewById(R.id.ll_family_album);

		mLayoutNonetwork = findViewById(R.id.noNetworkLayout);
		mLayoutTitleBar = findViewById(R.id.titleBarLayout);

		mBtnPlay = (Button) findViewById(R.id.btnPlay);
		mBtnPlay.setOnFocusChangeListener(this);
		mBtnPlay.setOnClickListener(this);

		mBtnUpload = (Button) findViewById(R.id.btnUpload);
		mBtnUpload.setOnFocusChangeListener(this);
		mBtnUpload.setOnClickListener(this);

		mBtnDelete = (Button) findViewById(R.id.btnDelete);
		mBtnDelete.setOnFocusChangeListener(this);
		mBtnDelete.setOnClickListener(this);

		mIvApkCode = (ImageView) findViewById(R.id.iv_add_member);
		mTvNoDataTips = (TextView) findViewById(R.id.tvNoDataTips);

		mIvTitle = (ImageView) findViewById(R.id.iv_title2);

		mLayoutListView = findViewById(R.id.listViewLayout);
		mLayoutMask = findViewById(R.id.maskLeftLayout);
		mLayoutMaskMiddle = findViewById(R.id.maskMiddleLayout);
		mLayoutMaskRight = findViewById(R.id.maskRightLayout);

		mBtnSelectAll = (Button) findViewById(R.id.btnSelectAll);
		mBtnSelectAll.setOnFocusChangeListener(this);
		mBtnSelectAll.setOnClickListener(this);

		mBtnDeletePhotos = (Button) findViewById(R.id.btnDeletePhotos);
		mBtnDeletePhotos.setOnFocusChangeListener(this);
		mBtnDeletePhotos.setOnClickListener(this);

		mTvDeleteText = (TextView) findViewById(R.id.tvDeleteText);
		mTvSelectText = (TextView) findViewById(R.id.tvSelectText);
		mLogoParentLayout = findViewById(R.id.logoParentLayout);
		mBtnLayout = findViewById(R.id.btnLayout);

		mMainUpView = (MainUpView) findViewById(R.id.mainUpView);
		mMainUpView.setEffectBridge(new EffectNoDrawBridge());
		EffectNoDrawBridge mNoDrawBridge = (EffectNoDrawBridge) mMainUpView.getEffectBridge();
		mNoDrawBridge.setTranDurAnimTime(350);
		mMainUpView.setUpRectResource(R.drawable.shape_frame_white);

		// Padding of 18 px on each side makes the frame draw slightly outside the focused view's
		// bounds.
		mMainUpView.setDrawUpRectPadding(new Rect(18, 18, 18, 18));
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Only ACTION_DOWN events are filtered; returning true consumes the key so the framework
		// does no focus search for it.
		boolean isDown = false;
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = e.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// When the month list has focus and the selected index is below 1 (the top month),
				// UP is consumed so focus cannot leave the list upward.
				isDown = mFragLeft.hasFocus() && mFragLeft.getSelectedMonth() < 1;
				if(isDown) return true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// DOWN is consumed on the grid's last row for the same reason.
				isDown = mFragRight.hasFocus() && mFragRight.isLastRow();
				if(isDown) return true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				Log.i(TAG, "mFragRight.hasFocus():" + mFragRight.hasFocus() + " mFragRight.getSelectedPhoto():"
						+ mFragRight.getSelectedPhoto());
				// Grid rows hold 6 photos; leaving the first column moves back to the month list
				if (mFragRight.hasFocus() && mFragRight.getSelectedPhoto()%6==0) {
					// For example index 12 gives 12 % 6 == 0, so the grid selection resets to 0
					// without taking focus and the month list takes focus back; the key is not
					// consumed and still reaches super.
					mFragRight.setSelectionWithoutNoFocus(0);
					mFragLeft.photo2month();
				}
				// From the Select All button, LEFT puts the grid selection on photo 0 and is
				// consumed.
				if (mBtnSelectAll.hasFocus()) {
					mFragRight.setSelection(0);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// In watch mode RIGHT on the last column (index 5: (5 + 1) % 6 == 0) or on the
				// last photo resets the grid selection to 0; the key is still passed on.
				if (mMode == PhotosAdapter.PhotoMode.WATCH_MODE
						&& mFragRight.hasFocus()
						&& (((mFragRight.getSelectedPhoto() + 1) % 6 == 0) || 
								(mFragRight.getSelectedPhoto() == (mFragRight.getDatas().size() -1)))) {
					mFragRight.setSelectionWithoutNoFocus(0);
				}

				break;
			case KeyEvent.KEYCODE_BACK:
				// In edit mode BACK only leaves edit mode and is consumed, so the activity stays
				// open.
				if (mMode == PhotosAdapter.PhotoMode.EDIT_MODE) {
					watchMode();
					return true;
				}
				break;

			default:
				break;
			}

		}
		return super.dispatchKeyEvent(e);
	}

	@Override
	public void onMonthSelected(View view, String month, int position) {
		Log.i(TAG, "onMonthSelected month:" + month);
		mAlbumMonthCount ++;
		if (view != null) {
			Log.i(TAG, "view.getWidth():" + view.getWidth() + " view.getHeight()" + view.getHeight());
			mMainUpView.setFocusView(view, mOldView, 1.0f);
		}
		mOldView = view;

		if (mMode == PhotosAdapter.PhotoMode.EDIT_MODE) {
			mFragRight.diselectCurrMonthData();
		}

		if (mOldMonthPosition != position) {
			queryPhotosByMonthDelay(month, position);
		}
		// Re-selecting month 0 after another month (once mLoadDataType is 2) schedules a remote
		// reload one second later.
		if(position==0&&mOldMonthPosition != position){
			if(mLoadDataType==2){
				loadDataDelay(position);
			}
		}
		// Updated only after both comparisons above, which need the previous position.
		mOldMonthPosition = position;
		mLoadDataType = 2;
		
	}
	
	/**
	 * Waits one second on the main thread before checking whether a reload should start.
	 */
	private void loadDataDelay(final  int  position){
		Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
	    .subscribe(new Action1<Long>() {
	         public void call(Long t) {
	        	 checkToLoadData(position);
	         }
	    });
	}
	
	private void checkToLoadData(int position){
		// Needs network, position 0 and an idle loader; (-1, 0) is the same full load used on
		// first show, and its endIndex of 0 sends onCompleted down the refresh path.
		if(MyUtils.isNetworkAvailable(this)){
			if(position==0&&!mImageLoader.isLoading()){
		    	Log.i(TAG, "checkToLoadData:mImageLoader.isLoading(): " + mImageLoader.isLoading());
				loadRemoteData(-1, 0);
			}
		}
	}

	/**
	 * Runs the query 200 ms later and only if the month is still selected and still inside the
	 * list, so quick scrolling through months queries only the month where selection stops. new
	 * Handler() posts to the calling thread's Looper.
	 */
	public void queryPhotosByMonthDelay(final String month, final int position) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (mFragLeft.getSelectedMonth() == position && mFragLeft.getDatas() != null && mFragLeft.getDatas().size() > position) {
					mFragRight.queryDataByMonth(month, position);
				}
			}
		}, 200);
	}

	public int getSelectedMonth() {
		return mFragLeft.getSelectedMonth();
	}

	@Override
	public void onExistDatas(boolean exist) {
		Log.i(TAG, "onExistDatas:" + exist);
		if (exist) {
			mLayoutTitleBar.setVisibility(View.VISIBLE);
			mLayoutLoading.setVisibility(View.GONE);
			mLayoutContent.setVisibility(View.VISIBLE);
			mBtnLayout.setVisibility(View.VISIBLE);
			mLayoutNodata.setVisibility(View.GONE);

			Log.i(TAG, "onExistDatas:isLoading(): " + mImageLoader.isLoading() + " mFirstShow:" + mFirstShow);
			if (mFirstShow) {
				if(!mImageLoader.isLoading()){
					loadRemoteData(-1, 0);
				}
				mFirstShow = false;
			}
			if(!isTimerStart)
			{
				isTimerStart=true;
				StartTimer();
			}
		} else {
			Log.i(TAG, "本地数据库没有数据,准备分批下载");
			mLayoutLoading.setVisibility(View.VISIBLE);
			loadRemoteData(1, 400);
		}
	}

	@Override
	public void toLoadPhotos(String month) {
		mFragRight.queryDataByMonth(month);
	}

	@Override
	public void onPhotoSelected(View view) {
		mAlbumPhotoCount ++;
		if (view != null) {
			mMainUpView.setFocusView(view, mOldView, 1.0f);
		}
		mOldView = view;
	}

	@Override
	public void onPhotoClicked(View view) {
		mAlbumPhotoOpenCount ++ ;
		updateDeletePhotosCount(mFragRight.getSelectedPhotoList().size());
		updateSelectAllText();
	}

	@Override
	public void refreshDataCompleted() {
		if (mMode == PhotosAdapter.PhotoMode.EDIT_MODE)
		{
			updateSelectAllText();
			updateDeletePhotosCount(mFragRight.getSelectedPhotoList().size());
		}
	}
	
	/**
	 * Logs the range and starts the loader; results come back through onCompleted or onError.
	 */
	private void loadRemoteData(int startIndex, int endIndex){
		Log.i(TAG, "loadRemoteData  startIndex:" + startIndex + " endIndex:" + endIndex);
		mImageLoader.startLoad(startIndex, endIndex);
	}
	
	@Override
	public void onCompleted(List<FilesModel> filesModels, int startIndex, int endIndex, int imageType) {
		Log.i(TAG, "onCompleted filesModels:" + (filesModels==null?"null":filesModels.size()));
		if(filesModels!=null&&filesModels.size()>0){
			if(endIndex==0){
				mFragLeft.refreshData();
			}else{
				loadPageCompleted();
			}	
		}else{
            if(endIndex==0){
            	handleNoData();
            }else{
            	 if(mFragLeft.getDatas()!=null&&mFragLeft.getDatas().size()<1){
            	    	 handleNoData();
            		 }
            }
		}
	}
	
	/**
	 * Both branches call refreshData; the condition only picks which message is logged.
	 */
	private void loadPageCompleted(){
		Log.i(TAG, "loadPageCompleted selected_month:"+mFragLeft.getSelectedMonth()
				+" datas:"+(mFragLeft.getDatas()==null?"null":mFragLeft.getDatas().size()));
		if(mFragLeft.getDatas()!=null&&mFragLeft.getDatas().size()>0
				&&mFragLeft.getSelectedMonth()!=(mFragLeft.getDatas().size()-1)){
				Log.i(TAG, "开始更新月份");
			mFragLeft.refreshData();
		}else{
			Log.i(TAG, "更新所有");
			mFragLeft.refreshData();
		}
		
	}

	/**
	 * watchMode runs first so mode, masks and selection are reset before both fragments are
	 * cleared; then the no-data layout and logo show while the button bar, play button and
	 * highlight frame are hidden.
	 */
	public void handleNoData() {
		watchMode();
		mFragLeft.clearDatas();
		mFragRight.clearDatas();
		mLayoutTitleBar.setVisibility(View.VISIBLE);
		mLayoutNodata.setVisibility(View.VISIBLE);
		mLayoutLoading.setVisibility(View.GONE);
		mLayoutContent.setVisibility(View.VISIBLE);

		mLogoParentLayout.setVisibility(View.VISIBLE);
		mBtnLayout.setVisibility(View.GONE);

		mLayoutNonetwork.setVisibility(View.GONE);
		Log.d("dbg","in alum2 no data");
		mBtnPlay.setVisibility(View.GONE);
		mMainUpView.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		Log.i(TAG, "onError:");
		handleOnError();
	}
	
	/**
	 * If months are already shown, a toast reports the error and the content stays; otherwise
	 * everything but the title bar is replaced by the no-network layout.
	 */
	private void handleOnError(){
		if(mFragLeft.getDatas()!=null&&mFragLeft.getDatas().size()>0){
			ToastForPublicUtil.showToast(this, getResources().getString(R.string.network_error_toask));
		}else{
			mLayoutTitleBar.setVisibility(View.VISIBLE);
			mLayoutLoading.setVisibility(View.GONE);
			mLayoutNodata.setVisibility(View.GONE);
			mLayoutContent.setVisibility(View.GONE);

			mLayoutNonetwork.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in init so EventBus no longer delivers to this destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// All five buttons share one handler; focus changes from other views are ignored.
		switch (v.getId()) {
		case R.id.btnPlay:
			handlerFunctionBtnFocus(v, hasFocus);
			break;
		case R.id.btnUpload:
			handlerFunctionBtnFocus(v, hasFocus);
			break;
		case R.id.btnDelete:
			handlerFunctionBtnFocus(v, hasFocus);
			break;
		case R.id.btnSelectAll:
			handlerFunctionBtnFocus(v, hasFocus);
			break;
		case R.id.btnDeletePhotos:
			handlerFunctionBtnFocus(v, hasFocus);
			break;
		}
	}

	/**
	 * On gaining focus the frame drawable switches to shape_frame_nor; on both gain and loss the
	 * frame moves to this button and it becomes the old view.
	 */
	private void handlerFunctionBtnFocus(View view, boolean hasFocus) {
		if (hasFocus) {
			mMainUpView.setUpRectResource(R.drawable.shape_frame_nor);
		}
		mMainUpView.setFocusView(view, mOldView, 1.0f);
		mOldView = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			handlerBtnPlayClick();
			break;
		case R.id.btnUpload:
			handlerBtnUploadClick();
			break;
		case R.id.btnDelete:
			handlerBtnDeleteClick();
			break;
		case R.id.btnSelectAll:
			handlerBtnSelectAllClick();
			break;
		case R.id.btnDeletePhotos:
			handlerBtnDeletePhotosClick();
			break;
		}
	}

	public void handlerBtnDeletePhotosClick() {
		// Does nothing with an empty selection. The selected paths are copied to an array used by
		// the confirm text and the delete call; confirming shows a progress dialog, success
		// dismisses it and refreshes, failure dismisses it and shows an error dialog. The cancel
		// listener has no action of its own.
		if (mFragRight.getSelectedPhotoList().size() > 0) {
			final String[] path = MyUtils.collection2Array((mFragRight.getSelectedPhotoList()));

			new MyTVAlertDialog(Alum2Activity.this).builder().setMsg("是否确认删除选中的" + path.length + "张图片?").setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CustomProgressDialog dialog = new CustomProgressDialog(Alum2Activity.this, "正在删除图片,请稍等...");
					dialog.show();
					final PhotoDeletePresenter deletePresenter = new PhotoDeletePresenter();
					deletePresenter.deletePhotos(path, new IPhotoDeleteBiz.IPhotoDeleteListener() {

						@Override
						public void deleteSuccess() {
							dialog.dismiss();
							refreshForDel();
						}

						@Override
						public void deleteFail() {
							dialog.dismiss();
							new MyTVAlertDialog(Alum2Activity.this).builder().setMsg("删除失败,请检查网络配置!").setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
						}
					});
					
				}
			}).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	}

	/**
	 * Order matters: the selected list is passed to removeDataFromList and the months are
	 * refreshed before clearSelectedPhotos empties it; the count is then updated from the cleared
	 * list and watchMode restores the buttons.
	 */
	public void refreshForDel(){
		Toast.makeText(Alum2Activity.this, "删除成功!", Toast.LENGTH_LONG).show();
		removeDataFromList(mFragRight.getSelectedPhotoList());
		mFragLeft.refreshData();
		mFragRight.clearSelectedPhotos();
		updateDeletePhotosCount(mFragRight.getSelectedPhotoList().size());

		updateSelectAllText();
		watchMode();
	}
	
	public void removeDataFromList(List<FilesModel> fileModels){
		
	}

	/**
	 * Toggles for the current month: if it has a selection and every photo is selected, all are
	 * deselected; otherwise, for example 3 of 10 selected, all get selected.
	 */
	private void handlerBtnSelectAllClick() {
		if ((mFragRight.getCurrPhotoSel().size() > 0) && mFragRight.isSelectAllCurrMonth()) {
			mFragRight.diselectAllData();
		} else {
			mFragRight.selectAllData();
		}
		updateSelectAllText();
		updateDeletePhotosCount(mFragRight.getSelectedPhotoList().size());
	}

	private void handlerBtnDeleteClick() {
		// Edit mode is entered only with network and only from watch mode; without network an
		// alert is shown instead.
		if (MyUtils.isNetworkAvailable(this)) {
			if (mMode == PhotosAdapter.PhotoMode.WATCH_MODE) {
				editMode();
			}
		} else {
			new MyTVAlertDialog(Alum2Activity.this).builder().setIcon(R.drawable.icon_logout).setMsg("没有网络,请检查网络配置!").setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			}).show();
		}
	}
	
	/**
	 * Fades in the three masks, hides delete, upload and play and makes them unfocusable so the
	 * D-pad cannot reach them, resets the grid selection, hides the highlight and starts the count
	 * at 0; the month list is redrawn for the new mode.
	 */
	private void editMode(){
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mMode = PhotosAdapter.PhotoMode.EDIT_MODE;

		startAnimationVisible(mLayoutMask, animation, View.VISIBLE);
		startAnimationVisible(mLayoutMaskMiddle, animation, View.VISIBLE);
		startAnimationVisible(mLayoutMaskRight, animation, View.VISIBLE);

		mBtnDelete.setVisibility(View.INVISIBLE);
		mBtnDelete.setFocusable(false);

		mBtnUpload.setVisibility(View.INVISIBLE);
		mBtnUpload.setFocusable(false);
		mBtnPlay.setVisibility(View.INVISIBLE);
		mBtnPlay.setFocusable(false);

		mFragRight.setSelectionWithoutNoFocus(0);
		mMainUpView.setVisibility(View.GONE);
		updateDeletePhotosCount(0);
		mFragLeft.notifyDataSetChanged();
	}

	/**
	 * Reverses editMode; delete gets focus so focus lands on a visible control, and the selection
	 * is cleared before the month list is redrawn.
	 */
	private void watchMode() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		mMode = PhotosAdapter.PhotoMode.WATCH_MODE;

		startAnimationVisible(mLayoutMask, animation, View.GONE);
		startAnimationVisible(mLayoutMaskMiddle, animation, View.GONE);
		startAnimationVisible(mLayoutMaskRight, animation, View.GONE);

		mBtnDelete.setVisibility(View.VISIBLE);
		mBtnDelete.setFocusable(true);
		mBtnDelete.requestFocus();

		mBtnUpload.setVisibility(View.VISIBLE);
		mBtnUpload.setFocusable(true);
		mBtnPlay.setVisibility(View.VISIBLE);
		mBtnPlay.setFocusable(true);

		mFragRight.clearSelectedPhotos();
		mFragLeft.notifyDataSetChanged();
	}

	/**
	 * 开始动画以及显示view
	 */
	private void startAnimationVisible(View view, Animation animation, int visible) {
		// The same Animation instance is passed for all three masks, and each animation starts
		// before the visibility change.
		view.startAnimation(animation);
		view.setVisibility(visible);
	}

	public void handlerBtnUploadClick() {

	}

	public void handlerBtnPlayClick() {
	}

	public void updateDeletePhotosCount(int count) {
		// Produces the delete_photos text followed by the count in brackets, for example "(3)" for
		// three selected photos.
		mTvDeleteText.setText(getString(R.string.delete_photos) + "(" + count + ")");
	}

	private void updateSelectAllText() {
		// The label offers deselecting when the current month is fully selected and selecting
		// otherwise.
		if (mFragRight.isSelectAllCurrMonth()) {
			mTvSelectText.setText(getString(R.string.diselect_all_month));
		} else {
			mTvSelectText.setText(getString(R.string.select_all_month));
		}
	}
	
	@Override
	protected void onRestart() {
		CheckAndCleanCache();
		super.onRestart();
	}

	private synchronized void CheckAndCleanCache(){
	}
}
