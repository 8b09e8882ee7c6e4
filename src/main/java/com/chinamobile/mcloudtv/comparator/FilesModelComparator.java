/*
 * Sorts FilesModel items by createTime in descending string order; a null item or an empty
 * createTime sorts after all others, and two such items compare as equal.
 */
package com.chinamobile.mcloudtv.comparator;

import android.text.TextUtils;

import com.chinamobile.mcloudtv.model.FilesModel;

import java.util.Comparator;

public class FilesModelComparator implements Comparator<FilesModel> {
	@Override  
	public int compare(FilesModel one, FilesModel two) {
		if(one == null || TextUtils.isEmpty(one.createTime)) {
			return (two == null || TextUtils.isEmpty(two.createTime)) ? 0 : 1;
		}
		if(two == null || TextUtils.isEmpty(two.createTime)) {
			return -1;
		}
		return two.createTime.compareTo(one.createTime);
	}
}
