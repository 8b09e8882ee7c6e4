/*
 * Serializable record pairing an id and nodeId with a creation time held as a long.
 */
package com.chinamobile.mcloudtv.model;

import java.io.Serializable;

public class LocalBitMapCacheModel implements Serializable {
	public int id;
	public long createTime;
	public String nodeId;


}
