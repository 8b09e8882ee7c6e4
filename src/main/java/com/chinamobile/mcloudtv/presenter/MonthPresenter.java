/*
 * Forwards month loading for a file type to a MonthBizWithDB made with the presenter; loadMonths
 * returns nothing, so results can only come through the listener.
 */
package com.chinamobile.mcloudtv.presenter;

import com.chinamobile.mcloudtv.business.IMonthBiz;
import com.chinamobile.mcloudtv.business.IOnLoadListener;
import com.chinamobile.mcloudtv.business.MonthBizWithDB;

public class MonthPresenter {
	private IMonthBiz mMonthBiz = new MonthBizWithDB();

	public void loadMonths(int fileType,IOnLoadListener listener) {
		mMonthBiz.loadMonths(fileType,listener);
	}

}
