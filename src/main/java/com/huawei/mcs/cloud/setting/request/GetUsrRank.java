/*
 * Requests rank data from the rank endpoint, using a bare string as input. Unlike the other
 * requests here, which delegate packing to their input objects, this class builds the XML body
 * itself in pack. onSuccess parses the reply text in mcsResponse into GetUsrRankOutput and reports
 * parse failures through result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getUsrRank.GetUsrRankOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetUsrRank extends SettingMsgRequest {
    private static final String TAG = "GetUsrRank";

    /**
     * The only value sent, and it must be non-empty before the body is requested.
     */
    public String input;

    public GetUsrRankOutput output;

    public GetUsrRank(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected int onSuccess() {
        try {
            // XmlParser maps the XML reply text onto GetUsrRankOutput.
            output = new XmlParser().parseXmlString(GetUsrRankOutput.class, mcsResponse);
            Logger.i(TAG,"parse() success");
        } catch (Exception e) {
            // The failure is written to result, and onSuccess still returns 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetUsrRankOutput failed";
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
        // Both null and the empty string are rejected, so pack never emits an empty string
        // element.
        if(StringUtil.isNullOrEmpty(input)) {
            throw new McsException(McsError.IllegalInputParam, "GetUsrRank pack() input is null.", 0);
        }
        return pack();
    }

    /**
     * Wraps input in a fixed envelope. For example, input "abc" gives the UTF-8 XML declaration
     * followed by <getUsrRank><string>abc</string></getUsrRank>.
     */
    private String pack() throws McsException {
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<getUsrRank>");
        bodyBuffer.append("<string>")
                .append(input)
                .append("</string>");
        bodyBuffer.append("</getUsrRank>");
        return bodyBuffer.toString();
    }
}
