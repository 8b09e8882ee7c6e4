/*
 * Per-item state for an entry shown through MyViewPagerFlowAdapter: selection, picture resource
 * ids, a file list and a bound ViewHolder. initViewPagerHolder pushes that state into the holder.
 * It hides the default image once there is more than one file, and it switches the background and
 * the left and right views with the selection. It runs when a holder is bound via
 * setViewHolderAndContext and when the two-argument setSelected is called. The one-argument
 * setSelected, setFileDatas and setHolder only store values.
 */
package com.chinamobile.mcloudtv.model;

import android.content.Context;
import android.view.View;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.adapter.MyViewPagerFlowAdapter;
import com.chinamobile.mcloudtv.view.AutoViewPagerAdapter;
import com.chinamobile.mcloudtv.view.AutoViewPagerForMain;

import java.util.List;

public class MainModel {
	public static int SELECTTONON = 1;
	public static int NONTOSELECT = 2;
	public static int NONTONON = 3;
	private boolean isSelected = false;
	private int defaultPic;  //默认图片资源Id
	private int titlePic;    //标题图片资源Id
	private List<FilesModel> fileDatas;     //存储数据的对象
	private AutoViewPagerAdapter autoViewPagerAdapter;
	private MyViewPagerFlowAdapter.ViewHolder holder;
	private Context context;
	private int tag;
	/**
	 * Stays -1 until setPosition is called.
	 */
	private int position = -1;
	
	/**
	 * 初始化holder,
	 * @param holder
	 * @param context
	 */
	public void setViewHolderAndContext(MyViewPagerFlowAdapter.ViewHolder holder,Context context){
		this.holder = holder;
		this.context = context;
		
		initViewPagerHolder();
	}
	
	private void initViewPagerHolder(){
		// With no holder bound this does nothing; stored state is applied at the next
		// setViewHolderAndContext.
		if(holder != null){
			// More than one file is needed to hide the default image: size 2 gives GONE, while
			// size 1, an empty list or null keep it VISIBLE.
			if (fileDatas != null && fileDatas.size() > 1) {
				holder.mIvDefault.setVisibility(View.GONE);
			}else{
				holder.mIvDefault.setVisibility(View.VISIBLE);
			}
			if(isSelected()){
				holder.bg_view.setBackgroundResource(R.drawable.pic_xc_b_bg_ligth);
				holder.mIvLeft.setVisibility(View.VISIBLE);
				holder.mIvRight.setVisibility(View.VISIBLE);
			}else{
				holder.bg_view.setBackgroundResource(R.drawable.pic_xc_b_bg_notligth);
				// INVISIBLE rather than GONE keeps their layout space, so the item does not shift
				// when selection toggles.
				holder.mIvLeft.setVisibility(View.INVISIBLE);
				holder.mIvRight.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * pause需要的方法
	 */
	public void onPause(){
	}

	public synchronized void setAutoViewPagerForMain(AutoViewPagerForMain autoViewPagerForMain,Context context){
	}
	
	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Refreshes the bound holder at once, unlike setSelected(boolean).
	 */
	public synchronized void setSelected(boolean selected,int selectedStateChangeType) {
		this.isSelected = selected;
		initViewPagerHolder();	
		
	}
	
	/**
	 * Only stores the flag; the views follow it at the next initViewPagerHolder call.
	 */
	public void setSelected(boolean selected){
		this.isSelected = selected;
	}
	public int getDefaultPic() {
		return defaultPic;
	}
	public void setDefaultPic(int defaultPic) {
		this.defaultPic = defaultPic;
	}
	public int getTitlePic() {
		return titlePic;
	}
	public void setTitlePic(int titlePic) {
		this.titlePic = titlePic;
	}

	public List<FilesModel> getFileDatas() {
		return fileDatas;
	}
	/**
	 * Does not refresh the holder, so default-image visibility tracks the new list only after a
	 * later bind or two-argument setSelected.
	 */
	public synchronized void setFileDatas(List<FilesModel> fileDatas) {
		this.fileDatas = fileDatas;
	}
	
	public void setHolder(MyViewPagerFlowAdapter.ViewHolder viewpagerHolder) {
		this.holder = viewpagerHolder;
	}
	
	public MyViewPagerFlowAdapter.ViewHolder getHolder() {
		return this.holder;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}

}
