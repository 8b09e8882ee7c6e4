/*
 * Gives a ViewPager an endless cycle of MainModel pages by reporting Integer.MAX_VALUE pages and
 * mapping each position onto the list by modulo. instantiateItem inflates one view per list index
 * and caches it in mViews. It reuses that view for every position that maps to the same index,
 * rebinding the images and passing the holder and context to the model each time. destroyItem does
 * nothing, so views stay in the container until a later instantiateItem moves them.
 */
package com.chinamobile.mcloudtv.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.model.MainModel;

import java.util.List;

public class MyViewPagerFlowAdapter extends PagerAdapter
{
    private SparseArray<View> mViews = new SparseArray<View>();
    private List<MainModel> mList;
    private Context context;

    public MyViewPagerFlowAdapter(Context context,List<MainModel> mDatas)
    {
        this.mList = mDatas;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // The near-unbounded count lets the user scroll in either direction for a long time;
        // positions wrap through the list in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    /**
     * Left empty, so cached views are never removed here and mViews keeps every inflated view for
     * the adapter's lifetime.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // mList must be non-empty, since a size of 0 makes the modulo throw ArithmeticException;
        // with 3 models, position 7 maps to index 1.
        final int index = position % mList.size();

        ViewHolder holder;
        View convertView;
        convertView = mViews.get(index);
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_francyconverflow_demo, null);
            holder = new ViewHolder();
            holder.mIvDefault = (ImageView) convertView.findViewById(R.id.siv_album);
            holder.mIvTitle = (ImageView) convertView.findViewById(R.id.iv_title_bg);
            holder.mIvLeft = (ImageView) convertView.findViewById(R.id.iv_arrow_left);
            holder.mIvRight = (ImageView)convertView.findViewById(R.id.iv_arrow_right);
            holder.bg_view = convertView.findViewById(R.id.bg_view);
            convertView.setTag(holder);
            // The cache is keyed by list index, not pager position, so with 3 models positions 1
            // and 4 share one view.
            mViews.put(index, convertView);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        MainModel model = mList.get(index);

        holder.mIvDefault.setImageResource(model.getDefaultPic());
        holder.mIvTitle.setImageResource(model.getTitlePic());
        // The background is reset on every bind to the not-lit drawable, so a reused view starts
        // from that state.
        holder.bg_view.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);

        model.setViewHolderAndContext(holder,context);

        // A cached view may still sit in a container from an earlier position, because destroyItem
        // never removes it; addView on a view that already has a parent throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) convertView.getParent();
        if (parent != null) {
            parent.removeView(convertView);
        }
        container.addView(convertView);
        return convertView;
    }

    /**
     * Kept as the view's tag; mIvLeft and mIvRight are looked up once here but are not bound in
     * instantiateItem.
     */
    public class ViewHolder {
        public ImageView mIvDefault;
        public ImageView mIvLeft;
        public ImageView mIvRight;
        public ImageView mIvTitle;
        public View bg_view;
    }
}
