/*
 * Changes a user's password. The account and the values dycpwd and passPwd are stored at
 * construction, checked in exec, copied into a ModifyPwdInput and sent through a ModifyPwd request
 * that reports back to mcsCallback. That reply sets succeed or failed and is forwarded to the
 * listener; pause and cancel stop the request and notify the listener without error data.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.text.TextUtils;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.mCloudAuth.data.modifyPwd.ModifyPwdInput;
import com.huawei.mcs.custom.mCloudAuth.request.ModifyPwd;
import com.huawei.tep.utils.Logger;

public class McloudModifyPwd extends McsBaseOperation{
    private ModifyPwd mModifyPwd;

    private static final String TAG = "McloudModifyPwd";

    private String mMsisdn;
    private String mPassPwd;
    private String mDycpwd;
    private McsAuthListener mCallback;


    public McloudModifyPwd(Object invoker, McsAuthListener authCallback, String msisdn,
                           String dycpwd, String passPwd)
    {
        init(invoker, authCallback, msisdn, dycpwd, passPwd);
    }

    /**
     * Fields are filled only when preInit allows it. A refused init leaves mModifyPwd null, which
     * pause and cancel check for.
     */
    private void init(Object invoker, McsAuthListener authCallback, String msisdn,
                      String dycpwd, String passPwd)
    {
        if(preInit())
        {
            mModifyPwd = new ModifyPwd(invoker, this);

            mInvoker = invoker;
            mCallback = authCallback;
            mMsisdn = msisdn;
            mDycpwd = dycpwd;
            mPassPwd = passPwd;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param)
    {
        // result is taken before the type check, so a reply from any request replaces it, though
        // only ModifyPwd replies set status and notify the listener.
        result = ((McsBaseRequest)req).result;

        if(req instanceof ModifyPwd)
        {
            if(event == McsEvent.success)
            {
                status = McsStatus.succeed;
            }
            else
            {
                status = McsStatus.failed;
            }

            callback(event, result.mcsError, result.mcsDesc, param);
        }

        return 0;
    }

    @Override
    public void exec()
    {
        if (preExec())
        {
            // 参数检查
            if(checkInput())
            {
                setRequest();
                mModifyPwd.send();
            }
        }
    }

    // 设置请求参数
    private void setRequest()
    {
        ModifyPwdInput input = new ModifyPwdInput();
        input.dycpwd = mDycpwd;
        input.msisdn = mMsisdn;
        input.passPwd = mPassPwd;

        mModifyPwd.input = input;
    }

    // 参数检查
    private boolean checkInput()
    {
        boolean ret = false;

        // Checked in the order account, passPwd, dycpwd, and only the first empty one is reported.
        // TextUtils.isEmpty treats null and "" alike, so a null value fails the check instead of
        // throwing.
        if (TextUtils.isEmpty(mMsisdn))
        {
            Logger.e(TAG, "McloudModifyPwd checkInput() msisdn is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudModifyPwd checkInput() msisdn is empty or error.");
        }
        else if (TextUtils.isEmpty(mPassPwd))
        {
            Logger.e(TAG, "McloudModifyPwd checkInput() passPwd is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudModifyPwd checkInput() passPwd is empty or error.");
        }
        else if (TextUtils.isEmpty(mDycpwd))
        {
            Logger.e(TAG, "McloudModifyPwd checkInput() dycpwd is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudModifyPwd checkInput() dycpwd is empty or error.");
        }
        else
        {
            ret = true;
        }

        return ret;
    }

    // 错误处理
    private void dealError(McsError err, String errInfo)
    {
        // Stores the description and error in result before doError, so the base error handling
        // sees them.
        status = McsStatus.failed;

        result.mcsDesc = errInfo;
        result.mcsError = err;

        doError();
    }

    @Override
    public void pause() {
        if (prePause())
        {
            if(mModifyPwd != null)
            {
                mModifyPwd.cancel();
            }

            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel())
        {
            if (mModifyPwd != null)
            {
                mModifyPwd.cancel();
            }

            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam p) {
        // Only error events overwrite result. For paused and canceled the nulls passed in are
        // ignored, so result keeps its earlier content.
        if(event == McsEvent.error)
        {
            result.mcsError = error;
            result.mcsDesc = desc;
        }

        if(mCallback != null)
        {
            // This operation passes no auth node to the listener.
            mCallback.onMcsAuthEvent(mInvoker, this, event, p, null);
        }
    }

}
