/*
 * Abstract request base that hands invoker and response to McsBaseRequest and declares the
 * x-ExpRoute-Code header name.
 */
package com.huawei.mcs.auth;

import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.request.McsBaseRequest;

@SuppressWarnings("rawtypes")
public abstract class AasRequest extends McsBaseRequest {
    public static final String HEAD_NAME_X_EXPROUTE_CODE = "x-ExpRoute-Code";

    public AasRequest(Object invoker, McsResponse response) {
        super(invoker, response);
    }

}
