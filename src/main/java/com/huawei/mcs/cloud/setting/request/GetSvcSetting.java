/*
 * Reads service settings from the user endpoint and parses the XML reply into output. The caller
 * fills input first, getRequestBody packs it, and onSuccess converts the reply text in mcsResponse
 * into GetSvcSettingOutput. A parse error sets IllegalOutputParam in result and leaves output
 * unset.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getSvcSetting.GetSvcSettingOutput;
import com.huawei.mcs.cloud.setting.data.getSvcSetting.GetSvcSettingReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetSvcSetting extends SettingMsgRequest{
    private static final String TAG = "GetSvcSetting";
    public GetSvcSettingReq input;
    public GetSvcSettingOutput output;
    public GetSvcSetting(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected int onSuccess() {
        try {
            // Parsing takes place only in the success callback, so output stays null after an
            // error reply.
            output = new XmlParser().parseXmlString(GetSvcSettingOutput.class, mcsResponse);
            Logger.i(TAG,"parse() success");
        } catch (Exception e) {
            // The exception is logged and swallowed, so only result tells the caller that the
            // parse failed.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetSvcSettingOutput failed";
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
        return "/richlifeApp/devapp/saes_user.IUser";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // The body is built only from input, so input must be set before the request runs.
        if(null == input) {
            throw new McsException(McsError.IllegalInputParam, "GetSvcSetting pack() input is null.", 0);
        }
        return input.pack();
    }
}
