/*
 * Lists at most the three newest files of the "trim" record folder, plays them one at a time, and
 * opens the record, audio, video, studio and settings screens once storage permissions (and the
 * microphone, for recording) are held. createView registers a phone-state receiver and calls
 * initPermission, which loads the list at once or requests permissions; a grant brings control
 * back to initPermission, so songModels exists only after both storage permissions are granted.
 * The play, popup-menu, dialog, lifecycle and call handlers share songModels, position and
 * mMediaPlayer, keeping each row's play flag in step with the player. Loading also deletes scratch
 * files older than 60 seconds and recordings older than 30 days.
 */
package com.zenvivel.pitchchanger.activities;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.adapters.MyStudioAdapter;
import com.zenvivel.pitchchanger.base.BaseActivity;
import com.zenvivel.pitchchanger.models.SongModel;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.DateUtil;
import com.zenvivel.pitchchanger.utils.Util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class MainActivity extends BaseActivity implements MyStudioAdapter.OnItemCLickListener {

    /**
     * Set from the tapped row's play flag and then inverted in onClickPlay; the start-or-stop
     * decision is made from the row's flag before the inversion.
     */
    private boolean isPlaying = false;
    /**
     * One player field is shared by all rows: taps stop and reset it, startPlaying releases it and
     * puts a new one in its place, and onDestroy releases it and sets it to null. It stays null
     * until the first track is played.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Time of the last accepted click on the settings icon or on a row's more button, from
     * SystemClock.elapsedRealtime, which does not jump when the wall clock is changed. Both paths
     * share it, so a tap within 1000 ms of either is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * The popup most recently opened by onClickMore.
     */
    private PopupMenu menu;
    private ImageView imageViewPlay;
    /**
     * Index into songModels of the row last touched by play or by the more button; the rename,
     * detail and delete dialogs and the call receiver read it.
     */
    private int position;
    /**
     * Playback offset in milliseconds, saved by every onPause whether or not the track was
     * playing, and used by onResume as the seek target.
     */
    private int timeCurrentPlay;
    /**
     * Set when a ringing call paused a playing track, so that only that track starts again when
     * the phone goes idle.
     */
    private boolean pausedByCall;
    /**
     * Set when onPause paused a playing track, so that only that track starts again in onResume.
     */
    private boolean pausedByLeaving;
    private Activity activity;
    /**
     * Null until loadData runs, then holds at most three entries, newest file first; the adapter
     * is built over this same list, so changes here show after a refresh.
     */
    private ArrayList<SongModel> songModels;
    /**
     * Replaced by each loadData call; the other handlers refresh it after changing songModels or
     * the player.
     */
    private MyStudioAdapter myStudioAdapter;
    @BindView(R.id.img_setting)
    ImageView imgSetting;
    @BindView(R.id.relay_frame)
    RelativeLayout relayFrame;
    @BindView(R.id.rcv_studio)
    RecyclerView rcvStudio;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.rlHeaderBar)
    RelativeLayout rlHeaderBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.linear_video)
    LinearLayout linearVideo;
    @BindView(R.id.linear_audio)
    LinearLayout linearAudio;
    @BindView(R.id.linear_record)
    LinearLayout linearRecord;
    @BindView(R.id.tv_see_all)
    TextView tvSeeAll;
    @BindView(R.id.relay_main)
    RelativeLayout relayMain;

    @Override
    protected void createView() {
        // Kept in a field so inner listeners and dialogs can pass the activity as a Context.
        activity = MainActivity.this;
        // Registering before the task-root check means the early-finish path still has a
        // registration for onDestroy to remove.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phonestatereceiver, filter);
        // An instance that is not the root of its task finishes here and skips permission checks,
        // views and loading.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        initPermission();
        initViews();
        initData();
    }

    /**
     * Loads the list only when both storage permissions are already granted; otherwise the result
     * comes back to onRequestPermissionsResult under REQUEST_ID_MULTIPLE_PERMISSIONS, which calls
     * this method again and so reaches loadData.
     */
    private void initPermission() {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadData();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    Const.REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    private void initData() {

    }

    /**
     * Hides the soft keyboard on any touch while some view holds focus, then lets the touch go on
     * to its normal target, so tapping anywhere on this screen closes the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent( event );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks back to the offset saved in onPause before starting again, when onPause paused it.
        if (mMediaPlayer != null && pausedByLeaving) {
            // The flag is cleared first so that a later resume with no new pause in between does
            // not restart playback.
            pausedByLeaving = false;
            mMediaPlayer.seekTo(timeCurrentPlay);
            mMediaPlayer.start();
            if (myStudioAdapter != null) {
                myStudioAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            // The offset is saved even for a stopped or reset player; only a player that was
            // actually playing sets pausedByLeaving and is restarted by onResume.
            timeCurrentPlay = mMediaPlayer.getCurrentPosition();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                pausedByLeaving = true;
                if (myStudioAdapter != null) {
                    myStudioAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Cleans the three record folders, then builds songModels from the newest files of "trim" and
     * sets a new adapter over them. Each cleanup pass compares a file's lastModified with the
     * current time in whole seconds and deletes the file when the age is past its limit.
     */
    private void loadData() {
        songModels = new ArrayList<>();
        String recordFolder = Util.getRecordFolder("trim");
        String recordFolderReserve = Util.getRecordFolder("trim_temp");
        String recordFolderAudioReverse = Util.getRecordFolder("audio_reverse");
        Log.d("Dong", "loadData: " + recordFolder);
        //xóa những file cũ hơn 60s
        File f2 = new File(recordFolderAudioReverse);
        File[] files2 = f2.listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, so the pass is
        // skipped instead of failing.
        if (files2 != null) {
            for (int i = 0; i < files2.length; i++) {
                Date lastModifiedTime = new Date(files2[i].lastModified());
                Date currentTime = new Date();
                // Integer division truncates to whole seconds, so a file 60.9 s old gives 60 and
                // is kept, while one 61 s old gives 61 and is deleted.
                if ((currentTime.getTime() - lastModifiedTime.getTime()) / 1000 > 60) {
                    files2[i].delete();
                }
            }
        }

        File f3 = new File(recordFolderReserve);
        File[] files3 = f3.listFiles();
        if (files3 != null) {
            for (int i = 0; i < files3.length; i++) {
                Date lastModifiedTime = new Date(files3[i].lastModified());
                Date currentTime = new Date();
                if ((currentTime.getTime() - lastModifiedTime.getTime()) / 1000 > 60) {
                    files3[i].delete();
                }
            }
        }
        //xóa những file cũ hơn 30 ngày
        File f = new File(recordFolder);
        File[] files = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                Date lastModifiedTime = new Date(files[i].lastModified());
                Date currentTime = new Date();
                // 30 * 24 * 60 * 60 is 2,592,000 seconds; the product fits in an int and the
                // comparison itself is done in long.
                if ((currentTime.getTime() - lastModifiedTime.getTime()) / 1000 > 30 * 24 * 60 * 60) {
                    files[i].delete();
                }
            }
        }
        //tạo một arraylist
        ArrayList<File> fileList = new ArrayList<>();
        //tạo một file mới để lấy folder
        File v = new File(recordFolder);
        //fileList = danh sách file trong folder, mới nhất trước
        fileList = getListFiles(v);
        // getListFiles returns an empty list rather than null, so an empty or missing folder leads
        // to the no-data view below.
        if (fileList != null) {
            // Only the first three entries of the newest-first list are shown, and with fewer all
            // of them are: five files give the three newest, two files give both.
            if (fileList.size() >= 3) {
                for (int i = 0; i < 3; i++) {
                    Log.d("Files", "FileName:" + fileList.get(i).getName());
                    String songsName = fileList.get(i).getName();
                    String duration = Util.getDuration(fileList.get(i));
                    String path = fileList.get(i).getAbsolutePath();
                    // Size is kept as whole kilobytes in a string, truncated, so 5000 bytes
                    // becomes "4"; showDialogDetail parses it back with Integer.parseInt.
                    String size = String.valueOf(fileList.get(i).length() / 1024);
                    String date = DateUtil.getTimeStamp(fileList.get(i).lastModified());
                    songModels.add(new SongModel(songsName, duration, path, size, date));
                }

            } else {
                for (int i = 0; i < fileList.size(); i++) {
                    String songsName = fileList.get(i).getName();
                    String duration = Util.getDuration(fileList.get(i));
                    String path = fileList.get(i).getAbsolutePath();
                    String size = String.valueOf(fileList.get(i).length() / 1024);
                    String date = DateUtil.getTimeStamp(fileList.get(i).lastModified());
                    songModels.add(new SongModel(songsName, duration, path, size, date));

                }
            }
        }

        //hiển thị no data khi không có dữ liệu
        if (songModels.size() == 0) {
            rcvStudio.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            rcvStudio.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }

        Log.d("dong", "loadData: " + songModels.size());
        // A new layout manager and adapter are set on each load and take the place of earlier
        // ones; the adapter gets this activity as its click listener.
        rcvStudio.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        myStudioAdapter = new MyStudioAdapter(activity, songModels, this);
        myStudioAdapter.notifyDataSetChanged();
        rcvStudio.setAdapter(myStudioAdapter);
    }

    /**
     * Returns the folder's entries sorted newest first by lastModified, or an empty list when
     * listFiles returns null. The comparator returns -1 when the first file is newer, so files
     * modified at 200 and 100 end up in that order; equal times compare as 0, and Arrays.sort
     * keeps their relative order because it is stable for objects.
     */
    private ArrayList<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();

        if (files != null) {
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object t1, Object t2) {
                    if (((File) t1).lastModified()> ((File) t2).lastModified()){
                        return -1;
                    } else if(((File) t1).lastModified()<((File) t2).lastModified()){
                        return 1;
                    }else {
                        return 0;
                    }
                }
            });
        }
        if (files != null) {
            // Entries already present are skipped, so the result holds no duplicates;
            // subdirectories are not filtered out.
            for (File file : files) {
                if (!inFiles.contains(file))
                    inFiles.add(file);
            }
        }
        return inFiles;
    }

    /**
     * Builds the title from two string resources, each passed with its own hex color to
     * Util.getColoredSpanned; the two results are joined by a space and parsed with Html.fromHtml.
     */
    private void initViews() {
        String stringTextTr = getResources().getString(R.string.text_title_music);
        String colorTr = Util.getColoredSpanned(stringTextTr, "#6835FF");
        String stringTextCh = getResources().getString(R.string.text_title_speed_changer);
        String colorCh = Util.getColoredSpanned(stringTextCh, "#FF6A00");
        tvTitle.setText(Html.fromHtml(colorTr + " " + colorCh));
    }

    /**
     * Each navigation case first clears every play flag and stops and resets the player, so no
     * track keeps playing behind the next screen; that step runs only when songModels holds at
     * least one item.
     */
    @OnClick({R.id.linear_audio, R.id.linear_record, R.id.linear_video, R.id.tv_see_all, R.id.img_setting, R.id.relay_frame})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_record:
                // Recording needs the microphone as well as storage. Its request uses
                // REQUEST_ID_RECORD_AUDIO_PERMISSION so that a grant opens RecordActivity straight
                // from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (songModels != null && songModels.size() > 0) {
                        for (int i = 0; i < songModels.size(); i++) {
                            songModels.get(i).setPlay(false);
                        }
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                        }
                    }
                    startActivity(new Intent(activity, RecordActivity.class));
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO,
                            },
                            Const.REQUEST_ID_RECORD_AUDIO_PERMISSION);
                }
                break;
            case R.id.linear_audio:
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (songModels != null && songModels.size() > 0) {
                        for (int i = 0; i < songModels.size(); i++) {
                            songModels.get(i).setPlay(false);
                        }
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                        }
                    }
                    startActivity(new Intent(activity, AudioActivity.class));
                } else {
                    // Audio, video and see-all share REQUEST_ID_MULTIPLE_PERMISSIONS with the
                    // startup request, so a grant here loads the list through initPermission
                    // rather than opening the tapped screen; the user taps again to open it.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            Const.REQUEST_ID_MULTIPLE_PERMISSIONS);
                }
                break;
            case R.id.linear_video:
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (songModels != null && songModels.size() > 0) {
                        for (int i = 0; i < songModels.size(); i++) {
                            songModels.get(i).setPlay(false);
                        }
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                        }
                    }
                    startActivity(new Intent(activity, VideoActivity.class));
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            Const.REQUEST_ID_MULTIPLE_PERMISSIONS);
                }
                break;
            case R.id.tv_see_all:
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (songModels != null && songModels.size() > 0) {
                        for (int i = 0; i < songModels.size(); i++) {
                            songModels.get(i).setPlay(false);
                        }
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                        }
                    }
                    startActivity(new Intent(activity, MyStudioActivity.class));

                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            Const.REQUEST_ID_MULTIPLE_PERMISSIONS);
                }
                break;
            case R.id.img_setting:
                // Taps within 1000 ms of the last accepted click here or on a more button are
                // dropped; for example, a second tap 400 ms after the first does nothing.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();
                if (songModels != null && songModels.size() > 0) {
                    for (int i = 0; i < songModels.size(); i++) {
                        songModels.get(i).setPlay(false);
                    }
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                    }
                }
                startActivity(new Intent(activity, SettingActivity.class));
                break;
        }
    }

    /**
     * Results are read by index in the order the permissions were requested: two for storage,
     * three for recording. grantResults can be empty when the request is interrupted, and that
     * counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Const.REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    initPermission();
                } else {
                    // shouldShowRequestPermissionRationale is false here when the user has blocked
                    // further prompts, and only then does Util.showDialogPermission show the
                    // explanation.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Util.showDialogPermission(this, getResources().getString(R.string.permission_read_storage));
                    }
                }
            }
            break;
            case Const.REQUEST_ID_RECORD_AUDIO_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(activity, RecordActivity.class));
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                        Util.showDialogPermission(this, getResources().getString(R.string.permission_record));
                    }
                }
                break;
            }
            default:
                break;

        }

    }

    /**
     * Row taps other than play and more do nothing on this screen.
     */
    @Override
    public void onClickItem(int position) {

    }

    /**
     * Starts or stops the tapped row. The current player is stopped and reset, and every other
     * row's flag is cleared, so at most one row stays flagged. The tapped row's own flag then
     * decides: false starts it, true stops it. With row 0 playing, tapping row 1 resets the
     * player, clears row 0 and starts row 1; tapping row 0 again reads true and leaves it stopped.
     */
    @Override
    public void onClickPlay(int position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
        for (int i = 0; i < songModels.size(); i++) {
            if (position != i) {
                songModels.get(i).setPlay(false);
            }
        }
        this.position = position;
        isPlaying = songModels.get(this.position).isPlay();
        onPlay(isPlaying, songModels);
        isPlaying = !isPlaying;

        // Redraws every row so the play icons match the flags just changed.
        myStudioAdapter.notifyDataSetChanged();
    }

    /**
     * The start argument is the row's flag before the tap: false (idle) sets the flag and plays,
     * and true (playing) clears it and stops.
     */
    private void onPlay(boolean start, ArrayList<SongModel> songModels) {
        if (!start) {
            songModels.get(this.position).setPlay(true);
            startPlaying(songModels);
        } else {
            songModels.get(this.position).setPlay(false);
            // onClickPlay has already reset the player, so pausePlaying finds it not playing, and
            // the earlier reset is what ends playback.
            pausePlaying();
        }
    }

    /**
     * A new MediaPlayer replaces the field on every start, and the previous one is released.
     * prepare() is synchronous and can throw IOException, which is logged and clears the item's
     * flag.
     */
    private void startPlaying(final ArrayList<SongModel> songModels) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(songModels.get(this.position).getmPath());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer.start();

                }
            });
            // When a track ends, every row's flag is cleared and the player is reset, so the list
            // shows no row playing without another tap.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (songModels.size() > 0) {
                        for (int i = 0; i < songModels.size(); i++) {
                            songModels.get(i).setPlay(false);
                        }
                        mMediaPlayer.pause();
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        myStudioAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (IOException e) {
            Log.e("MainActivity", "prepare() failed");
            songModels.get(this.position).setPlay(false);
        }
    }

    /**
     * Stops and resets the player only if it is playing. A reset player needs a new data source
     * before it can play again, and startPlaying provides one by creating a fresh player each
     * time.
     */
    private void pausePlaying() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
        }
    }

    /**
     * Opens the row's popup menu. The row index is stored in the field for the rename, detail and
     * delete dialogs, while share and edit use the captured argument. relay_frame is shown while
     * the menu is open and hidden again on dismiss and on any item click.
     */
    @Override
    public void onClickMore(final int position, View view) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();
        this.position = position;
        relayFrame.setVisibility(View.VISIBLE);
        menu = new PopupMenu(this, view);
        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                relayFrame.setVisibility(View.GONE);
            }
        });
        // force the popup menu to show item icons
        try {
            // The lookups reach PopupMenu's internal mPopup field and its setForceShowIcon method;
            // if either is absent or inaccessible, the exception is swallowed and the menu shows
            // without icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(menu);
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);

        } catch (Exception e) {
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                relayFrame.setVisibility(View.GONE);
                switch (id) {
                    case R.id.item_rename:
                        showDialogRename();
                        break;
                    case R.id.item_detail:
                        showDialogDetail();
                        break;
                    case R.id.item_delete:
                        showDialogDelete();
                        break;
                    case R.id.item_share:
                        Util.shareFile(songModels.get(position).getmPath(), activity);
                        break;
                    case R.id.item_edit:
                        // Editing stops playback first, as the navigation buttons do, then passes
                        // the path, name and duration strings to EditSoundActivity.
                        for (int i = 0; i < songModels.size(); i++) {
                            songModels.get(i).setPlay(false);
                        }
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                        }
                        myStudioAdapter.notifyDataSetChanged();
                        Intent intent = new Intent(activity, EditSoundActivity.class);
                        intent.putExtra(Const.KEY_PATH_AUDIO, songModels.get(position).getmPath());
                        intent.putExtra(Const.KEY_NAME_AUDIO,songModels.get(position).getmSongsName());
                        intent.putExtra(Const.KEY_PATH_DURATION, songModels.get(position).getmDuration());
                        startActivity(intent);
                        // Dismissing also runs the dismiss listener, which hides relay_frame.
                        menu.dismiss();
                        break;
                }
                return true;
            }

        });
        // Items are inflated after both listeners are set and before the menu is shown.
        menu.inflate(R.menu.menu_layout);
        menu.show();
    }

    /**
     * Shows the stored details of the row at position in a non-cancelable dialog 90% of the screen
     * wide, for example 972 px on a 1080 px screen.
     */
    private void showDialogDetail() {
        final Dialog dialogDetail = new Dialog(this);
        dialogDetail.setContentView(R.layout.dialog_detail);
        dialogDetail.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int deviceWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.90f);
        dialogDetail.setCancelable(false);
        dialogDetail.getWindow().setLayout(deviceWidth, ActionBar.LayoutParams.WRAP_CONTENT);
        TextView btnOk = dialogDetail.findViewById(R.id.btn_ok);
        TextView tvName = dialogDetail.findViewById(R.id.tv_name);
        TextView tvLink = dialogDetail.findViewById(R.id.tv_link);
        TextView tvSize = dialogDetail.findViewById(R.id.tv_size);
        TextView tvDate = dialogDetail.findViewById(R.id.tv_date);
        TextView tvTime = dialogDetail.findViewById(R.id.tv_time);
        tvName.setText(songModels.get(position).getmSongsName());
        tvLink.setText(songModels.get(position).getmPath());
        // The size string holds whole kilobytes from loadData and must parse as an int, or
        // parseInt throws NumberFormatException.
        tvSize.setText(Util.formatSize(Integer.parseInt(songModels.get(position).getSize()))); //định dạng lại size
        tvDate.setText(songModels.get(position).getDate());
        // The duration string is parsed as an int and divided by 1000 before formatting, so
        // "185000" becomes 185.
        tvTime.setText(Util.makeShortTimeString(activity, (Integer.parseInt(songModels.get(position).getmDuration())) / 1000));
        // The key listener consumes every key and only back dismisses, because
        // setCancelable(false) turns off the default back handling.
        dialogDetail.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogDetail.dismiss();
                }
                return true;
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetail.dismiss();
            }
        });
        dialogDetail.show();
    }

    /**
     * Asks for confirmation, then deletes the file of the row at position. The path is rebuilt
     * from the trim folder and the row's name instead of using the stored path.
     */
    private void showDialogDelete() {
        final Dialog dialogDelete = new Dialog(this);
        dialogDelete.setContentView(R.layout.dialog_delete);
        dialogDelete.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        dialogDelete.setCancelable(false);
        dialogDelete.getWindow().setLayout(deviceWidth, ActionBar.LayoutParams.WRAP_CONTENT);
        TextView btnCancel = dialogDelete.findViewById(R.id.btn_cancel);
        TextView btnSetup = dialogDelete.findViewById(R.id.btn_setup);
        dialogDelete.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogDelete.dismiss();
                }
                return true;
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();
            }
        });
        btnSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = Util.getRecordFolder("trim")
                        + songModels.get(position).getmSongsName();
                File file = new File(path);
                if (file.exists()) {
                    if (file.delete()) {
                        // audioPosition is the first flagged row, found before removeAt shifts the
                        // rows, or 0 when no row is flagged; so deleting row 0 also resets the
                        // player when nothing is marked as playing.
                        int audioPosition = 0;
                        if (songModels.size() > 0) {
                            for (int i = 0; i < songModels.size(); i++) {
                                if (songModels.get(i).isPlay()) {
                                    audioPosition = i;
                                    break;
                                }
                            }
                        }
                        myStudioAdapter.removeAt(position);
                        Toast.makeText(activity, "Delete Success", Toast.LENGTH_SHORT).show();

                        if (audioPosition == position) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.pause();
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                            }
                        }

                    } else {
                        Toast.makeText(activity, "Delete Fail", Toast.LENGTH_SHORT).show();
                    }
                }
                // When the file no longer exists, nothing is removed and no message appears; the
                // list is still refreshed and the dialog closed.
                myStudioAdapter.notifyDataSetChanged();
                dialogDelete.dismiss();
            }
        });
        dialogDelete.show();
    }

    /**
     * Back closes this activity directly with finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Renames the file of the row at position. Source and target paths are built from the trim
     * folder plus a name, and the row's name and path change only when Util.rename reports
     * success.
     */
    private void showDialogRename() {
        final Dialog dialogRename = new Dialog(this);
        dialogRename.setContentView(R.layout.dialog_rename);
        dialogRename.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        dialogRename.setCancelable(false);
        dialogRename.getWindow().setLayout(deviceWidth, ActionBar.LayoutParams.WRAP_CONTENT);
        final EditText editTextName = dialogRename.findViewById(R.id.temp);
        TextView btnCancel = dialogRename.findViewById(R.id.btn_cancel);
        TextView btnSetup = dialogRename.findViewById(R.id.btn_setup);
        editTextName.setText(songModels.get(position).getmSongsName()); //set name
        // đưa con trỏ về cuối chữ
        editTextName.setSelection(editTextName.getText().length());

        String recordFolder = Util.getRecordFolder("trim");
        final String path = recordFolder + songModels.get(position).getmSongsName();
        Log.d("Dong", "loadData: " + path);
        final File f = new File(path);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyboard(activity, editTextName);
                dialogRename.dismiss();
            }
        });

        btnSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyboard(activity, editTextName);
                boolean nameExists = false;
                // The trimmed input is compared with every listed name, the row's own included, so
                // submitting the current name unchanged ends in the already-exists branch.
                for (int i = 0; i < songModels.size(); i++) {
                    if (editTextName.getText().toString().trim().equals(songModels.get(i).getmSongsName())) {
                        nameExists = true;
                        break;
                    }
                }
                if (editTextName.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "No Empty", Toast.LENGTH_SHORT).show();
                } else if (!editTextName.getText().toString().trim().equals(songModels.get(position).getmSongsName()) && !nameExists) {
                    File f2 = new File(recordFolder + editTextName.getText().toString().trim());
                    boolean success = Util.rename(f, f2);
                    if (success) {
                        songModels.get(position).setmSongsName(editTextName.getText().toString().trim());
                        songModels.get(position).setmPath(recordFolder + editTextName.getText().toString().trim());
                        myStudioAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "Save Success", Toast.LENGTH_SHORT).show();
                    } else {
                        myStudioAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "Save Fail", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "File name already exists", Toast.LENGTH_SHORT).show();
                }

                // In every branch, songModels is passed back to the adapter before the dialog
                // closes.
                if (songModels != null)
                    myStudioAdapter.updateData(songModels);
                dialogRename.dismiss();
            }
        });
        dialogRename.show();
    }

    //pause the song while the phone rings, resume it when the call state is idle
    BroadcastReceiver phonestatereceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // OFFHOOK matches neither branch, so an answered call keeps the track paused until
                // the call ends and the state returns to idle.
                String state = bundle.getString("state");
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // Only a playing track is paused. A player exists only once the list is loaded.
                    pausedByCall = mMediaPlayer != null && mMediaPlayer.isPlaying();
                    if (pausedByCall) {
                        // Only the item at position is flagged, that is, the item last touched by
                        // play or more, while it is still in the list.
                        if (position < songModels.size())
                            songModels.get(position).setPlay(false);
                        if (mMediaPlayer != null)
                            mMediaPlayer.pause();
                        myStudioAdapter.notifyDataSetChanged();
                    }
                }
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (pausedByCall) {
                        // Idle sets the flag back and starts the player that ringing paused.
                        pausedByCall = false;
                        if (position < songModels.size())
                            songModels.get(position).setPlay(true);
                        if (mMediaPlayer != null)
                            mMediaPlayer.start();
                        myStudioAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Stops a playing track, releases the player and clears the field, then removes the receiver
     * registered in createView, including on the early-finish path.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (phonestatereceiver != null) {
            unregisterReceiver(phonestatereceiver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
