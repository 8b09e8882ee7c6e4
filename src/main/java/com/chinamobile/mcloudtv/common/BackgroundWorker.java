/*
 * Runs posted tasks one after another on a dedicated background thread that the constructor
 * starts. The post, postDelayed and remove calls all go through a handler bound to that thread's
 * looper, and quit stops the thread.
 */
package com.chinamobile.mcloudtv.common;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundWorker {

    private static AtomicInteger threadNumber = new AtomicInteger(1);

    private HandlerThread worker;
    private Handler handler;

    public BackgroundWorker(){
        // The shared static counter gives each worker its own thread name, such as mm_worker1,
        // then mm_worker2.
        worker = new HandlerThread("mm_worker" + threadNumber.getAndIncrement());
        worker.start();
        handler = new Handler(worker.getLooper());
    }

    public void post(Runnable run){
        handler.post(run);
    }

    public void postDelayed(Runnable run, long delayMillis){
        handler.postDelayed(run, delayMillis);
    }

    public void quit(){
        worker.quit();
    }

    public void remove(Runnable run){
        handler.removeCallbacks(run);
    }
}
