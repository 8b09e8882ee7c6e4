/*
 * Fetches events from the timeline event endpoint and parses the XML reply into output. input must
 * be set before getRequestBody is called, and onSuccess turns the reply text in mcsResponse into
 * GetEventsOutput. On a parse failure, result carries IllegalOutputParam and output stays unset.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getEvents.GetEventsOutput;
import com.huawei.mcs.cloud.setting.data.getEvents.GetEventsReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetEvents extends SettingMsgRequest{
    private static final String TAG = "GetEvents";
    public GetEventsReq input;
    public GetEventsOutput output;
    public GetEvents(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected int onSuccess() {
        try {
            // Parsing happens only when the call succeeded, and it replaces any earlier output.
            output = new XmlParser().parseXmlString(GetEventsOutput.class, mcsResponse);
            Logger.i(TAG,"parse() success");
        } catch (Exception e) {
            // The exception is logged and kept out of the caller's way; the error lives only in
            // result.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to getEventsOutput failed";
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
        return "/richlifeApp/devapp/saes_timeline.IEvent";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // input must be set before this is called; a null input yields IllegalInputParam.
        if(null == input) {
            throw new McsException(McsError.IllegalInputParam, "GetEvents pack() input is null.", 0);
        }
        return input.pack();
    }
}
