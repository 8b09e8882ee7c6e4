/*
 * Posts the packed input to the same login endpoint that GetLoginRec uses. The reply is never
 * parsed, so there is no output field and both callbacks only return 0.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.delLoginRec.DelLoginRecReq;

public class DelLoginRec extends SettingMsgRequest {
    public static final String TAG = "DelLoginRec";

    public DelLoginRecReq input;

    public DelLoginRec(Object caller, McsResponse listener) {
        super(caller, listener);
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
        return "/richlifeApp/devapp/saes_CYLogin.ILogin";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // input must be assigned after construction and before the body is requested, or
        // IllegalInputParam is thrown.
        if(null == input) {
            throw new McsException(McsError.IllegalInputParam, "DelLoginRec pack() input is null.", 0);
        }

        return input.pack();
    }

}
