/*
 * Plays one video, whose location comes from the intent's "path" extra, in a VideoView with a
 * standard MediaController attached. onCreate wires the view, controller and listeners once. Each
 * onResume loads the path and starts playback, and each onPause stops it. Completion closes the
 * screen with a toast, and errors are only logged. When the activity is destroyed it asks the
 * ShareLoader singleton to check for unread messages.
 */
package com.chinamobile.mcloudtv.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.ShareLoader;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class Video2Activity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = "Guide2Activity";
	/**
	 * Holds the "path" extra for onResume to reload, and is null when the intent carries no such
	 * extra.
	 */
	private String videoUrl;
	private VideoView mVideoView;
	private MediaController mMediaController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_video2, false);
		// findView must run before showVideo, because showVideo anchors the controller to
		// mVideoView and registers listeners on it, which would fail on a null view.
		findView();
		showVideo();
	}

	private void findView() {
		mVideoView = (VideoView) findViewById(R.id.video_view);
	}

	private void showVideo() {
		// The path is read once here and reused by every onResume.
		videoUrl = getIntent().getStringExtra("path");
		// 设置视频控制器
		mMediaController = new MediaController(this);
		// 将控制器锚定到VideoView
		mMediaController.setAnchorView(mVideoView);
		// The controller is both anchored to the view and handed to it, so the view can show and
		// hide it with its own position.
		mVideoView.setMediaController(mMediaController);

		// 注册监听器
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback restarts from the beginning each time the screen resumes, because
		// onPause released the player and the path must be set again.
		mVideoView.setVideoPath(videoUrl);
		mVideoView.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// This releases the player, so a later onResume has to reload the path.
		mVideoView.stopPlayback();
		super.onPause();
	}

	/**
	 * 播放器播放完毕
	 */
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion: --------");
		// finish only asks for the activity to close, so the toast created on the next line still
		// has a live context.
		finish();
		Toast.makeText(this, "播放完啦", Toast.LENGTH_LONG).show();
	}

	/**
	 * 放大view
	 * 改变大小
	 * 暂时没用
	 */
	private void enlargeView() {
		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.start();

		ObjectAnimator anim = ObjectAnimator
				.ofFloat(
						mVideoView,
						"hcy",
						new float[] { mVideoView.getWidth(),
								getResources().getDisplayMetrics().widthPixels })
				.setDuration(500);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();

				FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mVideoView
						.getLayoutParams();
				rl.width = (int) cVal;
				mVideoView.setLayoutParams(rl);
			}

		});
		anim.start();

		ObjectAnimator animH = ObjectAnimator
				.ofFloat(
						mVideoView,
						"hcy",
						new float[] {
								mVideoView.getHeight(),
								getResources().getDisplayMetrics().heightPixels })
				.setDuration(500);
		animH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();

				FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mVideoView
						.getLayoutParams();
				rl.height = (int) cVal;
				mVideoView.setLayoutParams(rl);
			}

		});
		animH.start();

	}

	/**
	 * 缩小view，暂未实现
	 */
	private void shrinkView() {
	}

	/**
	 * Only the server-died and unknown codes are logged, and any other code passes silently.
	 * Returning false leaves the error unhandled, so the platform's default handling follows,
	 * which can lead to onCompletion and close the screen.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Log.v(TAG, "Media Error,Server Died" + extra);
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Log.v(TAG, "Media Error,Error Unknown " + extra);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is logged and then handed on unchanged, so this class consumes no keys
		// itself.
		Log.d(TAG, "onKeyDown: -----" + event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareLoader.getInstance().checkUnReadMsg();
	}

}
