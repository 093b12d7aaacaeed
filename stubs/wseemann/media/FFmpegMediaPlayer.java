/*
 * STAND-IN for FFmpegMediaPlayer, which is not served here (and whose native code would not load
 * under Robolectric): it hands each call on to android.media.MediaPlayer, which plays the file
 * on a device and, under Robolectric, through ShadowMediaPlayer.
 */
package wseemann.media;

import android.media.MediaPlayer;

import java.io.IOException;

public class FFmpegMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(FFmpegMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(FFmpegMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(FFmpegMediaPlayer mp);
    }

    private final MediaPlayer player = new MediaPlayer();

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    /**
     * A null listener is wrapped too, as in the two setters below, so the event then throws
     * NullPointerException; the library's setters take null to clear the listener.
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(FFmpegMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(FFmpegMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(FFmpegMediaPlayer.this);
            }
        });
    }

    /** Like the library's, throws IllegalStateException when no data source is set. */
    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Under Robolectric this returns the duration WavHost.register set for the path, not one read
     * from the file.
     */
    public int getDuration() {
        return player.getDuration();
    }

    public void release() {
        player.release();
    }

    public void reset() {
        player.reset();
    }
}
