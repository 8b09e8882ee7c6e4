/*
 * Forwards photo loading for a month and file type to a PhotoBizWithDB made with the presenter;
 * loadPhotos returns nothing, so results can only come through the listener.
 */
package com.chinamobile.mcloudtv.presenter;

import com.chinamobile.mcloudtv.business.IOnLoadListener;
import com.chinamobile.mcloudtv.business.IPhotoBiz;
import com.chinamobile.mcloudtv.business.PhotoBizWithDB;

public class PhotoPresenter {
	private IPhotoBiz mPhotoBiz = new PhotoBizWithDB();

	public void loadPhotos(String month,int fileType,IOnLoadListener listener) {
		mPhotoBiz.loadPhotos(month,fileType,listener);
	}

}
