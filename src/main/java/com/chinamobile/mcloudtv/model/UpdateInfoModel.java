package com.chinamobile.mcloudtv.model;

import java.io.Serializable;

public class UpdateInfoModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 21455356667888L;

	/**
	 * 
	 * 升级描述
	 * 
	 * <p>
	 * 字段约束：非空
	 */
	public String description;

	/**
	 * 
	 * 是否强制升级（0为不强制， 1为强制）
	 * 
	 * <p>
	 * 字段约束：非空
	 */
	public String forceupdate;

	/**
	 * 
	 * 文件Md5
	 * 
	 * <p>
	 * 字段约束：可空
	 */
	public String md5;

	/**
	 * 
	 * 文件名称
	 * 
	 * <p>
	 * 字段约束：可空
	 */
	public String name;

	/**
	 * 
	 * 文件大小
	 * 
	 * <p>
	 * 字段约束：可空
	 */
	public String size;

	/**
	 * 
	 * 更新方式(0：网页链接，1：下载，2：静默下载，3：不更新)
	 * 
	 * <p>
	 * 字段约束：需做转换
	 */
	public String updateMode;

	/**
	 * 下载路径
	 * <p>
	 * 字段约束：非空
	 */
	public String url;

	/**
	 * 版本号
	 * <p>
	 * 字段约束：非空
	 */
	public String version;

	/**
	 * Every field is a string, even forceupdate, size and updateMode, so callers must parse them.
	 */
	@Override
	public String toString() {
		return "UpdateInfoModel [description=" + description + ", forceupdate="
				+ forceupdate + ", md5=" + md5 + ", name=" + name + ", size="
				+ size + ", updateMode=" + updateMode + ", url=" + url
				+ ", version=" + version + "]";
	}
}
