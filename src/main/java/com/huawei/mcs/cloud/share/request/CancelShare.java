/*
 * Sends a cancel-share request. The caller sets input before the request runs, and getRequestBody
 * packs it into the body for the share service path. The reply content is never read, so both
 * result hooks return 0 and do no further work.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.cancelshare.CancelShareReq;

public class CancelShare extends ShareRequest {
    
    /**
     * Must be set before the body is built; a null value makes getRequestBody throw an
     * IllegalInputParam McsException.
     */
    public CancelShareReq input;

    public CancelShare(Object invoker, McsResponse callback) {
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
            throw new McsException(McsError.IllegalInputParam, "CancelShare pack() input is null.", 0);
        }
        return input.pack();
    }
}
