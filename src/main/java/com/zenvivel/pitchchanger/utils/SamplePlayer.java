package com.zenvivel.pitchchanger.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.nio.ShortBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays a SoundFile's samples through a streaming AudioTrack fed by a writer thread. Positions are
 * in milliseconds of the file. Pitch is the track's playback rate (resampling, which also changes
 * the speed); tempo is the track's time-stretch speed (PlaybackParams, Android 6 and later), which
 * keeps the pitch. The head position counts frames of the file in both cases, so positions stay
 * in file time.
 */
public class SamplePlayer {

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final ShortBuffer mSamples;
    private final int mSampleRate;
    private final int mChannels;
    private final int mNumSamples;
    private final AudioTrack mAudioTrack;
    private final int mBufferBytes;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** The file frame at which the current run of writes began; head positions count from it. */
    private volatile int mPlaybackStart;
    /** Cleared to end the writer thread; whichever side clears it first ends the run. */
    private final AtomicBoolean mKeepPlaying = new AtomicBoolean();
    private volatile boolean mPlaying;
    private volatile boolean mPaused;
    private Thread mPlayThread;
    private OnCompletionListener mListener;

    public SamplePlayer(SoundFile soundFile) {
        mSamples = soundFile.getSamples();
        mSampleRate = soundFile.getSampleRate();
        mChannels = soundFile.getChannels();
        mNumSamples = soundFile.getNumSamples();
        int channelConfig = mChannels == 1
                ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minBufferBytes = AudioTrack.getMinBufferSize(
                mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // At least a quarter of a second, so writes are not too small.
        mBufferBytes = Math.max(minBufferBytes, mSampleRate / 4 * mChannels * 2);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, mBufferBytes, AudioTrack.MODE_STREAM);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mListener = listener;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * Plays from the current position (0, the last seek or where it was paused). Does nothing
     * while already playing.
     */
    public synchronized void start() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        mPaused = false;
        mKeepPlaying.set(true);
        // Resets the head position, which counts from mPlaybackStart.
        mAudioTrack.flush();
        mAudioTrack.play();
        mPlayThread = new Thread(this::writeSamples, "SamplePlayer");
        mPlayThread.start();
    }

    /**
     * Writes from mPlaybackStart to the end of the file, waits until the track has played it all,
     * then reports completion on the main thread.
     */
    private void writeSamples() {
        byte[] bytes = new byte[mBufferBytes];
        int position = mPlaybackStart * mChannels;
        int end = mNumSamples * mChannels;
        while (mKeepPlaying.get() && position < end) {
            int count = Math.min(bytes.length / 2, end - position);
            for (int i = 0; i < count; i++) {
                short value = mSamples.get(position + i);
                bytes[2 * i] = (byte) value;
                bytes[2 * i + 1] = (byte) (value >> 8);
            }
            int written = mAudioTrack.write(bytes, 0, count * 2);
            if (written <= 0) {
                // Paused or stopped from another thread, or a track error.
                break;
            }
            position += written / 2;
        }
        int framesWritten = position / mChannels - mPlaybackStart;
        while (mKeepPlaying.get() && mAudioTrack.getPlaybackHeadPosition() < framesWritten) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        // No lock here: pause or seekTo may hold it while joining this thread.
        if (!mKeepPlaying.compareAndSet(true, false)) {
            return;
        }
        mPlaybackStart = mNumSamples;
        mPlaying = false;
        mAudioTrack.stop();
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onCompletion();
            }
        });
    }

    /**
     * Stops the writer thread and keeps the position reached, which getCurrentPosition then
     * returns and start continues from.
     */
    private void halt() {
        if (!mPlaying) {
            return;
        }
        mKeepPlaying.set(false);
        mAudioTrack.pause();
        int position = mPlaybackStart + mAudioTrack.getPlaybackHeadPosition();
        Thread thread = mPlayThread;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mPlayThread = null;
        mAudioTrack.flush();
        mPlaybackStart = Math.min(position, mNumSamples);
        mPlaying = false;
    }

    public synchronized void pause() {
        if (mPlaying) {
            halt();
            mPaused = true;
        }
    }

    public synchronized void stop() {
        halt();
        mPaused = false;
        mAudioTrack.stop();
    }

    public synchronized void release() {
        stop();
        mAudioTrack.release();
    }

    /**
     * Moves to msec; playback, if running, continues from there.
     */
    public synchronized void seekTo(int msec) {
        boolean wasPlaying = mPlaying;
        halt();
        long frame = (long) msec * mSampleRate / 1000;
        mPlaybackStart = (int) Math.max(0, Math.min(frame, mNumSamples));
        if (wasPlaying) {
            start();
        }
    }

    /**
     * The position in the file, in milliseconds.
     */
    public int getCurrentPosition() {
        long frame = mPlaybackStart;
        if (mPlaying) {
            frame += mAudioTrack.getPlaybackHeadPosition();
        }
        return (int) (Math.min(frame, mNumSamples) * 1000 / mSampleRate);
    }

    /**
     * Tempo: 1 plays at normal speed, 2 twice as fast, at the same pitch.
     */
    public void speed(float factor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioTrack.setPlaybackParams(new PlaybackParams().setSpeed(factor).setPitch(1.0f));
        }
    }

    /**
     * Pitch: playbackRate is a rate on a 44100 Hz base (44100 leaves the sound unchanged), applied
     * relative to the file's own sample rate, so a file of any rate shifts by the same factor.
     */
    public void setRelativePlaybackSpeed(float playbackRate) {
        mAudioTrack.setPlaybackRate((int) (mSampleRate * playbackRate / 44100.0f));
    }
}
