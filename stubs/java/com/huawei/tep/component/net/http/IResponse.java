/*
 * Stand-in for IResponse of the outside TEP library (com.huawei.tep.component.net.http), written
 * from its callers: status, headers and body of a reply as HttpClient hands them to the callback.
 */
package com.huawei.tep.component.net.http;

import java.util.List;
import java.util.Map;

public interface IResponse {

    /** The HTTP status code. */
    int getResponseCode();

    /** The reply headers by name (names as the server sent them). */
    Map<String, List<String>> getHeaders();

    /**
     * The reply body, gzip/deflate content-encoding removed; null when the body is empty or, for a
     * DownloadRequest, was written to its file.
     */
    byte[] getBytes();
}
