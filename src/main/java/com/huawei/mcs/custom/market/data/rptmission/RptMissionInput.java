/*
 * Builds the XML body that reports mission progress: pack validates account and missionId, then
 * writes an rptMission document with account, finishCount and missionId in that order.
 * RptMission.getRequestBody calls pack, so bad input raises McsException before a body exists.
 */
package com.huawei.mcs.custom.market.data.rptmission;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class RptMissionInput extends McsInput {
    public String account;
    public String missionId;
    /**
     * finishCount is a primitive int, so checkInput never looks at it: it is sent as 0 when left
     * unset, and negative values pass through too.
     */
    public int finishCount;

    @Override
    public String pack() throws McsException {

        // check input
        checkInput();

        // body
        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        bodyBuffer.append("<rptMission>");
        bodyBuffer.append("<account>").append(account).append("</account>");
        // The int is appended as decimal text; for example 3 becomes <finishCount>3</finishCount>.
        bodyBuffer.append("<finishCount>").append(finishCount).append("</finishCount>");
        bodyBuffer.append("<missionId >").append(missionId).append("</missionId >");
        bodyBuffer.append("</rptMission>");

        return bodyBuffer.toString();
    }

    /**
     * account is checked before missionId, so with both empty the error names account.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        if (StringUtil.isNullOrEmpty(missionId)) {
            throw new McsException(McsError.IllegalInputParam, "missionId is null or empty", 0);
        }
    }
    
    @Override
    public String toString() {
        return "RptMissionInput [account=" + account + ", missionId="
                + missionId + ", finishCount=" + finishCount + "]";
    }
}
