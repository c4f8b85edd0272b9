/*
 * Runs the editor's save and reverse paths through the host's real ffmpeg, on a 12 s, 440 Hz tone
 * whose loudness rises from silence. makeAudio encodes that tone once. Before each test, feed
 * registers its PCM and its 12 s duration with the media shadows, and feed also returns the PCM
 * for later comparisons. Helpers open the editor and wait for it to load, tap views, and idle 300
 * ms after each action. ffmpegRuns tells whether a job was started by looking for live child
 * processes of the test JVM.
 */
package com.zenvivel.pitchchanger.activities;

import static com.zenvivel.videocutter2019.ffmpeg.audio.AudioTrimmerTest.duration;
import static com.zenvivel.videocutter2019.ffmpeg.audio.AudioTrimmerTest.exec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.bills.BillingActivity;
import com.zenvivel.pitchchanger.bills.SharePref;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The editor's save (behind the purchase gate) and reverse, by real ffmpeg, on a 12 s tone swelling from silence. */
@RunWith(RobolectricTestRunner.class)
public class EditSoundSaveTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static File mp3;

    @Before
    public void makeAudio() throws Exception {
        if (mp3 == null) {
            mp3 = new File(tmp.getRoot(), "swell.mp3");
            // The sine is multiplied by t/12, so its amplitude grows from 0 at the start to full
            // at 12 s.
            exec("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "aevalsrc=sin(440*2*PI*t)*t/12:s=44100:d=12", mp3.getPath());
        }
        feed(mp3);
    }

    /** Runs posted work (ButterKnife re-enables taps that way). */
    @After
    public void idle() {
        // 300 ms lets posted work after each tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Tells the media shadows the file's duration and PCM. */
    private static byte[] feed(File file) throws Exception {
        // Output "-" makes ffmpeg write the raw PCM to stdout, which exec returns as bytes.
        byte[] pcm = exec("ffmpeg", "-v", "error", "-i", file.getPath(), "-f", "s16le", "-ac", "1", "-ar", "44100", "-");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mpeg", 44100, 1), pcm);
        // Every fed file is given 12000 ms, including the reversed copy, which is as long as the
        // original.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        return pcm;
    }

    private static ActivityController<EditSoundActivity> open() throws Exception {
        return open(mp3);
    }

    /** Opens the editor with the intent Record and Video build; waits for the file to load. */
    private static ActivityController<EditSoundActivity> open(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSoundActivity.class);
        intent.putExtra(Const.KEY_PATH_AUDIO, file.getAbsolutePath());
        intent.putExtra(Const.KEY_NAME_AUDIO, file.getName());
        intent.putExtra(Const.KEY_PATH_DURATION, Util.getDuration(file));
        ActivityController<EditSoundActivity> c = Robolectric.buildActivity(EditSoundActivity.class, intent).setup();
        // Loading is done once the end field shows the full 12 s.
        idleUntil(() -> text(c.get(), R.id.edt_end).equals("00:12"));
        return c;
    }

    /** Idles 100 ms at a time until the condition holds (30 s at most). */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 30 s, because real ffmpeg jobs have to finish inside it.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private void tap(EditSoundActivity a, int id) {
        // performClick returns true only if a click listener ran, so a dead view fails the test
        // here.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    private static String text(EditSoundActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void setTime(EditSoundActivity a, int field, int sec) {
        tap(a, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_second)).setValue(sec);
        dialog.findViewById(R.id.btn_setup).performClick();
        idle();
    }

    private static boolean ffmpegRuns() {
        // exec waits for its own ffmpeg to exit, so any live child left over was started by the
        // app.
        return ProcessHandle.current().children().anyMatch(ProcessHandle::isAlive);
    }

    @Test
    public void paidSaveWritesSelectionAtTempoToTrimFolderAndMyStudioListsIt() throws Exception {
        ActivityController<EditSoundActivity> c = open();
        EditSoundActivity editor = c.get();
        File trim = new File(Util.getRecordFolder("trim"));
        // Without a purchase, save opens BillingActivity, and nothing is written or encoded.
        tap(editor, R.id.ln_right);
        assertEquals(BillingActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, trim.list().length);
        assertFalse(ffmpegRuns());

        // bought on the subscription screen, then back in the editor
        SharePref.putStringValue("STATUS", "PURCHASE", editor);
        c.pause().resume();
        setTime(editor, R.id.edt_start, 2);
        // 2 s to 8 s is only 6 s, under the 10 s minimum, so a toast appears and no job starts.
        setTime(editor, R.id.edt_end, 8);
        tap(editor, R.id.ln_right);
        assertEquals("Trim seconds should be greater than 10 seconds", ShadowToast.getTextOfLatestToast());
        assertFalse(ffmpegRuns());

        setTime(editor, R.id.edt_start, 1);
        setTime(editor, R.id.edt_end, 12);
        ((SeekBar) editor.findViewById(R.id.seekbar_tempo)).setProgress(200);
        assertEquals("200%", text(editor, R.id.tv_tempo));
        tap(editor, R.id.ln_right);
        // MyStudioActivity is only started after ffmpeg reports success.
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent studioIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MyStudioActivity.class.getName(), studioIntent.getComponent().getClassName());
        assertTrue(editor.isFinishing());

        File[] saved = trim.listFiles();
        assertEquals(1, saved.length);
        // The output is named after the source file, with an underscore and six digits before
        // .mp3.
        assertTrue(saved[0].getName(), saved[0].getName().matches("swell_\\d{6}\\.mp3"));
        // 11 s selected, played twice as fast
        assertEquals(5.5, duration(saved[0]), 0.15);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The studio screen is built from the same intent the editor sent.
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, studioIntent).setup().get();
        idle();
        RecyclerView list = studio.findViewById(R.id.rcv_my_studio);
        // The one saved file is the only entry listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(saved[0].getName(),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void reverseWritesSoundBackwardsAndEditorPlaysIt() throws Exception {
        EditSoundActivity editor = open().get();
        assertTrue(editor.findViewById(R.id.img_reverse).performClick());
        // Its callbacks wait on the paused looper, so the host learns the new file first.
        ProcessHandle ffmpeg = ProcessHandle.current().children().filter(ProcessHandle::isAlive).findFirst().get();
        String[] args = ffmpeg.info().arguments().get();
        File reversed = new File(args[args.length - 1]);
        // Waits up to 30 s for ffmpeg to exit before reading its output.
        ffmpeg.onExit().get(30, TimeUnit.SECONDS);
        // Registers the reversed file, so the editor can load it when the callbacks arrive.
        byte[] pcm = feed(reversed);
        assertTrue(reversed.getName().startsWith("reverseswell"));
        // backwards the swell fades out
        assertTrue(energy(pcm, 0) > 10 * energy(pcm, pcm.length - 88200));

        idleUntil(() -> text(editor, R.id.tv_title).equals(reversed.getName()));
        Dialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // Waits for the loading dialog to close, so playback uses the new file.
        idleUntil(() -> !loading.isShowing());
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        tap(editor, R.id.img_play);
        idleUntil(() -> played.size() >= 4096);
        // Playback starts at the beginning of the reversed file.
        assertArrayEquals(Arrays.copyOf(pcm, 4096), Arrays.copyOf(played.toByteArray(), 4096));
    }

    @Test
    public void aFailedReverseClosesItsDialogAndLeavesReverseOff() throws Exception {
        File damaged = new File(tmp.getRoot(), "damaged.mp3");
        // A separate copy can be damaged without spoiling the shared mp3.
        Files.copy(mp3.toPath(), damaged.toPath(), StandardCopyOption.REPLACE_EXISTING);
        feed(damaged);
        ActivityController<EditSoundActivity> c = open(damaged);
        EditSoundActivity editor = c.get();
        // the file is damaged on the device after it was loaded, so ffmpeg can't read it
        Files.write(damaged.toPath(), new byte[4096]);
        tap(editor, R.id.img_reverse);
        Dialog progress = ShadowDialog.getLatestDialog();
        // A failed job must still close its progress dialog.
        idleUntil(() -> !progress.isShowing());
        assertEquals("Failure", ShadowToast.getTextOfLatestToast());
        // nothing was changed, so Back leaves without asking
        editor.onBackPressed();
        // After a failed reverse, Back leaves at once.
        assertTrue(editor.isFinishing());

        // once the screen is gone, its display timer no longer runs
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After destroy, a zero next-task time means nothing is left scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Energy of one second of 16-bit mono PCM. */
    private static double energy(byte[] pcm, int from) {
        double sum = 0;
        // Sums the squares of 44100 samples, one second. from must be even, and 88200 bytes must
        // remain after it.
        for (int i = from; i < from + 88200; i += 2) {
            double v = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff));
            sum += v * v;
        }
        return sum;
    }
}
