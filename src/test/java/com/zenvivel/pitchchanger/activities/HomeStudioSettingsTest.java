/*
 * Robolectric tests that drive the home, My Studio, Settings and Audio screens by taps and check
 * what they list, play, rename, delete, share and save. put() copies ffmpeg-made audio into the
 * app's record folders with a chosen age and registers its duration with
 * ShadowMediaMetadataRetriever, because Robolectric reads no real metadata. home() and open()
 * build each screen and keep its controller in opened, which stopThenLeaveAndReturn later pauses
 * and resumes. players() registers playable paths and collects every MediaPlayer the app makes,
 * and phone() broadcasts call states so the tests can watch those players follow calls. Every tap
 * is followed by idle(), which advances the main looper 1.1 s, so delayed work the tap posted has
 * run before the next assertion.
 */
package com.zenvivel.pitchchanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.SharePreferenceUtils;
import com.zenvivel.pitchchanger.utils.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home, My Studio, Settings and Audio as the app opens them, over real audio files made by ffmpeg
 * in the app's record folders.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStudioSettingsTest {

    /** Runs what taps posted (ButterKnife re-enables clicks that way), so no later test loses its taps. */
    @After
    public void runPostedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }
    /**
     * MIN is one minute in milliseconds and DAY is 1440 * 60,000 = 86,400,000 ms; both serve as
     * file ages for put().
     */
    private static final long MIN = 60_000L, DAY = 24 * 60 * MIN;
    /**
     * Made by the first put() and reused by later calls, so ffmpeg runs at most once for each of
     * the two files while the fields stay set.
     */
    private static File mp3, wav;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs ffmpeg on a 12 s, 440 Hz sine from its lavfi source, with args placed before the output
     * path; the output format follows the extension at the end of name, and -y lets ffmpeg write
     * over the empty temp file that createTempFile already made. The test fails unless ffmpeg is
     * on the PATH and exits with 0.
     */
    private static File ffmpeg(String name, String... args) throws Exception {
        File out = File.createTempFile("home-", name);
        out.deleteOnExit();
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=12"));
        cmd.addAll(List.of(args));
        cmd.add(out.getPath());
        // inheritIO sends ffmpeg's error output into the test log, and waitFor returns the exit
        // code that is checked.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    /** A copy of a real 12 s file in the named record folder, modified ageMs ago. */
    private File put(String folder, String name, long ageMs, boolean big, String durationMs) throws Exception {
        if (mp3 == null) {
            mp3 = ffmpeg("a.mp3");
            // The wav gets two channels ("-ac 2") and is uncompressed, so it is the larger file
            // that the detail dialog shows in MB.
            wav = ffmpeg("a.wav", "-ac", "2");
        }
        File f = new File(Util.getRecordFolder(folder) + name);
        // Without REPLACE_EXISTING the copy throws if the name already exists in that folder.
        Files.copy((big ? wav : mp3).toPath(), f.toPath());
        // Backdating the file is what gives the app its age, for sorting newest first and for
        // removing old files.
        assertTrue(f.setLastModified(System.currentTimeMillis() - ageMs));
        // Each path needs its own registered duration string; for example "3725000" ms is shown as
        // 1:02:05 in the detail dialog.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return f;
    }

    /**
     * Shorthand for a 12 s mp3 in the "trim" folder, the folder the home and My Studio lists show.
     */
    private File put(String name, long ageMs) throws Exception {
        return put("trim", name, ageMs, false, "12000");
    }

    private void idle() {
        // idleFor moves the looper clock forward 1.1 s, so tasks posted with delays up to that run
        // too, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private void click(View v) {
        // performClick returns true only when a click listener ran, so a tap on a view with no
        // listener fails here instead of passing silently.
        assertTrue(v.performClick());
        idle();
    }

    /** The controller of the screen that home() or open() started last, to leave and return. */
    private ActivityController<? extends Activity> opened;

    private MainActivity home() {
        // Storage is granted before the screen is built, so MainActivity loads its list instead of
        // asking for permission; the refused-storage test skips this step.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened = controller;
        idle();
        return controller.get();
    }

    /** Opens the screen that the tap on the given view of the activity starts. */
    private <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        click(from.findViewById(viewId));
        // Robolectric records the started intent but starts nothing; the intent is consumed here
        // and then used to build the screen by hand.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened = controller;
        idle();
        return controller.get();
    }

    /** Every MediaPlayer the app makes, in order; the paths are the files that play. */
    private static List<MediaPlayer> players(String... paths) {
        for (String path : paths) {
            // ShadowMediaPlayer can only prepare data sources that have registered info;
            // MediaInfo(12000, 0) gives a 12 s duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(12000, 0));
        }
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener is static, so each call replaces the one from before, and the list
        // fills in creation order: players.get(0) is the first player the app makes after this
        // call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    private static ShadowMediaPlayer.State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    /** The phone's call state changes, as the system broadcasts it. */
    private void phone(String state) {
        // The broadcast reaches the app's receivers only when the looper runs, which idle() then
        // does.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
    }

    private static boolean shownPlaying(View row) {
        // A visible equalizer image is how a row shows it is playing.
        return row.findViewById(R.id.img_equalizer).getVisibility() == View.VISIBLE;
    }

    /**
     * The playing player is stopped by a tap on its row; leaving the screen and coming back must
     * not touch it, as a device refuses seekTo and start on a stopped player.
     */
    private void stopThenLeaveAndReturn(View row, MediaPlayer player) {
        click(row.findViewById(R.id.relay_left));
        // After the tap the player must be back in IDLE, the state the later checks compare
        // against.
        assertEquals(ShadowMediaPlayer.State.IDLE, state(player));
        // ASSERT makes any call that is invalid in the player's state throw, so a pause or resume
        // that touches the player fails the test.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Pausing and then resuming the last opened screen stands for leaving it and coming back.
        opened.pause().resume();
        assertEquals(ShadowMediaPlayer.State.IDLE, state(player));
        // SILENT restores the default, so later release calls in the same test do not throw.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
    }

    private List<View> rows(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        // Robolectric lays out nothing by itself; an exact 480 x 1600 measure and layout bind the
        // view holders, so findViewHolderForAdapterPosition returns rows. A row that does not fit
        // in that height has no holder and gives a NullPointerException. The tests call rows()
        // again after each change to get the rebound views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> names(List<View> rows) {
        List<String> names = new ArrayList<>();
        // Row names in adapter order, which is the order shown on screen.
        for (View row : rows) names.add(text(row, R.id.tv_name));
        return names;
    }

    /** Opens the row's "more" menu and picks an item, as a finger does. */
    private Dialog menu(Activity a, int listId, int row, int itemId) {
        // The tap on "more" opens a PopupWindow whose content is a ListView of MenuItems.
        click(rows(a, listId).get(row).findViewById(R.id.img_more));
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by id, not position, so a change in menu order does not change
            // which item is picked.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
            }
        }
        idle();
        // This is the latest dialog shown, which may be an older one if the chosen item opened
        // none.
        return ShadowDialog.getLatestDialog();
    }

    private String rename(MainActivity home, String newName) {
        // Always renames the first, newest row, through the rename dialog's text field and its
        // confirm button, and returns the toast that results.
        Dialog d = menu(home, R.id.rcv_studio, 0, R.id.item_rename);
        ((EditText) d.findViewById(R.id.temp)).setText(newName);
        click(d.findViewById(R.id.btn_setup));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homeListsTheThreeNewestAndRemovesOldFiles() throws Exception {
        // Ages differ by one minute each, so newest first is a, b, c, d, and home shows only the
        // first three.
        put("d.mp3", 4 * MIN);
        put("b.mp3", 2 * MIN);
        put("a.mp3", MIN);
        put("c.mp3", 3 * MIN);
        // A 29-day-old file is kept and a 31-day-old one is removed when home loads.
        File month = put("month.mp3", 29 * DAY), old = put("old.mp3", 31 * DAY);
        // In trim_temp a 30 s old file is kept, while 2-minute-old files there and in
        // audio_reverse are removed.
        File tempNew = put("trim_temp", "t1.mp3", 30_000, false, "12000");
        File tempOld = put("trim_temp", "t2.mp3", 2 * MIN, false, "12000");
        File reverseOld = put("audio_reverse", "r.mp3", 2 * MIN, false, "12000");

        MainActivity home = home();
        List<View> rows = rows(home, R.id.rcv_studio);
        assertEquals(List.of("a.mp3", "b.mp3", "c.mp3"), names(rows));
        // The 12000 ms duration appears as "00:12" in a home row.
        assertEquals("00:12", text(rows.get(0), R.id.tv_time));
        assertEquals(View.GONE, home.findViewById(R.id.tv_no_data).getVisibility());
        assertTrue(month.exists() && tempNew.exists());
        assertFalse(old.exists() || tempOld.exists() || reverseOld.exists());
    }

    private static boolean equalizerOn(View row) {
        ImageView eq = row.findViewById(R.id.img_equalizer);
        return eq.getVisibility() == View.VISIBLE && ((AnimationDrawable) eq.getDrawable()).isRunning();
    }

    @Test
    public void homePlaysOneRowAtATimeWithTheEqualizerOnIt() throws Exception {
        for (File f : new File[]{put("a.mp3", MIN), put("b.mp3", 2 * MIN)}) {
            // Registered by hand because this test needs no list of players.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        }
        MainActivity home = home();
        // Robolectric leaves the window hidden, which keeps drawables from animating.
        home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Row 0 starts playing; rows are fetched again after every tap because the adapter rebinds
        // them.
        click(rows(home, R.id.rcv_studio).get(0).findViewById(R.id.relay_left));
        List<View> rows = rows(home, R.id.rcv_studio);
        assertTrue(equalizerOn(rows.get(0)));
        assertFalse(equalizerOn(rows.get(1)));
        // Tapping another row moves playback and the equalizer to it.
        click(rows.get(1).findViewById(R.id.relay_left));
        rows = rows(home, R.id.rcv_studio);
        assertFalse(equalizerOn(rows.get(0)));
        assertTrue(equalizerOn(rows.get(1)));
        // Tapping the playing row again stops it and turns its equalizer off.
        click(rows.get(1).findViewById(R.id.relay_left));
        assertFalse(equalizerOn(rows(home, R.id.rcv_studio).get(1)));
    }

    @Test
    public void homePlaybackFollowsCallsAndTheScreen() throws Exception {
        List<MediaPlayer> players = players(put("a.mp3", MIN).getPath(), put("b.mp3", 2 * MIN).getPath());
        MainActivity home = home();
        // a call that ends while nothing plays starts nothing
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // No MediaPlayer was created by the idle call state.
        assertTrue(players.isEmpty());
        assertFalse(shownPlaying(rows(home, R.id.rcv_studio).get(0)));

        click(rows(home, R.id.rcv_studio).get(0).findViewById(R.id.relay_left));
        MediaPlayer a = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(a));
        // A ringing call pauses the playing player, and the idle state that follows starts it
        // again because it was playing before the call.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(a));
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(a));
        stopThenLeaveAndReturn(rows(home, R.id.rcv_studio).get(0), a);
    }

    @Test
    public void renameRefusesAnEmptyOrExistingNameAndRenamesOtherwise() throws Exception {
        File a = put("a.mp3", MIN);
        put("b.mp3", 2 * MIN);
        MainActivity home = home();

        // An empty name is refused, as is the name of the other file, and the first file stays in
        // place.
        assertEquals("No Empty", rename(home, ""));
        assertEquals("File name already exists", rename(home, "b.mp3"));
        assertTrue(a.exists());

        assertEquals("Save Success", rename(home, "new.mp3"));
        assertFalse(a.exists());
        assertTrue(new File(Util.getRecordFolder("trim") + "new.mp3").exists());
        // The renamed file keeps its place as the newest row.
        assertEquals(List.of("new.mp3", "b.mp3"), names(rows(home, R.id.rcv_studio)));
    }

    @Test
    public void homeDetailShowsSizeAndDurationAndDeleteRemovesTheFile() throws Exception {
        File small = put("trim", "small.mp3", 2 * MIN, false, "12000");
        // One minute old, so big.wav is row 0; 3,725,000 ms is 3725 s = 1 h 2 min 5 s, shown as
        // "1:02:05".
        File big = put("trim", "big.wav", MIN, true, "3725000");
        MainActivity home = home();

        Dialog d = menu(home, R.id.rcv_studio, 0, R.id.item_detail);
        assertEquals("big.wav", text(d.getWindow().getDecorView(), R.id.tv_name));
        assertEquals(big.getAbsolutePath(), text(d.getWindow().getDecorView(), R.id.tv_link));
        // The large file's size is whole KB (integer division by 1024) divided by 1024.0, with two
        // decimals and MB.
        assertEquals(String.format(Locale.US, "%.2f MB", big.length() / 1024 / 1024.0), text(d.getWindow().getDecorView(), R.id.tv_size));
        // The date uses the default locale and dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(big.lastModified())), text(d.getWindow().getDecorView(), R.id.tv_date));
        assertEquals("1:02:05", text(d.getWindow().getDecorView(), R.id.tv_time));
        click(d.findViewById(R.id.btn_ok));
        d = menu(home, R.id.rcv_studio, 1, R.id.item_detail);
        // The small mp3's size is shown in whole KB.
        assertEquals(small.length() / 1024 + " KB", text(d.getWindow().getDecorView(), R.id.tv_size));
        // The same 12000 ms appears as "0:12" here, while the list row shows "00:12".
        assertEquals("0:12", text(d.getWindow().getDecorView(), R.id.tv_time));
        click(d.findViewById(R.id.btn_ok));

        // Delete asks first; btn_setup confirms it, and the list then keeps only the other file.
        d = menu(home, R.id.rcv_studio, 0, R.id.item_delete);
        click(d.findViewById(R.id.btn_setup));
        assertEquals("Delete Success", ShadowToast.getTextOfLatestToast());
        assertFalse(big.exists());
        assertEquals(List.of("small.mp3"), names(rows(home, R.id.rcv_studio)));
    }

    @Test
    public void rowMenuSharesAndEditsAndMyStudioSharesTheSelection() throws Exception {
        File a = put("a.mp3", MIN);
        put("b.mp3", 2 * MIN);
        MainActivity home = home();

        menu(home, R.id.rcv_studio, 0, R.id.item_share);
        // Share starts a chooser, and the SEND intent itself travels inside its EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the shared URI through the content resolver and matching the file's length shows
        // that the URI opens the file's bytes.
        assertEquals(a.length(), app.getContentResolver().openInputStream(uri).readAllBytes().length);

        menu(home, R.id.rcv_studio, 0, R.id.item_edit);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditSoundActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(a.getAbsolutePath(), edit.getStringExtra(Const.KEY_PATH_AUDIO));
        // The duration passes as the registered string, not as a number.
        assertEquals("12000", edit.getStringExtra(Const.KEY_PATH_DURATION));

        MyStudioActivity studio = open(home, R.id.tv_see_all, MyStudioActivity.class);
        // Select mode, then select all, then share: both files go out in one SEND_MULTIPLE intent.
        click(studio.findViewById(R.id.tv_select));
        click(studio.findViewById(R.id.tv_all));
        click(studio.findViewById(R.id.linear_share));
        send = shadowOf(studio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void refusedStorageShowsThePermissionDialogLeadingToSettings() {
        // Built without granting storage and without home(), so opened is not set and the screen
        // asks for permission with request code 45.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(45, shadowOf(home).getLastRequestedPermission().requestCode);
        // Both permissions are refused, as a user tapping deny would.
        home.onRequestPermissionsResult(45, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        // no list is loaded, and a call must not touch one
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.permission_read_storage), text(d.getWindow().getDecorView(), R.id.tv_content));
        // The dialog's button opens the app's details page in the system settings.
        click(d.findViewById(R.id.btn_setup));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void myStudioListsAllNewestFirstAndDeletesTheSelection() throws Exception {
        File[] files = {put("a.mp3", MIN), put("b.mp3", 2 * MIN), put("c.mp3", 3 * MIN), put("d.mp3", 4 * MIN)};
        MyStudioActivity studio = open(home(), R.id.tv_see_all, MyStudioActivity.class);
        // Unlike home, My Studio lists all four files, newest first.
        assertEquals(List.of("a.mp3", "b.mp3", "c.mp3", "d.mp3"), names(rows(studio, R.id.rcv_my_studio)));
        TextView title = studio.findViewById(R.id.tv_title);

        click(studio.findViewById(R.id.tv_select));
        assertEquals("Select", title.getText().toString());
        // In select mode a row tap selects it and the title counts the selection: "Select", then
        // "Select[1]", then "Select[All]".
        click(rows(studio, R.id.rcv_my_studio).get(1));
        assertEquals("Select[1]", title.getText().toString());
        click(studio.findViewById(R.id.tv_all));
        assertEquals("Select[All]", title.getText().toString());

        click(studio.findViewById(R.id.linear_delete));
        // Confirming deletes every selected file, shows the empty view and leaves select mode,
        // which restores the title.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_setup));
        for (File f : files) assertFalse(f.exists());
        assertEquals(View.VISIBLE, studio.findViewById(R.id.linear_no_data).getVisibility());
        assertEquals("My Studio", title.getText().toString());
    }

    @Test
    public void myStudioPlaybackSurvivesADeleteAndACallAndReleasesItsPlayers() throws Exception {
        List<MediaPlayer> players = players(put("a.mp3", MIN).getPath(), put("b.mp3", 2 * MIN).getPath(),
                put("c.mp3", 3 * MIN).getPath());
        MyStudioActivity studio = open(home(), R.id.tv_see_all, MyStudioActivity.class);

        click(rows(studio, R.id.rcv_my_studio).get(0).findViewById(R.id.relay_left));
        MediaPlayer a = players.get(0);
        // deleting the last row while the first plays, then a call
        click(menu(studio, R.id.rcv_my_studio, 2, R.id.item_delete).findViewById(R.id.btn_setup));
        // The played row and the other rows keep their places after the last row goes.
        assertEquals(List.of("a.mp3", "b.mp3"), names(rows(studio, R.id.rcv_my_studio)));
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(a));
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(a));
        stopThenLeaveAndReturn(rows(studio, R.id.rcv_my_studio).get(0), a);

        click(rows(studio, R.id.rcv_my_studio).get(1).findViewById(R.id.relay_left));
        // Playing another row ends the first player: END is the state after release().
        assertEquals(ShadowMediaPlayer.State.END, state(a));
    }

    @Test
    public void settingsToggleTheFormatAndStoreTheQuality() {
        SettingActivity settings = open(home(), R.id.img_setting, SettingActivity.class);
        TextView format = settings.findViewById(R.id.tv_type_format);
        assertEquals(".mp3", format.getText().toString());
        // Each tap on the format row switches between .mp3 and .wav and stores the choice in
        // preferences.
        click(settings.findViewById(R.id.relay_file_format));
        assertEquals(".wav", format.getText().toString());
        assertEquals(".wav", SharePreferenceUtils.getStringData(settings, Const.KEY_TYPE_FORMAT));
        click(settings.findViewById(R.id.relay_file_format));
        assertEquals(".mp3", SharePreferenceUtils.getStringData(settings, Const.KEY_TYPE_FORMAT));

        click(settings.findViewById(R.id.relay_file_quality));
        Dialog d = ShadowDialog.getLatestDialog();
        // 128 is the preselected quality; choosing 256 and confirming shows and stores "256 kbps".
        assertTrue(((RadioButton) d.findViewById(R.id.radio_128)).isChecked());
        d.findViewById(R.id.radio_256).performClick();
        click(d.findViewById(R.id.btn_setup));
        assertEquals("256 kbps", text(settings.getWindow().getDecorView(), R.id.tv_quality));
        assertEquals("256 kbps", SharePreferenceUtils.getStringData(settings, Const.KEY_TYPE_QUALITY));
    }

    /** The device's MediaStore with two songs on external storage and none on internal. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns only the columns asked for; a URI containing "external" gets the two songs in
         * insertion order, and any other URI gets an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().contains("external")) {
                cursor.addRow(row(projection, "long.mp3", 12000));
                cursor.addRow(row(projection, "short.mp3", 5000));
            }
            return cursor;
        }
        /**
         * Fills each requested column by its name; any column not listed gets the same long value.
         */
        private static Object[] row(String[] projection, String name, int duration) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "_display_name": values[i] = name; break;
                    case "duration": values[i] = duration; break;
                    case "_data": values[i] = "/sdcard/Music/" + name; break;
                    case "_size": values[i] = 200_000; break;
                    default: values[i] = 1_700_000_000L;
                }
            }
            return values;
        }
        /**
         * Writes and type lookups do nothing, since the tests only query.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void audioListsTheDeviceSongsAndOpensTheEditorOnALongOne() {
        Robolectric.setupContentProvider(Media.class, "media");
        AudioActivity audio = open(home(), R.id.linear_audio, AudioActivity.class);
        List<View> rows = rows(audio, R.id.rcv_audio);
        assertEquals(List.of("long.mp3", "short.mp3"), names(rows));

        // The 5000 ms song brings up the notify_edit_audio_10s toast and starts nothing, while the
        // 12000 ms song opens the editor with its path, name and duration.
        click(rows.get(1));
        assertEquals(audio.getString(R.string.notify_edit_audio_10s), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(audio).getNextStartedActivity());
        click(rows.get(0));
        Intent intent = shadowOf(audio).getNextStartedActivity();
        assertEquals(EditSoundActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/sdcard/Music/long.mp3", intent.getStringExtra(Const.KEY_PATH_AUDIO));
        assertEquals("long.mp3", intent.getStringExtra(Const.KEY_NAME_AUDIO));
        assertEquals("12000", intent.getStringExtra(Const.KEY_PATH_DURATION));
    }

    @Test
    public void audioPreviewFollowsCallsInANarrowedSearchAndReleasesEveryPlayer() {
        Robolectric.setupContentProvider(Media.class, "media");
        List<MediaPlayer> players = players("/sdcard/Music/long.mp3", "/sdcard/Music/short.mp3");
        AudioActivity audio = open(home(), R.id.linear_audio, AudioActivity.class);
        // An idle call state before anything has played leaves every row shown as not playing.
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(shownPlaying(rows(audio, R.id.rcv_audio).get(0)));

        // play the second result of "o", then narrow the search so that one result remains
        click(audio.findViewById(R.id.ln_right));
        EditText search = audio.findViewById(R.id.edt_search_audio);
        search.setText("o");
        // "o" matches both names, and row 1 is short.mp3; its player is players.get(0), the first
        // one made.
        click(rows(audio, R.id.rcv_audio).get(1).findViewById(R.id.relay_left));
        MediaPlayer shortSong = players.get(0);
        // "or" is in "short" but not in "long", so the playing song moves from row 1 to row 0,
        // where the call must still pause and resume it.
        search.setText("or");
        assertEquals(List.of("short.mp3"), names(rows(audio, R.id.rcv_audio)));
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(shortSong));
        assertFalse(shownPlaying(rows(audio, R.id.rcv_audio).get(0)));
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(shortSong));
        assertTrue(shownPlaying(rows(audio, R.id.rcv_audio).get(0)));

        // Cancelling the search brings back the full list, with short.mp3 back at row 1.
        click(audio.findViewById(R.id.tv_cancel));
        stopThenLeaveAndReturn(rows(audio, R.id.rcv_audio).get(1), shortSong);
        click(rows(audio, R.id.rcv_audio).get(0).findViewById(R.id.relay_left));
        assertEquals(ShadowMediaPlayer.State.END, state(shortSong));
        // Destroying the screen must release each player, so all of them end in END.
        opened.pause().stop().destroy();
        for (MediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, state(player));
    }

    @Test
    public void fileNamesAndFfmpegTimes() {
        // Letters, digits, spaces and dots pass, while path separators, reserved characters, a
        // newline, "." and ".." are refused.
        assertTrue(Util.isFilenameSafe("Audio1"));
        assertTrue(Util.isFilenameSafe("my song.v2"));
        for (String bad : new String[]{"a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b", "a\nb", ".", ".."}) {
            assertFalse(bad, Util.isFilenameSafe(bad));
        }
        // timeConversion takes seconds: 65 gives "00:01:05" and 3725 gives "01:02:05".
        assertEquals("00:00:00", Util.timeConversion(0));
        assertEquals("00:01:05", Util.timeConversion(65));
        assertEquals("01:02:05", Util.timeConversion(3725));
    }
}
