/*
 * Drives one password-reset request through VerifyDyncPasswd. init stores the input, and exec
 * chooses the request type from resetType, validates, builds the input and sends it; mcsCallback
 * handles the reply. A successful reply also writes the new password into McsConfig, both as given
 * and after sha256Encode. secinfo uses the reset random kept in SaveLoginData, which must be
 * non-empty before exec. Every event except a pause clears the stored input once the listener has
 * been told.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.verifydyncpwd.VerifyDyncPwdInput;
import com.huawei.mcs.auth.request.VerifyDyncPasswd;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.security.NoSuchAlgorithmException;

/**
 * 重置密码接口
 */
public class ResetPwd extends McsBaseOperation
{
    private static final String TAG = "ResetPwd";

    /**
     * Request type for every reset type except thirdParty.
     */
    private static final String CELL_REQTYPE = "2";

    /**
     * Request type for thirdParty resets; with it the password is sent unchanged.
     */
    private static final String THIRD_REQTYPE = "3";

    /**
     * Account length limit: 128 characters pass checkInput, 129 fail.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    private McsAuthNode authNode;

    private McsAuthListener mCallback;

    private VerifyDyncPasswd verifyDyncPasswd;

    private String mUserName;

    /**
     * Decides reqType in setReqType and whether checkInput demands a password.
     */
    private McsAuthNode.ResetType resetType;

    private String mUserPass;

    private String mVerifyCode;

    private String reqType;

    private String secinfo;

    /**
     * 功能描述：构造函数
     * 
     * @param invoker 调用者实例
     * @param callback 回调接口实例
     * @param userName 用户名
     * @param userPass 用户密码
     * @param type 重置类型
     * @param verifyCode 校验码
     */
    public ResetPwd(Object invoker, McsAuthListener callback, String userName, String userPass,
            McsAuthNode.ResetType type, String verifyCode)
    {
        // Delegates to init, so nothing is stored when preInit refuses.
        init(invoker, callback, userName, userPass, type, verifyCode);
    }

