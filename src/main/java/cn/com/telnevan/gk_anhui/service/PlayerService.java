/*
 * Bound service that holds one IjkMediaPlayer inside PlayTasker and reports playback progress. A
 * client binds, calls LocalBinder.getService with a progress listener, and controls playback
 * through the returned PlayTasker. loadAudio builds a new player, applies the listeners stored
 * earlier and prepares it asynchronously. Once prepared, the player starts and a one-second timer
 * begins. The timer thread posts position and duration through timerHandler to the listener.
 * onDestroy clears the listener, cancels the timer, releases the player and drops queued messages.
 */
package cn.com.telnevan.gk_anhui.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.orhanobut.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerService extends Service {


    private PlayTasker playTasker;
    private IBinder mBinder;
    private String path;


    /**
     * This handler uses the looper of the thread that constructs the service. A message with what
     * 0 carries {position, duration} in obj.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    long[] valueObj = (long[]) msg.obj;
                    if (mProgressListener != null) {
                        mProgressListener.updateProgress(valueObj[0], valueObj[1]);
                    }
                    break;
            }
        }

    };
    /**
     * Set by LocalBinder.getService and cleared in onDestroy. While it is null, progress messages
     * are dropped.
     */
    private UpdateProgressListener mProgressListener;

    @Override
    public void onCreate() {
        super.onCreate();
        playTasker = new PlayTasker();
        mBinder = new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProgressListener = null;
        if (playTasker != null) {
            playTasker.resetTimer();
            // Drops progress messages queued before the timer was cancelled.
            timerHandler.removeCallbacksAndMessages(null);
            playTasker = null;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }


    public interface UpdateProgressListener {

        void updateProgress(long time, long duration);

    }

    public class LocalBinder extends Binder {

        /**
         * Each call replaces the previous listener, so only the most recent caller receives
         * progress. It returns the PlayTasker created in onCreate, which is null after onDestroy.
         */
        public PlayTasker getService(UpdateProgressListener updateProgressListener) {
            mProgressListener = updateProgressListener;
            return playTasker;
        }

    }

    public class PlayTasker {

        /**
         * Created by startTimer, then cancelled and cleared by resetTimer.
         */
        private Timer timer;
        private IjkMediaPlayer mMediaPlayer;
        /**
         * These listener fields are applied only when loadAudio creates a player, so set them
         * before loadAudio. Changing them later does not affect the current player.
         */
        private IMediaPlayer.OnCompletionListener completionListener;
        private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
        private IMediaPlayer.OnErrorListener errorListener;
        private IMediaPlayer.OnInfoListener infoListener;
        private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;

        public void startTimer() {

            // Runs on the Timer's own thread every second after a one-second delay. It sends only
            // while the player is playing, so a paused player produces no progress updates.
            TimerTask task = new TimerTask() {

                @Override
                public void run() {

                    Message message = timerHandler.obtainMessage();
                    if (mMediaPlayer != null) {
                        long[] valueObj = {mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration()};
                        message.obj = valueObj;
                    }

                    message.what = 0;
                    if (mMediaPlayer.isPlaying()) {
                        timerHandler.sendMessage(message);
                    }
                }
            };

            timer = new Timer();
            timer.schedule(task, 1000, 1000);
        }

        /**
         * Besides the timer, this also resets and releases the player, which ends playback
         * completely.
         */
        public void resetTimer() {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

        }

        public void loadAudio(String path) {
            try {
                // Any previous player and its timer are torn down first, so only one player exists
                // at a time.
                if (mMediaPlayer != null) {
                    resetTimer();
                }
                mMediaPlayer = new IjkMediaPlayer();
                mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        // Progress reporting starts only after preparation, when position and
                        // duration are meaningful.
                        startTimer();
                        mMediaPlayer.start();
                    }
                });
                mMediaPlayer.setOnCompletionListener(completionListener);
                mMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                mMediaPlayer.setOnInfoListener(infoListener);
                mMediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                mMediaPlayer.setOnErrorListener(errorListener);
                Logger.i("url = " + path);
                mMediaPlayer.setDataSource(PlayerService.this, Uri.parse(path));
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                // errors while setting up playback are ignored
            }
        }

        public void pauseAudio() {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
        }

        public void startAudio() {
            if (mMediaPlayer != null) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            }
        }

        /**
         * Returns 0 when no player is loaded.
         */
        public long getDuration() {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getDuration();
            }
            return 0;
        }

        public void stopAudio() {
            if (mMediaPlayer != null) {
                // Stopping does not cancel the timer, but the timer task sends nothing while the
                // player is not playing. resetTimer does the full teardown.
                mMediaPlayer.stop();
            }
        }

        public IjkMediaPlayer getMediaPlayer() {
            if (mMediaPlayer != null) {
                return mMediaPlayer;
            } else {
                return null;
            }
        }

        public boolean isPlaying() {
            if (mMediaPlayer != null) {
                return mMediaPlayer.isPlaying();
            } else {
                return false;
            }
        }

        public void setSeekTo(long time) {
            if (mMediaPlayer != null) {
                // The position is in milliseconds, matching the values reported in updateProgress.
                mMediaPlayer.seekTo(time);
            }
        }

        public void release() {
            if (mMediaPlayer != null) {
                // Unlike resetTimer, this clears the player's listeners and releases it, but
                // leaves the field and the timer in place.
                mMediaPlayer.resetListeners();
                mMediaPlayer.release();
            }
        }

        public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
            // Stored here and applied to the next player that loadAudio creates.
            this.seekCompleteListener = seekCompleteListener;
        }

        public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
            this.infoListener = infoListener;
        }

        public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
            this.completionListener = completionListener;
        }

        public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
            this.bufferingUpdateListener = bufferingUpdateListener;
        }

        public void setOnErrorListener(IMediaPlayer.OnErrorListener errorListener) {
            this.errorListener = errorListener;
        }
    }
}
