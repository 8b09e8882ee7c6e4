/*
 * Queries user information and parses the XML reply into output. input must be set before the body
 * is built, and onSuccess fills output from the raw reply. onError is not overridden here, so the
 * SettingMsgRequest version applies.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.QueryUserInfo.QueryUserInfosOutput;
import com.huawei.mcs.cloud.setting.data.QueryUserInfo.QueryUserInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class QueryUserInfos extends SettingMsgRequest {
    
    private static final String TAG = "QueryUserInfo";
    
    /**
     * Packed as the whole request body; null makes getRequestBody throw IllegalInputParam.
     */
    public QueryUserInfosReq input;
    
    /**
     * Left unchanged when the reply cannot be parsed, so callers should check result before
     * reading it.
     */
    public QueryUserInfosOutput output;

    public QueryUserInfos(Object user, McsResponse listener) {
        super(user, listener);
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(QueryUserInfosOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to QueryUserInfosOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/saes_user.IUser";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "QueryUserInfo pack() input is null.", 0);
        }
    }
}
