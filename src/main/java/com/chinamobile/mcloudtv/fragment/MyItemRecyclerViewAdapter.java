/*
 * RecyclerView asks onCreateViewHolder for an item_photo view, which the ViewHolder wraps after
 * looking up its child views. onBindViewHolder then fills that holder from the list entry at the
 * given position. getItemCount reads the size of the shared list on each call, so whoever changes
 * the list must notify the adapter. Thumbnails load through the shared ImageLoader instance,
 * straight into each holder's photo view.
 */
package com.chinamobile.mcloudtv.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.fragment.RightRecyclerFrag.OnListFragmentInteractionListener;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Photo grid of RightRecyclerFrag: the thumbnail of each FilesModel, a play mark on videos, and a
 * click reported to the listener. The list is kept by reference.
 */
public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {

    private final List<FilesModel> mValues;
    private final OnListFragmentInteractionListener mListener;

    public MyItemRecyclerViewAdapter(List<FilesModel> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are recycled, so mItem is reassigned on every bind. The click handler reads
        // holder.mItem when the click happens, which reports the item bound at that moment.
        holder.mItem = mValues.get(position);
        ImageLoader.getInstance().displayImage(holder.mItem.filesPicUri, holder.mIvPhoto);
        // The name label is hidden for every item in this grid.
        holder.mTvName.setVisibility(View.GONE);
        // type 3 is a video
        holder.mIvPlay.setVisibility(holder.mItem.type == 3 ? View.VISIBLE : View.GONE);
        // Each bind sets a new listener, replacing the one from the holder's previous item.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; clicks are then ignored.
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIvPhoto;
        public final ImageView mIvPlay;
        public final TextView mTvName;
        public FilesModel mItem;

        /**
         * The three child views are found once per holder and reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIvPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            mIvPlay = (ImageView) view.findViewById(R.id.iv_play);
            mTvName = (TextView) view.findViewById(R.id.tv_photo_name);
        }
    }
}