    /**
     * 功能描述：初始化函数
     * 
     * @param invoker 调用者实例
     * @param callback 回调接口
     * @param userName 用户名
     * @param userPass 用户密码
     * @param type 重置类型
     * @param verifyCode 校验码
     */
    public void init(Object invoker, McsAuthListener callback, String userName, String userPass,
            McsAuthNode.ResetType type, String verifyCode)
    {
        if (preInit())
        {
            authNode = new McsAuthNode();
            // The request reports back to this operation, which is how replies reach mcsCallback.
            verifyDyncPasswd = new VerifyDyncPasswd(invoker, this);
            mInvoker = invoker;
            mCallback = callback;
            mUserName = userName;
            resetType = type;
            mUserPass = userPass;
            mVerifyCode = verifyCode;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        // Shares the request's result object so later error details land in the same place the
        // reply filled.
        result = ((McsBaseRequest) request).result;
        if (event == McsEvent.success)
        {
            status = McsStatus.succeed;
            // 保存新密码
            McsConfig.setString("user_pass_sha", DecodeUtil.sha256Encode(mUserPass));
            McsConfig.setString("user_loginpass", mUserPass);
        }
        else
        {
            // Unlike registration, every non-success reply sets status to failed here.
            status = McsStatus.failed;
        }
        // Only VerifyDyncPasswd replies reach the listener, although status and, on success, the
        // stored password above are updated for any request.
        if (request instanceof VerifyDyncPasswd)
        {
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        return 0;
    }

    @Override
    public void exec()
    {
        if (preExec())
        {
            // 设置请求类型
            setReqType();
            // 请求类型设置失败时错误已上报，不再继续
            if (reqType != null && checkInput())
            {
                try
                {
                    // A missing digest algorithm aborts here with an error event, and the request
                    // is never sent.
                    setRequest();
                }
                catch (NoSuchAlgorithmException e)
                {
                    String errMsg = "NoSuchAlgorithmException happenen when changing string to MD5 ";
                    Logger.e(TAG, errMsg, e);
                    callback(McsEvent.error, McsError.sdkInnerError, errMsg, null);
                    return;
                }
                // Sent only once the input has been attached; the reply comes back in mcsCallback.
                verifyDyncPasswd.send();
            }
        }
    }

    /**
     * 功能描述：设置请求实体
     */
    private void setRequest() throws NoSuchAlgorithmException
    {
        VerifyDyncPwdInput input = new VerifyDyncPwdInput();
        // 设置请求类型
        input.account = mUserName;
        input.reqType = reqType;
        // Digests reset random, account and code concatenated in that order. For example, "5821",
        // "user01" and "4096" give toMD5("5821user014096").
        secinfo = DecodeUtil.toMD5(SaveLoginData.getResetRandom() + mUserName + mVerifyCode);
        input.secinfo = secinfo;
        // thirdParty resets send the password as given; the other type sends the sha256Encode
        // result.
        if (reqType.equals(THIRD_REQTYPE))
        {
            input.pwd = mUserPass;
        }
        else
        {
            input.pwd = DecodeUtil.sha256Encode(mUserPass);
        }
        verifyDyncPasswd.input = input;
    }

    /**
     * 功能描述：设置请求类型
     */
    private void setReqType()
    {
        // Leaving reqType null makes exec skip validation and sending after this error has been
        // reported.
        if (null == resetType)
        {
            Logger.e(TAG, "ResetPwd checkInput() resetType is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ResetPwd setReqType() resetType is empty.");
            return;
        }

        // thirdParty maps to "3"; every other value maps to "2".
        switch (resetType)
        {
            case thirdParty:
                reqType = THIRD_REQTYPE;
                break;
            default:
                reqType = CELL_REQTYPE;
                break;
        }
    }

    /**
     * 功能描述：校验输入参数
     * 
     * @return 校验是否通过
     */
    private boolean checkInput()
    {
        // A null or empty name fails before length() is reached.
        if (StringUtil.isNullOrEmpty(mUserName) || mUserName.length() > ACCOUNT_MAXLENGHT)
        {
            Logger.e(TAG, "ResetPwd checkInput() userName is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ResetPwd checkInput() userName is empty or error.");
            return false;
        }
        // 校验码判空
        if (StringUtil.isNullOrEmpty(mVerifyCode))
        {
            Logger.e(TAG, "ResetPwd checkInput() verifyCode is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ResetPwd checkInput() verifyCode is empty.");
            return false;
        }
        // 随机数判空
        if (StringUtil.isNullOrEmpty(SaveLoginData.getResetRandom()))
        {
            Logger.e(TAG, "ResetPwd checkInput() random is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ResetPwd checkInput() random is empty.");
            return false;
        }

        // 当为手机重置密码类型时新密码判空
        switch (resetType)
        {
            case thirdParty:
                // nothing need to check
                break;
            default:
                if (reqType.equals(CELL_REQTYPE))
                {
                    if (StringUtil.isNullOrEmpty(mUserPass))
                    {
                        Logger.e(TAG, "ResetPwd checkInput() mUserPass is empty.");
                        status = McsStatus.failed;
                        dealError(McsError.IllegalInputParam, "ResetPwd checkInput() mUserPass is empty.");
                        return false;
                    }
                }
        }
        return true;
    }

    @Override
    public void pause()
    {
        // Fields are kept on pause because callback skips destroyRes for paused events.
        if (prePause())
        {
            // 如果异步操作未开始则不需要停止异步
            if (verifyDyncPasswd != null)
            {
                verifyDyncPasswd.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel()
    {
        // Reports canceled, after which callback clears the stored input.
        if (preCancel())
        {
            // 如果异步操作未开始则不需要停止异步
            if (verifyDyncPasswd != null)
            {
                verifyDyncPasswd.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * 功能描述：处理失败返回的信息
     * 
     * @param mcsError 错误码
     * @param mcsDesc 错误描述
     */
    private void dealError(McsError mcsError, String mcsDesc)
    {
        // Records failure code and text in result before doError reports it.
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        doError();
    }

    @Override
    protected void callback(McsEvent aEvent, McsError aError, String aDesc, McsParam aParam)
    {
        // Only error events overwrite the result; other events keep the reply's values.
        if (aEvent == McsEvent.error)
        {
            result.mcsError = aError;
            result.mcsDesc = aDesc;
        }

        // 通过内部请求接口mCallback处理返回数据
        if (mCallback != null)
        {
            // Notified before destroyRes so the listener still gets authNode; later events find
            // mCallback null and reach no listener.
            mCallback.onMcsAuthEvent(mInvoker, this, aEvent, aParam, authNode);
        }

        // 暂停时不需要清空缓存
        if (aEvent != McsEvent.paused)
        {
            destroyRes();
        }
    }

    /**
     * 功能描述：清除所有缓存
     */
    private void destroyRes()
    {
        // resetType is not cleared here, unlike the input strings and the request.
        authNode = null;
        mCallback = null;
        verifyDyncPasswd = null;
        mUserName = null;
        mUserPass = null;
        mVerifyCode = null;
        reqType = null;
        secinfo = null;
    }
}
