/*
 * Backs the month list: getView binds one label per row, and setSelectedMonth moves the highlight
 * by redrawing every row. The adapter shares its list with the caller through getDatas and
 * clearDatas.
 */
package com.chinamobile.mcloudtv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;

import java.util.List;

/**
 * Month labels such as "2017年03月" for the album's month list. The list is kept by reference;
 * the selected month is drawn with the round frame.
 */
public class MonthsAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mDatas;
    /**
     * Starts on the first row. The value is never range-checked: after clearDatas it keeps its old
     * value, and if it is out of range no row is highlighted.
     */
    private int mSelectedMonth = 0;

    public MonthsAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * notifyDataSetChanged redraws the rows, so the frame moves from the old row to this one.
     */
    public void setSelectedMonth(int position) {
        mSelectedMonth = position;
        notifyDataSetChanged();
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    /**
     * This is the same list object, not a copy, so edits through it show after
     * notifyDataSetChanged.
     */
    public List<String> getDatas() {
        return mDatas;
    }

    /**
     * This also empties the caller's list, since the two are one object; the selected index stays
     * as it was.
     */
    public void clearDatas() {
        if (mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvMonth;
        // The tag holds the TextView itself, so a recycled row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.month_item, parent, false);
            tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            convertView.setTag(tvMonth);
        } else {
            tvMonth = (TextView) convertView.getTag();
        }
        tvMonth.setText(mDatas.get(position));
        // Both branches set a background, because a recycled row may still carry the frame from
        // its earlier position.
        if (position == mSelectedMonth) {
            convertView.setBackgroundResource(R.drawable.shape_round_blue_nor);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
}
