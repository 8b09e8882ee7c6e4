/*
 * Stand-in for multithreaddownload's DownloadConfiguration (com.aspsine.multithreaddownload). maxThreadNum bounds
 * how many downloads run at once. The stand-in fetches each file over one connection (resumed with a Range
 * request), so threadNum, the real library's connections per file, is accepted and not used.
 */
package com.aspsine.multithreaddownload;

public class DownloadConfiguration {

    private int maxThreadNum = 10;

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    int getMaxThreadNum() {
        return maxThreadNum;
    }

    public void setThreadNum(int threadNum) {
    }
}
