/*
 * Shows photos in a RecyclerView grid whose column count comes from the fragment arguments, six
 * when none are given. onAttach keeps the host as a listener when it implements the interface, and
 * because that runs before onCreateView, init hands the listener to the adapter together with a
 * fresh empty list. The root view is inflated once and cached, so later onCreateView calls return
 * the same view without rebuilding the list or adapter. queryDataByMonth asks the presenter for
 * the given month with file type 2 and logs the size of what comes back.
 */
package com.chinamobile.mcloudtv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.business.IOnLoadListener;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.presenter.PhotoPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class RightRecyclerFrag extends Fragment {
    private static final String TAG = RightRecyclerFrag.class.getSimpleName();
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Used as the GridLayoutManager span count; a value of 1 gives a single column.
     */
    private int mColumnCount = 6;
    private OnListFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private List<FilesModel> mDatas;
    private View mRootView;
    private PhotoPresenter mPhotoPst;

    public RightRecyclerFrag() {
        // Created in the constructor so queryDataByMonth can be used before any view exists.
        mPhotoPst = new PhotoPresenter();
    }

    /**
     * The column count travels in the arguments Bundle so onCreate can read it again after the
     * fragment is recreated.
     */
    public static RightRecyclerFrag newInstance(int columnCount) {
        RightRecyclerFrag fragment = new RightRecyclerFrag();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT); // 拿到传递进来的参数,mColumnCount为1时就展示单列的界面，大于1时展示多列的界面
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing the cached view keeps the list and adapter built on the first call; a new view
        // is only made when none has been created yet.
        if(mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_photo, container, false);
            init(mRootView);
        }
        return mRootView;
    }

    private void init(View mRootView) {
        mDatas = new ArrayList<FilesModel>();
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        // 设置layoutManager，一个控制布局排布的对象，GridView
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
        // mListener is passed as it is at this moment, so it is the host only when onAttach found
        // the interface, and null otherwise.
        mRecyclerView.setAdapter(new MyItemRecyclerViewAdapter(mDatas, mListener));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears only the fragment's field; the adapter received its own reference in init.
        mListener = null;
    }

    public void queryDataByMonth(String month) {
        Log.i(TAG, "queryDataByMonth month:" + month);
        // The type is fixed at 2, the personal album in the grid fragment's convention.
        mPhotoPst.loadPhotos(month, 2, new IOnLoadListener<List<FilesModel>>() {
            @Override
            public void loadSuccess(List<FilesModel> datas) {
                Log.i(TAG, "loadSuccess datas:" + (datas == null ? "null" : datas.size()));

            }
        });
    }

    /**
     * Lets the hosting activity react to interactions with items in this fragment.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(FilesModel item);
    }
}
