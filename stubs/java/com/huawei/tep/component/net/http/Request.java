/*
 * Stand-in for Request of the outside TEP library (com.huawei.tep.component.net.http), written from
 * its callers: one HTTP request for HttpClient.addRequest.
 */
package com.huawei.tep.component.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request implements IHttpRequest {

    private volatile int requestID;

    private String requestUrl;

    private String requestMethod = "POST";

    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    private byte[] body;

    private boolean writeWithGzip;

    private int socketBufferSize = 8 * 1024;

    @Override
    public int getRequestID() {
        return requestID;
    }

    void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    /** An absolute http(s) URL, or a path that HttpClient puts after its base URL. */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    String getRequestMethod() {
        return requestMethod;
    }

    /** A header of this request; it overrides a default header of the client with the same name. */
    public void addRequestProperty(String name, String value) {
        properties.put(name, value);
    }

    Map<String, String> getRequestProperties() {
        return properties;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    /** Send the body gzip-compressed (with Content-Encoding: gzip). */
    public void setWriteWithGzip(boolean writeWithGzip) {
        this.writeWithGzip = writeWithGzip;
    }

    boolean isWriteWithGzip() {
        return writeWithGzip;
    }

    /** Size of the buffer the reply is read with. */
    public void setSocketBufferSize(int socketBufferSize) {
        this.socketBufferSize = socketBufferSize;
    }

    int getSocketBufferSize() {
        return socketBufferSize;
    }
}
