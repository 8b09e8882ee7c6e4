/*
 * Requests level data from the rank endpoint. The XML reply is first parsed into a transfer object
 * whose entries are held in a list. onSuccess then copies that object into GetLevelOutput, turning
 * the list into a UsrLev array. input must be set before getRequestBody runs, and any parse or
 * copy failure is stored in result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelOutput;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelOutputTransfer;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelReq;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelRes;
import com.huawei.mcs.cloud.setting.data.getLevel.UsrLev;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetLevel extends SettingMsgRequest {
    private static final String TAG = "GetLevel";

    public GetLevelReq input;

    public GetLevelOutput output;

    /**
     * Intermediate parse target that still holds the last parsed reply after onSuccess, separate
     * from the public output.
     */
    private  GetLevelOutputTransfer outputTransfer;

    public GetLevel(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected int onSuccess() {
        try {
            outputTransfer = new XmlParser().parseXmlString(GetLevelOutputTransfer.class, mcsResponse);
            output = new GetLevelOutput();
            output.resultCode = outputTransfer.resultCode;
            GetLevelRes tempRes = new GetLevelRes();
            // toArray with a zero-length UsrLev array returns a new array sized to the list, so
            // three parsed entries give usrLev a length of 3. If getLevelRes or its list is
            // absent, the NullPointerException lands in the catch and output keeps resultCode but
            // no getLevelRes.
            tempRes.usrLev = (UsrLev[]) outputTransfer.getLevelRes.usrLev.toArray(new UsrLev[0]);
            output.getLevelRes = tempRes;
            Logger.i(TAG,"parse() success");
        } catch (Exception e) {
            // Any failure while parsing or copying is reported through result, and onSuccess still
            // returns 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetLevelOutput failed";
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
        return "/richlifeApp/devapp/saes_CYRank.IRank";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // The body comes entirely from input.pack(), so a null input is refused.
        if(null == input) {
            throw new McsException(McsError.IllegalInputParam, "GetLevel pack() input is null.", 0);
        }
        return input.pack();
    }

}
