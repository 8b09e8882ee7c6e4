/*
 * Contract for loading the files of one month and file type.
 */
package com.chinamobile.mcloudtv.business;

public interface IPhotoBiz {
    public void loadPhotos(String month,int fileType,IOnLoadListener listener);
}
