package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.data.DiskInfo;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoInput;
import com.huawei.mcs.cloud.file.request.GetDiskInfo;
import com.huawei.tep.utils.Logger;

/**
 * <p>
 * get disk size from Network
 */
public class GetDiskSize extends McsBaseOperation
{

	private static final String TAG = "GetDiskSize";

	/**save disk info*/
	private DiskInfo diskInfo;

	/**get listener*/
	private McsFileListener fileCallback;

	/**getDiskInfo */
	private GetDiskInfo getDiskInfo;

	/**
	 * create GetDiskSize
	 *
	 * @param invoker
	 * @param callback
	 */
	public GetDiskSize(Object invoker, McsFileListener callback)
	{
		init(invoker, callback);
	}

	/**
	 * init
	 *
	 * @param invoker
	 * @param callback
	 */
	public void init(Object invoker, McsFileListener callback)
	{
		if (preInit())
		{
			getDiskInfo = new GetDiskInfo(invoker, this);
			fileCallback = callback;
			mInvoker = invoker;
		}
	}

	/**
	 * callback for sync operation,invoke from request onver
	 *
	 * @param invoker
	 * @param request McsRequest
	 * @param event McsEvent
	 * @param mcsParam McsParam
	 * @return int
	 */
	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
		McsParam mcsParam)
	{
		// The request's result object is shared, not copied, so error details set in callback are
		// also written into the request's result.
		result = ((McsBaseRequest)request).result;
		if (request instanceof GetDiskInfo)
		{
			parseGetDiskSize(event);
		}
		return 0;
	}

	/**
	 * parse get disk size info results
	 *
	 * @param event
	 */
	private void parseGetDiskSize(McsEvent event)
	{
		switch (event)
		{
			case success: // success
				doAfterSuccess();
				break;
			case error: // error code
				doError();
				break;
			default: // other message
				break;
		}
	}

	/**
	 * do after success
	 *
	 */
	private void doAfterSuccess()
	{
		String desc;

		// Success is reported only when the response has disk info. A missing output or missing
		// disk info is reported as IllegalOutputParam.
		if (getDiskInfo != null && getDiskInfo.output != null)
		{
			diskInfo = getDiskInfo.output.diskInfo;
			if (diskInfo != null)
			{
				status = McsStatus.succeed;
				callback(McsEvent.success, result.mcsError, result.mcsDesc,
					initParamLong());
			}
			else
			{
				desc = "diskInfo is null";
				callback(McsEvent.error, McsError.IllegalOutputParam, desc,
					initParamLong());
				Logger.e(TAG, desc);
			}
		}
		else
		{
			desc = "getDiskInfo output is null";
			callback(McsEvent.error, McsError.IllegalOutputParam, desc,
				initParamLong());
			Logger.e(TAG, desc);
		}
	}

	/**
	 * initParamLong
	 *
	 * @return McsParam with disk size and free disk size
	 */
	private McsParam initParamLong()
	{
		McsParam mcsParam = new McsParam();
		// Index 0 is the total disk size and index 1 is the free size. Both stay 0 when there is
		// no disk info, as on error paths.
		long[] paramLong = { 0, 0 };
		if (diskInfo != null)
		{
			paramLong[0] = diskInfo.diskSize;
			paramLong[1] = diskInfo.freeDiskSize;
		}
		mcsParam.paramLong = paramLong;
		return mcsParam;
	}

	/**
	 * pause
	 *
	 */
	public void pause()
	{
		if (prePause())
		{
			// Only the request is cancelled. No progress is kept, so nothing is carried over for a
			// later run.
			getDiskInfo.cancel();
			callback(McsEvent.paused, null, null, null);
		}
	}

	/**
	 * exec
	 *
	 */
	@Override
	public void exec()
	{
		if (preExec())
		{
			// The input is built fresh on each exec, so a changed user_account is picked up.
			getDiskInfo.input = new GetDiskInfoInput();
			getDiskInfo.input.msisdn = McsConfig.get("user_account");
			getDiskInfo.send();
		}
	}

	/**
	 * cancel
	 *
	 */
	public void cancel()
	{
		if (preCancel())
		{
			getDiskInfo.cancel();
			callback(McsEvent.canceled, null, null, null);
		}
	}

	/**
	 * callback
	 *
	 * @param mcsEvent
	 * @param mcsError
	 * @param mcsDesc
	 * @param mcsParam
	 */
	@Override
	protected void callback(McsEvent mcsEvent, McsError mcsError,
		String mcsDesc, McsParam mcsParam)
	{
		// An error always sets the status to failed and overwrites the stored error code and text
		// before the listener is told.
		if (mcsEvent == McsEvent.error)
		{
			result.mcsError = mcsError;
			result.mcsDesc = mcsDesc;
			status = McsStatus.failed;
		}

		if (fileCallback != null)
		{
			fileCallback.onMcsFileEvent(mInvoker, this, mcsEvent, mcsParam, null);
		}
	}

}
