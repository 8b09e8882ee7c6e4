/*
 * Sends a reply-share request. Input is packed into the body for the share service path, and the
 * response content is ignored, so both result hooks return 0 without touching result or any
 * output.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.replyshare.ReplyShareReq;

public class ReplyShare extends ShareRequest {
    
    /**
     * Must be non-null; otherwise getRequestBody throws IllegalInputParam.
     */
    public ReplyShareReq input;

    public ReplyShare(Object invoker, McsResponse callback) {
        super(invoker, callback);
    }

    @Override
    protected int onSuccess() {
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/saes_share.IShare";
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "replyShare pack() input is null.", 0);
        }
        return input.pack();
    }
}
