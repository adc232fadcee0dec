// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, native FFmpeg player), not
// served by any registry. It decodes nothing: every medium lasts DEFAULT_DURATION ms. prepareAsync
// posts onPrepared and a full buffering update to the main looper; while playing, the position
// moves with SystemClock.uptimeMillis(); seekTo moves it and posts onSeekComplete; at the end it
// stops and posts onCompletion. release/reset stop it and drop what is pending.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final long DEFAULT_DURATION = 180_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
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

    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        if (dataSource == null) throw new IllegalStateException("no data source");
        main.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(IjkMediaPlayer.this);
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
            }
        });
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
