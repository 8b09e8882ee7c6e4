/*
 * Queries backup status on the same backup endpoint as GetAppBackupList and parses the reply into
 * output. input must be set before getRequestBody runs, and onSuccess converts the reply text in
 * mcsResponse into GetAppBackupStatusOutput. When parsing fails, the error is stored in result
 * instead of being thrown.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getAppBackupStatus.GetAppBackupStatusOutput;
import com.huawei.mcs.cloud.setting.data.getAppBackupStatus.GetAppBackupStatusReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetAppBackupStatus extends SettingMsgRequest{
    private static final String TAG = "GetAppBackupStatus";
    public GetAppBackupStatusReq input;
    public GetAppBackupStatusOutput output;

    public GetAppBackupStatus(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected int onSuccess() {
        try {
            // The reply is parsed only in this success callback; onError leaves output untouched.
            output = new XmlParser().parseXmlString(GetAppBackupStatusOutput.class, mcsResponse);
            Logger.i(TAG,"parse() success");
        } catch (Exception e) {
            // Callers must check result.mcsError, since output stays null after a parse failure
            // and the return value is still 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetAppBackupStatusOutput failed";
            Logger.e(TAG,"parse(), exception = " + e);
        }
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
        // The body comes entirely from input.pack(), so input has to be set first.
        if(null == input) {
            throw new McsException(McsError.IllegalInputParam, "GetAppBackupStatus pack() input is null.", 0);
        }
        return input.pack();
    }
}
