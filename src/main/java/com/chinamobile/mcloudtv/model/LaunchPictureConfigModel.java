/*
 * Public string fields for an image URL, a version and start and end times, with no behaviour of
 * its own.
 */
package com.chinamobile.mcloudtv.model;

public class LaunchPictureConfigModel {
	public String endTime;
	public String imgUrl;
	public String version;
	public String startTime;
}
