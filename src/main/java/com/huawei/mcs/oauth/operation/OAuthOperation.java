/*
 * Holds the flow shared by the OAuth operations. A subclass sends a request and stores it in
 * request; mcsCallback passes on only that request's events, routing success to the subclass's
 * onReply and errors to dealError. callback forwards each event it gets to the McsOAuthListener.
 * sendToken fills in appid and appkey and starts the token request, and saveTokens checks the
 * reply, writes the tokens to McsConfig, marks the operation succeeded and reports expiresIn.
 * pause and cancel stop the request in flight and report the event.
 */
package com.huawei.mcs.oauth.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.oauth.McsOAuthListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.oauth.data.OAuthTokenInput;
import com.huawei.mcs.oauth.data.OAuthTokenOutput;
import com.huawei.mcs.oauth.request.OAuthToken;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * Base of the OAuth operations: one request in flight at a time, whose replies alone are taken;
 * a token reply is stored in McsConfig before the listener hears success.
 */
public abstract class OAuthOperation extends McsBaseOperation {
    private static final String TAG = "OAuthOperation";

    /**
     * May be null; events are then only recorded in result.
     */
    protected McsOAuthListener mCallback;

    /**
     * Replacing it with a new request makes later events of the previous one ignored.
     */
    protected McsBaseRequest request;

    /**
     * Must be set by the subclass before sendToken copies them into the token input; saveTokens
     * also stores them.
     */
    protected String appid;

    protected String appkey;

    /** A success reply of the request in flight. */
    protected abstract void onReply(McsBaseRequest reply);

    protected void sendToken(OAuthTokenInput input) {
        input.appid = appid;
        input.appkey = appkey;
        // The operation itself is passed as the request's response handler, so the request's
        // events come back through mcsCallback.
        OAuthToken token = new OAuthToken(mInvoker, this);
        token.input = input;
        request = token;
        token.send();
    }

    /**
     * Stores appid, appkey and the tokens; the access token last, which makes every later request
     * carry "Bearer <token>".
     */
    protected void saveTokens(OAuthTokenOutput output) {
        if (output == null || StringUtil.isNullOrEmpty(output.accessToken)) {
            dealError(McsError.IllegalOutputParam, "no access token in the reply");
            return;
        }
        McsConfig.setString(McsConfig.USER_OAUTH_APPID, appid);
        McsConfig.setString(McsConfig.USER_OAUTH_APPKEY, appkey);
        // An empty refreshToken in the reply keeps the stored one, so the next refresh can still
        // use it.
        if (!StringUtil.isNullOrEmpty(output.refreshToken)) {
            McsConfig.setString(McsConfig.USER_TOKEN_OAUTH_REFRESH, output.refreshToken);
        }
        McsConfig.setString(McsConfig.USER_TOKEN_OAUTH_ACCESS, output.accessToken);
        status = McsStatus.succeed;
        McsParam mcsParam = new McsParam();
        // expiresIn goes to the listener as paramInt[0], and is 0 when the reply lacked it.
        mcsParam.paramInt = new int[] { output.expiresIn };
        callback(McsEvent.success, null, null, mcsParam);
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam mcsParam) {
        // Replies of an earlier request, and any after a cancel or pause, are dropped.
        if (req != request || status == McsStatus.canceled || status == McsStatus.paused) {
            return 0;
        }
        // result now refers to the request's own result object, so dealError and callback write
        // errors into it.
        result = request.result;
        if (event == McsEvent.success) {
            onReply(request);
        } else if (event == McsEvent.error) {
            dealError(result.mcsError, result.mcsDesc);
        }
        return 0;
    }

    @Override
    public void pause() {
        if (prePause()) {
            if (request != null) {
                // Stops the request in flight; once the status is paused, any reply that still
                // arrives is dropped by the status check in mcsCallback.
                request.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel() {
        if (preCancel()) {
            if (request != null) {
                request.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    protected void dealError(McsError mcsError, String desc) {
        // The status is set to failed before the listener is called, so the listener already sees
        // the final status.
        status = McsStatus.failed;
        Logger.e(TAG, "error " + mcsError + ": " + desc);
        callback(McsEvent.error, mcsError, desc, null);
    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            // Only errors overwrite result; other events leave it as the request left it.
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (mCallback != null) {
            mCallback.onMcsOAuthEvent(mInvoker, this, mcsEvent, mcsParam);
        }
    }
}
