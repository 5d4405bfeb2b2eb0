/*
 * Contract between ElreFenView and its interchangeable playback cores. The host calls createView
 * first, loads a source through startPlayback, drives playback with start, pause, seekTo and stop,
 * and hears back through the listener setters; extending OnVideoStatusListener lets a core also
 * receive the host's status calls. The two default methods translate the host's names into the
 * core's own isPrepared and the inherited initialize.
 */
package player;

import android.content.Context;
import android.view.View;

import com.dalretec.videoplayer.listener.OnVideoStatusListener;

import listener.OnCompletionListener;
import listener.OnErrorListener;
import listener.OnInfoListener;
import listener.OnLoadingStatusListener;
import listener.OnPreparedListener;
import listener.OnRenderingStartListener;
import listener.OnStateChangedListener;
import listener.OnVideoSizeChangedListener;

/**
 * A playback core of ElreFenView (0 Aliyun, 1 Tencent, 2 Media3). Its view sits at child index 0
 * and gets the layer broadcasts like the overlays. Positions and durations are in ms.
 * <p>
 * Written in Java: the Media3 core implements the getters as functions and reads them as
 * properties.
 */
public interface BasePlayerView extends OnVideoStatusListener {

    /** Builds the player and returns the view to put at child index 0. Runs before any other member. */
    View createView(Context context);

    long getBufferedPosition();

    long getCurrentDownloadSpeed();

    long getCurrentPosition();

    long getDuration();

    boolean getLoop();

    int getPlayerType();

    int getScaleMode();

    float getSpeed();

    boolean isPlaying();

    /** True once the current source is prepared. */
    boolean isPrepared();

    void pause();

    void seekTo(long position);

    void setAutoPlay(boolean autoPlay);

    void setEnableHardDecoder(boolean enable);

    void setLoop(boolean loop);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnLoadingStatusListener(OnLoadingStatusListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnRenderingStartListener(OnRenderingStartListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setScaleMode(int mode);

    void setSpeed(float speed);

    void start();

    void stop();

    /** ElreFenView's name for "the source is prepared", which start() and pause() wait for. */
    default boolean isPlayerPlaying() {
        // So the host's isPlayerPlaying check asks whether the source is prepared, not whether it
        // is playing at this moment; isPlaying answers that.
        return isPrepared();
    }

    /** Loads a source: url, start position, headers, download flag and media source factory. */
    default boolean startPlayback(Object... source) {
        // Passes the array on unchanged and returns initialize's result, so the values must come
        // in the order the core's initialize reads them.
        return initialize(source);
    }
}
