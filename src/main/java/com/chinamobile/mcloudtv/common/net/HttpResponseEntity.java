package com.chinamobile.mcloudtv.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A successful (2xx) HTTP reply: its status and its body, read once either as text or as a
 * stream.
 */
public class HttpResponseEntity {

    private final int statusCode;
    private final String charset;
    private final InputStream body;
    private final HttpURLConnection connection;

    HttpResponseEntity(int statusCode, String charset, InputStream body, HttpURLConnection connection) {
        this.statusCode = statusCode;
        this.charset = charset;
        this.body = body;
        this.connection = connection;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The whole body as text, in the charset the reply names (UTF-8 when it names none). Closes
     * the connection.
     */
    public String asString() throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = body.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), charset);
        } finally {
            body.close();
            connection.disconnect();
        }
    }

    /**
     * The body as it arrives; the caller reads and closes it.
     */
    public InputStream asStream() {
        return body;
    }
}
