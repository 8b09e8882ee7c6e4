/*
 * Runs one fetch of the common server configuration: exec sends a GetCommConfig request,
 * mcsCallback receives its outcome, and on success saveConf copies the returned version and
 * key-value pairs into McsConfig under a ComConf_ prefix. Outcomes reach the McsConfListener
 * through callback, which first records error details in the inherited result. The request field
 * ties these together: exec creates it, mcsCallback ignores every other request, and pause or
 * cancel abort it.
 */
package com.huawei.mcs.cloud.setting.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.setting.data.getCommConfig.ConfigInfo;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigInput;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigOutput;
import com.huawei.mcs.cloud.setting.request.GetCommConfig;
import com.huawei.tep.utils.Logger;

import java.util.Map;

public class GetServerConfig extends McsBaseOperation
{
    
    private static final String TAG = "GetServerConfig";
    
    private GetCommConfig request;
    
    private McsConfListener mCallback;
    
    /**
     * When true, exec leaves the stored config version out of the request.
     */
    private boolean mReset;
    
    /*--------------------------------------
    Constructor
    ---------------------------------------*/
    public GetServerConfig(Object invoker, McsConfListener callback, boolean reset)
    {
        init(invoker, callback, reset);
    }
    
    public void init(Object invoker, McsConfListener callback, boolean reset)
    {
        this.mCallback = callback;
        this.mInvoker = invoker;
        this.mReset = reset;
    }
    
    /* (non-Javadoc)
     * @see com.huawei.mcs.base.operation.McsBaseOperation#exec()
     */
    @Override
    public void exec()
    {
        // Nothing is sent unless preExec returns true.
        if (preExec())
        {
            GetCommConfigInput input = new GetCommConfigInput();
            
            // Without reset, the version saved by an earlier successful run is sent along; with
            // reset, input.version is left unset.
            if (!mReset)
            {
                input.version = McsConfig.get("ComConf_Version");
            }
            
            request = new GetCommConfig(mInvoker, this);
            request.input = input;
            request.send();
        }
    }
    
    /* (non-Javadoc)
     * @see com.huawei.mcs.base.operation.McsBaseOperation#pause()
     */
    @Override
    public void pause()
    {
        if (prePause())
        {
            // request is null until exec has sent one, so pausing before that only reports the
            // paused event.
            if (request != null)
            {
                request.cancel();
            }
            
            callback(McsEvent.paused, null, null, null);
        }
    }
    
    /* (non-Javadoc)
     * @see com.huawei.mcs.base.operation.McsBaseOperation#cancel()
     */
    @Override
    public void cancel()
    {
        if (preCancel())
        {
            if (request != null)
            {
                request.cancel();
            }
            
            callback(McsEvent.canceled, null, null, null);
        }
    }
    
    /* (non-Javadoc)
     * @see com.huawei.mcs.base.operation.McsBaseOperation#callback(com.huawei.mcs.api.base.McsEvent, com.huawei.mcs.api.base.McsError, java.lang.String, com.huawei.mcs.api.base.McsParam)
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam)
    {
        // Only error events record mcsError and mcsDesc on result; the listener always receives a
        // null param, so error details are kept only in result.
        if (mcsEvent == McsEvent.error)
        {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        
        if (mCallback != null)
        {
            mCallback.onMcsConfEvent(mInvoker, this, mcsEvent, null);
        }
        
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + mcsEvent);
    }
    
    @Override
    public int mcsCallback(Object invoker, McsRequest requestTemp, McsEvent event, McsParam mcsParam)
    {
        if (requestTemp == request)
        {
            // Adopts the request's result object, so the mcsError that dealError checks comes from
            // the request.
            result = request.result;
            
            switch (event)
            {
                case success:
                    GetCommConfigOutput output = request.output;
                    // A success event alone is not enough: a non-zero resultCode, for example 5,
                    // becomes an error whose description ends with "resultCode = 5".
                    if (output.resultCode == 0)
                    {
                        saveConf(output.configInfo);
                        
                        callback(event, null, "success", null);
                    }
                    else
                    {
                        dealError("GetServerConfig failed. resultCode = " + output.resultCode);
                    }
                    break;
                case error:
                    dealError("GetServerConfig failed.");
                    break;
                // Other events from the request are ignored and the listener is not notified.
                default:
                    break;
            }
        }
        
        return 0;
    }
    
    /**
     * save conf
     */
    private void saveConf(ConfigInfo output)
    {
        // The version is stored first, then each pair under ComConf_ plus its key, so key timeout
        // becomes ComConf_timeout; a null pair list saves only the version.
        McsConfig.setString("ComConf_Version", output.version);
        
        if (output.pairsItemList != null)
        {
            for (Map.Entry<String, String> entry : output.pairsItemList.entrySet())
            {
                McsConfig.setString("ComConf_" + entry.getKey(), entry.getValue());
            }
        }
    }
    
    /**
     * Deal error
     * 
     * @param desc
     */
    private void dealError(String desc)
    {
        // A stateError while status is canceled is only logged and the listener is not notified;
        // any other failure sets status to failed and reports McsError.McsError with desc.
        if (result.mcsError == McsError.stateError && status == McsStatus.canceled)
        {
            Logger.w(TAG, "event = error, mcsError = stateError and this.status == McsStatus.canceled");
        }
        else
        {
            status = McsStatus.failed;
            callback(McsEvent.error, McsError.McsError, desc, null);
        }
    }
}
