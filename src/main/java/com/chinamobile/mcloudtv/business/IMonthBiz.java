/*
 * Contract for loading the list of month keys for a given file type.
 */
package com.chinamobile.mcloudtv.business;

public interface IMonthBiz {
    public void loadMonths(int fileType,IOnLoadListener listener);
}
