/*
 * Requests a dynamic code for resetting an account's password. exec checks the name and builds a
 * GetDyncPasswd input with a random string saved through SaveLoginData.setResetRandom and mode
 * "0". It chooses a request type from resetType, then sends the request. On success, mcsCallback
 * reads the mode from the server's reply and passes it to the listener as the only entry of
 * param.paramInt. callback notifies the listener and, after every event except paused, releases
 * the request and other held fields.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdInput;
import com.huawei.mcs.auth.request.GetDyncPasswd;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PrepareResetPwd extends McsBaseOperation {

    public static final int ACCOUNT_MAXLENGHT = 128;

    private static final String TAG = "PrepairResetPwd";

    private GetDyncPasswd dyncPasswd;

    private McsAuthListener mCallback;

    private McsAuthNode authNode;

    private String userName;// 邮箱地址/手机号

    /**
     * Last mode parsed from a server reply. It starts at 0 and keeps its old value when a reply
     * carries no mode.
     */
    private int mode;

    /**
     * Selects the request type in setRequest. It must be non-null, because a switch on a null enum
     * throws NullPointerException.
     */
    private McsAuthNode.ResetType resetType;

    public PrepareResetPwd(Object inv, McsAuthListener cb, String userName, McsAuthNode.ResetType resetType) {
        init(inv, cb, userName, resetType);
    }

    public void init(Object inv, McsAuthListener cb, String userName, McsAuthNode.ResetType resetType) {
        if (!preInit()) {
            return;
        }
        authNode = new McsAuthNode();
        // The request exists from init onward, so pause and cancel can cancel it before exec.
        dyncPasswd = new GetDyncPasswd(inv, this);
        mInvoker = inv;
        mCallback = cb;
        this.userName = userName;
        this.resetType = resetType;
    }

    @Override
    public int mcsCallback(Object inv, McsRequest req, McsEvent event, McsParam param) {
        result = ((McsBaseRequest) req).result;
        if (req instanceof GetDyncPasswd) {
            if (event == McsEvent.success) {
                status = McsStatus.succeed;
                // For example, a reply mode of "2" yields paramInt {2}. An empty mode leaves the
                // previous value, which is 0 at first.
                String modestr = dyncPasswd.output.mode;
                if (!StringUtil.isNullOrEmpty(modestr)) {
                    mode = Integer.parseInt(modestr);
                }
                // A new McsParam is created when none was supplied, so on success the mode always
                // reaches the listener.
                if (param == null) {
                    param = new McsParam();
                }
                param.paramInt = new int[] { mode };
            } else {
                status = McsStatus.failed;
            }
            callback(event, result.mcsError, result.mcsDesc, param);
        }
        return 0;
    }

    @Override
    public void exec() {
        if (!preExec() || !checkInput())
            return;

        setRequest();
        dyncPasswd.send();
    }

    private void setRequest() {
        GetDyncPasswdInput input = new GetDyncPasswdInput();
        input.account = userName;
        String random = StringUtil.createRandomString(1, 6);
        input.random = random;
        // The random string is kept with setResetRandom, separate from the setRegRandom store that
        // the login and registration code requests use.
        SaveLoginData.setResetRandom(random);
        input.mode = "0";
        String reqType = "2";
        // thirdParty maps to "6", cellPhone to "3", and every other reset type to "2".
        switch (resetType) {
        case thirdParty:
            reqType = "6";
            break;
        case cellPhone:
            reqType = "3";
            break;
        default:
            reqType = "2";
            break;
        }
        input.reqType = reqType;
        dyncPasswd.input = input;
    }

    private boolean checkInput() {
        boolean bRet = false;
        // Names of 1 to 128 characters pass. Anything else fails with IllegalInputParam before a
        // request is built.
        if (StringUtil.isNullOrEmpty(userName) || userName.length() > ACCOUNT_MAXLENGHT) {
            Logger.e(TAG, "PrepairRegister checkInput() userName is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "PrepairRegister checkInput() userName is empty or error.");
        } else {
            bRet = true;
        }
        return bRet;
    }

    @Override
    public void pause() {
        if (!prePause())
            return;

        if (dyncPasswd != null) {
            dyncPasswd.cancel();
        }

        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel())
            return;

        if (dyncPasswd != null) {
            dyncPasswd.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }

    private void dealError(McsError errcode, String errdesc) {
        status = McsStatus.failed;
        result.mcsDesc = errdesc;
        result.mcsError = errcode;
        doError();
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = desc;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
        // A pause keeps the fields so the operation can still be cancelled. Any other event nulls
        // them.
        if (event != McsEvent.paused)
            destroyRes();
    }

    private void destroyRes() {
        authNode = null;
        mCallback = null;
        dyncPasswd = null;
        userName = null;
    }
}
