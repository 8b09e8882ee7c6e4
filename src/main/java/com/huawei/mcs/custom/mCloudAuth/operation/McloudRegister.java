/*
 * Registers a new user. The account, dycpwd, user password and client type are stored at
 * construction, checked in exec, copied into a CreateUserInput and sent through a CreateUser
 * request that reports back to mcsCallback. The reply sets succeed or failed and is forwarded to
 * the listener together with the request's result. Pause and cancel stop the request and notify
 * the listener without error data.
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
import com.huawei.mcs.custom.mCloudAuth.data.createUser.CreateUserInput;
import com.huawei.mcs.custom.mCloudAuth.request.CreateUser;
import com.huawei.tep.utils.Logger;

public class McloudRegister extends McsBaseOperation {
    private CreateUser mCreateUser;

    private static final String TAG = "McloudRegister";

    private String mDycpwd;
    private String mMsisdn;
    private String mUserPass;
    private String mClienttype;
    private McsAuthListener mCallback;

    public McloudRegister(Object invoker, McsAuthListener authCallback,
                          String msisdn, String dycpwd, String userPass, String clienttype)
    {
        init(invoker, authCallback, msisdn, dycpwd, userPass, clienttype);
    }

    /**
     * Fields are filled only when preInit allows it. A refused init leaves mCreateUser null, which
     * pause and cancel check before use.
     */
    private void init(Object invoker, McsAuthListener authCallback, String msisdn,
                      String dycpwd, String userPass, String clienttype)
    {
        if(preInit())
        {
            mCreateUser = new CreateUser(invoker, this);

            mInvoker = invoker;
            mCallback = authCallback;
            this.mMsisdn = msisdn;
            this.mDycpwd = dycpwd;
            this.mUserPass = userPass;
            this.mClienttype = clienttype;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        // result is replaced for any reply, but only CreateUser replies change status and reach
        // the listener.
        result = ((McsBaseRequest)req).result;

        if (req instanceof CreateUser)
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
                mCreateUser.send();
            }
        }
    }

    // 设置请求参数
    private void setRequest()
    {
        CreateUserInput input = new CreateUserInput();
        input.clienttype = mClienttype;
        // The user password goes into the input field named passPwd; the other three values keep
        // their names.
        input.dycpwd = mDycpwd;
        input.msisdn = mMsisdn;
        input.passPwd = mUserPass;

        mCreateUser.input = input;
    }

    // 参数检查
    private boolean checkInput()
    {
        boolean ret = false;

        // Checked in the order dycpwd, account, user password, client type, and only the first
        // empty value is reported. TextUtils.isEmpty treats null and "" alike, so a missing value
        // fails the check instead of throwing.
        if (TextUtils.isEmpty(mDycpwd))
        {
            Logger.e(TAG, "McloudRegister checkInput() mDycpwd is empty or error.");   //口令
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudRegister checkInput() mDycpwd is empty or error.");
        }
        else if (TextUtils.isEmpty(mMsisdn))
        {
            Logger.e(TAG, "McloudRegister checkInput() mMsisdn is empty or error.");      //用户帐号
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudRegister checkInput() mMsisdn is empty or error.");
        }
        else if (TextUtils.isEmpty(mUserPass))
        {
            Logger.e(TAG, "McloudRegister checkInput() mUserPass is empty or error.");     //口令
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudRegister checkInput() mUserPass is empty or error.");
        }
        else if (TextUtils.isEmpty(mClienttype))
        {
            Logger.e(TAG, "McloudRegister checkInput() clienttype is empty or error.");    //注册终端
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudRegister checkInput() clienttype is empty or error.");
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
        // Writes the description and error into result before doError, so the base error handling
        // reads them.
        status = McsStatus.failed;

        result.mcsDesc = errInfo;
        result.mcsError = err;

        doError();
    }

    @Override
    public void pause() {
        if (prePause())
        {
            if(mCreateUser != null)
            {
                mCreateUser.cancel();
            }

            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel())
        {
            if(mCreateUser != null)
            {
                mCreateUser.cancel();
            }

            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam p) {
        // Only error events overwrite result with the given error and description. Paused and
        // canceled pass nulls, which are ignored, so result keeps its earlier content.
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
