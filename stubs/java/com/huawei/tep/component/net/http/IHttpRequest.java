/*
 * Stand-in for IHttpRequest of the outside TEP library (com.huawei.tep.component.net.http), written
 * from its callers: the request as the callbacks see it.
 */
package com.huawei.tep.component.net.http;

public interface IHttpRequest {

    /** The ID HttpClient.addRequest gave this request (0 before it is queued). */
    int getRequestID();
}
