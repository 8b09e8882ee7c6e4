/*
 * Reads public-account data from the share public-account endpoint and parses the reply into
 * output. input must be set before getRequestBody is called, and onSuccess converts the reply text
 * in mcsResponse into GetPubAccOutput. Parse failures stay inside onSuccess and show up only as
 * IllegalOutputParam in result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingShareRequest;
import com.huawei.mcs.cloud.setting.data.GetPubAcc.GetPubAccInput;
import com.huawei.mcs.cloud.setting.data.GetPubAcc.GetPubAccOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetPubAccRequest extends SettingShareRequest {

    private static final String TAG = "GetPubAccRequest";
    public GetPubAccInput input;

    public GetPubAccOutput output;

    public GetPubAccRequest(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/saes_share.IPubAcc";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input means there is no body to pack, so IllegalInputParam is thrown.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        try {
            // The XML reply text is mapped onto GetPubAccOutput, and that object is then written
            // in full to the debug log.
            output = new XmlParser().parseXmlString(GetPubAccOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        } catch (Exception e) {
            // After a failure output stays null and the method still returns 0, so callers check
            // result.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }
}
