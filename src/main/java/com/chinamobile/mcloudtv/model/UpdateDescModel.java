/*
 * Holds one update-log entry: its text and its sequence index, both kept as strings.
 */
package com.chinamobile.mcloudtv.model;

public class UpdateDescModel {

	/**
	 * 更新日志文案
	 * <p>
	 * 字段约束：非空
	 */
	public String desc;

	/**
	 * 序号
	 * <p>
	 * 字段约束：非空
	 */
	public String index;

	@Override
	public String toString() {
		return "UpdateDescModel{" + "index='" + index + '\'' + ", "
				+ "desc='" + desc + '\'' + '}';
	}
}
