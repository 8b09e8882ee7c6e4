/*
 * Takes a video record from the launching intent and makes sure a local copy exists under
 * Constants.VIDEO_PATH. If a non-empty copy is already there, it passes the path to Video2Activity
 * and finishes. Otherwise it starts a cloud download and shows its percentage. Download events
 * reach MyMcloudTransListener, which posts messages to MyHandler; on success the handler opens
 * Video2Activity, and on error or cancel it deletes the partial file and closes. Both nested
 * classes reach the activity only through a WeakReference, and onDestroy cancels any running
 * download.
 */
package com.chinamobile.mcloudtv.ui.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.trans.McloudTransApi;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.chinamobile.mcloudtv.R;
import com.chinamobile.mcloudtv.common.ShareLoader;
import com.chinamobile.mcloudtv.constants.Constants;
import com.chinamobile.mcloudtv.fileloader.FileLoader;
import com.chinamobile.mcloudtv.fileloader.LimitedDiscCache;
import com.chinamobile.mcloudtv.model.FilesModel;
import com.chinamobile.mcloudtv.ui.BaseActivity;
import com.chinamobile.mcloudtv.ui.Video2Activity;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoViewActivity extends BaseActivity {
    private static final String TAG = VideoViewActivity.class.getSimpleName();
    
    /**
     * Message codes dispatched by MyHandler.handleMessage; the transfer listener posts the three
     * DOWNLOAD_VIDEO_ codes.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int VIDEO_CHANGE = 3;
    private static final int DOWNLOAD_VIDEO_SUCCESS = 4;
    private static final int DOWNLOAD_VIDEO_PROGRESS = 5;
    private static final int DOWNLOAD_VIDEO_ERROR = 6;
    private static final int SEEK_TO = 7;
    
    
    private static final int sDefaultTimeout = 2000;
    
    private VideoView mVideoView;
    private MediaController mediaController;
    private LinearLayout mLoadingFrame;
    private TextView mTvPercent;
    
    /**
     * The downloaded file is registered here under its node id once a transfer succeeds.
     */
    private LimitedDiscCache mDiscCache = FileLoader.getInstance().getVedioDiscCache();
    /**
     * Set only when a download is started, so it stays null when a local copy already existed;
     * onDestroy checks for that.
     */
    private McloudOperation mMcloudOperation;
    
    private SeekbarView mSeekBar;
    
    private List<FilesModel> mVideos;
    private FilesModel mCurrVideo;
    /**
     * Built in onCreate as VIDEO_PATH + "/" + nodeId and read later by the handler and the
     * playback listeners, so it must be set before any download starts.
     */
    private String mLocalPath;
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Static so it holds no implicit reference to the activity; every message first checks the
     * weak reference and is dropped if the activity has been collected.
     */
    static class MyHandler extends Handler {
        private Reference<VideoViewActivity> mActivityRef;
        public MyHandler(VideoViewActivity activity) {
            mActivityRef = new WeakReference<VideoViewActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            VideoViewActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) { 
            case FADE_OUT:
                if (activity.mState == State.PLAYING) {
                    
                }
                break;
            case DOWNLOAD_VIDEO_SUCCESS:
                // The orientation is only logged; Video2Activity is started whatever isLandscape
                // returns.
                Log.i(TAG, "DOWNLOAD_VIDEO_SUCCESS isLandscape:"+isLandscape(activity.mLocalPath));
                Intent intent = new Intent(activity, Video2Activity.class);
                intent.putExtra("path", activity.mLocalPath);
                activity.startActivity(intent);
                // Finishing after the hand-off removes this loading screen, so leaving the player
                // does not come back to it.
                activity.finish();
                Log.i(TAG, "DOWNLOAD_VIDEO_SUCCESS  initVideo");
                break;
            case DOWNLOAD_VIDEO_PROGRESS:
                Bundle percent = msg.getData();
                Log.i(TAG, "准备改变百分比  percent:"+percent);
                if (percent != null) {
                    long current = percent.getLong("current");
                    long total = percent.getLong("total");
                    // A total of 0 is skipped to avoid dividing by zero. Multiplying before
                    // dividing keeps long precision: current 3,000,000 and total 12,000,000 give
                    // 300,000,000 / 12,000,000 = 25, shown as "25%".
                    if (activity.mTvPercent != null && total != 0) {
                        activity.mTvPercent.setText(100 * current / total + "%");
                    }
                    
                }
                break;
            case DOWNLOAD_VIDEO_ERROR:
                // 下载失败，删除不完整的文件
                File file = new File(activity.mLocalPath);
                if (file != null && file.exists() && file.length() > 0) {
                    file.delete();
                }
                // Skips the toast and second finish when the activity is already closing, for
                // example after onDestroy cancelled the download.
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, R.string.wrong_video, Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                break;
            case SEEK_TO:
            	activity.mSeekBar.seekto();
            	break;
            }
        }

        /**
         * Same check as the activity's own isLandscape, without the duration log. It compares the
         * width and height of the first decodable frame. If there is no frame, it compares the
         * metadata width and height instead. Any exception, including a NumberFormatException from
         * missing metadata, gives true.
         */
        private boolean isLandscape(String path) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                Bitmap bitmap = mmr.getFrameAtTime();
                if (bitmap != null) {
                    Log.e(TAG, "bitmap != null bitmap.getWidth():"+bitmap.getWidth()+" height.getHeight():"+bitmap.getHeight());
                    boolean isLand = (bitmap.getWidth() > bitmap.getHeight());
                    bitmap.recycle();
                    return isLand;
                } else {
                    Log.e(TAG, "bitmap == null width:");
                    return (Integer.valueOf(width) > Integer.valueOf(height));
                }
            } catch (Exception ex) {
                Log.e(TAG, "MediaMetadataRetriever exception " + ex);
                return true;
            } finally {
                // Releasing in finally frees the retriever on every return path; an IOException
                // from release is ignored.
                try { mmr.release(); } catch (java.io.IOException ignored) { }
            }
        }
    };

    /**
     * Playback state read by the seek and info listeners; it starts as DOWNLOADING and the first
     * buffering end moves it to PLAYING.
     */
    private enum State {
        DOWNLOADING,
        PLAYING,
        PAUSE
    };
    private State mState = State.DOWNLOADING;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.videoview2);
        
        // The "nodeId" extra carries the whole serialized FilesModel, not just the id.
        mCurrVideo = (FilesModel) getIntent().getSerializableExtra("nodeId");
        // Runs before validation because the branch below hides mLoadingFrame, which initView
        // looks up.
        initView();

        String fileName = mCurrVideo != null ? mCurrVideo.nodeId : null;
        // A missing model or an empty node id cannot form a local path, so the screen shows an
        // error toast and closes.
        if (mCurrVideo == null || TextUtils.isEmpty(fileName)) {
            Toast.makeText(this, R.string.wrong_video, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // With nodeId "abc" the file is VIDEO_PATH/abc; the node id also serves as the cache key.
        mLocalPath = Constants.VIDEO_PATH + "/" + fileName;
        File file = new File(mLocalPath);
        // A zero-length file counts as absent and is downloaded again.
        if (file != null && file.exists() && file.length() > 0) {
            mLoadingFrame.setVisibility(View.GONE);
            Log.i(TAG, "file.length():"+file.length()+" mLocalPath:"+mLocalPath +" isLandscape(mLocalPath):"+isLandscape(mLocalPath));
            Intent intent = new Intent(this, Video2Activity.class);
            intent.putExtra("path", mLocalPath);
            startActivity(intent);
            finish();
        } else {
            downloadVideo(fileName);
        }
        
    }

    private void initView() {
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        
        mediaController = new MyController(this);
        mVideoView.setMediaController(mediaController);
        mLoadingFrame = (LinearLayout)findViewById(R.id.loadingFrame);
        mTvPercent = (TextView)findViewById(R.id.tvPercent);
        mVideos = new ArrayList<FilesModel>();
        mSeekBar = (SeekbarView)findViewById(R.id.seekBar);
        // The seek bar stays hidden while downloading.
        mSeekBar.setVisible(View.GONE);
    }

    /**
     * Picks landscape when the first frame is wider than tall. If no frame decodes, it parses the
     * metadata width and height strings instead. Any failure, such as a null string in
     * Integer.valueOf, returns true.
     */
    private boolean isLandscape(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            Log.e(TAG, "width:"+width+" height:"+height+" duration:"+duration);
            Bitmap bitmap = mmr.getFrameAtTime();
            if (bitmap != null) {
                Log.e(TAG, "bitmap != null bitmap.getWidth():"+bitmap.getWidth()+" height.getHeight():"+bitmap.getHeight());
                boolean isLand = (bitmap.getWidth() > bitmap.getHeight());
                bitmap.recycle();
                return isLand;
            } else {
                Log.e(TAG, "bitmap == null width:");
                return (Integer.valueOf(width) > Integer.valueOf(height));
            }
        } catch (Exception ex) {
            Log.e(TAG, "MediaMetadataRetriever exception " + ex);
            return true;
        } finally {
            // Releasing in finally frees the retriever on every return path; an IOException from
            // release is ignored.
            try { mmr.release(); } catch (java.io.IOException ignored) { }
        }
    }
    private void downloadVideo(String fileName) {
        getFile(fileName, mLocalPath);
    }

    /**
     * The parameters shadow the fields of the same names, so the values passed in are the ones
     * given to the SDK and the listener.
     */
    private void getFile(String mNodeId, String mLocalPath){
        McloudTransApi mcsApi = McloudSdk.getInstance().mCloudTransApi();
        // The handle is kept in mMcloudOperation before exec so that onDestroy can cancel a
        // transfer that is running.
        mMcloudOperation = mcsApi.getFile(this, new MyMcloudTransListener(this, mLocalPath, mNodeId), mNodeId, mLocalPath, McloudTransNode.Oper.RESUME);
        mMcloudOperation.exec();
    }

    /**
     * Maps SDK transfer events to handler messages. It keeps its own copies of the path and node
     * id for logging and caching, and it always returns 0.
     */
    static class MyMcloudTransListener implements McloudTransListener  {
        private String mLocalPath;
        private String mNodeId;
        private Reference<VideoViewActivity> mActivityRef;
        
        public MyMcloudTransListener(VideoViewActivity activity, String mLocalPath, String mNodeId) {
            mActivityRef = new WeakReference<VideoViewActivity>(activity);
            this.mLocalPath = mLocalPath;
            this.mNodeId = mNodeId;
        }
        
        @Override
        public int onMcloudTransEvent(Object mcsOrigin, McloudOperation mcsOper,
                McloudEvent mcsEventCode, McloudParam mcsParam,
                McloudTransNode[] mcsResult) {
            Log.i(TAG, "event:"+mcsEventCode + "  mLocalPath:"+mLocalPath+"  mNodeId:"+mNodeId);
            switch(mcsEventCode){
            // Error and cancel both post DOWNLOAD_VIDEO_ERROR, so the cancel issued by onDestroy
            // also deletes the partial file if the activity is still reachable.
            case error: {
                Log.i(TAG, "getFileListener, error");
                VideoViewActivity activity = mActivityRef.get();
                if (activity != null && activity.mHandler != null) {
                    activity.mHandler.sendEmptyMessage(DOWNLOAD_VIDEO_ERROR);
                }
            } break;
            case canceled: {
                Log.i(TAG, "getFileListener, canceled");
                VideoViewActivity activity = mActivityRef.get();
                if (activity != null && activity.mHandler != null) {
                    activity.mHandler.sendEmptyMessage(DOWNLOAD_VIDEO_ERROR);
                }
            } break;
            case success:{
                Log.i(TAG, "getFileListener, success");
                VideoViewActivity activity = mActivityRef.get();
                if (activity == null) {
                    break;
                }
                // The cache entry, the model's localPath and the list entry are all updated before
                // the success message is posted, so the handler sees them already set.
                activity.mDiscCache.put(mNodeId, new File(mLocalPath));
                activity.mCurrVideo.localPath = mLocalPath;
                activity.mVideos.add(activity.mCurrVideo);
                if (activity.mHandler != null) {
                    activity.mHandler.sendEmptyMessage(DOWNLOAD_VIDEO_SUCCESS);
                }
            }break;
            case resumed:{
                Log.i(TAG, "getFileListener, resumed");
            }break;
            case progress:{
                Log.i(TAG, "getFileListener, progress");
                // Progress is forwarded only when the SDK supplies exactly two longs, read as
                // current and total bytes; other shapes are only logged.
                if(mcsParam != null && mcsParam.paramLong!=null && mcsParam.paramLong.length==2){
                    Log.i("test11", "paramLong[0] = "+mcsParam.paramLong[0]+", mcsParam.paramLong[1] = "+mcsParam.paramLong[1]);
                    Bundle percent = new Bundle();
                    percent.putLong("current", mcsParam.paramLong[0]);
                    percent.putLong("total", mcsParam.paramLong[1]);
                    VideoViewActivity activity = mActivityRef.get();
                    if (activity != null && activity.mHandler != null) {
                        // obtainMessage takes a pooled Message; the byte counts travel in its
                        // Bundle because what alone cannot carry them.
                        Message message = activity.mHandler.obtainMessage();
                        message.setData(percent);
                        message.what = DOWNLOAD_VIDEO_PROGRESS;
                        activity.mHandler.sendMessage(message);
                    }
                    
                }
            }break;
            }
            return 0;
        }
        
    };
    
    /**
     * Sets up in-place playback of a local file through the Vitamio VideoView. Portrait videos are
     * handed off to Video2Activity once they are prepared. The other listeners manage the loading
     * frame, the seek bar and mState.
     */
    void initVideo(String path) {
        mVideoView.setVideoPath(path);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.i(TAG, "onPrepared mediaPlayer.getVideoWidth():"+mediaPlayer.getVideoWidth()+"  mediaPlayer.getVideoHeight():"+mediaPlayer.getVideoHeight());
                /*竖屏视频交给 Video2Activity 播放*/
                if (mediaPlayer.getVideoWidth() < mediaPlayer.getVideoHeight()) {
                	mediaPlayer.stop();
                	Intent intent = new Intent(VideoViewActivity.this, Video2Activity.class);
                	intent.putExtra("path", mLocalPath);
                	startActivity(intent);
                	finish();
                } else {//加载mediaPlayer播放需要的内容
                    // Landscape videos play at normal speed, and the loading overlay is hidden
                    // once they are prepared.
                    mediaPlayer.setPlaybackSpeed(1.0f);
                    mLoadingFrame.setVisibility(View.GONE);
                }
            }
        });
        
        mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
               // Buffering percent reuses the same label that showed download progress.
               mTvPercent.setText(percent+"%");
            }
        });
        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// After a seek, playback resumes unless the state is PAUSE, and a resumed player
				// is marked PLAYING; the seek bar is told the seek finished either way.
				if (mState != State.PAUSE) {
					mp.start();
					mState = State.PLAYING;
				} else {
					mp.pause();
				}
				mSeekBar.seektocomplete();
			}
		});
        
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "onCompletion---");
                // The screen closes as soon as the video ends.
                finish();
                Log.d(TAG, "onCompletion: 播放完啦");
            }
        });
        
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.i(TAG, "what："+what+"---extra:"+extra);
                // Info events are acted on only for landscape sizes; portrait playback is left to
                // the hand-off in onPrepared.
                if (mp.getVideoWidth() > mp.getVideoHeight()) {
                    switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                       mp.pause();
                       mLoadingFrame.setVisibility(View.VISIBLE);
                       // The player is paused while it buffers, and any pending SHOW_PROGRESS
                       // update is dropped.
                       mHandler.removeMessages(SHOW_PROGRESS);
                       Log.i(TAG, "开始缓存，暂停播放");
                       break;
                   case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                   	Log.i(TAG, "显示 下载速度:"+"what："+what+"---extra:"+extra);
                   	break;
                   	case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                   	Log.i(TAG, "缓存完成，继续播放"+"mCurrVideo.getFilesName():"+mCurrVideo.getFilesName());
                   	mLoadingFrame.setVisibility(View.GONE);
                   	// The seek bar is bound to the view and file name at every buffering end, not
                   	// only the first one.
                   	mSeekBar.initVideoView(mVideoView, mCurrVideo.getFilesName());
                   	// Only the first buffering end after DOWNLOADING starts playback; later ones
                   	// leave the player as it is.
                   	if (mState == State.DOWNLOADING) {
                   		mp.start();
        				mState = State.PLAYING;
        				mSeekBar.setVisible(View.GONE);
        			}
                       break;
                   }
                } 
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.i(TAG, "onKeyDown："+keyCode);
        return super.onKeyDown(keyCode, event);
    }
    
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling triggers the listener's canceled event, which posts DOWNLOAD_VIDEO_ERROR; the
        // handler then deletes the partial file but skips the toast because the activity is
        // finishing.
        if (mMcloudOperation != null) {
            mMcloudOperation.cancel();
        }
        mHandler.removeMessages(SHOW_PROGRESS);
        // Asks the shared ShareLoader to run its unread-message check whenever this screen goes
        // away.
        ShareLoader.getInstance().checkUnReadMsg();
    }


}
