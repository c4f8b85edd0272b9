package com.zenvivel.pitchchanger.utils;

public class AudioUtils {

    // Length in milliseconds, computed with integer arithmetic.
    public static int calculateAudioLength(int pcmDataByteSize, int sampleRate, int channelCount) {
        int bytes = pcmDataByteSize / channelCount;
        // Integer division truncates; e.g. 88200 bytes, 2 channels and 44100 Hz give 1000.
        return (int) ((long) bytes * 1000 / sampleRate);
    }
}
