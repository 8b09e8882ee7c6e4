/*
 * Sends an undo-event request built from input. Nothing is parsed from the reply, and both
 * callbacks return 0.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.undoEvent.UndoEventReq;

public class UndoEvent extends SettingMsgRequest {
    
    /**
     * Must be set before sending; if it is null, getRequestBody throws IllegalInputParam.
     */
    public UndoEventReq input;
    
    public UndoEvent(Object user, McsResponse listener) {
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
        return "/richlifeApp/devapp/saes_timeline.IEvent";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "UndoEvent pack() input is null.", 0);
        }
    }
}
