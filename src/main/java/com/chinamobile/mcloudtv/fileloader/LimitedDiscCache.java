package com.chinamobile.mcloudtv.fileloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the downloaded files in one folder below a total size. Each put records the file as just
 * used; when the total passes the limit, the least recently used files are deleted from disk
 * until it fits again (the file just put is always kept). Files already in the folder are counted
 * from a scan made on a background thread when the cache is created.
 */
public class LimitedDiscCache {
    private final File cacheDir;
    private final long sizeLimit;
    /**
     * file -> {last usage time, size counted for it}
     */
    private final Map<File, long[]> entries = new HashMap<File, long[]>();
    private long cacheSize = 0;

    public LimitedDiscCache(File cacheDir, int sizeLimit) {
        this.cacheDir = cacheDir;
        this.sizeLimit = sizeLimit;
        Thread scan = new Thread(new Runnable() {
            @Override
            public void run() {
                scanCacheDir();
            }
        }, "LimitedDiscCache-scan");
        scan.setDaemon(true);
        scan.start();
    }

    private void scanCacheDir() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        synchronized (this) {
            for (File f : files) {
                if (f.isFile() && !entries.containsKey(f)) {
                    long size = f.length();
                    entries.put(f, new long[]{f.lastModified(), size});
                    cacheSize += size;
                }
            }
            trim(null);
        }
    }

    /**
     * Records file (the local copy of key) as just used and trims the folder to the limit.
     */
    public synchronized void put(String key, File file) {
        long[] old = entries.remove(file);
        if (old != null) {
            cacheSize -= old[1];
        }
        long now = System.currentTimeMillis();
        file.setLastModified(now);
        long size = file.length();
        entries.put(file, new long[]{now, size});
        cacheSize += size;
        trim(file);
    }

    private void trim(File keep) {
        while (cacheSize > sizeLimit) {
            File oldest = null;
            long oldestUsage = Long.MAX_VALUE;
            for (Map.Entry<File, long[]> e : entries.entrySet()) {
                if (!e.getKey().equals(keep) && e.getValue()[0] < oldestUsage) {
                    oldestUsage = e.getValue()[0];
                    oldest = e.getKey();
                }
            }
            if (oldest == null) {
                return;
            }
            oldest.delete();
            cacheSize -= entries.remove(oldest)[1];
        }
    }
}
