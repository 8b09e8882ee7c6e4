/*
 * Callback that receives loaded data, typed by the implementer.
 */
package com.chinamobile.mcloudtv.business;

public interface IOnLoadListener<T> {
    public void loadSuccess(T data);
}
