/*
 * Worker thread that drains a blocking request queue and starts each request not marked cancelled,
 * keeping at most three running by cancelling the oldest one.
 */
package com.chinamobile.mcloudtv.fileloader;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 网络请求调度器
 */
public class RequestDispatcher extends Thread{

    private BlockingQueue<BitmapRequest> mRequestQueue;
    //运行队列
    private BlockingQueue<BitmapRequest> mRunningQueue;


    public RequestDispatcher(BlockingQueue<BitmapRequest> mRequestQueue) {
        this.mRequestQueue = mRequestQueue;
        // The capacity of 3 matches the limit checked in run, so add is never called on a full
        // queue.
        mRunningQueue = new ArrayBlockingQueue<BitmapRequest>(3);
    }

    public BlockingQueue<BitmapRequest> getRunningQueue() {
        return mRunningQueue;
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                // Blocks until a request arrives; an interrupt while waiting ends the loop and the
                // thread.
                final BitmapRequest request = mRequestQueue.take();
                //如果已经取消
                if (request.mIsCancel)
                {
                    continue;
                }
                Log.i("mcloudtv_loader", "有新的下载请求mRunningQueue.size():" + mRunningQueue.size());
                //判断下载队列，如果当前正在下载的已达三个，第一个要停掉
                if (mRunningQueue.size() >= 3){
                    BitmapRequest riRequest = mRunningQueue.remove();
                    riRequest.mMcloudOperation.cancel();
                }
                //开始下载
                mRunningQueue.add(request);
                request.mMcloudOperation.exec();
            }
        } catch (InterruptedException e) {

        }
    }

    private String parseSchema(String url) {
        if (url.contains("://")) {
            return url.split("://")[0];
        }
        return "";
    }
}
