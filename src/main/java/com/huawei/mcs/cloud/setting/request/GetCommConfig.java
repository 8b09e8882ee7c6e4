/*
 * Fetches common configuration from the common endpoint. The caller sets input, getRequestBody
 * packs it, and onSuccess parses the reply text in mcsResponse into GetCommConfigOutput. Unlike
 * the other request classes here, it overrides no onError, so error handling comes from
 * SettingMsgRequest.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigInput;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetCommConfig extends SettingMsgRequest {
    private static final String TAG = "GetCommConfig";
    public GetCommConfigInput input;
    public GetCommConfigOutput output;
    public GetCommConfig(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected int onSuccess() {
        try {
            // XmlParser builds the output object from the XML text in mcsResponse.
            output = new XmlParser().parseXmlString(GetCommConfigOutput.class, mcsResponse);
            Logger.i(TAG,"parse() success");
        } catch (Exception e) {
            // Parse failures are recorded in result and not rethrown, so output may remain null.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetAppBackupStatusOutput failed";
            Logger.e(TAG,"parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/ICommon";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Packing needs input, so a null input stops the request with IllegalInputParam.
        if(null == input) {
            throw new McsException(McsError.IllegalInputParam, "GetCommConfig pack() input is null.", 0);
        }
        return input.pack();
    }


}
