/*
 * Stand-in for HttpClient of the outside TEP library (com.huawei.tep.component.net.http), written
 * from its callers: sends each added Request with java.net.HttpURLConnection (HTTPS through
 * HttpsURLConnection and the JVM's default trust) on a worker thread and reports to its
 * SimpleHttpCallback on that thread.
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.exception.TepParamErrorException;
import com.huawei.tep.utils.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class HttpClient {

    private static final String TAG = "HttpClient";

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "tep-http-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private static final Pattern BYTES_FROM = Pattern.compile("bytes\\s*[=\\s]\\s*(\\d+)-(?:\\d*)(?:/(\\d+|\\*))?");

    private final String baseUrl;

    private final Map<String, String> defaultHeaders = new LinkedHashMap<String, String>();

    private final Map<Integer, Task> tasks = new ConcurrentHashMap<Integer, Task>();

    /**
     * @param baseUrl put before every request URL that is not an absolute http(s) URL; may be "" or
     *            null
     */
    public HttpClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** A header sent with every request of this client unless the request sets it itself. */
    public synchronized void addDefaultHeader(String name, String value) {
        defaultHeaders.put(name, value);
    }

    /**
     * Queues the request and returns at once with its new ID (also set on the request); the
     * callback is then called on a worker thread.
     */
    public int addRequest(Request request, SimpleHttpCallback callback) {
        int id = NEXT_ID.incrementAndGet();
        request.setRequestID(id);
        Map<String, String> headers;
        synchronized (this) {
            headers = new LinkedHashMap<String, String>(defaultHeaders);
        }
        Task task = new Task(request, callback, headers);
        tasks.put(id, task);
        WORKERS.execute(task);
        return id;
    }

    /** Stops the request (its callback gets onCancel instead of a result); unknown IDs are ignored. */
    public void cancelRequest(int requestID) {
        Task task = tasks.get(requestID);
        if (task != null) {
            task.stop(Task.CANCELED);
        }
    }

    /** Stops the request like cancelRequest, but its callback gets onPause. */
    public void pauseRequest(int requestID) {
        Task task = tasks.get(requestID);
        if (task != null) {
            task.stop(Task.PAUSED);
        }
    }

    /** Cancels every request of this client that has not ended. */
    public void cancelAll() {
        for (Task task : new ArrayList<Task>(tasks.values())) {
            task.stop(Task.CANCELED);
        }
    }

    private URL buildUrl(String requestUrl) throws TepParamErrorException {
        if (requestUrl == null) {
            throw new TepParamErrorException("request url is null");
        }
        String lower = requestUrl.toLowerCase(Locale.US);
        String full = lower.startsWith("http://") || lower.startsWith("https://") ? requestUrl
                : (baseUrl == null ? "" : baseUrl) + requestUrl;
        try {
            URL url = new URL(full);
            String protocol = url.getProtocol();
            if (!"http".equals(protocol) && !"https".equals(protocol)) {
                throw new TepParamErrorException("not an http(s) url: " + full);
            }
            return url;
        } catch (MalformedURLException e) {
            throw new TepParamErrorException("bad request url: " + full, e);
        }
    }

    private final class Task implements Runnable {

        static final int RUNNING = 0;

        static final int CANCELED = 1;

        static final int PAUSED = 2;

        static final int DONE = 3;

        private final Request request;

        private final SimpleHttpCallback callback;

        private final Map<String, String> headers;

        private volatile int state = RUNNING;

        private volatile HttpURLConnection connection;

        Task(Request request, SimpleHttpCallback callback, Map<String, String> headers) {
            this.request = request;
            this.callback = callback;
            this.headers = headers;
            headers.putAll(request.getRequestProperties());
        }

        void stop(int how) {
            synchronized (this) {
                if (state != RUNNING) {
                    return;
                }
                state = how;
            }
            HttpURLConnection conn = connection;
            if (conn != null) {
                // Closes the socket, so a worker blocked on it wakes with an IOException.
                conn.disconnect();
            }
        }

        /** Ends the request for good unless it was stopped; true when the caller may report it. */
        private synchronized boolean finish() {
            if (state != RUNNING) {
                return false;
            }
            state = DONE;
            return true;
        }

        @Override
        public void run() {
            try {
                if (state != RUNNING) {
                    return;
                }
                callback.onStart(request);
                Response response;
                try {
                    response = execute();
                } catch (Throwable e) {
                    if (finish()) {
                        Logger.w(TAG, "request " + request.getRequestID() + " failed: " + e);
                        callback.onError(request, e);
                        callback.onFinish(request);
                    }
                    return;
                }
                if (finish()) {
                    callback.onResult(request, response);
                    callback.onFinish(request);
                }
            } catch (RuntimeException e) {
                Logger.e(TAG, "callback of request " + request.getRequestID() + " threw", e);
            } finally {
                tasks.remove(request.getRequestID());
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
                if (state == PAUSED) {
                    callback.onPause(request);
                } else if (state == CANCELED) {
                    callback.onCancel(request);
                }
            }
        }

        private Response execute() throws Exception {
            URL url = buildUrl(request.getRequestUrl());
            String method = request.getRequestMethod() == null ? "GET" : request.getRequestMethod().toUpperCase(Locale.US);
            boolean download = request instanceof DownloadRequest;
            if (download && ((DownloadRequest) request).getFileName() == null) {
                throw new TepParamErrorException("download file name is null");
            }

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            connection = conn;
            if (state != RUNNING) {
                throw new IOException("stopped");
            }
            conn.setConnectTimeout(HttpConfig.CONNECT_TIMEOUT);
            conn.setReadTimeout(HttpConfig.READ_TIMEOUT);
            conn.setUseCaches(false);
            try {
                conn.setRequestMethod(method);
            } catch (ProtocolException e) {
                throw new TepParamErrorException("bad request method: " + method, e);
            }
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey() != null && h.getValue() != null) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (download) {
                conn.setRequestProperty("Accept-Encoding", request.isWriteWithGzip() ? "gzip" : "identity");
            }

            byte[] body = request.getBody();
            if (body == null && "POST".equals(method)) {
                body = new byte[0];
            }
            if (body != null && !download) {
                if (request.isWriteWithGzip() && body.length > 0) {
                    ByteArrayOutputStream packed = new ByteArrayOutputStream();
                    GZIPOutputStream gz = new GZIPOutputStream(packed);
                    gz.write(body);
                    gz.close();
                    body = packed.toByteArray();
                    conn.setRequestProperty("Content-Encoding", "gzip");
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }

            int code = conn.getResponseCode();
            Response response = new Response(code, conn.getHeaderFields());
            callback.onResponseCode(request, response);

            InputStream raw = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (raw == null || "HEAD".equals(method)) {
                return response;
            }
            InputStream in = decoded(raw, conn.getContentEncoding());
            try {
                if (download) {
                    writeFile((DownloadRequest) request, conn, code, in);
                } else {
                    response.bytes = readAll(in);
                }
            } finally {
                in.close();
            }
            if (state != RUNNING) {
                throw new IOException("stopped");
            }
            return response;
        }

        private byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[Math.max(request.getSocketBufferSize(), 1024)];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.size() == 0 ? null : out.toByteArray();
        }

        private void writeFile(DownloadRequest dl, HttpURLConnection conn, int code, InputStream in)
                throws IOException {
            File target = new File(dl.getFileName());
            File file = dl.isUsingTempDir() ? new File(dl.getFileName() + ".tmp") : target;
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            long offset = 0;
            long total = -1;
            if (code == HttpURLConnection.HTTP_PARTIAL && dl.isSupportBreakpoint()) {
                // "Content-Range: bytes N-M/T" of the reply, else the "Range: bytes=N-" sent.
                Matcher m = BYTES_FROM.matcher(String.valueOf(conn.getHeaderField("Content-Range")));
                if (!m.find()) {
                    m = BYTES_FROM.matcher(String.valueOf(dl.getRequestProperties().get("Range")));
                    if (!m.find()) {
                        throw new IOException("206 reply without a usable range");
                    }
                }
                offset = Long.parseLong(m.group(1));
                if (m.group(2) != null && !"*".equals(m.group(2))) {
                    total = Long.parseLong(m.group(2));
                }
            }
            long length = conn.getContentEncoding() == null ? conn.getContentLengthLong() : -1;
            if (total < 0) {
                total = length >= 0 ? offset + length : 0;
            }

            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long current = offset;
            try {
                raf.setLength(offset);
                raf.seek(offset);
                byte[] buf = new byte[Math.max(dl.getSocketBufferSize(), 1024)];
                long last = System.currentTimeMillis();
                int n;
                while (state == RUNNING && (n = in.read(buf)) != -1) {
                    raf.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= HttpConfig.getStateUpdateInterval()) {
                        last = now;
                        callback.onProcess(dl, total, current);
                    }
                }
            } finally {
                raf.close();
            }
            if (state != RUNNING) {
                return;
            }
            callback.onProcess(dl, total > 0 ? total : current, current);
            if (file != target) {
                target.delete();
                if (!file.renameTo(target)) {
                    throw new IOException("can't move " + file + " to " + target);
                }
            }
        }
    }

    private static InputStream decoded(InputStream raw, String encoding) throws IOException {
        BufferedInputStream in = new BufferedInputStream(raw);
        if (encoding == null) {
            return in;
        }
        in.mark(1);
        if (in.read() == -1) {
            return in;
        }
        in.reset();
        String e = encoding.trim().toLowerCase(Locale.US);
        if (e.equals("gzip") || e.equals("x-gzip")) {
            return new GZIPInputStream(in);
        }
        if (e.equals("deflate")) {
            return new InflaterInputStream(in);
        }
        return in;
    }

    private static final class Response implements IResponse {

        private final int code;

        private final Map<String, List<String>> headers;

        volatile byte[] bytes;

        Response(int code, Map<String, List<String>> headerFields) {
            this.code = code;
            Map<String, List<String>> copy = new LinkedHashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> h : headerFields.entrySet()) {
                if (h.getKey() != null) {
                    copy.put(h.getKey(), h.getValue());
                }
            }
            this.headers = Collections.unmodifiableMap(copy);
        }

        @Override
        public int getResponseCode() {
            return code;
        }

        @Override
        public Map<String, List<String>> getHeaders() {
            return headers;
        }

        @Override
        public byte[] getBytes() {
            return bytes;
        }
    }
}
