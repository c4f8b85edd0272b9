package com.zenvivel.pitchchanger.ffmpeg;

/**
 * Callbacks of one FFmpeg.execute run, all on the main thread: onStart first, onProgress for each
 * line ffmpeg prints, onSuccess or onFailure with the whole output, onFinish last. Each does
 * nothing unless overridden.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
