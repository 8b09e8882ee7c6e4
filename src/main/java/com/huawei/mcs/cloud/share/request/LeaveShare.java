/*
 * Sends a leave-share request. Input is packed into the body for the share service path, and the
 * reply content is never read, so both result hooks just return 0 and there is no output field.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.leaveshare.LeaveShareReq;

public class LeaveShare extends ShareRequest {
    
    /**
     * A null input stops body building with an IllegalInputParam McsException.
     */
    public LeaveShareReq input;

    public LeaveShare(Object invoker, McsResponse callback) {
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
            throw new McsException(McsError.IllegalInputParam, "leaveShare pack() input is null.", 0);
        }
        return input.pack();
    }
}
