/*
 * A seek bar overlay that shows a VideoView's playback position on a SeekBar scaled to 0..1000,
 * with current and total time as text. After inflation it looks up its child views. initVideoView
 * then binds the player and caches its duration, and setSeekBarProgress copies the position back
 * into the bar. fastForward and fastBackward move only the bar and the time label, in one-second
 * steps, and seekto later turns the bar position into milliseconds and seeks the player. With a
 * non-positive duration, setSeekBarProgress skips the update and the step size is zero.
 */
package com.chinamobile.mcloudtv.ui.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chinamobile.mcloudtv.R;

import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.VideoView;

public class SeekbarView extends FrameLayout {

	private Button mBtnPlay;
	private SeekBar mSeekBar;
	private TextView mTvTotalTime;
	private TextView mTvCurrTime;
	private TextView mTvFilename;
	private View mViewBottm;

	/**
	 * Duration in milliseconds, cached from the player in initVideoView; zero or negative means it
	 * is not yet known.
	 */
	private VideoView mVideoView;
	private long mDuration;

	/**
	 * Scale of the bar: progress 0..1000 maps linearly onto 0..mDuration milliseconds.
	 */
	private int mSeekbarMax = 1000;
	private boolean mShowing = false;
	
	public SeekbarView(Context context) {
		this(context, null);
	}

	public SeekbarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekbarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mTvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
		mTvCurrTime = (TextView) findViewById(R.id.tvCurrentTime);
		mBtnPlay = (Button) findViewById(R.id.btnPlay);
		mViewBottm = findViewById(R.id.seekBarBottom);
		mTvFilename =  (TextView) findViewById(R.id.tvName);
	}

	public void initVideoView(VideoView videoView) {
		initVideoView(videoView, "");
	}

	public void initVideoView(VideoView videoView, String path) {

		// Rebinds only when no player is bound yet or the cached duration is unknown, so a call
		// made before the media is ready can be repeated to pick up the duration.
		if (mVideoView == null || mDuration <= 0) {
			mVideoView = videoView;
			mDuration = mVideoView.getDuration();
			mSeekBar.setMax(mSeekbarMax);
			setTime(mVideoView.getCurrentPosition());
		}
		
		// Show the file name without its extension
		String name = TextUtils.isEmpty(path)?"":
			(path.lastIndexOf(".") < 0 ? path : path.substring(0, path.lastIndexOf(".")));
		mTvFilename.setText(name);
	}

	public long setSeekBarProgress() {
		long position = mVideoView.getCurrentPosition();
		if (mDuration > 0) {
			// Example: position 30000 ms in a 120000 ms video gives 1000*30000/120000 = 250; the
			// product is computed as a long before the int cast.
			int progress = (int) (mSeekbarMax * position / mDuration);
			Log.i("videotest", "position:" + position + " mDuration:" + mDuration + " progress:" + progress);
			mSeekBar.setProgress(progress);
			mSeekBar.setSecondaryProgress(progress);
			setTime(position);
		}
		return position;
	}

	public void fastForward() {
		mViewBottm.setVisibility(View.VISIBLE);
		mShowing = true;
		int p = mSeekBar.getProgress();
		int v = seconds2progress(1);
		// SeekBar clamps the value into 0..max, so a step past either end stops at that end.
		mSeekBar.setProgress(p+v);
		setProgressTime();
	}

	public void fastBackward() {
		mViewBottm.setVisibility(View.VISIBLE);
		mShowing = true;
		int p = mSeekBar.getProgress();
		int v = seconds2progress(1);
		mSeekBar.setProgress(p-v);
		setProgressTime();
	}
	
	public void play(){
		mVideoView.start();
		setSeekBarProgress();
	}
	public void pause(){
		setSeekBarProgress();
		mVideoView.pause();
	}
	
	public void seekto(){
		int p = mSeekBar.getProgress();
		// Inverse of the bar scaling: progress 250 in a 120000 ms video gives 250*120000/1000 =
		// 30000 ms.
		long msec = (p * mDuration / mSeekbarMax);
		Log.i("videotest", "seekto seekbar:"+p/1000f 
				+" mVideoView:"+msec/(float)mDuration +" msec:"+msec);
        mVideoView.seekTo(msec);
	}
	public void seektocomplete(){
		setSeekBarProgress();
	}

	public void setVisible(int visible){
	}
	
	private int seconds2progress(int seconds){
		// 120000 ms gives 1000000/120000 = 8 steps, truncated, but never less than one step; an
		// unknown duration gives zero steps.
		if (mDuration <= 0) {
			return 0;
		}
		return (int) Math.max(1, 1000L * seconds * mSeekbarMax / mDuration);
	}
	
	private void setTime(long newPosition){
		mTvTotalTime.setText("/"+StringUtils.generateTime(mDuration));
		mTvCurrTime.setText(StringUtils.generateTime(newPosition));
	}
	
	private void setProgressTime(){
		long time = mSeekBar.getProgress() * mDuration / mSeekbarMax;
		mTvCurrTime.setText(StringUtils.generateTime(time));
	}

}
