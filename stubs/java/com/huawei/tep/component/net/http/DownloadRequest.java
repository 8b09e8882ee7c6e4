/*
 * Stand-in for DownloadRequest of the outside TEP library (com.huawei.tep.component.net.http),
 * written from its callers: a GET whose reply body HttpClient writes to a file. With breakpoint
 * support, a 206 reply to the request's "Range: bytes=N-" header is written from offset N of the
 * existing file; otherwise the file is written from the start. setWriteWithGzip asks the server for a
 * gzip reply (true) or an uncompressed one (false); a gzip reply is unpacked into the file.
 */
package com.huawei.tep.component.net.http;

public class DownloadRequest extends Request {

    private String fileName;

    private boolean usingTempDir = true;

    private boolean supportBreakpoint;

    public DownloadRequest() {
        setRequestMethod("GET");
    }

    /** The path of the file the reply is written to. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    String getFileName() {
        return fileName;
    }

    /**
     * true: write into "<fileName>.tmp" and move it to fileName when the download is complete;
     * false: write straight into fileName, so a partial file stays there.
     */
    public void setUsingTempDir(boolean usingTempDir) {
        this.usingTempDir = usingTempDir;
    }

    boolean isUsingTempDir() {
        return usingTempDir;
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    boolean isSupportBreakpoint() {
        return supportBreakpoint;
    }
}
