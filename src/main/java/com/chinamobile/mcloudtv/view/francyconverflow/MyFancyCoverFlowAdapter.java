/*
 * Feeds the home cover flow an endless run of tiles, mapping each position to a MainModel with
 * position % size. Each tile is bound to the model's pictures, and the focus flag decides whether
 * the selected tile is lit. setHaveFocus rebinds the tiles so that the lit state follows the cover
 * flow's focus.
 */
package com.chinamobile.mcloudtv.view.francyconverflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.model.MainModel;

import java.util.List;

/**
 * Endless tiles for the home cover flow: position % size picks the MainModel. A tile shows the
 * model's default and title pictures; the selected tile is lit, with its arrows, only while the
 * cover flow has focus.
 */
public class MyFancyCoverFlowAdapter extends BaseAdapter {
    private Context mContext;
    private List<MainModel> mList;
    private boolean mHaveFocus = false;

    public MyFancyCoverFlowAdapter(Context context, List<MainModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * notifyDataSetChanged makes the list rebind the tiles it shows, so the lit background and
     * arrows update straight away.
     */
    public void setHaveFocus(boolean haveFocus) {
        mHaveFocus = haveFocus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE makes scrolling practically endless. A null or empty list reports 0
        // items, because the modulo in getItem needs at least one model.
        return mList == null || mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public MainModel getItem(int position) {
        // Example: with 3 models, positions 0, 3 and 6 all show the first model.
        return mList.get(position % mList.size());
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so repeats of the same model still get distinct ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the child views only for a new tile; a recycled tile reuses its
        // ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_francyconverflow_demo, parent, false);
            holder = new ViewHolder();
            holder.ivDefault = (ImageView) convertView.findViewById(R.id.siv_album);
            holder.ivTitle = (ImageView) convertView.findViewById(R.id.iv_title_bg);
            holder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_arrow_left);
            holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_arrow_right);
            holder.bgView = convertView.findViewById(R.id.bg_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainModel model = getItem(position);
        holder.ivDefault.setImageResource(model.getDefaultPic());
        holder.ivTitle.setImageResource(model.getTitlePic());
        // A tile is lit only when the model is marked selected and the flag from setHaveFocus is
        // set; otherwise it gets the unlit background and hidden arrows.
        boolean lit = mHaveFocus && model.isSelected();
        holder.bgView.setBackgroundResource(lit ? R.drawable.pic_xc_b_bg_ligth : R.drawable.pic_xc_b_bg_notligth);
        holder.ivLeft.setVisibility(lit ? View.VISIBLE : View.INVISIBLE);
        holder.ivRight.setVisibility(lit ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivDefault;
        ImageView ivTitle;
        ImageView ivLeft;
        ImageView ivRight;
        View bgView;
    }
}
