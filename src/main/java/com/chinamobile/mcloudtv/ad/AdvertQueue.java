/*
 * Holds at most three running BitmapRequest downloads in a deque ordered by list position.
 * addRequest starts a request, evicting and cancelling one end when the deque is full; stop
 * cancels and drains all running requests. Each started request shows its loading image first.
 */
package com.chinamobile.mcloudtv.ad;

import android.util.Log;

import com.chinamobile.mcloudtv.fileloader.BitmapRequest;
import com.chinamobile.mcloudtv.fileloader.ImageOptions;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class AdvertQueue {

	/**
	 * 正在下载的图片请求，最多3个
	 */
	private LinkedBlockingDeque<BitmapRequest> mRunningQueue = new LinkedBlockingDeque<>(3);

	/**
	 * Used for generate monotonically-increasing sequence numbers for request
	 * serial numbers.
	 */
	private AtomicInteger mSerialNumGenerator = new AtomicInteger(0);

	public void stop() {
		Log.i("AdQueueDebug", "开始停止下载mRunningQueue.size():" + mRunningQueue.size());
		// Size is captured first because each remove() shrinks the deque.
		int start = mRunningQueue.size();
		if (start > 0) {
			for (int i = 0; i < start; i++) {
				BitmapRequest bitmapRequest = mRunningQueue.remove();
				bitmapRequest.mMcloudOperation.cancel();
				Log.i("AdQueueDebug", "remove:" + bitmapRequest);
			}
		}

	}

	public void addRequest(BitmapRequest bitmapRequest, ImageOptions options) {
		// Duplicates, by equals, are skipped entirely, loading image included.
		if (!mRunningQueue.contains(bitmapRequest)) {
			int postion = bitmapRequest.mPosition;
			if (mRunningQueue.size() < 3) {
				mRunningQueue.addLast(bitmapRequest);
			} else {
				BitmapRequest lastBitmapRequest = mRunningQueue.getLast();
				int preLastIndex = lastBitmapRequest.mPosition;
				// Serial numbers are assigned only on this eviction path.
				bitmapRequest.mSerialNum = generateSerialNumber();
				BitmapRequest removeBitmapRequest;
				// Example: positions 5,6,7 queued and 2 arrives; 7 > 2, so 7 is dropped and 2 goes
				// first (2,5,6). If 9 arrives, 5 is dropped and 9 appended (6,7,9).
				if (preLastIndex > postion) {
					removeBitmapRequest = mRunningQueue.removeLast();
					mRunningQueue.addFirst(bitmapRequest);
				} else {
					removeBitmapRequest = mRunningQueue.removeFirst();
					mRunningQueue.addLast(bitmapRequest);
				}

				removeBitmapRequest.mMcloudOperation.cancel(); //删除添加新的 已经提前删除过了

			}
			// 先设置loading图
			bitmapRequest.mListener.onLoadingStarted(bitmapRequest.mNodeId, bitmapRequest.getImageView());
			if (options.shouldShowImageOnLoading()) {
				bitmapRequest.getImageView().setImageDrawable(options.getImageOnLoading(options.resources));
			} else {
				bitmapRequest.getImageView().setImageDrawable(null);
			}
			// Runs for both the free-slot and the eviction paths.
			bitmapRequest.mMcloudOperation.exec();
		}
	}

	private int generateSerialNumber() {
		return mSerialNumGenerator.incrementAndGet();
	}

	public LinkedBlockingDeque<BitmapRequest> getmRunningQueue() {
		return mRunningQueue;
	}

}
