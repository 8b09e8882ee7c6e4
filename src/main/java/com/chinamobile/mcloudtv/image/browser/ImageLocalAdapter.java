package com.chinamobile.mcloudtv.image.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinamobile.mcloudtv.MyApplication;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.fileloader.FileLoader;
import com.chinamobile.mcloudtv.fileloader.ImageOptions;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageLocalAdapter extends PagerAdapter{

	private List<FilesModel> mDatas;
	private Context mContext;
	/**
	 * Keyed by position % 3, so at most three page views are ever inflated, under indices 0, 1 and
	 * 2.
	 */
	private SparseArray<View> mViews = new SparseArray<View>();
	private DisplayImageOptions mOptions;
	private String mBasePath;
	private ImageOptions options =
			new ImageOptions.Builder(MyApplication.getAppContext()).showImageOnFail(R.drawable.defalut_thumbnail).showImageOnLoading(R.drawable.defalut_thumbnail).build();

	public ImageLocalAdapter(Context mContext, ArrayList<FilesModel> imgsUrl) {
		this.mDatas = imgsUrl;
		this.mContext = mContext;
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defalut_thumbnail).showImageOnFail(R.drawable.defalut_thumbnail)
				.showImageOnLoading(R.drawable.defalut_thumbnail).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// Directory prefix with a trailing slash; instantiateItem appends nodeId + ".png" to form
		// each page's file path.
		mBasePath = Constants.IMAGE_PATH+"/";
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * Does nothing, so pages are left attached to the container; instantiateItem copes by
	 * detaching a reused view from its old parent before adding it again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages, so the pager asks for no items.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		ViewHolder viewHolder = null;
		// 三个页面视图循环复用
		int index = position%3;
		v = mViews.get(index);
		if(v == null){
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(R.layout.image_item,container,false);
			viewHolder.mImageView = (ImageView) v.findViewById(R.id.imgView);
			v.setTag(viewHolder);
			mViews.put(index, v);
		}else{
			viewHolder = (ViewHolder) v.getTag();
		}
		
		FilesModel item = mDatas.get(position);
		String localPath = mBasePath + item.nodeId+".png";
		ImageLoader.getInstance().displayImage("file://" +localPath,viewHolder.mImageView,new MyImageLoadingListener2(localPath));

		// A reused view can still sit in the container from its earlier position; adding a child
		// that already has a parent throws IllegalStateException, so it is removed first.
		ViewGroup viewGroup = (ViewGroup) v.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(v);
		}

		container.addView(v);
		
		// The view doubles as the key object that isViewFromObject compares against.
		return v;
	}

	/**
	 * Universal Image Loader callback for one page; only completion does any work.
	 */
	static class MyImageLoadingListener2 implements ImageLoadingListener{

		private String mLocalPath;
		public MyImageLoadingListener2(String localPath) {
			this.mLocalPath = localPath;
		}

		@Override
		public void onLoadingStarted(String url, View view) {
			
		}

		@Override
		public void onLoadingFailed(String url, View view, FailReason failReason) {
			
		}

		@Override
		public void onLoadingComplete(String url, View view, Bitmap bitmap) {
			// With a null bitmap the view keeps whatever the loader already put there.
			if(bitmap!=null){
				int digree = MyUtils.getDegree(mLocalPath);
				Bitmap bitmap2 = MyUtils.rotateBitmap(bitmap, digree);
				((ImageView)view).setImageBitmap(bitmap2);
			}
		}

		@Override
		public void onLoadingCancelled(String url, View view) {
			
		}
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * Holds the ImageView found once at inflate time and stored as the page view's tag for reuse.
	 */
	public static class ViewHolder {
		ImageView mImageView;
	}
	
	/**
	 * FileLoader callback variant; start, progress and cancel are only logged under the tag
	 * "ImageLocalLoad".
	 */
	static class MyImageLoadingListener implements FileLoader.ImageLoadingListener{

		private Reference<ViewHolder> mHolder;
		public MyImageLoadingListener(ViewHolder holder) {
			// Weak, so a pending load does not keep the holder reachable; if it has been collected
			// the finished bitmap is dropped.
			this.mHolder = new WeakReference<ViewHolder>(holder);
		}

		@Override
		public void onLoadingStarted(String nodeId, View imageView) {
			Log.i("ImageLocalLoad","onLoadingStarted nodeId:"+nodeId);
		}

		@Override
		public void onLoadingFailed(String nodeId, View imageView) {
			
		}

		@Override
		public void onLoadingComplete(String nodeId, View imageView, String url, Bitmap bitmap) {
			Log.i("ImageLocalLoad","onLoadingComplete nodeId:"+nodeId+" url:"+url);
			if(mHolder.get() != null && bitmap!=null){
				// Unlike MyImageLoadingListener2, the rotation is read from the url argument
				// FileLoader passes.
				int digree = MyUtils.getDegree(url);
				Bitmap bitmap2 = MyUtils.rotateBitmap(bitmap, digree);
				((ImageView)imageView).setImageBitmap(bitmap2);
			}
		}

		@Override
		public void onLoadingProgress(String nodeId, View imageView, long cur_size, long total_size) {
			Log.i("ImageLocalLoad","onLoadingProgress nodeId:"+nodeId+" current:"+cur_size+" total:"+total_size);
		}

		@Override
		public void onLoadingCanceled(String nodeId, View imageView) {
			Log.i("ImageLocalLoad","onLoadingCanceled nodeId:"+nodeId);
		}
	}
}
