/*
 * Sends a service-setting update built from input. The reply body is ignored, and both callbacks
 * return 0 without changing result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.setSvcSetting.SetSvcSettingReq;

public class SetSvcSetting extends SettingMsgRequest {
    
    /**
     * Packed into the request body; if it is null, getRequestBody throws IllegalInputParam.
     */
    public SetSvcSettingReq input;
    
    public SetSvcSetting(Object user, McsResponse listener) {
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
        return "/richlifeApp/devapp/saes_user.IUser";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "SetSvcSetting pack() input is null.", 0);
        }
    }
}
