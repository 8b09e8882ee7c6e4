/*
 * Stand-in for Vitamio's VideoView (io.vov.vitamio.widget): the platform's android.widget.VideoView, with
 * Vitamio's listener types (handed an io.vov.vitamio.MediaPlayer that wraps the platform player) and
 * seekTo(long).
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Buffering and seek listeners are set on each platform player once it is prepared. */
    private void init() {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final android.media.MediaPlayer mp) {
                final MediaPlayer player = new MediaPlayer(mp);
                // The platform player's buffering callback is attached only if a listener is
                // already set when the video is prepared, so one set afterwards never fires in
                // this stub; Vitamio's VideoView forwards to whichever listener is current.
                if (onBufferingUpdateListener != null) {
                    mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(android.media.MediaPlayer p, int percent) {
                            if (onBufferingUpdateListener != null) {
                                onBufferingUpdateListener.onBufferingUpdate(player, percent);
                            }
                        }
                    });
                }
                mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(android.media.MediaPlayer p) {
                        if (onSeekCompleteListener != null) {
                            onSeekCompleteListener.onSeekComplete(player);
                        }
                    }
                });
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(l == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                l.onCompletion(new MediaPlayer(mp));
            }
        });
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
        super.setOnInfoListener(l == null ? null : new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return l.onInfo(new MediaPlayer(mp), what, extra);
            }
        });
    }

    public void seekTo(long msec) {
        // Vitamio takes the position as a long; this stub narrows it to int, so a position past
        // Integer.MAX_VALUE milliseconds wraps around.
        super.seekTo((int) msec);
    }
}
