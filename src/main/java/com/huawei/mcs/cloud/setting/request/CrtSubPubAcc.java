/*
 * Sends a request to the share service's public-account endpoint and turns the reply into output.
 * The caller sets input before the request runs, getRequestBody packs it into the body, and
 * onSuccess parses the reply text held in mcsResponse. A parse failure is written to result
 * instead of being thrown, so callers check result.mcsError before reading output.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingShareRequest;
import com.huawei.mcs.cloud.setting.data.crtSubPubAcc.CrtSubPubAccOutput;
import com.huawei.mcs.cloud.setting.data.crtSubPubAcc.CrtSubPubAccReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class CrtSubPubAcc extends SettingShareRequest {
    private static final String TAG = "CrtSubPubAcc";

    public CrtSubPubAccReq input;

    public CrtSubPubAccOutput output;

    public CrtSubPubAcc(Object caller, McsResponse listener) {
        super(caller, listener);
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/saes_share.IPubAcc";
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Without input there is nothing to pack, so the request fails with IllegalInputParam
        // instead of producing a body.
        if (null == input) {
            throw new McsException(McsError.IllegalInputParam, "CrtSubPubAcc pack() input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(CrtSubPubAccOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        } catch (Exception e) {
            // The exception is swallowed and onSuccess still returns 0, so the failure is visible
            // only through result and a null output.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }
}
