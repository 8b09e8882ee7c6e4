/*
 * Sends an updated app backup list built from input to the backup path. The reply is not parsed,
 * and both callbacks return 0 without changing result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.updateAppBackupList.UpdateAppBackupListReq;

public class UpdateAppBackupList extends SettingMsgRequest {

    /**
     * Packed as the request body; null makes getRequestBody throw IllegalInputParam.
     */
    public UpdateAppBackupListReq input;
    
    public UpdateAppBackupList(Object user, McsResponse listener) {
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
        return "/richlifeApp/devapp/saes_CYAPK.IBackup";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "UpdateAppBackupList pack() input is null.", 0);
        }
    }
}
