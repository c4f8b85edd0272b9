/*
 * Drives the video-picking screen under Robolectric with real clips. addVideo makes each clip with
 * the ffmpeg command-line tool and records its title, path and probed duration in a static row
 * list. The nested Media provider is registered under the MediaStore authority in setUp and
 * answers every query from that list, so the screen lists exactly the clips a test added. Each
 * test opens the screen the way the home screen's video entry does, then taps rows, searches,
 * cancels or fakes a phone call. awaitStarted polls for the activity that the background
 * extraction starts.
 */
package com.zenvivel.pitchchanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.bills.BillingActivity;
import com.zenvivel.pitchchanger.bills.SharePref;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.videocutter2019.ffmpeg.audio.AudioTrimmerTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Video screen opened from Home over a MediaStore listing one video made by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** Runs what taps posted (ButterKnife re-enables clicks that way), so no later test loses its taps. */
    @After
    public void runPostedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Robolectric application, used to grant or deny permissions, write the STATUS preference,
     * send broadcasts and reach system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static so the provider instance that Robolectric creates, which holds no reference to the
     * test, can read it; setUp clears it so rows from an earlier test never show up in a later
     * listing.
     */
    private static final List<Map<String, Object>> rows = new ArrayList<>();

    /** Answers every MediaStore query with the video rows, in the order they were added. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Builds a cursor in the caller's projection, one row per added video in insertion order;
         * a column a row lacks comes back null. Selection, arguments and sort order are ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }
        /**
         * Type lookups and writes do nothing: getType and insert return null, and delete and
         * update report zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Granted up front so opening the screen does not stop at a permission request; one test
        // later denies write access again to reach that path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Sends content queries on the MediaStore authority to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        rows.clear();
    }

    /**
     * Renders a 160x120 test pattern with a sine tone of the given length into tmp as name.mp4. It
     * then stores TITLE, DATA path and DURATION; -shortest cuts the file at the shorter of the two
     * inputs.
     */
    private void addVideo(String name, int seconds) throws Exception {
        File video = new File(tmp.getRoot(), name + ".mp4");
        AudioTrimmerTest.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", video.getPath());
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Video.Media.TITLE, name);
        row.put(MediaStore.Video.Media.DATA, video.getPath());
        // ffprobe's seconds times 1000, rounded and stored as a string: 12.0 s becomes "12000".
        row.put(MediaStore.Video.Media.DURATION, String.valueOf(Math.round(1000 * AudioTrimmerTest.duration(video))));
        rows.add(row);
    }

    /**
     * Adds one clip titled "clip" of the given length, then opens the screen.
     */
    private VideoActivity openVideoScreen(int seconds) throws Exception {
        addVideo("clip", seconds);
        return openVideoScreen();
    }

    /**
     * Kept so a test can drive the screen's lifecycle afterwards, as the call test does to destroy
     * it.
     */
    private ActivityController<VideoActivity> controller;

    /**
     * Opens home, taps its video entry and builds the screen from the intent home started, so the
     * screen gets whatever extras that navigation carries. Every test adds its rows before calling
     * this.
     */
    private VideoActivity openVideoScreen() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.linear_video).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        // past the 1 s double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller.get();
    }

    /**
     * The list's first child view: the first row shown, which after a search is the first match.
     */
    private static View firstRow(VideoActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.rcv_video)).getChildAt(0);
    }

    /**
     * Extraction works in the background, so this drains the main looper, letting posted callbacks
     * run, then sleeps 50 ms of real time, until an activity start shows up or millis pass; null
     * means nothing started in time.
     */
    private static Intent awaitStarted(VideoActivity screen, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void listsTheDevicesVideosAndSearchWithoutMatchShowsNoFind() throws Exception {
        VideoActivity screen = openVideoScreen(12);
        RecyclerView list = screen.findViewById(R.id.rcv_video);
        assertEquals(1, list.getAdapter().getItemCount());

        screen.findViewById(R.id.ln_right).performClick();
        ((EditText) screen.findViewById(R.id.edt_search_audio)).setText("zzz");
        // No title contains "zzz", so the no-result view shows and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_find).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        ((EditText) screen.findViewById(R.id.edt_search_audio)).setText("CLI");
        // "CLI" matches "clip" regardless of case, so the list shows its single row again.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void unpaidTapOpensTheSubscriptionScreen() throws Exception {
        VideoActivity screen = openVideoScreen(12);
        // STATUS is unset here, so the tap opens the subscription screen instead of extracting.
        firstRow(screen).performClick();
        assertEquals(BillingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidTapExtractsTheSoundWithFfmpegAndOpensTheEditor() throws Exception {
        // Marks the user as paid through the app's preferences; Robolectric resets storage between
        // tests, so other tests start unpaid.
        SharePref.putStringValue("STATUS", "PURCHASE", app);
        VideoActivity screen = openVideoScreen(12);
        firstRow(screen).performClick();
        // The conversion overlay shows at once, before ffmpeg is done.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_convert).getVisibility());
        // Allows up to 30 s of real time for ffmpeg to finish.
        Intent editor = awaitStarted(screen, 30000);
        assertEquals(EditSoundActivity.class.getName(), editor.getComponent().getClassName());
        File mp3 = new File(editor.getStringExtra(Const.KEY_PATH_AUDIO));
        assertTrue(mp3.getName().endsWith(".mp3"));
        // The extracted sound matches the 12 s video, within 0.2 s.
        assertEquals(12.0, AudioTrimmerTest.duration(mp3), 0.2);
        // progress read from ffmpeg's time= lines, in percent of the video's duration
        assertTrue(((TextView) screen.findViewById(R.id.tv_percent)).getText().toString().matches("(9\\d|100)%"));
        assertEquals(View.GONE, screen.findViewById(R.id.linear_convert).getVisibility());
    }

    @Test
    public void extractionFromASearchResultMeasuresProgressAgainstTheTappedVideo() throws Exception {
        SharePref.putStringValue("STATUS", "PURCHASE", app);
        // Clips of 8 s and 12 s: measuring city_walk's 12 s of progress against beach_trip's 8 s
        // would give 150% instead of 100%.
        addVideo("beach_trip", 8);
        addVideo("city_walk", 12);
        VideoActivity screen = openVideoScreen();
        screen.findViewById(R.id.ln_right).performClick();
        ((EditText) screen.findViewById(R.id.edt_search_audio)).setText("city");
        // Lets work posted by the search settle before the first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        // After filtering, the first row shown is city_walk, though it is the second row overall.
        firstRow(screen).performClick();
        Intent editor = awaitStarted(screen, 30000);
        assertTrue(editor.getStringExtra(Const.KEY_NAME_AUDIO).startsWith("city_walk_"));
        assertEquals("100%", ((TextView) screen.findViewById(R.id.tv_percent)).getText().toString());
    }

    @Test
    public void aSearchResultTappedBeforeStorageIsGrantedIsTheOneExtracted() throws Exception {
        SharePref.putStringValue("STATUS", "PURCHASE", app);
        // Equal lengths, so only the title in the result tells which clip was extracted.
        addVideo("beach_trip", 12);
        addVideo("city_walk", 12);
        // Without write access, the tap has to ask for it before extracting.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoActivity screen = openVideoScreen();
        screen.findViewById(R.id.ln_right).performClick();
        ((EditText) screen.findViewById(R.id.edt_search_audio)).setText("city");
        shadowOf(Looper.getMainLooper()).idle();
        firstRow(screen).performClick();
        // The tap asks for the permission with request code 12 and does not extract yet.
        assertEquals(12, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Consumes the started prompt so awaitStarted sees only the editor.
        shadowOf(screen).getNextStartedActivity(); // the system's permission prompt
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers the grant by hand with the same code 12; the extraction that follows must still
        // use the row picked from the filtered list.
        screen.onRequestPermissionsResult(12, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent editor = awaitStarted(screen, 30000);
        assertTrue(editor.getStringExtra(Const.KEY_NAME_AUDIO).startsWith("city_walk_"));
    }

    @Test
    public void cancelStopsTheExtractionAndNoEditorOpens() throws Exception {
        SharePref.putStringValue("STATUS", "PURCHASE", app);
        VideoActivity screen = openVideoScreen(12);
        firstRow(screen).performClick();
        // Cancels right after the tap, while ffmpeg is still running.
        screen.findViewById(R.id.img_cancel).performClick();
        // Three seconds with no editor started.
        assertNull(awaitStarted(screen, 3000));
        // The list container is shown again after the cancel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relay_video).getVisibility());
        // a cancel is no result: no extraction-error toast
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoOfTenSecondsOrLessGetsTheNotice() throws Exception {
        SharePref.putStringValue("STATUS", "PURCHASE", app);
        VideoActivity screen = openVideoScreen(8);
        firstRow(screen).performClick();
        // An 8 s clip is within the ten-second limit, so the tap shows only the notice toast and
        // starts nothing.
        assertEquals(screen.getString(R.string.notifi_select_video_10s), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void ringingCallPausesThePlayingVideoThroughCallReceiver() throws Exception {
        VideoActivity screen = openVideoScreen(12);
        // relay_left in a row opens a preview dialog that plays the clip.
        firstRow(screen).findViewById(R.id.relay_left).performClick();
        VideoView video = ShadowDialog.getLatestDialog().findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Both the manager's state and the broadcast's extra say ringing, so a receiver reading
        // either one sees a ringing call.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Delivers the broadcast on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        // CallReceiver's own toast
        assertEquals("Goi den", ShadowToast.getTextOfLatestToast());

        // once the screen is gone, CallReceiver no longer listens for calls
        controller.pause().stop().destroy();
        // Clears earlier toasts so any toast after this point comes from after the destroy.
        ShadowToast.reset();
        // A call-state change after destroy; the null toast below shows nothing reacted to it.
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
