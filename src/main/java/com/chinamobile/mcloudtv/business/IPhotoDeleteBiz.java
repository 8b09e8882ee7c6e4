/*
 * Contract for deleting files by id, with the outcome reported through a success or failure
 * callback.
 */
package com.chinamobile.mcloudtv.business;

public interface IPhotoDeleteBiz {
    public void deletePhotos(String[] ids,IPhotoDeleteListener listener);
    public interface IPhotoDeleteListener{
        public void deleteSuccess();
        public void deleteFail();
    }
}
