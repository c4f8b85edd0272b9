/*
 * start opens the microphone at 44.1 kHz and starts a thread that appends each buffer to the .raw
 * file as little-endian bytes. Along the way it hands a copy of the samples to the listener and
 * reports the elapsed milliseconds. pause and resume stop and restart the recorder while that
 * thread idles. stop and release end the thread, then stop and free the recorder. Only stop turns
 * the .raw into a WAV, using the paths of the most recent start.
 */
package com.zenvivel.pitchchanger.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Records 16-bit mono PCM from the microphone into name.raw in the record folder on a background
 * thread. stop() wraps the samples in a WAV header as name.wav, deletes the .raw and returns the
 * .wav path. Callbacks are called on the recording thread.
 */
public class RecordWavMaster {
    /**
     * These values must agree with the WAV header that writeWav builds, or players will read the
     * data at the wrong rate or format.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean isRecording;
    private volatile boolean isPause;
    private volatile int bytesWritten;
    private String rawPath;
    private String wavPath;
    private AudioDataListener audioDataListener;
    private ProgressRecord progressRecord;

    public interface AudioDataListener {
        void onAudioData(short[] samples);
    }

    public interface ProgressRecord {
        void onRecordProgress(int miliSecond);
    }

    public void setAudioDataListener(AudioDataListener audioDataListener) {
        this.audioDataListener = audioDataListener;
    }

    public void setRecordProgress(ProgressRecord progressRecord) {
        this.progressRecord = progressRecord;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isPause() {
        return isPause;
    }

    public void start(String name) {
        // The folder string is joined directly to the name.
        rawPath = Util.getRecordFolder() + name + ".raw";
        wavPath = Util.getRecordFolder() + name + ".wav";
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG,
                AUDIO_FORMAT, bufferSize);
        bytesWritten = 0;
        isPause = false;
        isRecording = true;
        audioRecord.startRecording();
        // getMinBufferSize is in bytes, and each 16-bit sample is 2 bytes, so the short buffer
        // holds the same amount of audio.
        final short[] buffer = new short[bufferSize / 2];
        // The thread keeps its own reference to the recorder, so endThread nulling the field does
        // not change what the loop reads from.
        final AudioRecord record = audioRecord;
        recordThread = new Thread(() -> writeRaw(record, buffer), "RecordWavMaster");
        recordThread.start();
    }

    private void writeRaw(AudioRecord record, short[] buffer) {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(rawPath))) {
            while (isRecording) {
                // While paused the recorder is stopped, so the loop sleeps in 10 ms steps instead
                // of reading.
                if (isPause) {
                    Thread.sleep(10);
                    continue;
                }
                int read = record.read(buffer, 0, buffer.length);
                // Zero or a negative error code writes nothing, and the loop tries again.
                if (read <= 0) {
                    continue;
                }
                // WAV data is little-endian, so the byte order is set explicitly.
                ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
                bytes.asShortBuffer().put(buffer, 0, read);
                out.write(bytes.array());
                // This counts bytes in the file, so one second of audio is 88200 bytes.
                bytesWritten += read * 2;
                if (audioDataListener != null) {
                    // Only the samples actually read are copied, so the listener can keep the
                    // array while the buffer is reused.
                    audioDataListener.onAudioData(Arrays.copyOf(buffer, read));
                }
                if (progressRecord != null) {
                    // A mono 16-bit frame is 2 bytes, the divisor calculateAudioLength takes as
                    // its channel count.
                    progressRecord.onRecordProgress(
                            AudioUtils.calculateAudioLength(bytesWritten, SAMPLE_RATE, 2));
                }
            }
        } catch (IOException | InterruptedException e) {
            // An I/O error or interrupt ends the thread; the .raw keeps whatever was already
            // written.
            e.printStackTrace();
        }
    }

    public void pause() {
        // The flag is set before the recorder stops, so the loop moves to sleeping instead of
        // reading.
        isPause = true;
        if (audioRecord != null) {
            audioRecord.stop();
        }
    }

    public void resume() {
        if (audioRecord != null) {
            // The recorder is restarted before the flag clears, so the loop's next read finds it
            // running.
            audioRecord.startRecording();
        }
        isPause = false;
    }

    /**
     * Ends the recording, writes name.wav from name.raw, deletes the .raw and returns the .wav
     * path.
     */
    public String stop() {
        // Joining first makes the writer close and flush the .raw, so its length is final before
        // the header uses it.
        endThread();
        File rawFile = new File(rawPath);
        try {
            writeWav(rawFile, new File(wavPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The .raw is deleted and the path returned even when writing the WAV failed.
        rawFile.delete();
        return wavPath;
    }

    public void release() {
        // This ends recording without building a WAV, so the .raw file is left on disk.
        endThread();
    }

    private void endThread() {
        isRecording = false;
        isPause = false;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            // After pause the recorder is already stopped, so stop is called only while it is
            // recording.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void writeWav(File rawFile, File wavFile) throws IOException {
        int dataLength = (int) rawFile.length();
        // 44100 samples × 1 channel × 2 bytes gives 88200 bytes per second.
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data,
        // so 88200 data bytes give 88236.
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        // A fmt chunk of 16 bytes, with format code 1 for uncompressed PCM.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) CHANNELS);
        header.putInt(SAMPLE_RATE).putInt(byteRate);
        // Block align is 2 bytes per mono frame.
        header.putShort((short) (CHANNELS * BITS_PER_SAMPLE / 8)).putShort((short) BITS_PER_SAMPLE);
        header.put("data".getBytes()).putInt(dataLength);
        try (InputStream in = new BufferedInputStream(new FileInputStream(rawFile));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(wavFile))) {
            // The 44-byte header goes first, then the raw bytes are copied unchanged in 8 KB
            // chunks.
            out.write(header.array());
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
        }
    }
}
