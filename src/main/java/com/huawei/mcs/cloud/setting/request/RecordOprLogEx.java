/*
 * Posts a user behaviour log built from input to the log path. The reply body is never read, and
 * both callbacks return 0 without changing result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.recordOprLogEx.UserBehaviorLog;

public class RecordOprLogEx extends SettingMsgRequest {
    
    /**
     * Its pack() output is the entire request body; when it is null, getRequestBody throws
     * IllegalInputParam.
     */
    public UserBehaviorLog input;
    
    public RecordOprLogEx(Object user, McsResponse listener) {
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
        return "/richlifeApp/devapp/ILog";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "RecordOprLogEx pack() input is null.", 0);
        }
    }

}
