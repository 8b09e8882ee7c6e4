/*
 * Plays a video bundled as a raw resource in a VideoView that animates to the full screen size.
 * When playback completes, it animates the view down into the area of the replay frame, then shows
 * a clickable frame around it and enables the start button. Clicking that frame replays the video
 * at full screen, and the start button opens LoginGuide2Activity. onPause saves the playback
 * position and stops playback, and onResume seeks back to it. onStart and enlargeView both set the
 * URI and start playback, so videoUrl must be built in onCreate before either runs.
 */
package com.chinamobile.mcloudtv.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.MyUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 引导页
 */
public class Guide2Activity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "Guide2Activity";
    private VideoView mVideoView;
    private FrameLayout replay;
    private Button mStart;
    private MediaController mMediaController;
    private RelativeLayout vidio_view_bg;

    private Uri videoUrl;
    /**
     * Holds -1 when no position is saved; onPause stores the current position in milliseconds, and
     * onResume seeks to it once and then resets it to -1.
     */
    private int mPositionWhenPaused = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_guide2, false);

        findView();
        showVideo();
    }

    private void findView() {
        replay = (FrameLayout) findViewById(R.id.fl_replay);
        mStart = (Button) findViewById(R.id.btn_start);
        vidio_view_bg=(RelativeLayout) findViewById(R.id.vidio_view_bg);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mStart.setOnClickListener(this);
        // The start button stays disabled until shrinkView runs at the end of the first playback.
        mStart.setEnabled(false);
        vidio_view_bg.setOnClickListener(this);
        // The surrounding frame stays hidden while the video is large; it is sized and shown only
        // when the shrink animation ends.
        vidio_view_bg.setVisibility(View.GONE);
    }

    private void showVideo() {
        // The android.resource scheme with the package name and raw id lets VideoView open the
        // bundled file without a path on disk.
        videoUrl = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide_video);
        mMediaController = new MediaController(this);
        // The controller is attached to the view but kept hidden, so no playback controls appear
        // over the guide video.
        mMediaController.setVisibility(View.GONE);
        mVideoView.setMediaController(mMediaController);
        mMediaController.setAnchorView(mVideoView);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_start:
            // The key is "hasLogin" joined with the stored "userid" value, so for userid 42 it
            // reads "hasLogin42", with false passed as the default.
            Log.d(TAG, "hasLogin:" + mSharedPreferences.get("hasLogin" + mSharedPreferences.get("userid", ""), false));
            nextIntent(LoginGuide2Activity.class);
            beforeActivity();
            break;
        case R.id.vidio_view_bg:
        	enlargeView();
        	break;
        }
    }

    @Override
    protected void onResume() {
        // The guard skips the seek on the first resume, because onStart has already begun playback
        // and no position has been saved yet.
        if (mPositionWhenPaused >= 0) {
            mVideoView.setVideoURI(videoUrl);
            mVideoView.seekTo(mPositionWhenPaused);
            mVideoView.start();
            mPositionWhenPaused = -1;
        }
        super.onResume();
    }

    @Override
    protected void onStart() {          
    	mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(videoUrl);
        mVideoView.start();
        super.onStart();
    }

    @Override
    protected void onPause() {
        // The position is read before stopPlayback, which releases the player that supplies it.
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
        Log.d(TAG, "OnStop: mPositionWhenPaused = " + mPositionWhenPaused);
        Log.d(TAG, "OnStop: getDuration  = " + mVideoView.getDuration());
        super.onPause();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion: --------");
        // Reaching the end of the video switches the screen to its small layout.
        shrinkView();
    }
    
    private void enlargeView() {
    	// The start button is disabled again for the length of the replay and is re-enabled only
    	// by the next shrinkView.
    	mStart.setEnabled(false);
    	vidio_view_bg.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(videoUrl);
        mVideoView.start();
        // The animator uses the property name "hcy" only as a value source; the listener copies
        // each value into the layout width. For example, it moves 600 to 1920 over 500 ms when the
        // screen is 1920 px wide.
        ObjectAnimator anim=ObjectAnimator.ofFloat(mVideoView, "hcy",new float[] {mVideoView.getWidth(),getResources().getDisplayMetrics().widthPixels}).setDuration(500);
	    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()     {
	        public void onAnimationUpdate(ValueAnimator animation)     {                
	          float cVal = (Float) animation.getAnimatedValue();
	          // The cast requires the VideoView's parent to be a FrameLayout.
	          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
	          params.width = (int) cVal;
	          mVideoView.setLayoutParams(params);
	         }
	     }); 
	    anim.start();
	    ObjectAnimator animH=ObjectAnimator.ofFloat(mVideoView, "hcy",new float[] {mVideoView.getHeight(),getResources().getDisplayMetrics().heightPixels}).setDuration(500);
	    animH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()     {
	        public void onAnimationUpdate(ValueAnimator animation)     {                
	          float cVal = (Float) animation.getAnimatedValue();
	          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
	          params.height = (int) cVal;
	          mVideoView.setLayoutParams(params);
	         }
	     }); 
	    animH.start();
	    // The start offsets match the end offsets in shrinkView, so the video grows from where the
	    // shrink left it back to its untranslated position.
	    ObjectAnimator translationanimatorY = ObjectAnimator.ofFloat(mVideoView,"translationY",new float[] {replay.getY()+70,0});
	    translationanimatorY.setDuration(500);
	    translationanimatorY.start();
	    ObjectAnimator translationanimatorX = ObjectAnimator.ofFloat(mVideoView,"translationX",new float[] {replay.getX()+60,0});
	    translationanimatorX.setDuration(500);
	    translationanimatorX.start();
    }
    
    private void shrinkView() {
    	// The target width is the replay frame's width less 98, and the target height is its
    	// height less 16. An 800 by 500 frame gives 702 by 484.
    	ObjectAnimator anim=ObjectAnimator.ofFloat(mVideoView, "hcy",new float[] {mVideoView.getWidth(),replay.getWidth()-98}).setDuration(500);
	    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()     {
	        public void onAnimationUpdate(ValueAnimator animation)     {                
	          float cVal = (Float) animation.getAnimatedValue();
	          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
	          params.width = (int) cVal;
	          mVideoView.setLayoutParams(params);
	         }
	     }); 
	    anim.start();
	    ObjectAnimator animH=ObjectAnimator.ofFloat(mVideoView, "hcy",new float[] {mVideoView.getHeight(),replay.getHeight()-16}).setDuration(500);
	    animH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()     {
	        public void onAnimationUpdate(ValueAnimator animation)     {                
	          float cVal = (Float) animation.getAnimatedValue();
	          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
	          params.height = (int) cVal;
	          mVideoView.setLayoutParams(params);
	         }
	     }); 
	    animH.start();
	    ObjectAnimator translationanimatorY = ObjectAnimator.ofFloat(mVideoView,"translationY",new float[] {0,replay.getY()+70});
	    translationanimatorY.setDuration(500);
	    translationanimatorY.start();
	    ObjectAnimator translationanimatorX = ObjectAnimator.ofFloat(mVideoView,"translationX",new float[] {0,replay.getX()+60});
	    translationanimatorX.setDuration(500);
	    translationanimatorX.start();
	    // The listener is attached after start(), but it still receives the end callback, because
	    // the animation only finishes on later frames.
	    translationanimatorX.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animator) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				 FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) vidio_view_bg.getLayoutParams();
				 int[] display=MyUtils.getDisplay(Guide2Activity.this);
				 Log.d(TAG, "display: "+display[1]);
				 // The frame is sized from the shrunk video with fixed padding. When the second
				 // value from MyUtils.getDisplay is 1080, a 702 by 484 video gives 828 by 624;
				 // otherwise the frame is 822 by 596.
				 params.width=display[1]==1080?mVideoView.getWidth()+126:mVideoView.getWidth()+120;
				 params.height=display[1]==1080?mVideoView.getHeight()+140:mVideoView.getHeight()+112;
				 // The margins place the frame 65 px left of and 70 px above the video's on-screen
				 // position.
				 params.setMargins((int)mVideoView.getX()-65, (int)mVideoView.getY()-70, 0, 0);
				 vidio_view_bg.setLayoutParams(params);
				 vidio_view_bg.setVisibility(View.VISIBLE);
				 }
			
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}
		});
	    // This runs right away, without waiting for the animations to end, so the button becomes
	    // active while the video is still moving.
	    mStart.setEnabled(true);
	    mStart.requestFocus();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            Log.v(TAG, "Media Error,Server Died" + extra);
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            Log.v(TAG, "Media Error,Error Unknown " + extra);
        }
        // Returning false leaves the error to VideoView's default handling, which leads on to the
        // completion path and shrinkView.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Left and up presses are consumed while the frame has focus, so focus cannot leave it in
    	// those directions.
    	if(((keyCode==KeyEvent.KEYCODE_DPAD_LEFT)||(keyCode==KeyEvent.KEYCODE_DPAD_UP))&&vidio_view_bg.isFocused()){
    		return true;
    	}else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER&&mVideoView.isPlaying()){
    		return false;
    	}else if(keyCode==KeyEvent.KEYCODE_BACK&&mVideoView.isPlaying()){
    		mVideoView.stopPlayback();
    		shrinkView();
    		return false;
    	}
        return super.onKeyDown(keyCode, event);
    }

}
