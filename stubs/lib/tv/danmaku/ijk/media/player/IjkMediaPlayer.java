// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, native FFmpeg player), not
// served by any registry. It decodes nothing: every medium lasts DEFAULT_DURATION ms. prepareAsync
// opens the source off the main thread (an HTTP request that must succeed, else a local file that
// must exist), then posts to the main looper onError (MEDIA_ERROR_IJK_PLAYER) where it cannot be
// opened, else onPrepared and a full buffering update; while playing, the position
// moves with SystemClock.uptimeMillis(); seekTo moves it and posts onSeekComplete; at the end it
// stops and posts onCompletion. release/reset stop it and drop what is pending.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Behaves as a fixed-length clock rather than a decoder: prepared, playing, position and
 * playStartedAt are shared between callers and the main-looper completion Runnable under the
 * instance lock. setDataSource must come before prepareAsync, and start does nothing until the
 * posted open result has set prepared.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int MEDIA_ERROR_IJK_PLAYER = -10000;
    private static final long DEFAULT_DURATION = 180_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    /**
     * Stored but never called, so the MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END
     * codes never arrive here, unlike ijkplayer, which reports buffering through this listener.
     */
    private OnInfoListener onInfoListener;
    private Uri dataSource;
    private boolean prepared;
    private boolean playing;
    /** Position at playStartedAt (ms). */
    private long position;
    private long playStartedAt;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            synchronized (IjkMediaPlayer.this) {
                position = DEFAULT_DURATION;
                playing = false;
            }
            if (onCompletionListener != null) onCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    public void setDataSource(Context context, Uri uri) throws java.io.IOException {
        dataSource = uri;
    }

    /**
     * The holder is ignored, so nothing is ever drawn on the surface, unlike ijkplayer, which
     * renders the video onto it.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        if (dataSource == null) throw new IllegalStateException("no data source");
        final Uri source = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean opened = open(source);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataSource != source) return; // reset or released meanwhile
                        if (!opened) {
                            if (onErrorListener != null) onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IJK_PLAYER, 0);
                            return;
                        }
                        prepared = true;
                        if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                        if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                    }
                });
            }
        }).start();
    }

    private static boolean open(Uri source) {
        if ("http".equals(source.getScheme()) || "https".equals(source.getScheme())) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(source.toString()).openConnection();
                try {
                    return connection.getResponseCode() < 400;
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                return false;
            }
        }
        return new File(String.valueOf(source.getPath())).isFile();
    }

    public synchronized void start() {
        if (!prepared || playing) return;
        if (position >= DEFAULT_DURATION) position = 0;
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        main.removeCallbacks(completion);
        main.postDelayed(completion, DEFAULT_DURATION - position);
    }

    public synchronized void pause() {
        position = getCurrentPosition();
        playing = false;
        main.removeCallbacks(completion);
    }

    public void stop() {
        pause();
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized long getCurrentPosition() {
        if (!playing) return position;
        return Math.min(DEFAULT_DURATION, position + SystemClock.uptimeMillis() - playStartedAt);
    }

    public long getDuration() {
        return prepared ? DEFAULT_DURATION : 0;
    }

    public void seekTo(long msec) {
        synchronized (this) {
            position = Math.max(0, Math.min(DEFAULT_DURATION, msec));
            playStartedAt = SystemClock.uptimeMillis();
            if (playing) {
                main.removeCallbacks(completion);
                main.postDelayed(completion, DEFAULT_DURATION - position);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public synchronized void reset() {
        main.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        position = 0;
        dataSource = null;
    }

    public void release() {
        reset();
        resetListeners();
    }

    public void resetListeners() {
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
