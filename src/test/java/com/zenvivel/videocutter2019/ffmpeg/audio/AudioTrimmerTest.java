/*
 * Runs the editor's trim-and-save builder and its reverse builder on real audio made by the ffmpeg
 * command-line tool, then measures the outputs with ffprobe and ffmpeg. exec, run and duration are
 * public static helpers that VideoActivityTest also uses; exec fails the test on any nonzero exit.
 * Result records the callback events, and await idles the main looper until onFinish so that
 * callbacks posted there get delivered.
 */
package com.zenvivel.videocutter2019.ffmpeg.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenvivel.pitchchanger.ffmpeg.audio.ReverseAudio;
import com.zenvivel.pitchchanger.utils.Util;
import com.zenvivel.videocutter2019.ffmpeg.callback.FFMpegCallback;
import com.zenvivel.videocutter2019.ffmpeg.utils.OutputType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;

/** The editor's save (AudioTrimmer) and reverse (ReverseAudio), set up as EditSoundActivity does. */
@RunWith(RobolectricTestRunner.class)
public class AudioTrimmerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    public static byte[] exec(String... command) throws Exception {
        // ffmpeg's stderr goes to the test's own output so its errors stay visible; stdout is
        // captured.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads stdout to the end before waitFor, so a large output such as decoded PCM cannot
        // fill the pipe and stall the process.
        process.getInputStream().transferTo(out);
        assertEquals(String.join(" ", command), 0, process.waitFor());
        return out.toByteArray();
    }

    public static String run(String... cmd) throws Exception {
        // Decodes the output with the platform's default charset.
        return new String(exec(cmd));
    }

    /**
     * With csv=p=0, ffprobe prints only the container duration in seconds, such as 12.000000,
     * which is parsed after trimming the newline.
     */
    public static double duration(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).trim());
    }

    static class Result implements FFMpegCallback {
        File file;
        String type;
        Exception error;
        /**
         * Flags set by onStartMPeg and onFinish.
         */
        boolean started, finished;

        @Override public void onSuccess(File f, String t) { file = f; type = t; }
        @Override public void onFailure(Exception e) { error = e; }
        @Override public void onNotAvailable(Exception e) { error = e; }
        @Override public void onFinish() { finished = true; }
        @Override public void onStartMPeg() { started = true; }
        @Override public void onProgress(String p, String t) { }

        /**
         * Polls every 20 ms for up to 30 s of real time and fails the test if onFinish never
         * arrived.
         */
        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (!finished && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("ffmpeg finished", finished);
            return this;
        }
    }

    /**
     * Keeps seconds 2 to 8 of the input, applies pitch 1.5 and tempo 2.0, and saves a 192k mp3 as
     * trim_temp/song_120000.mp3 under tmp; the callback is returned before any result has arrived.
     */
    private Result trim(File input) {
        Result result = new Result();
        AudioTrimmer.Companion.with(context).setFile(input)
                .setStartTime(Util.timeConversion(2))
                .setEndTime(Util.timeConversion(8))
                .setPitch(1.5f)
                .setTempo(2.0f)
                .setQuality("192k")
                .setTypeFormat("mp3")
                .setOutputPath(tmp.getRoot() + "/trim_temp/")
                .setOutputFileName("song_120000.mp3")
                .setCallback(result)
                .trim();
        return result;
    }

    @Test
    public void savedTrimHasTheSelectionsLengthChangedByPitchAndTempo() throws Exception {
        File input = new File(tmp.getRoot(), "song.mp3");
        // A 12 s sine tone, long enough to hold the 2-to-8 s selection.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=12", input.getPath());
        Result result = trim(input).await();
        assertNull(result.error);
        assertTrue(result.started);
        assertEquals(OutputType.Companion.getTYPE_AUDIO(), result.type);
        assertEquals(new File(tmp.getRoot(), "trim_temp/song_120000.mp3"), result.file);
        // 6 s of selection, 1.5 times faster by pitch and twice by tempo
        assertEquals(2.0, duration(result.file), 0.1);
        String stream = run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=codec_name,sample_rate,bit_rate", "-of", "csv=p=0", result.file.getPath()).trim();
        // The saved stream is mp3 at 44100 Hz and 192000 bit/s, the rate set by
        // setQuality("192k").
        assertEquals("mp3,44100,192000", stream);
    }

    @Test
    public void ffmpegFailureReachesOnFailureAndLeavesNoFile() throws Exception {
        File input = new File(tmp.getRoot(), "broken.mp3");
        // Bytes that are not audio, so ffmpeg fails on them.
        Files.write(input.toPath(), "not a sound".getBytes());
        Result result = trim(input).await();
        assertNotNull(result.error);
        assertNull(result.file);
        // A failed run leaves no output file behind.
        assertFalse(new File(tmp.getRoot(), "trim_temp/song_120000.mp3").exists());
    }

    @Test
    public void reversedFilePlaysBackwards() throws Exception {
        // a tone that swells from silence; reversed it fades out
        File input = new File(tmp.getRoot(), "swell.mp3");
        // Amplitude t/2 rises linearly from 0 at the start to 1 after 2 s, sampled at 44100 Hz.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "aevalsrc=t/2*sin(2*PI*440*t):s=44100:d=2", input.getPath());
        Result result = new Result();
        ReverseAudio.Companion.with(context).setFile(input)
                .setOutputPath(tmp.getRoot() + "/audio_reverse/")
                .setOutputFileName("reverseswell1.mp3")
                .setCallback(result)
                .reverse();
        result.await();
        assertNull(result.error);
        assertEquals(OutputType.Companion.getTYPE_REVERSE(), result.type);
        // Decodes the result to mono 16-bit little-endian PCM at 44100 Hz on stdout and reads it
        // as shorts.
        ShortBuffer pcm = ByteBuffer.wrap(exec("ffmpeg", "-v", "error", "-i", result.file.getPath(),
                "-f", "s16le", "-ac", "1", "-ar", "44100", "-")).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int quarter = pcm.limit() / 4;
        // Energy grows with t squared, so the original's last half-second holds about 37 times the
        // energy of its first; reversed, the first quarter must exceed ten times the last.
        assertTrue(energy(pcm, 0, quarter) > 10 * energy(pcm, pcm.limit() - quarter, pcm.limit()));
    }

    /**
     * Sums squared samples as doubles; a single full-scale sample squares to about 1.07e9, so an
     * int sum would overflow after two such samples.
     */
    private static double energy(ShortBuffer pcm, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) sum += (double) pcm.get(i) * pcm.get(i);
        return sum;
    }
}
