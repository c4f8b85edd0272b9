package com.zenvivel.pitchchanger.interfaces;

/**
 * Told by CallReceiver when a call rings (pause the video) and when the phone is idle again
 * (play it on).
 */
public interface OnListenerVideo {
    void onPauseVideo();

    void onPlayVideo();
}
