package com.dalretec.videoplayer.listener;

/**
 * A layer of ElreFenView: every child of the player view (the playback core at index 0 and the
 * overlays above it) gets the player's state changes through these members. The comment on each
 * member names the ElreFenView call that sends it.
 * <p>
 * Written in Java so that implementers may declare the varargs as {@code Any} or {@code Any?}.
 */
public interface OnVideoStatusListener {

    /** onSeekStart (true) / onSeekEnd (false); the host uses true for "episode locked". */
    void setActive(boolean active);

    /** Called directly on one layer with that layer's own arguments (title, player type, ...). */
    boolean initialize(Object... init);

    /** Whether the layer takes the back press; ElreFenView asks the control layer. */
    boolean isAdReady();

    /** Prepared: start position and duration, both Long, in ms. */
    void onPrepared(Object... prepared);

    /** Playback error: the reason as a String. */
    void onEvent(Object... params);

    /** Loading progress: percent (Int) and net speed (Long). */
    void onProgress(Object... params);

    /** Screen lock: a Boolean. */
    void handleParams(Object... params);

    /** Full screen: a Boolean. */
    void onToggleAnim(Object... params);

    /** Playback paused. */
    void onPlayEnd();

    /** Playback resumed. */
    void onAdDismissed();

    /** The current video is released (ElreFenView.release). */
    void onPause();

    /** The player view is destroyed (ElreFenView.releaseViews). */
    void onEnd();

    /** Playback completed. */
    void onReset();

    /** First frame rendered. */
    void onStop();

    /** Skits mode (video play model 3). */
    void onAdClosed();

    /** Not sent by ElreFenView. */
    void onError();

    /** Not sent by ElreFenView. */
    void onBufferStart();

    /** Not sent by ElreFenView. */
    void onRelease();

    /** Not sent by ElreFenView. */
    void onAdLoaded();
}
