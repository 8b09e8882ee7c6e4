/*
 * Both public methods go through execute. It opens an HttpURLConnection with fixed timeouts,
 * writes a form body when there is one, and checks the status. A 2xx reply comes back as an
 * HttpResponseEntity that still owns the open connection and its input stream, so the caller must
 * either call asString, which closes both, or read and close asStream itself. Any other status,
 * and any IOException, disconnects the connection and ends as a NetworkException. The reply
 * charset comes from the Content-Type header, with UTF-8 when the header names none.
 */
package com.chinamobile.mcloudtv.common.net;

import com.chinamobile.mcloudtv.common.exception.NetworkException;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Plain HTTP GET and form POST. A reply outside 2xx, or any I/O failure, is a NetworkException.
 */
public class HttpClientRequest {

    /**
     * Both timeouts are in milliseconds: 15 s to connect and 30 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    /**
     * Encodes the POST body, and is the fallback charset for decoding a reply whose Content-Type
     * names none.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    public HttpResponseEntity get(String url) throws NetworkException {
        // A null form tells execute that the request has no body, so it sets no output, content
        // type or length.
        return execute(url, "GET", null);
    }

    /**
     * Sends the pairs as an application/x-www-form-urlencoded body, "name=value" joined by "&".
     * Names and values go as given: the callers URL-encode each value before it is put in its
     * pair, so they are not encoded a second time here.
     */
    public HttpResponseEntity post(String url, List<? extends NameValuePair> params) throws NetworkException {
        // A null list gives an empty string, so the POST is still sent, with a zero-length body. A
        // null value keeps its name and "=": the pairs (a,"1") and (b,null) give "a=1&b=".
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(pair.getName()).append('=');
                if (pair.getValue() != null) {
                    form.append(pair.getValue());
                }
            }
        }
        return execute(url, "POST", form.toString());
    }

    private HttpResponseEntity execute(String url, String method, String form) throws NetworkException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod(method);
            if (form != null) {
                // The bytes are made first so their exact count can be declared as the fixed
                // streaming length before the output stream is opened.
                byte[] bytes = form.getBytes(DEFAULT_CHARSET);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + DEFAULT_CHARSET);
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            // This sends the request if it is not already sent, and reads the status line. For a
            // POST the body is fully written and closed by this point.
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                // The error body is closed unread. Only the status and URL go into the exception
                // message.
                InputStream err = conn.getErrorStream();
                if (err != null) {
                    err.close();
                }
                conn.disconnect();
                // NetworkException is not an IOException, so the catch below does not wrap it a
                // second time. It leaves the method as it is.
                throw new NetworkException("HTTP " + status + " from " + url);
            }
            // The connection is not disconnected here. The entity takes it over and closes it once
            // the body has been read.
            return new HttpResponseEntity(status, charsetOf(conn.getContentType()), conn.getInputStream(), conn);
        } catch (IOException e) {
            // conn is still null when the URL cannot be parsed (MalformedURLException is an
            // IOException) or openConnection fails.
            if (conn != null) {
                conn.disconnect();
            }
            throw new NetworkException(method + " " + url + " failed: " + e.toString(), e);
        }
    }

    /**
     * The charset parameter of a Content-Type such as "application/json; charset=GBK".
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                // The match ignores case, so "Charset=" also counts. For "application/json;
                // charset=\"GBK\"", the quotes are stripped and GBK is returned. A bare "charset="
                // gives an empty value, and the search goes on to the next part.
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    String cs = p.substring(8).trim().replace("\"", "");
                    if (cs.length() > 0) {
                        return cs;
                    }
                }
            }
        }
        return DEFAULT_CHARSET;
    }
}
