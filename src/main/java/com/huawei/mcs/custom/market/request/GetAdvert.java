/*
 * Sends the advert query and parses its reply, as a MarketRequest subclass. The caller sets input
 * before the request runs; getRequestBody packs it, getRequestUrl gives the path and
 * setRequestHead adds the event header. On success the response text in mcsResponse is parsed into
 * output, and a parse failure is recorded in result rather than thrown.
 */
package com.huawei.mcs.custom.market.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.market.MarketRequest;
import com.huawei.mcs.custom.market.data.getadvert.GetAdvertInput;
import com.huawei.mcs.custom.market.data.getadvert.GetAdvertOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetAdvert extends MarketRequest {
    private static final String TAG = "GetAdvert";

    public GetAdvertInput input;
    public GetAdvertOutput output;

    public GetAdvert(Object tag, McsResponse rsp) {
        super(tag, rsp);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetAdvertOutput.class, mcsResponse);
            Logger.d(TAG, "GetAdvert parse(), output = " + output);
        } catch (Exception e) {
            // A parse error becomes IllegalOutputParam on result, and output keeps the value it
            // had before, null for a fresh request.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "GetAdvert parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }
    
    @Override
    protected String getRequestUrl() throws McsException {
        return "/mcmm/api/IAdvert";
    }
    
    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetAdvert pack() input is null.", 0);
        }
        return input.pack();
    }
    
    @Override
    protected void setRequestHead() throws McsException {
        // X-EventID is sent only when eventID is non-null, so requests without one carry no such
        // header.
        if(eventID != null){
            mRequestHeadMap.put("X-EventID", eventID);
        }
    }
    
}
