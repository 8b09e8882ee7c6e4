/*
 * Shows one month of photos and videos in a TV grid, keeps the user's multi-selection, and opens a
 * viewer when a cell is clicked outside edit mode. The grid's adapter is given the list taken from
 * a singleton (family when the file type is 1, personal otherwise), and queryDataByMonth refills
 * that same list in place from the presenter, rebuilds the current-month selection and then
 * notifies the host. Selection lives in two static lists: every item picked across months, and the
 * subset belonging to the month on screen. init recreates both, so a new view starts with nothing
 * selected. The host must be an Alum2Activity, and setMainUpView must be called before the grid
 * gains focus, because the focus handler draws through that view without a null check.
 */
package com.chinamobile.mcloudtv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.PhotosAdapter;
import com.chinamobile.mcloudtv.business.IOnLoadListener;
import com.chinamobile.mcloudtv.common.FamilyImageUtil;
import com.chinamobile.mcloudtv.common.MyImageUtil;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.image.browser.ImageBrowserActivity;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.presenter.PhotoPresenter;
import com.chinamobile.mcloudtv.ui.album.Alum2Activity;
import com.chinamobile.mcloudtv.ui.video.VideoViewActivity;
import com.open.androidtvwidget.view.GridViewTV;
import com.open.androidtvwidget.view.MainUpView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RightGridFrag extends Fragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
        View.OnFocusChangeListener {
    private static final String TAG = RightGridFrag.class.getSimpleName();
    private static final String FILE_TYPE = "file-type";
    private GridViewTV mGridView;
    private List<FilesModel> mDatas;
    private PhotosAdapter mAdapter;
    /**
     * Static, so every instance and any caller share one selection across months; selectAllData
     * and onItemClick both stop it at 200 items.
     */
    public static List<FilesModel> mSelectedPhotos;
    // 当前月份选中的数据
    public static List<FilesModel> mSPhotosOfCurrMonth;
    private PhotoPresenter mPhotoPst;
    private Alum2Activity mActivity;
    private MainUpView mMainUpView;
    private String mMonth;
    /**
     * Replaced in onCreate by the argument; any value other than 1 takes the personal-album path
     * in init and in the adapter.
     */
    private int mFileType = 2; // 1:家庭云 2：个人云相册
    private boolean mHasFocusNow = false;// 当前是否获得焦点，栏目或列表获得焦点为true

    private ImageView mIvDownArrow;
    private ImageView mIvUpArrow;

    /**
     * The type goes into the arguments Bundle rather than a field, so it is still there when
     * onCreate reads it after the fragment is recreated.
     */
    public static RightGridFrag newInstance(int fileType) {
        RightGridFrag fragment = new RightGridFrag();
        Bundle args = new Bundle();
        args.putInt(FILE_TYPE, fileType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter is built in the constructor so queryDataByMonth can run as soon as the
     * fragment exists.
     */
    public RightGridFrag() {
        mPhotoPst = new PhotoPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
             mFileType = getArguments().getInt(FILE_TYPE);
        }
    }

    public void setMainUpView(MainUpView mainUpView) {
        this.mMainUpView = mainUpView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_right_grid, container, false);
        // init runs on every view creation, so both static selection lists are replaced with empty
        // ones each time.
        init(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated---");
    }

    private void init(View rootView) {
        // The adapter below is given this same list reference, so refilling it in queryDataByMonth
        // plus notifyDataSetChanged is enough to redraw.
        mDatas = mFileType == 1 ? FamilyImageUtil.getInstance().getDatas() : MyImageUtil.getInstance().getDatas();
        mSelectedPhotos = new ArrayList<FilesModel>();
        mSPhotosOfCurrMonth = new ArrayList<FilesModel>();

        mGridView = (GridViewTV) rootView.findViewById(R.id.gridview);
        mAdapter = new PhotosAdapter(getActivity(), mDatas, mFileType);
        // -1 means no cell is highlighted until the grid reports a selection or a click.
        mAdapter.setSelectedPhoto(-1);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemSelectedListener(this);
        mGridView.setOnFocusChangeListener(this);

        mIvDownArrow = (ImageView) rootView.findViewById(R.id.ivDownArrow);
        mIvUpArrow = (ImageView) rootView.findViewById(R.id.ivUpArrow);
        mGridView.setOnScrollListener(new GridViewScrollListener());
    }

    public void bringToFrom() {
        mGridView.bringToFront();
    }

    /**
     * 清除已选的数据
     */
    public void clearSelectedPhotos() {
        mSelectedPhotos.clear();
        mSPhotosOfCurrMonth.clear();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Only the current month's picks leave the overall selection; items chosen in other months
     * stay selected.
     */
    public void diselectAllData() {
        mSelectedPhotos.removeAll(mSPhotosOfCurrMonth);
        diselectCurrMonthData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears only the month subset; if called alone, the overall list still holds those items and
     * the two lists disagree until updateCurrMonthSel runs.
     */
    public void diselectCurrMonthData() {
        mSPhotosOfCurrMonth.clear();
    }

    /**
     * 全选所有数据
     */
    public void selectAllData() {
        // 不把重复的数据add进列表
        for (FilesModel model : mDatas) {
            // Skipping items already present lets select-all run repeatedly without adding
            // duplicates to either list.
            if (mSelectedPhotos.contains(model)) {
                continue;
            }
            // The check comes before adding, so the list stops at exactly 200: with 195 selected
            // and 10 new items, five are added, the toast shows and the loop returns, keeping
            // those five.
            if (mSelectedPhotos.size() == 200) {
                Toast.makeText(getActivity(), "一次最多只能选择200张", Toast.LENGTH_LONG).show();
                mAdapter.notifyDataSetChanged();
                return;
            }

            mSelectedPhotos.add(model);
            mSPhotosOfCurrMonth.add(model);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        // The cast throws ClassCastException if the host is not an Alum2Activity, while the
        // callback below is optional and stays null when the host does not implement it.
        this.mActivity = (Alum2Activity) activity;
        if (activity instanceof onPhotoSelectedListener) {
            this.mCallBack = (onPhotoSelectedListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void queryDataByMonth(String month) {
        // -1 tells the load callback to accept the result whatever month the activity currently
        // shows.
        queryDataByMonth(month, -1);
    }

    public void queryDataByMonth(String month, final int position) {
        mMonth = month;
        Log.i(TAG, "queryDataByMonth month:" + month);
        mPhotoPst.loadPhotos(month, mFileType, new IOnLoadListener<List<FilesModel>>() {
            @Override
            public void loadSuccess(List<FilesModel> datas) {
                Log.i(TAG, "loadSuccess datas:" + (datas == null ? "null" : datas.size()));
                Log.i(TAG, "position:" + position + " mActivity.getSelectedMonth():" + mActivity.getSelectedMonth());
                // A specific position guards against late results: if the user has moved to
                // another month before the load returns, the activity's selected month no longer
                // matches and the result is dropped.
                if ( position == -1 || mActivity.getSelectedMonth() == position) {
                    // A null result keeps the previous items but still recomputes the month
                    // selection, redraws and reports completion.
                    if (datas != null) {
                        mDatas.clear();  // 清空原数据
                        mDatas.addAll(datas);
                    }
                    updateCurrMonthSel();
                    mAdapter.notifyDataSetChanged();
                    if (mCallBack != null) {
                        mCallBack.refreshDataCompleted();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "onItemClick:" + position);
        FilesModel model = (FilesModel) parent.getAdapter().getItem(position);
        //编辑模式下，点击为选定操作
        if (Alum2Activity.mMode == PhotosAdapter.PhotoMode.EDIT_MODE) {
            if (mSelectedPhotos.contains(model)) {
                mSelectedPhotos.remove(model);
                mSPhotosOfCurrMonth.remove(model);
            } else if (mSelectedPhotos.size() == 200) {
                Toast.makeText(getActivity(), "一次最多只能选择200张", Toast.LENGTH_LONG).show();
            } else {
                mSelectedPhotos.add(model);
                mSPhotosOfCurrMonth.add(model);
            }
            mAdapter.setSelectedPhoto(position);
            if (mCallBack != null) {
                mCallBack.onPhotoClicked(view);
            }

        } else {
            Intent intent = new Intent();
            // Type 3 opens the video player with the whole model; anything else opens the image
            // browser with the month and grid position instead of the model.
            if (model.type == 3) {
                // 视频
                intent.putExtra("nodeId", model);
                intent.setClass(getActivity(), VideoViewActivity.class);
            } else {
                // 图片
                intent.setClass(getActivity(), ImageBrowserActivity.class);
                intent.putExtra("month", mMonth);
                intent.putExtra("position", position);
            }
            intent.putExtra("type", mFileType);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "onItemSelected:" + position);
        mAdapter.setSelectedPhoto(position);
        if (mCallBack != null) {
            mCallBack.onPhotoSelected(view);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(TAG, "onFocusChange v:" + v + " hasFocus:" + hasFocus);
        switch (v.getId()) {
            case R.id.gridview:
                handlerListviewFocus(hasFocus);
                break;
        }
    }

    private void handlerListviewFocus(boolean hasFocus) {

        // On focus gain the grid is redrawn and the focus frame gets its image and padding, which
        // is 12 px when the second value from getDisplay (the height) is at least 1080 and 8 px
        // otherwise, so 720 gives 8.
        if (hasFocus) {
            mAdapter.notifyDataSetChanged();
            mHasFocusNow = true;
            mMainUpView.setUpRectResource(com.chinamobile.mcloudtv.R.drawable.bg_photos_press1);
            int height = MyUtils.getDisplay(getActivity())[1];

            Log.i(TAG, "height:" + height);

            int padding = height >= 1080 ? 12 : 8;
            mMainUpView.setDrawUpRectPadding(new Rect(padding, padding, padding, padding));
        } else {
            // 失去焦点时通过反射清除GridView的选中项
            try {
            Class<?> c = Class.forName("android.widget.GridView");
                // Every declared method named setSelectionInt is invoked with -1; any failure is
                // only printed, and setSelection(-1) plus the adapter reset below run either way.
                for (Method f : c.getDeclaredMethods()) {
                    if ("setSelectionInt".equals(f.getName())) {
                        f.setAccessible(true);
                        f.invoke(mGridView, -1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mGridView.setSelection(-1);
            mAdapter.setSelectedPhoto(-1);

        }
    }

    // 获取选中的图片
    public int getSelectedPhoto() {
        return mAdapter.getSelectedPhoto();
    }

    public List<FilesModel> getSelectedPhotoList() {
        // Returns the static list itself, not a copy, so changes by the caller change the
        // fragment's selection.
        return mSelectedPhotos;
    }

    public List<FilesModel> getCurrPhotoSel() {
        return mSPhotosOfCurrMonth;
    }

    public List<FilesModel> getDatas() {
        return mDatas;
    }

    public void setSelection(int selection) {
        mGridView.setDefualtSelect(selection);
    }

    public void setSelectionWithoutNoFocus(int selection) {
        mGridView.setDefualtSelect(selection);
    }

    /**
     * 清除数据
     */
    public void clearDatas() {
        mAdapter.clearDatas();
    }

    private onPhotoSelectedListener mCallBack;

    public boolean hasFocus(){
        return mGridView.hasFocus();
    }

    public boolean isLastRow(){
       // Assumes six columns: (count-1)/6*6 is the first index of the last row, so with 14 items
       // 13/6*6 = 12 and positions 12 and 13 count as last; with no selection (-1) the result is
       // false.
       return mAdapter!=null&&getSelectedPhoto() >= (mAdapter.getCount()-1)/6*6;
    }

    /**
     * 是否全选
     */
    public boolean isSelectAllCurrMonth() {
        // True when the month subset is as large as the month's data, or when the subset reached
        // the 200 cap and lies wholly in the data, so 250 photos with 200 picked counts as all
        // selected; an empty month with nothing picked also returns true.
        return  mDatas.size() == mSPhotosOfCurrMonth.size()
                || (mDatas.containsAll(mSPhotosOfCurrMonth)&&mSPhotosOfCurrMonth.size()==200);

    }

    /**
     * Rebuilds the subset from the overall selection by comparing each model's simpleTime with
     * mMonth; items with an empty simpleTime never match.
     */
    private void updateCurrMonthSel() {
        mSPhotosOfCurrMonth.clear();
        for(FilesModel model : mSelectedPhotos) {
            String simpleTime = model.simpleTime;
            if ( !TextUtils.isEmpty(simpleTime) && simpleTime.equals(mMonth) ) {
                mSPhotosOfCurrMonth.add(model);
            }
        }
    }
    /**
     * Implemented by the host activity and picked up in onAttach; every call site checks for null
     * first.
     */
    public interface onPhotoSelectedListener {
        void onPhotoSelected(View view);

        void onPhotoClicked(View view);

        void refreshDataCompleted();
    }

    private class GridViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The down arrow hides once the last item is visible, and the up arrow hides while the
            // first item is at the top; an empty grid gives 0 + 0 == 0, so both hide.
            if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                mIvDownArrow.setVisibility(View.INVISIBLE);
            } else {
                mIvDownArrow.setVisibility(View.VISIBLE);
            }

            if (firstVisibleItem == 0) {
                mIvUpArrow.setVisibility(View.INVISIBLE);
            } else {
                mIvUpArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
