/*
 * Keeps up to three active downloads in a deque and starts each new request at once. When the
 * deque is full, it evicts and cancels one existing request at the end chosen by list position.
 */
package com.chinamobile.mcloudtv.fileloader;

import android.util.Log;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    private AtomicInteger mSerialNumGenerator = new AtomicInteger(0);
    private LinkedBlockingDeque<BitmapRequest> mRunningQueue = new LinkedBlockingDeque<BitmapRequest>(3);

    public LinkedBlockingDeque<BitmapRequest> getmRunningQueue() {
        return mRunningQueue;
    }

    public void stop()
    {
        Log.i("mcloudtv_loader","开始停止下载mRunningQueue.size():" + mRunningQueue.size());
        // The size is taken once and that many entries are removed, each with its transfer
        // cancelled.
        int size = mRunningQueue.size();
        if (size > 0)
        {
            for (int i = 0; i < size ; i ++)
            {
                BitmapRequest remove = mRunningQueue.remove();
                remove.mMcloudOperation.cancel();
                Log.i("mcloudtv_loader","remove:" + remove);
            }
        }
    }

    public void addRequest(BitmapRequest request, ImageOptions options){
        //判断下载队列是否已满，如果满了，从头或从尾开始删除
        //是否有这个下载请求在下载队列里
        if (!mRunningQueue.contains(request))
        {
            int mPosition = request.mPosition;
            if (mRunningQueue.size() < 3)
            {
                //直接加入队列
                mRunningQueue.addLast(request);
            } else {//如果满了，从头或从尾开始删除
                BitmapRequest lastRequest = mRunningQueue.getLast();
                //给新加入的请求分配提交的序列号
                request.mSerialNum = generateSerialNumber();
                BitmapRequest remove = null;
                // Example: the deque holds positions 2, 5, 7. A new position 4 is below 7, so 7 is
                // evicted and the result is 4, 2, 5. A new position 9 instead evicts 2 and gives
                // 5, 7, 9.
                if (lastRequest.mPosition > mPosition) {
                    //在前面加，从尾删除最后一个
                    remove = mRunningQueue.removeLast();
                    mRunningQueue.addFirst(request);
                } else {
                    //在后面加，从头删除第一个
                    remove = mRunningQueue.removeFirst();
                    //加入队列
                    mRunningQueue.addLast(request);
                }
                // The displaced request's transfer is cancelled only after the deque already holds
                // the new request.
                remove.mMcloudOperation.cancel();
            }
            if (request.mListener != null) {
                request.mListener.onLoadingStarted(request.mNodeId, request.getImageView());
            }
            // Shows the loading drawable if the options ask for it; otherwise the view is cleared
            // while the download runs.
            if (options != null && options.shouldShowImageOnLoading()){
                request.getImageView().setImageDrawable(options.getImageOnLoading(options.resources));
            } else {
                request.getImageView().setImageDrawable(null);
            }

            // Starts the transfer directly here; it does not wait for a dispatcher.
            request.mMcloudOperation.exec();
        }
    }

    private int generateSerialNumber(){
        return mSerialNumGenerator.incrementAndGet();
    }
}
