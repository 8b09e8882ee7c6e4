/*
 * Lists month labels for one file type and reports selection, focus and data changes to the host
 * activity. refreshData asks MonthPresenter for the months and refills mDatas in place. On the
 * first non-empty load it restores the selection and focuses the list; later loads either reset
 * the selection to the first month or just refresh, then ask the host to load photos for
 * mKeyMonth. Selecting an item strips 年 and 月 from its label to form mKeyMonth. Losing focus
 * clears the visible selection, gaining it styles the MainUpView frame, so setMainUpView must be
 * called before the list can take focus.
 */
package com.chinamobile.mcloudtv.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.MonthsAdapter;
import com.chinamobile.mcloudtv.business.IOnLoadListener;
import com.chinamobile.mcloudtv.presenter.MonthPresenter;
import com.open.androidtvwidget.view.ListViewTV;
import com.open.androidtvwidget.view.MainUpView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LeftFragment extends Fragment implements
        AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
    private final String TAG = LeftFragment.class.getSimpleName();

    private View mRootView;
    private ListViewTV mListView;
    private MonthsAdapter mAdapter;
    private List<String> mDatas;
    private Context mContext;

    /**
     * Set only in onAttach, when the activity implements the interface; otherwise it stays null.
     */
    private onMonthSelectedListener mCallBack;
    private MonthPresenter mMonthPst;
    private String mKeyMonth;
    private static final String FILE_TYPE = "file-type";
    /**
     * Default used when the fragment is created without arguments.
     */
    private int mFileType = 2;
    private MainUpView mMainUpView;
    /**
     * Mirrors the list's last focus change.
     */
    private boolean mFocus = true;

    public static LeftFragment newInstance(int fileType) {
        LeftFragment fragment = new LeftFragment();
        Bundle args = new Bundle();
        args.putInt(FILE_TYPE, fileType);
        fragment.setArguments(args);
        return fragment;
    }

    public LeftFragment() {
        // Required empty public constructor
        mMonthPst = new MonthPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFileType = getArguments().getInt(FILE_TYPE);
        }
    }

    public void setMainUpView(MainUpView mainUpView) {
        mMainUpView = mainUpView;
    }

    public boolean getListViewFocus() {
        return mFocus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView---");
        mRootView = inflater.inflate(R.layout.fragment_month, null);
        mContext = getActivity();
        initView(mRootView);
        // A new month load starts each time the view is created.
        refreshData();
        return mRootView;
    }

    private void initView(View view) {
        mListView = (ListViewTV) view.findViewById(R.id.listview);
        // The load callback clears and refills this list in place rather than replacing it.
        mDatas = new ArrayList<String>();
        mAdapter = new MonthsAdapter(mContext, mDatas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemSelectedListener(this);
        mListView.setOnFocusChangeListener(this);
    }

    public void refreshData() {
        mMonthPst.loadMonths(mFileType, new IOnLoadListener<List<String>>() {

            @Override
            public void loadSuccess(List<String> datas) {
                // Change is judged by count alone: five months before and five after counts as
                // unchanged, so only notifyDataSetChanged runs and the selection is kept.
                boolean dataChange = true;
                Log.i(TAG,
                        "loadSuccess datas:"
                                + (datas == null ? "null" : datas.size()));
                if (datas != null && datas.size() > 0) {
                    mCallBack.onExistDatas(true);
                    if (mDatas.size() == datas.size()) {
                        dataChange = false;
                    }
                    mDatas.clear();
                    mDatas.addAll(datas);
                    // The first non-empty load reapplies the adapter's current selection and
                    // focuses the list, without asking the host to load photos.
                    if (mFisrtShow) {
                        mAdapter.setSelectedMonth(mAdapter.getSelectedMonth());
                        mListView.requestFocus();
                        mFisrtShow = false;
                    } else {
                        if (dataChange) {
                            // When the count changed, the selection moves to the first month and
                            // its key is rebuilt by removing the 年 and 月 characters.
                            mAdapter.setSelectedMonth(0);
                            String month = mDatas.get(0);
                            mKeyMonth = month.replace("年", "").replace("月", "");
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                        // With an unchanged count, mKeyMonth is whatever the last selection or
                        // reset left, which is null if neither has happened yet.
                        if (mCallBack != null) {
                            mCallBack.toLoadPhotos(mKeyMonth);
                        }
                    }

                } else {
                    // A null or empty result empties the list and tells the host there is no data.
                    mDatas.clear();
                    mCallBack.onExistDatas(false);
                }

            }

        });
    }

    /**
     * True until the first non-empty load, which refreshData reads and then clears.
     */
    private boolean mFisrtShow = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, "onHiddenChanged");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        if (activity instanceof onMonthSelectedListener) {
            mCallBack = (onMonthSelectedListener) activity;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.i(TAG, "onFocusChange v:" + v + " hasFocus:" + hasFocus);
        // Recorded before the switch, so getListViewFocus reports it whatever view changed focus.
        mFocus = hasFocus;
        switch (v.getId()) {
        case R.id.listview:
            handlerListviewFocus(hasFocus);
            break;
        default:
            break;
        }
    }

    private void handlerListviewFocus(boolean hasFocus) {
        if (!hasFocus) {
            // Clears the selection with the public call first, then scans ListView's declared
            // methods for setSelectionInt and invokes it with INVALID_POSITION; if the lookup or
            // call throws, it falls back to setSelection.
            mListView.setSelection(GridView.INVALID_POSITION);
            // clear the selection highlight through ListView's hidden setSelectionInt
            try {
                Class<?> c = Class
                        .forName("android.widget.ListView");
                Method[] flds = c
                        .getDeclaredMethods();
                for (Method f : flds) {
                    if ("setSelectionInt".equals(f.getName())) {
                        f.setAccessible(true);
                        f.invoke(mListView, GridView.INVALID_POSITION);
                    }
                }
            } catch (Exception e) {
                mListView.setSelection(GridView.INVALID_POSITION);
                e.printStackTrace();
            }

        } else {
            // On focus gain the frame switches to the white shape with 1-pixel padding on every
            // side; mMainUpView must already be set through setMainUpView.
            mMainUpView.setUpRectResource(R.drawable.shape_frame_white);
            mMainUpView.setDrawUpRectPadding(new Rect(1, 1, 1, 1));

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        Log.i(TAG, "onItemSelected position:" + position);
        // The label comes from the adapter, so the key matches what is shown at that position.
        String month = (String) parent.getAdapter().getItem(position);
        mKeyMonth = month.replace("年", "").replace("月", "");
        if (mCallBack != null) {
            // The host is told about the new month before the adapter marks that position as
            // selected.
            mCallBack.onMonthSelected(view, mKeyMonth, position);
        }
        mAdapter.setSelectedMonth(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.i(TAG, "onNothingSelected-- ");
    }

    /**
     * Moves the focus back to the selected month in the list.
     */
    public void photo2month() {

        // Restores the stored selected row, then makes the list focusable, including in touch
        // mode, so requestFocusFromTouch can take focus there.
        mListView.setSelection(mAdapter.getSelectedMonth());
        mListView.requestFocus();
        mListView.setFocusable(true);
        mListView.setFocusableInTouchMode(true);
        mListView.requestFocusFromTouch();
    }

    public int getSelectedMonth() {
        return mAdapter.getSelectedMonth();
    }

    public String getKeyMonth() {
        return mKeyMonth;
    }

    public List<String> getDatas() {
        return mAdapter.getDatas();
    }

    public void clearDatas() {
        mAdapter.clearDatas();
    }

    public boolean hasFocus() {
        return mListView.hasFocus();
    }

    public boolean isLastRow() {
        if (mAdapter != null) {
            int pos = getSelectedMonth();
            // Assumes six months per row. With 14 months the last row holds 2, so positions 12 and
            // 13 count as the last row; with 12 months it holds 6, so positions 6 to 11 do.
            return pos >= mAdapter.getCount() - ((mAdapter.getCount() - 1) % 6 + 1);
        }
        // mAdapter is null until onCreateView has run, and then no row counts as the last.
        return false;
    }

    public void notifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Callbacks to the host activity for month list events.
     */
    public interface onMonthSelectedListener {
        public void onMonthSelected(View view, String keyMonth, int position);

        public void toLoadPhotos(String keyMonth);

        /**
         * Receives true when months were loaded and false when the result was null or empty.
         */
        public void onExistDatas(boolean eist);
    }
}
