/*
 * Stand-in for SimpleHttpCallback of the outside TEP library (com.huawei.tep.component.net.http),
 * written from its callers. HttpClient calls these on its worker thread, in this order:
 * onStart; onResponseCode (throwing refuses the reply and leads to onError); onProcess while a
 * download is written; then onResult or onError, followed by onFinish; or onCancel / onPause when
 * the request was cancelled or paused through HttpClient.
 */
package com.huawei.tep.component.net.http;

public class SimpleHttpCallback {

    public void onStart(IHttpRequest request) {
    }

    /** Accepts 2xx replies; any other status is refused with UnsupportedHttpCodeException. */
    public void onResponseCode(IHttpRequest request, IResponse response)
            throws UnsupportedHttpCodeException {
        int code = response.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new UnsupportedHttpCodeException(code);
        }
    }

    /** Progress of a download: bytes of the file so far and in all (0 when unknown). */
    public void onProcess(IHttpRequest request, long totalLen, long currLen) {
    }

    public void onResult(IHttpRequest request, IResponse response) {
    }

    public void onError(IHttpRequest request, Throwable e) {
    }

    public void onFinish(IHttpRequest request) {
    }

    public void onPause(IHttpRequest request) {
    }

    public void onCancel(IHttpRequest request) {
    }
}
