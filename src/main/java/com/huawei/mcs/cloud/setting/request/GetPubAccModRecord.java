/*
 * Queries public-account modification records on the share public-account endpoint that
 * CrtSubPubAcc also uses. input must be set before getRequestBody runs, and onSuccess parses the
 * reply text in mcsResponse into GetPubAccModRecordOutput. A failed parse is reported only through
 * result, with output left unset.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getPubAccModRecord.GetPubAccModRecordOutput;
import com.huawei.mcs.cloud.setting.data.getPubAccModRecord.GetPubAccModRecordReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetPubAccModRecord extends SettingMsgRequest {
    private static final String TAG = "GetPubAccModRecord";

    public GetPubAccModRecordReq input;

    public GetPubAccModRecordOutput output;

    public GetPubAccModRecord(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetPubAccModRecordOutput.class, mcsResponse);
            // The whole parsed object goes to the debug log through its toString.
            Logger.d(TAG, "parse(), output = " + output);
        } catch (Exception e) {
            // onSuccess returns 0 even on a parse failure, so the error shows only in result.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/saes_share.IPubAcc";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Without input no body can be packed, so the call fails with IllegalInputParam.
        if(null == input) {
            throw new McsException(McsError.IllegalInputParam, "getRequestBody pack() input is null.", 0);
        }
        return input.pack();
    }
}
