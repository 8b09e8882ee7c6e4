/*
 * Sends a timeline event request and parses the XML reply into output. The caller sets input
 * before the request runs. getRequestBody packs it, or throws when it is null, and onSuccess turns
 * the raw reply held by the base class into a NewEventOutput.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.newEvent.NewEventOutput;
import com.huawei.mcs.cloud.setting.data.newEvent.NewEventReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class NewEvent extends SettingMsgRequest {
    
    private static final String TAG = "NewEvent";
    
    /**
     * Must be set before the body is built; if it is null, getRequestBody throws IllegalInputParam
     * instead of sending an empty body.
     */
    public NewEventReq input;
    
    /**
     * Filled only by a successful parse; if parsing fails it keeps whatever value it had before,
     * normally null.
     */
    public NewEventOutput output;

    public NewEvent(Object user, McsResponse listener) {
        super(user, listener);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(NewEventOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to NewEventOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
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
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "NewEvent pack() input is null.", 0);
        }
    }

}
