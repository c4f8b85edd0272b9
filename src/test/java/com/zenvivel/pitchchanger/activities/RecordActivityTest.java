/*
 * Robolectric tests of RecordActivity that record from a fake microphone and check the screen, the
 * saved file and the cleanup. Mic feeds repeatable random 16-bit samples through
 * ShadowAudioRecord, and the app's recording thread reads them while the test polls the shown time
 * with awaitTime. The tests cover the suggested name, pausing and resuming, the WAV header and
 * samples handed to the editor, and refused names. They also check that a short recording, a
 * cancel and a back press each leave the record folder empty.
 */
package com.zenvivel.pitchchanger.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.Util;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.TimeZone;

/**
 * The folder comes from Util.getRecordFolder() in setUp and is joined to file names by plain
 * concatenation.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /** Runs what taps posted (ButterKnife re-enables clicks that way), so no later test loses its taps. */
    @After
    public void runPostedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }
    /**
     * The sample rate the tests expect in the WAV header and use to turn sample counts into
     * milliseconds.
     */
    private static final int RATE = 44100;
    /**
     * Saved so restoreZone can undo the zone that shortRecordingBinAndBackLeaveNoFile sets.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** The microphone: hands out the samples fed so far, then nothing. */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * A fixed seed gives the same samples on every run, so a failure can be repeated.
         */
        private final Random random = new Random(7);
        short[] fed = new short[0];
        /**
         * pos is the next sample to hand out; feed() runs on the test thread and reads on the
         * recording thread, so both use the same lock.
         */
        int pos;

        synchronized void feed(int seconds) {
            int old = fed.length;
            // Appends seconds * RATE samples over the whole short range; 30 s adds 1,323,000.
            fed = Arrays.copyOf(fed, old + seconds * RATE);
            for (int i = old; i < fed.length; i++) {
                fed[i] = (short) (random.nextInt(65536) - 32768);
            }
        }

        @Override
        public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
            synchronized (this) {
                // Hands out at most size samples; when all fed samples are taken it sleeps 2 ms
                // outside the lock and returns 0, so the reader waits for more and feed() is not
                // blocked.
                int n = Math.min(size, fed.length - pos);
                if (n > 0) {
                    System.arraycopy(fed, pos, buf, offset, n);
                    pos += n;
                    return n;
                }
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException ignored) {
            }
            return 0;
        }
    }

    private final Mic mic = new Mic();
    private String folder;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Recording and storage are granted so the screen records without asking first.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(mic);
        // Each test starts from this folder; the file counts checked below assume it is empty at
        // the start.
        folder = Util.getRecordFolder();
    }

    @Test
    public void recordFromHomePausesResumesAndOpensEditorOnTheWav() throws Exception {
        // An existing Audio1.wav makes the screen suggest Audio2.
        assertTrue(new File(folder + "Audio1.wav").createNewFile());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_record).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        RecordActivity rec = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        assertEquals("Audio2", name(rec).getText().toString());

        mic.feed(30);
        tap(rec, R.id.btn_record);
        // awaitTime allows about 10 s, so reaching "00:30:00" means the shown time follows the
        // samples taken, not the wall clock.
        awaitTime(rec, "00:30:00");
        tap(rec, R.id.btn_record); // pause: what the mic gives now is not recorded yet
        mic.feed(25);
        // The pause gives the recording thread time to run while paused; the time must stay at 30
        // s.
        Thread.sleep(200);
        idle();
        assertEquals("00:30:00", time(rec));
        tap(rec, R.id.btn_record); // resume; 55 s lies past where ms * 1000 overflows an int
        awaitTime(rec, "00:55:00");

        String wav = folder + "Audio2.wav";
        ShadowMediaMetadataRetriever.addMetadata(wav, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(mic.fed.length * 1000L / RATE));
        tap(rec, R.id.btn_check);
        Intent editor = shadowOf(rec).getNextStartedActivity();
        assertEquals(EditSoundActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new File(wav).getAbsolutePath(), editor.getStringExtra(Const.KEY_PATH_AUDIO));
        assertEquals("55000", editor.getStringExtra(Const.KEY_PATH_DURATION));
        // The raw file used while recording is gone once the WAV is saved.
        assertFalse(new File(folder + "Audio2.raw").exists());
        // the saved name is taken, and the field is free for the next recording's name
        assertTrue(name(rec).isEnabled());

        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(new File(wav).toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian WAV header: "RIFF" at byte 0, "WAVE" at 8, sample rate at 24, data size at
        // 40, then the samples from byte 44.
        assertEquals("RIFF", new String(bytes.array(), 0, 4));
        assertEquals("WAVE", new String(bytes.array(), 8, 4));
        assertEquals(RATE, bytes.getInt(24));
        // Two bytes per sample: 2,425,500 samples give 4,851,000 data bytes.
        assertEquals(mic.fed.length * 2, bytes.getInt(40));
        short[] samples = new short[mic.fed.length];
        bytes.position(44);
        bytes.asShortBuffer().get(samples);
        // Every fed sample, including those fed during the pause, must appear once and in order.
        assertArrayEquals(mic.fed, samples);
    }

    @Test
    public void shortRecordingBinAndBackLeaveNoFile() throws Exception {
        // elapsed time shows no zone offset, also where it is not whole hours
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Asia/Kolkata is 5 h 30 min from UTC, so an offset added to the elapsed time would show
        // in the timer.
        RecordActivity rec = open();
        String wav = folder + "Audio1.wav";

        mic.feed(3);
        tap(rec, R.id.btn_record);
        awaitTime(rec, "00:03:00");
        // 3000 ms is below the minimum, so the check shows the toast, opens nothing and deletes
        // the recording.
        ShadowMediaMetadataRetriever.addMetadata(wav, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        tap(rec, R.id.btn_check);
        assertEquals("Audio duration not enough 10s, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(rec).getNextStartedActivity() == null);
        assertNoRecording(rec, "00:00:00");

        mic.feed(12);
        tap(rec, R.id.btn_record);
        awaitTime(rec, "00:12:00");
        // The bin cancels the recording and leaves no file.
        tap(rec, R.id.btn_bin);
        assertEquals("Cancel success", ShadowToast.getTextOfLatestToast());
        assertNoRecording(rec, "00:00:00");

        mic.feed(2);
        tap(rec, R.id.btn_record);
        awaitTime(rec, "00:02:00");
        // Back while recording closes the screen and leaves the folder empty.
        rec.onBackPressed();
        idle();
        assertTrue(rec.isFinishing());
        assertEquals(0, new File(folder).list().length);
    }

    @Test
    public void refusesEmptyUnsafeAndExistingNames() throws Exception {
        // Names taken with any extension count: with .raw, .wav and .m4a present the suggestion is
        // Audio4.
        for (String taken : new String[]{"Audio1.raw", "Audio2.wav", "Audio3.m4a"}) {
            assertTrue(new File(folder + taken).createNewFile());
        }
        RecordActivity rec = open();
        assertEquals("Audio4", name(rec).getText().toString());
        // A blank name and a name with a path separator are both refused as not valid.
        for (String bad : new String[]{"  ", "a/b"}) {
            name(rec).setText(bad);
            tap(rec, R.id.btn_record);
            assertEquals("File name not valid", ShadowToast.getTextOfLatestToast());
        }
        for (String taken : new String[]{"Audio1", "Audio2"}) {
            name(rec).setText(taken);
            tap(rec, R.id.btn_record);
            assertEquals("File name existed, please change", ShadowToast.getTextOfLatestToast());
        }
        // After refusals the check button stays hidden, the name stays editable and only the three
        // prepared files exist.
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.btn_check).getVisibility());
        assertTrue(name(rec).isEnabled());
        assertEquals(3, new File(folder).list().length);
    }

    /**
     * Opens the record screen directly with a fresh intent, without going through home.
     */
    private RecordActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(RecordActivity.class, new Intent(app, RecordActivity.class))
                .setup().get();
    }

    /**
     * The screen is back to its start: the time reads shown, the name is editable, the bin is
     * hidden and the folder is empty.
     */
    private void assertNoRecording(RecordActivity rec, String shown) {
        idle();
        assertEquals(shown, time(rec));
        assertTrue(name(rec).isEnabled());
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.btn_bin).getVisibility());
        assertEquals(0, new File(folder).list().length);
    }

    private static EditText name(RecordActivity rec) {
        return rec.findViewById(R.id.edt_input_name);
    }

    private static String time(RecordActivity rec) {
        return ((TextView) rec.findViewById(R.id.tv_time_record)).getText().toString();
    }

    /**
     * Unlike the other test file, the result of performClick is not checked here.
     */
    private static void tap(RecordActivity rec, int id) {
        rec.findViewById(id).performClick();
        idle();
    }

    private static void awaitTime(RecordActivity rec, String shown) throws InterruptedException {
        // Polls up to 1000 times 10 ms apart, about 10 s, running the main looper each time so the
        // timer's posted updates reach the view.
        for (int i = 0; i < 1000 && !shown.equals(time(rec)); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(shown, time(rec));
    }

    private static void idle() {
        // Runs only tasks already due and does not move the looper clock, unlike the 1.1 s idle of
        // the other test file.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
