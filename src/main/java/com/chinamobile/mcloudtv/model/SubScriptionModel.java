/*
 * Adds a family-number ID and a subscription flag to FilesModel, each with a plain getter and
 * setter.
 */
package com.chinamobile.mcloudtv.model;

public class SubScriptionModel extends FilesModel {
	
	public String PSubId; // 家庭号码中的id
	
	/**
	 *微相册订购关系，true:已订购，false:没有订购 */
	public boolean isSub;

	/**
	 * Passes uri and name straight to the FilesModel constructor.
	 */
	public SubScriptionModel(String uri, String name) {
		super(uri, name);
	}

	public String getPSubId() {
		return PSubId;
	}

	public void setPSubId(String pSubId) {
		PSubId = pSubId;
	}

	public boolean isSub() {
		return isSub;
	}

	public void setSub(boolean isSub) {
		this.isSub = isSub;
	}

	
}
