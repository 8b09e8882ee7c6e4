/*
 * Forwards an array of photo IDs to a PhotoDeleteWithUrl made with the presenter; deletePhotos
 * returns nothing, so outcomes can only come through the listener.
 */
package com.chinamobile.mcloudtv.presenter;

import com.chinamobile.mcloudtv.business.IPhotoDeleteBiz;
import com.chinamobile.mcloudtv.business.PhotoDeleteWithUrl;

public class PhotoDeletePresenter {
	private IPhotoDeleteBiz mPhotoDeleteBiz = new PhotoDeleteWithUrl();

	public void deletePhotos(String[] ids,IPhotoDeleteBiz.IPhotoDeleteListener listener) {
		mPhotoDeleteBiz.deletePhotos(ids, listener);
	}

}
