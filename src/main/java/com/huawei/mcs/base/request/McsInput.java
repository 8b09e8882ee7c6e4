package com.huawei.mcs.base.request;

import com.huawei.mcs.base.constant.McsException;

/**
 * 请求参数基类，各请求的输入参数继承此类并实现打包方法
 */
public abstract class McsInput {

	/**
	 * 检查参数并打包成请求消息体
	 * 
	 * @return requestBody
	 * @throws McsException 参数不合法时抛出
	 */
	public abstract String pack() throws McsException;
}
