/*
 * Stand-in for multithreaddownload's DownloadManager (com.aspsine.multithreaddownload): downloads over HTTP
 * (java.net.HttpURLConnection) into the request's folder/name, one background thread per download (at most the
 * configuration's maxThreadNum at once). Each download is known by its tag; its record (DownloadInfo: size and
 * bytes done) is kept in the preferences file "multithreaddownload", so a paused or broken download resumes
 * with a Range request from the bytes on disk (a server that ignores Range sends the whole file, which is
 * then written from the start). The CallBack hears of each step on the main thread.
 * init must be called first (the app does it in its Application).
 */
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadManager {

    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_INTERVAL_MS = 200;

    private static DownloadManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new HashMap<String, Task>();
    private final Map<String, DownloadInfo> infos = new HashMap<String, DownloadInfo>();
    private SharedPreferences prefs;
    private ExecutorService executor;

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public synchronized void init(Context context, DownloadConfiguration configuration) {
        prefs = context.getApplicationContext().getSharedPreferences("multithreaddownload", Context.MODE_PRIVATE);
        infos.clear();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            try {
                infos.put(e.getKey(), DownloadInfo.fromJson(String.valueOf(e.getValue())));
            } catch (JSONException ex) {
                prefs.edit().remove(e.getKey()).apply();
            }
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, configuration.getMaxThreadNum()), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "download");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    /** Starts (or resumes) the download named tag; nothing happens while that download is already running. */
    public synchronized void download(DownloadRequest request, String tag, CallBack callBack) {
        if (executor == null) {
            throw new IllegalStateException("DownloadManager.init was not called");
        }
        Task previous = tasks.get(tag);
        if (previous != null && !previous.done() && !previous.paused && !previous.canceled) {
            return;
        }
        File file = new File(request.getFolder(), request.getName());
        DownloadInfo info = infos.get(tag);
        if (info == null || !info.uri.equals(request.getUri()) || !info.file.equals(file)) {
            info = new DownloadInfo(request.getUri(), file);
            infos.put(tag, info);
        }
        Task task = new Task(tag, info, callBack, previous);
        tasks.put(tag, task);
        executor.execute(task);
    }

    /** Stops the download named tag after the bytes in hand are written; download() resumes it. */
    public synchronized void pause(String tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.paused = true;
        }
    }

    /** Stops every download and forgets them all, deleting their files. */
    public synchronized void deleteAll() {
        for (Task task : tasks.values()) {
            task.canceled = true;
        }
        tasks.clear();
        for (DownloadInfo info : infos.values()) {
            info.file.delete();
        }
        infos.clear();
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }

    /** The record of the download named tag, or null when there is none. */
    public synchronized DownloadInfo getDownloadInfo(String tag) {
        return infos.get(tag);
    }

    private synchronized void save(Task task) {
        if (!task.canceled && prefs != null) {
            prefs.edit().putString(task.tag, task.info.toJson()).commit();
        }
    }

    private class Task implements Runnable {

        final String tag;
        final DownloadInfo info;
        final CallBack callBack;
        /** An earlier task for the same tag, still winding down after a pause; it must finish first. */
        final Task previous;
        final CountDownLatch finished = new CountDownLatch(1);
        volatile boolean paused;
        volatile boolean canceled;
        private long lastProgressAt;
        private int lastProgress = -1;

        Task(String tag, DownloadInfo info, CallBack callBack, Task previous) {
            this.tag = tag;
            this.info = info;
            this.callBack = callBack;
            this.previous = previous;
        }

        boolean done() {
            return finished.getCount() == 0;
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    previous.finished.await();
                }
                fetch();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                finished.countDown();
            }
        }

        private void fetch() {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStarted();
                }
            });
            File file = info.file;
            // Bytes on disk count only for a download this record has connected before (its size is known).
            long onDisk = file.exists() ? file.length() : 0;
            info.finished = info.length >= 0 && onDisk <= info.length ? onDisk : 0;
            if (info.isComplete()) {
                save(this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCompleted();
                    }
                });
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onConnecting();
                }
            });
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(info.uri).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                long start = info.finished;
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int status = conn.getResponseCode();
                final boolean rangeSupport;
                long total;
                if (status == HttpURLConnection.HTTP_PARTIAL) {
                    rangeSupport = true;
                    long rest = conn.getContentLengthLong();
                    total = rest < 0 ? -1 : start + rest;
                } else if (status == HttpURLConnection.HTTP_OK) {
                    rangeSupport = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
                    start = 0;
                    total = conn.getContentLengthLong();
                } else {
                    throw new IOException("HTTP " + status + " for " + info.uri);
                }
                info.length = total;
                info.finished = start;
                save(this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onConnected(total, rangeSupport);
                    }
                });
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = conn.getInputStream();
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                try {
                    out.setLength(start);
                    out.seek(start);
                    byte[] buf = new byte[8192];
                    int n;
                    while (true) {
                        if (canceled) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onDownloadCanceled();
                                }
                            });
                            return;
                        }
                        if (paused) {
                            save(this);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onDownloadPaused();
                                }
                            });
                            return;
                        }
                        n = in.read(buf);
                        if (n == -1) {
                            break;
                        }
                        out.write(buf, 0, n);
                        info.finished += n;
                        progress(false);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (info.length < 0) {
                    info.length = info.finished;
                } else if (info.finished != info.length) {
                    throw new IOException("connection closed after " + info.finished + " of " + info.length + " bytes");
                }
                save(this);
                progress(true);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onCompleted();
                    }
                });
            } catch (final IOException e) {
                save(this);
                if (!canceled) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed(new DownloadException(e.getMessage(), e));
                        }
                    });
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /** Reports progress when the percent changes or PROGRESS_INTERVAL_MS has passed, and always when last. */
        private void progress(boolean last) {
            final long done = info.finished;
            final long total = info.length;
            final int percent = info.getProgress();
            long now = System.currentTimeMillis();
            if (!last && percent == lastProgress && now - lastProgressAt < PROGRESS_INTERVAL_MS) {
                return;
            }
            lastProgress = percent;
            lastProgressAt = now;
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onProgress(done, total, percent);
                }
            });
        }

        private void post(Runnable r) {
            mainHandler.post(r);
        }
    }
}
