/*
 * An activity that shows the videoview layout and registers itself as the focus listener of the
 * video surface and the controller seek bar, logging each focus change.
 */
package com.chinamobile.mcloudtv.ui.video;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.chinamobile.mcloudtv.R;

import io.vov.vitamio.widget.VideoView;

public class TestActivity extends Activity implements View.OnFocusChangeListener {

	private VideoView mVideoView;
	private ImageButton mIBPlay;
	private SeekBar mSeekBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.videoview);
		
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mVideoView.setOnFocusChangeListener(this);
		
		mSeekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		mSeekBar.setOnFocusChangeListener(this);
		
		if (mIBPlay != null) {
			mIBPlay.setOnFocusChangeListener(this);
		}
	}
	
	/**
	 * Only logs the new focus state; the view argument is not used, so changes from either view
	 * look the same in the log.
	 */
	@Override
	public void onFocusChange(View view, boolean infocus) {
		Log.i("test", "onFocusChange hasFocus:"+infocus);
	}
	
}
