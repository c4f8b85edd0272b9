/*
 * Tests the audio editor screen and the SoundFile and WaveformView helpers behind it, all on one
 * 12 s, 440 Hz mp3. makeAudio encodes that mp3 with the host's ffmpeg, together with its raw PCM,
 * only once per class. Before every test it registers both with the media shadows. The activity
 * tests open the editor through open or openLoaded, set times with setTime and run the looper with
 * idleUntil, and runPostedWork drains the looper after each test. The last two tests build
 * SoundFile and WaveformView directly, without an activity.
 */
package com.zenvivel.pitchchanger.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.SoundFile;
import com.zenvivel.pitchchanger.utils.Util;
import com.zenvivel.pitchchanger.utils.WaveformView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The editor on a 12 s, 440 Hz mp3 made with ffmpeg. The host's media shadows get the file's
 * duration and its PCM (which Robolectric's MediaCodec passes through as decoded output).
 */
@RunWith(RobolectricTestRunner.class)
public class EditSoundActivityTest {

    /** Runs what taps posted (ButterKnife re-enables clicks that way), so no later test loses its taps. */
    @After
    public void runPostedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }
    /**
     * One folder serves the whole class, so the static mp3 and pcm stay valid for every test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static File mp3;
    /**
     * Signed 16-bit little-endian mono at 44100 Hz, two bytes per sample: one second is 88200
     * bytes.
     */
    private static byte[] pcm;

    @Before
    public void makeAudio() throws Exception {
        // Encoding happens only for the first test; later tests just re-register the same files.
        if (mp3 == null) {
            mp3 = new File(tmp.getRoot(), "a.mp3");
            File raw = new File(tmp.getRoot(), "a.pcm");
            // lavfi's sine source makes the tone, and ffmpeg picks the mp3 encoder from the file
            // extension.
            ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=12", mp3.getPath());
            // Decodes the mp3 back, so comparisons use the samples the mp3 really holds rather
            // than an ideal sine.
            ffmpeg("-i", mp3.getPath(), "-f", "s16le", "-ac", "1", "-ar", "44100", raw.getPath());
            pcm = Files.readAllBytes(raw.toPath());
        }
        // The shadow extractor hands out these bytes as the track's samples, under a 44100 Hz mono
        // audio/mpeg format.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mpeg", 44100, 1), pcm);
        // 12000 ms is the duration that duration lookups through MediaMetadataRetriever report for
        // this path.
        ShadowMediaMetadataRetriever.addMetadata(mp3.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
    }

    private static void ffmpeg(String... args) throws Exception {
        // Four fixed arguments come first: -y overwrites earlier outputs and -loglevel error keeps
        // the output quiet.
        String[] command = new String[args.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-y";
        command[2] = "-loglevel";
        command[3] = "error";
        System.arraycopy(args, 0, command, 4, args.length);
        // inheritIO sends ffmpeg's errors to the test output, and exit code 0 is required.
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    /** Opens the editor as Record and Video do: path, name and Util.getDuration. */
    private static EditSoundActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                EditSoundActivity.class);
        intent.putExtra(Const.KEY_PATH_AUDIO, file.getAbsolutePath());
        intent.putExtra(Const.KEY_NAME_AUDIO, file.getName());
        intent.putExtra(Const.KEY_PATH_DURATION, Util.getDuration(file));
        // setup() runs the activity up to resumed, but loading can still be in progress when it
        // returns.
        return Robolectric.buildActivity(EditSoundActivity.class, intent).setup().get();
    }

    /** Runs the main looper, 100 ms of clock at a time, until the condition holds (10 s at most). */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the wall clock, because idleFor only advances Robolectric's clock and
        // doesn't wait for other threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives threads outside the main looper time to work between
            // idles.
            Thread.sleep(5);
        }
    }

    private static EditSoundActivity openLoaded() throws InterruptedException {
        EditSoundActivity activity = open(mp3);
        EditText end = activity.findViewById(R.id.edt_end);
        // The end field stays empty until loading sets it from the duration.
        idleUntil(() -> end.getText().length() > 0);
        return activity;
    }

    private static String text(EditSoundActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Taps the time field, picks minutes:seconds and taps the dialog's apply button. */
    private static void setTime(EditSoundActivity activity, int field, int min, int sec) {
        activity.findViewById(field).performClick();
        // The tap has just opened the time dialog, so it is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_minutes)).setValue(min);
        ((NumberPicker) dialog.findViewById(R.id.np_second)).setValue(sec);
        dialog.findViewById(R.id.btn_setup).performClick();
        // 200 ms of clock lets the posted re-enabling of clicks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void opensFilePlaysFromStartMarkerAndAsksBeforeLeaving() throws Exception {
        EditSoundActivity activity = openLoaded();
        WaveformView waveform = activity.findViewById(R.id.waveform);
        assertTrue(waveform.isInitialized());
        assertEquals("00:00", text(activity, R.id.edt_start));
        // 12000 ms shows as "00:12", and the end starts at the full length.
        assertEquals("00:12", text(activity, R.id.edt_end));

        setTime(activity, R.id.edt_start, 0, 2);
        assertEquals("00:02", text(activity, R.id.edt_start));

        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Collects every byte written to any AudioTrack, under a lock because playback may write
        // from another thread.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
        activity.findViewById(R.id.img_play).performClick();
        // 4096 bytes are 2048 samples, about 46 ms of sound.
        idleUntil(() -> {
            synchronized (played) {
                return played.size() >= 4096;
            }
        });
        int startMs = waveform.pixelsToMillisecs(waveform.getStart());
        // The marker is stored in pixels, so converting it back can be off by up to a pixel's
        // time; 30 ms is allowed.
        assertTrue("start " + startMs, Math.abs(startMs - 2000) < 30);
        // Milliseconds to a byte offset: 2000 ms gives 88200 samples, which is 176400 bytes. The
        // long product avoids overflow before the cast.
        int from = (int) (startMs * 44100L / 1000) * 2;
        byte[] first;
        synchronized (played) {
            first = Arrays.copyOf(played.toByteArray(), 4096);
        }
        // Playback must begin at the start marker's samples, not at the file's beginning.
        assertArrayEquals(Arrays.copyOfRange(pcm, from, from + 4096), first);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.ln_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the edit, Back opens a confirmation dialog instead of leaving.
        assertFalse(activity.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming in that dialog closes the editor.
        ask.findViewById(R.id.btn_setup).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeDialogsKeepStartBeforeEndAndEndWithinDuration() throws Exception {
        EditSoundActivity activity = openLoaded();

        // A start of 12 s equals the 12 s end, so it is refused and the field keeps 00:00.
        setTime(activity, R.id.edt_start, 0, 12);
        assertEquals("Start time is not greater than the end time",
                ShadowToast.getTextOfLatestToast());
        assertEquals("00:00", text(activity, R.id.edt_start));

        // 13 s is past the 12 s duration, so the end stays 00:12.
        setTime(activity, R.id.edt_end, 0, 13);
        assertEquals("The time you set is too large compared to the time of the audio",
                ShadowToast.getTextOfLatestToast());
        assertEquals("00:12", text(activity, R.id.edt_end));

        setTime(activity, R.id.edt_start, 0, 5);
        assertEquals("00:05", text(activity, R.id.edt_start));
        // An end of 4 s would fall before the 5 s start, so it is refused.
        setTime(activity, R.id.edt_end, 0, 4);
        assertEquals("The end time is not less than the start time",
                ShadowToast.getTextOfLatestToast());
        assertEquals("00:12", text(activity, R.id.edt_end));
    }

    @Test
    public void unreadableFileShowsFailureAlert() throws Exception {
        File txt = tmp.newFile("notes.txt");
        File bare = tmp.newFile("notes");
        Files.write(txt.toPath(), "not audio".getBytes());
        // The .txt file is rejected by its extension, which is appended to the message; the bare
        // file has no extension at all.
        String[] expected = {
                string(R.string.bad_extension_error) + " txt",
                string(R.string.no_extension_error)};
        File[] files = {txt, bare};
        for (int i = 0; i < files.length; i++) {
            // Clearing between rounds makes sure the alert examined next comes from this round's
            // file.
            ShadowAlertDialog.reset();
            EditSoundActivity activity = open(files[i]);
            // The loading dialog is an AlertDialog too: wait for the one after it.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(string(R.string.alert_title_failure),
                    shadowOf(alert).getTitle().toString());
            assertEquals(expected[i], shadowOf(alert).getMessage().toString());
            // The alert's positive button closes the editor.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void conversionsRoundTripAtEveryZoom() throws Exception {
        // A progress listener that returns true lets decoding run to the end.
        SoundFile soundFile = SoundFile.create(mp3.getAbsolutePath(), fraction -> true);
        WaveformView waveform = new WaveformView(RuntimeEnvironment.getApplication());
        waveform.setSoundFile(soundFile);
        waveform.recomputeHeights(1);
        for (int i = 0; i < 5; i++) {
            // Zooms out five times first, then checks five levels while zooming in one step each
            // time.
            waveform.zoomOut();
        }
        for (int level = 0; level < 5; level++) {
            int max = waveform.maxPos();
            double pixelSeconds = waveform.pixelsToSeconds(1);
            // The last pixel must map to 12 s within one pixel's width.
            assertEquals(12.0, waveform.pixelsToSeconds(max), pixelSeconds);
            for (int p = 0; p <= max; p++) {
                // Every pixel position must come back unchanged through both the millisecond and
                // the seconds conversion.
                assertEquals(p, waveform.millisecsToPixels(waveform.pixelsToMillisecs(p)));
                assertEquals(p, waveform.secondsToPixels(waveform.pixelsToSeconds(p)));
            }
            waveform.zoomIn();
        }
    }

    @Test
    public void soundFileDecodesWholeFileAndStopsWhenProgressSaysStop() throws Exception {
        SoundFile whole = SoundFile.create(mp3.getAbsolutePath(), fraction -> true);
        assertEquals(1, whole.getChannels());
        assertEquals(44100, whole.getSampleRate());
        assertEquals(pcm.length / 2, whole.getNumSamples());
        // Frames hold 1024 samples each: 12 s × 44100 = 529200 samples, and 529200 / 1024 = 516.8,
        // which rounds up to 517 frames.
        assertEquals(517, whole.getNumFrames());
        // Sample 1000 is bytes 2000 and 2001, little-endian. The low byte is masked with 0xff so
        // that its sign bit does not spread.
        assertEquals((short) ((pcm[2001] << 8) | (pcm[2000] & 0xff)), whole.getSamples().get(1000));
        double sum = 0;
        // Frame 100 covers samples 102400 to 103423.
        for (int i = 100 * 1024; i < 101 * 1024; i++) {
            double value = (short) ((pcm[2 * i + 1] << 8) | (pcm[2 * i] & 0xff));
            sum += value * value;
        }
        // A frame's gain is the root mean square of its samples, truncated to an int.
        assertEquals((int) Math.sqrt(sum / 1024), whole.getFrameGains()[100]);

        int[] calls = {0};
        SoundFile stopped = SoundFile.create(mp3.getAbsolutePath(), fraction -> {
            calls[0]++;
            return false;
        });
        assertNotNull(stopped);
        // A listener that returns false stops decoding after its first call, yet a SoundFile is
        // still returned.
        assertEquals(1, calls[0]);
        assertTrue(stopped.getNumSamples() < whole.getNumSamples() / 10);

        // An unrecognised extension gives null instead of a SoundFile.
        assertNull(SoundFile.create(tmp.newFile("song.xyz").getPath(), fraction -> true));
    }
}
