/*
 * A Vitamio VideoView whose touch, trackball and key-down handlers only write a log line and
 * return false, bypassing the VideoView handling of those events.
 */
package com.chinamobile.mcloudtv.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import io.vov.vitamio.widget.VideoView;

public class HeVideoView extends VideoView{

	public HeVideoView(Context context) {
		super(context);
	}
	
	public HeVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	
	
	/**
	 * Returning false without calling super reports the event as unconsumed, so Android offers it
	 * to the parent views instead.
	 */
	public boolean onTouchEvent(MotionEvent event){
		Log.i("test", "HeVideoView onTouchEvent");
		return false;
	}
	
	public boolean onTrackballEvent(MotionEvent event){
		Log.i("test", "HeVideoView onTrackballEvent");
		return false;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		Log.i("test", "HeVideoView onKeyDown");
		return false;
	}
	
}
