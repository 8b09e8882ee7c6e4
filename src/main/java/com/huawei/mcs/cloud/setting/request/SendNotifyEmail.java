/*
 * Sends a notification e-mail request built from input. No reply is parsed, and both callbacks
 * return 0 without touching result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.sendNotifyEmail.SendNotifyEmailReq;

public class SendNotifyEmail extends SettingMsgRequest {
    
    /**
     * Must be set before sending; if it is null, getRequestBody throws IllegalInputParam.
     */
    public SendNotifyEmailReq input;

    public SendNotifyEmail(Object user, McsResponse listener) {
        super(user, listener);
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/saes_message.IMessage";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "SendNotifyEmail pack() input is null.", 0);
        }
    }
}
