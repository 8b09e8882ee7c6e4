/*
 * Stand-in for multithreaddownload's DownloadInfo (com.aspsine.multithreaddownload): the record the stand-in
 * DownloadManager keeps of one download (kept across runs in the preferences file "multithreaddownload"), read by
 * callers through getProgress().
 */
package com.aspsine.multithreaddownload;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class DownloadInfo {

    final String uri;
    final File file;
    /** Size in bytes, -1 while unknown. */
    volatile long length = -1;
    volatile long finished;

    DownloadInfo(String uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    /** Percent done: finished * 100 / length, 0 while the size is unknown; 100 once complete. */
    public int getProgress() {
        long total = length;
        if (total >= 0 && finished == total) {
            return 100;
        }
        return total > 0 ? (int) (finished * 100 / total) : 0;
    }

    boolean isComplete() {
        return length >= 0 && finished == length;
    }

    String toJson() {
        try {
            return new JSONObject().put("uri", uri).put("file", file.getPath()).put("length", length)
                    .put("finished", finished).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static DownloadInfo fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        DownloadInfo info = new DownloadInfo(o.getString("uri"), new File(o.getString("file")));
        info.length = o.getLong("length");
        info.finished = o.getLong("finished");
        return info;
    }
}
