/*
 * Fetches task data from the rank endpoint. The XML reply is first parsed into a transfer object
 * whose task entries sit in a list. onSuccess copies that into GetUsrTaskOutput, converting the
 * list to a TaskUserInfo array. input must be set before getRequestBody, and any parse or copy
 * failure goes to result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskOutput;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskOutputTransfer;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskReq;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskRes;
import com.huawei.mcs.cloud.setting.data.getUsrTask.TaskUserInfo;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetUsrTask extends SettingMsgRequest {
    private static final String TAG = "GetUsrTask";

    public GetUsrTaskReq input;

    public GetUsrTaskOutput output;

    /**
     * Holds the raw parsed reply; only the converted output is public.
     */
    private GetUsrTaskOutputTransfer outputTransfer;

    public GetUsrTask(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected int onSuccess() {
        try {
            outputTransfer = new XmlParser().parseXmlString(GetUsrTaskOutputTransfer.class, mcsResponse);
            output = new GetUsrTaskOutput();
            // resultCode is copied before the array conversion, so it is set even when the
            // conversion step fails.
            output.resultCode = outputTransfer.resultCode;
            GetUsrTaskRes tempRes = new GetUsrTaskRes();
            // A zero-length TaskUserInfo array makes toArray return a new array of the list's
            // size, so two parsed entries give an array of length 2. A missing getUsrTaskRes or
            // list throws NullPointerException, which the catch turns into IllegalOutputParam,
            // leaving output with resultCode but no getUsrTaskRes.
            tempRes.taskUserInfo = (TaskUserInfo[]) outputTransfer.getUsrTaskRes.taskUserInfo.toArray(new TaskUserInfo[0]);
            output.getUsrTaskRes = tempRes;
            Logger.i(TAG,"parse() success");
        } catch (Exception e) {
            // Every exception from parsing or copying lands here, and the method still returns 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetUsrTaskOutput failed";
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
        // input must be assigned after construction, since the body is exactly input.pack().
        if(null == input) {
            throw new McsException(McsError.IllegalInputParam, "GetUsrTask pack() input is null.", 0);
        }
        return input.pack();
    }
}
