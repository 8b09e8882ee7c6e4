/*
 * Holds one custom permission name string, reachable as Manifest.permission.mcloudtv.
 */
package com.chinamobile.mcloudtv;

public final class Manifest {
	public static final class permission {
		public static final String mcloudtv="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.chinamobile.mcloudtv";
	}
}
