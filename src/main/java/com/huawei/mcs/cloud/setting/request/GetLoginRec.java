/*
 * Reads login records from the login endpoint and parses the XML reply into output. The caller
 * sets input, getRequestBody packs it, and onSuccess maps the reply text in mcsResponse onto
 * GetLoginRecOutput. A parse failure leaves output unset and puts IllegalOutputParam into result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getLoginRec.GetLoginRecOutput;
import com.huawei.mcs.cloud.setting.data.getLoginRec.GetLoginRecReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetLoginRec extends SettingMsgRequest {
    private static final String TAG = "GetLoginRec";

    public GetLoginRecReq input;

    public GetLoginRecOutput output;

    public GetLoginRec(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected int onSuccess() {
        try {
            // The reply is read only here, so output is null until a successful parse.
            output = new XmlParser().parseXmlString(GetLoginRecOutput.class, mcsResponse);
            Logger.i(TAG,"parse() success");
        } catch (Exception e) {
            // The error goes into result instead of being rethrown, so callers inspect
            // result.mcsError.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetLoginRecOutput failed";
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
        return "/richlifeApp/devapp/saes_CYLogin.ILogin";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A request needs a packed body, so a missing input stops it with IllegalInputParam.
        if(null == input) {
            throw new McsException(McsError.IllegalInputParam, "GetLoginRec pack() input is null.", 0);
        }
        return input.pack();
    }
}
