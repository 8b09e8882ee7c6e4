/*
 * Changes the current user's password on the server. exec checks that the old and new passwords
 * are non-empty, then builds a PcModifyPWD request holding SHA-256 hashes of both and the
 * configured account, and sends it. On success, mcsCallback stores the new password's hash and its
 * plain text in config. callback then notifies the listener and, for every event except paused,
 * clears all held state, so the instance serves one attempt.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.pcmodifypwd.PcModifyPWDInput;
import com.huawei.mcs.auth.request.PcModifyPWD;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PCModifyPwd extends McsBaseOperation {
    private static final String TAG = "ModifyPwd";

    private PcModifyPWD pcModifyPWD;

    private McsAuthListener mCallback;
    private McsAuthNode authNode;
    private String mUserPass;
    private String mUserNewPass;

    public PCModifyPwd(Object inv, McsAuthListener cb, String userPass, String userNewPass) {
        init(inv, cb, userPass, userNewPass);
    }

    public void init(Object inv, McsAuthListener cb, String userPass, String userNewPass) {
        if (!preInit()) {
            return;
        }
        authNode = new McsAuthNode();
        // The request is created here rather than in exec, so a pause or cancel that comes before
        // exec still has a request to cancel.
        pcModifyPWD = new PcModifyPWD(inv, this);
        mInvoker = inv;
        mCallback = cb;
        mUserPass = userPass;
        mUserNewPass = userNewPass;
    }

    @Override
    public int mcsCallback(Object inv, McsRequest req, McsEvent event, McsParam param) {
        // result is taken from the finished request, so the listener sees the server's error and
        // description.
        result = ((McsBaseRequest) req).result;
        switch (event) {
        case success:
            status = McsStatus.succeed;
            // The stored hash comes from the same sha256Encode call that setRequest uses, so it
            // equals the newpwd value that was sent.
            String userNewPassSHA256 = DecodeUtil.sha256Encode(mUserNewPass);
            McsConfig.setString("user_pass_sha", userNewPassSHA256);
            McsConfig.setString("user_loginpass", mUserNewPass);
            break;
        }
        // Config is updated before this check, but the listener is notified only for the password
        // request.
        if (req instanceof PcModifyPWD) {
            callback(event, result.mcsError, result.mcsDesc, null);
        }
        return 0;
    }

    @Override
    public void exec() {
        if (!preExec() || !checkInput())
            return;

        setRequest();
        pcModifyPWD.send();
    }

    private void setRequest() {
        PcModifyPWDInput input = new PcModifyPWDInput();
        // The account is read from config, so user_account must already be stored before exec
        // runs.
        input.user = McsConfig.get("user_account");
        input.oldpwd = DecodeUtil.sha256Encode(mUserPass);
        input.newpwd = DecodeUtil.sha256Encode(mUserNewPass);
        input.usertype = "0";
        pcModifyPWD.input = input;
    }

    private boolean checkInput() {
        boolean bRet = false;
        // The old password is checked first. If both passwords are empty, only the old password's
        // error is reported.
        if (StringUtil.isNullOrEmpty(mUserPass)) {
            Logger.e(TAG, "ModifyPwd checkInput() mUserPass is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ModifyPwd checkInput() mUserPass is empty.");
        } else if (StringUtil.isNullOrEmpty(mUserNewPass)) {
            Logger.e(TAG, "ModifyPwd checkInput() mUserNewPass is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "ModifyPwd checkInput() mUserNewPass is empty.");
        } else {
            bRet = true;
        }
        return bRet;
    }

    @Override
    public void pause() {
        if (!prePause())
            return;

        if (pcModifyPWD != null) {
            pcModifyPWD.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel())
            return;
        if (pcModifyPWD != null) {
            pcModifyPWD.cancel();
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
        // A pause keeps every field. Any other event nulls them, so the instance must not be
        // reused after a final event.
        if (event != McsEvent.paused)
            destroyRes();
    }

    private void destroyRes() {
        authNode = null;
        mCallback = null;
        pcModifyPWD = null;
        mUserNewPass = null;
        mUserPass = null;
    }
}
