/*
 * Turns an upload-task sync request into an XML string that starts with a UTF-8 declaration. pack
 * first requires an account that is non-empty and at most 128 characters long, then writes the
 * account followed by a taskList element built from the LiteTaskInfo array.
 */
package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * <p>
 * Title: 上传结束后，调此接口，更新数据（可异步）
 * </p>
 */
public class SyncUploadTaskInfoInput extends McsInput
{
	/**
	 * msisdn 当前登录的手机号码
	 */
	public String account; // M
	
	/**
	 * liteTaskInfo 上传任务信息列表
	 */
	public LiteTaskInfo[] taskList;
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mcs.base.request.McsInput#toString()
	 */
	@Override
	public String toString()
	{
		return "SyncUploadTaskInfoInput [account=" + account + ", taskList=" + Arrays.toString(taskList) + "]";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.huawei.mcs.base.request.McsInput#pack()
	 */
	@Override
	public String pack() throws McsException
	{
		checkInput();

		return covertToString();
	}
	
	private void checkInput() throws McsException
	{
		// Only the account is checked; the task array and its entries pass through without any
		// check.
		if (StringUtil.isNullOrEmpty(account) || account.length() > 128)
		{
			throw new McsException(McsError.IllegalInputParam, "account is error", 0);
		}
	}

	private String covertToString()
	{
		StringBuffer bodyBuffer = new StringBuffer();

		bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		bodyBuffer.append("<syncUploadTaskInfo>");

		// account
		bodyBuffer.append("<account>").append(account).append("</account>");

		// LiteTaskInfo
		bodyBuffer.append(liteTaskInfoToString(taskList));

		bodyBuffer.append("</syncUploadTaskInfo>");

		return bodyBuffer.toString();
	}

	private String liteTaskInfoToString(LiteTaskInfo[] liteTaskInfo)
	{
		StringBuffer liteTaskBuffer = new StringBuffer();

		if (liteTaskInfo != null)
		{
			// The length attribute reads the taskList field rather than the parameter. The only
			// caller passes that same field, so the two always match.
			liteTaskBuffer.append("<taskList length=\"" + taskList.length + "\">");

			for (LiteTaskInfo taskInfo : liteTaskInfo)
			{
				liteTaskBuffer.append("<liteTaskInfo>");

				// StringBuffer.append writes a null taskID or contentID as the text "null".
				liteTaskBuffer.append("<taskID>").append(taskInfo.taskID).append("</taskID>");

				liteTaskBuffer.append("<contentID>").append(taskInfo.contentID).append("</contentID>");
				
				// The path element is left out when path is null, while taskID and contentID are
				// always written.
				if(taskInfo.path != null){
					liteTaskBuffer.append("<path>").append(taskInfo.path).append("</path>");
				}

				liteTaskBuffer.append("</liteTaskInfo>");
			}
		}
		else
		{
			// A null list still produces a taskList with length 0 that holds one empty
			// liteTaskInfo element.
			liteTaskBuffer.append("<taskList length=\"0\">");

			liteTaskBuffer.append("<liteTaskInfo>");

			liteTaskBuffer.append("</liteTaskInfo>");
		}

		liteTaskBuffer.append("</taskList>");

		return liteTaskBuffer.toString();
	}
}
