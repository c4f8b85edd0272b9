/*
 * Lists the files of the folder given by Util.getRecordFolder("trim"), newest first, in a
 * RecyclerView, plays one of them at a time on a row tap, lets the user select several to share or
 * delete, and offers rename, details, share, delete and edit for one row through a popup menu. The
 * list loads only once both storage permissions are held, either at once or after the permission
 * result comes back. One MediaPlayer field and one position field are shared by the row taps, the
 * popup actions, the lifecycle callbacks and the phone-state receiver, so each of them stops,
 * resets or restarts the same player. Each SongModel's play, check and clickSelect flags decide
 * how its row is drawn, which is why nearly every change to them is followed by
 * notifyDataSetChanged. Selection mode starts from tv_select and ends through img_cancel or back,
 * and the visibility of img_left and the text of tv_title serve as the markers of that mode.
 */
package com.zenvivel.pitchchanger.activities;

import android.Manifest;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Receives row events from MyStudioAdapter through onClickPlay, onClickItem and onClickMore;
 * loadData builds the adapter with this activity as its listener.
 */
public class MyStudioActivity extends BaseActivity implements MyStudioAdapter.OnItemCLickListener {
    /**
     * The list handed to the adapter, whose items carry the play, check and selection flags; it
     * stays null until loadData runs, and loadData runs only after storage permission is granted.
     */
    public ArrayList<SongModel> songModels;

    @BindView(R.id.img_left)
    ImageView img_left;
    @BindView(R.id.img_cancel)
    ImageView img_cancel;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_all)
    TextView tv_all;
    @BindView(R.id.rcv_my_studio)
    RecyclerView rcv_my_studio;
    @BindView(R.id.relay_frame)
    RelativeLayout relay_frame;
    @BindView(R.id.linear_no_data)
    LinearLayout linear_no_data;
    @BindView(R.id.rlHeaderBar)
    RelativeLayout rlHeaderBar;
    @BindView(R.id.tv_select)
    TextView tv_select;
    @BindView(R.id.ln_edt_search)
    RelativeLayout ln_edt_search;
    @BindView(R.id.edt_search)
    EditText edt_search;
    @BindView(R.id.img_clear)
    ImageView img_clear;
    @BindView(R.id.linear_share)
    LinearLayout linear_share;
    @BindView(R.id.linear_delete)
    LinearLayout linear_delete;
    @BindView(R.id.linear_bottom)
    LinearLayout linear_bottom;
    @BindView(R.id.ln_left)
    LinearLayout ln_left;
    @BindView(R.id.ln_right)
    LinearLayout ln_right;

    private Activity mActivity;
    private MyStudioAdapter myStudioAdapter;

    /**
     * Copied from the tapped row's play flag in onClickPlay before onPlay uses it, then inverted
     * so it matches the flag onPlay has just set.
     */
    private boolean isPlaying = false;
    /**
     * The one player for this screen, null until the first row starts playing. Only entering
     * selection mode while a track plays and onDestroy release it and set it to null; other paths
     * stop and reset it and leave the object for startPlaying to release.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Index of the row most recently targeted by a play tap or a popup menu; startPlaying, the
     * dialogs and the phone receiver all read it, so it must be set before they run.
     */
    private int position;
    /**
     * Player position in milliseconds, saved by onPause and used by onResume to seek back.
     */
    private int timeCurrentPlay;
    /**
     * Set when a ringing call paused a playing recording, so that only that recording starts
     * again when the phone goes idle.
     */
    private boolean pausedByCall;
    /**
     * Set when onPause paused a playing recording, so that only that recording starts again in
     * onResume.
     */
    private boolean pausedByLeaving;
    private ImageView imageViewPlay;
    /**
     * Number of checked rows, counted again from zero on every tap in onClickPlay.
     */
    private int countCheck = 0;
    /**
     * Time from SystemClock.elapsedRealtime of the last popup tap that onClickMore accepted.
     */
    private long mLastClickTime = 0;
    /**
     * Set to true by every row tap and to false by the popup share action and a successful single
     * delete.
     */
    private boolean isClickPlay = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_studio;
    }


    /**
     * Registers the phone-state receiver before loading so a ringing call can pause playback;
     * onDestroy unregisters it. initViews and initData have empty bodies, so the list is filled
     * only through initPermission.
     */
    @Override
    protected void createView() {
        mActivity = this;

        IntentFilter filter = new IntentFilter();
        // This is the platform's phone-state-changed broadcast action, whose EXTRA_STATE value the
        // receiver reads.
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phonestatereceiver, filter);
        initPermission();
        initViews();
        initData();
    }

    /**
     * Loads the list at once when read and write storage are both granted; otherwise requests
     * both, and onRequestPermissionsResult calls this method again after a grant, so the check
     * runs a second time before loading.
     */
    private void initPermission() {

        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadData();
        } else {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    }, Const.REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Builds a new SongModel for each entry from getListFiles, keeping its newest-first order, and
     * gives each model its list index as id. The layout manager and a new adapter are set on every
     * call, replacing any earlier adapter.
     */
    private void loadData() {
        songModels = new ArrayList<>();
        ArrayList<File> mySongs;
        String path = Util.getRecordFolder("trim");
        Log.d("Dong", "loadData: " + path);
        File directory = new File(path);
        mySongs = getListFiles(directory);
        if (mySongs != null) {
            for (int i = 0; i < mySongs.size(); i++) {
                Log.d("Files", "FileName:" + mySongs.get(i).getName());
                String title = mySongs.get(i).getName();
                String time = Util.getDuration(mySongs.get(i));
                String filePath = mySongs.get(i).getAbsolutePath();
                // Integer division drops the remainder: a 1,535-byte file gives 1 and a 1,000-byte
                // file gives 0. showDialogDetail parses this text back into an int.
                long sizeKb = mySongs.get(i).length() / 1024;
                String size = String.valueOf(sizeKb);
                long date = mySongs.get(i).lastModified();
                String dateStr = DateUtil.getTimeStamp(date);
                songModels.add(new SongModel(title, time, filePath, size, dateStr, i));
            }
        }
        // getListFiles returns an empty list rather than null when the folder cannot be listed, so
        // that case also ends in the empty state shown here.
        if (songModels.size() == 0) {
            rcv_my_studio.setVisibility(View.GONE);
            linear_no_data.setVisibility(View.VISIBLE);
            tv_select.setVisibility(View.GONE);
        } else {
            rcv_my_studio.setVisibility(View.VISIBLE);
            linear_no_data.setVisibility(View.GONE);
            tv_select.setVisibility(View.VISIBLE);
        }
        Log.d("dong", "loadData: " + songModels.size());
        rcv_my_studio.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        myStudioAdapter = new MyStudioAdapter(mActivity, songModels, MyStudioActivity.this);
        rcv_my_studio.setAdapter(myStudioAdapter);
    }

    private void initData() {
    }

    private void initViews() {
    }


    /**
     * Returns every entry of the folder, subfolders included, ordered by lastModified with the
     * newest first, or an empty list when listFiles gives null.
     */
    private ArrayList<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            // Newest files first
            Arrays.sort(files, new Comparator() {
                // The long values are compared with branches instead of subtraction, which could
                // overflow an int. With o1 at 2000 and o2 at 1000 the result is -1, so o1 sorts
                // first. Arrays.sort on objects is stable, so entries with equal times keep their
                // listing order.
                public int compare(Object o1, Object o2) {
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        if (files != null) {
            for (File file : files) {
                // contains compares File objects by path, so a repeated path would be added only
                // once; each check scans the list built so far.
                if (!inFiles.contains(file)) {
                    inFiles.add(file);
                }
            }
        }
        return inFiles;
    }

    /**
     * One handler for the header and bottom-bar controls. btn_search and img_clear are bound here
     * but have no case, so taps on them fall through the switch without effect.
     */
    @OnClick({R.id.img_cancel, R.id.tv_select, R.id.tv_all, R.id.linear_share, R.id.linear_delete, R.id.img_left, R.id.btn_search, R.id.img_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Leaves selection mode: restores the normal header and clears both the selection and
            // check flags on every row, the same steps as the else branch of onBackPressed.
            case R.id.img_cancel:
                linear_bottom.setVisibility(View.GONE);
                img_left.setVisibility(View.VISIBLE);
                img_cancel.setVisibility(View.GONE);
                tv_title.setText("My Studio");
                tv_select.setVisibility(View.VISIBLE);
                tv_all.setVisibility(View.GONE);
                for (int i = 0; i < songModels.size(); i++) {
                    SongModel songModel = songModels.get(i);
                    songModel.setClickSelect(false);
                    songModel.setCheck(false);
                }
                myStudioAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_all:
                // The title text serves as the state here. "Select[All]" means every row is
                // checked, so this tap unchecks them all but stays in selection mode. Any other
                // title checks every row and shows the bottom share and delete bar.
                if (tv_title.getText().toString().equals("Select[All]")) {
                    linear_bottom.setVisibility(View.GONE);
                    tv_all.setBackground(ContextCompat.getDrawable(MyStudioActivity.this, R.drawable.bg_border_grey));
                    tv_all.setTextColor(getResources().getColor(R.color.text_grey));
                    for (int i = 0; i < songModels.size(); i++) {
                        SongModel songModel = songModels.get(i);
                        songModel.setCheck(false);
                        songModel.setClickSelect(true);
                    }
                    tv_title.setText("Select");
                    myStudioAdapter.notifyDataSetChanged();
                } else {
                    linear_bottom.setVisibility(View.VISIBLE);
                    img_left.setVisibility(View.GONE);
                    img_cancel.setVisibility(View.VISIBLE);
                    tv_all.setBackground(ContextCompat.getDrawable(MyStudioActivity.this, R.drawable.bg_border_blue));
                    tv_all.setTextColor(getResources().getColor(R.color.white));
                    for (int i = 0; i < songModels.size(); i++) {
                        SongModel songModel = songModels.get(i);
                        songModel.setCheck(true);
                        songModel.setClickSelect(true);
                    }
                    tv_title.setText("Select[All]");
                    myStudioAdapter.notifyDataSetChanged();
                }
                break;
            // Enters selection mode and clears every row's play flag, so no row is shown as
            // playing while the user picks rows.
            case R.id.tv_select:
                tv_select.setVisibility(View.GONE);
                tv_all.setVisibility(View.VISIBLE);
                img_left.setVisibility(View.GONE);
                img_cancel.setVisibility(View.VISIBLE);
                tv_title.setText("Select");
                for (int i = 0; i < songModels.size(); i++) {
                    SongModel songModel = songModels.get(i);
                    songModel.setClickSelect(true);
                    songModel.setPlay(false);
                }
                // Entering selection mode stops playback, but the player is released and dropped
                // only if it was actually playing.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }
                myStudioAdapter.notifyDataSetChanged();
                break;
            // Gathers only the checked rows. The bar holding this button is made visible by
            // onClickPlay only when at least one row is checked, and by tv_all when it checks
            // every row.
            case R.id.linear_share:
                ArrayList<File> files;
                files = new ArrayList<>();
                for (int i = 0; i < this.songModels.size(); i++) {
                    if (this.songModels.get(i).isCheck()) {
                        File file = new File(this.songModels.get(i).getmPath());
                        files.add(file);
                    }
                }
                Util.shareMultiple(files, mActivity);
                break;
            case R.id.linear_delete:
                // Type 2 deletes every checked row; popup deletes pass type 1 for the single row
                // at position.
                showDialogDelete(2);
                break;
            case R.id.img_left:
                // With img_left visible, onBackPressed takes the branch that returns to
                // MainActivity.
                onBackPressed();
                break;
        }
    }

    /**
     * Releases any earlier player, creates a new one on the file at the position field, and
     * attaches the listeners. In every caller the list argument is the songModels field itself.
     * The prepared listener calls start, and the completion listener clears every play flag and
     * resets the player.
     */
    private void startPlaying(ArrayList<SongModel> songModels) {
        // The previous player is released before a new one takes its place.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(songModels.get(position).getmPath());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After reset the player is idle. The next tap on any row reads a cleared play
                    // flag, so onPlay calls startPlaying, which releases this player and builds a
                    // new one.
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
            // Nothing plays, so the row's flag is cleared.
            Log.e("MyStudioActivity", "prepare() failed");
            songModels.get(position).setPlay(false);
        }
    }

    /**
     * Has two modes, chosen by the row's clickSelect flag. In selection mode the tap flips the
     * row's check and then recounts to update tv_all and the title. For example, 3 of 5 rows
     * checked gives "Select[3]" with the bar shown and tv_all grey, 5 of 5 gives "Select[All]"
     * with tv_all blue, and 0 gives "Select" with the bar hidden. Outside selection mode the tap
     * toggles playback of the row.
     */
    @Override
    public void onClickPlay(int position) {
        countCheck = 0;
        isClickPlay = true;
        boolean isChecked = songModels.get(position).isCheck();
        if (songModels.get(position).isClickSelect()) {
            if (isChecked) {
                songModels.get(position).setCheck(false);
            } else {
                songModels.get(position).setCheck(true);
            }
            for (int i = 0; i < songModels.size(); i++) {
                if (songModels.get(i).isCheck()) {
                    countCheck++;
                }
            }
            if (countCheck == songModels.size()) {
                tv_all.setBackground(ContextCompat.getDrawable(MyStudioActivity.this, R.drawable.bg_border_blue));
                tv_all.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_all.setBackground(ContextCompat.getDrawable(MyStudioActivity.this, R.drawable.bg_border_grey));
                tv_all.setTextColor(getResources().getColor(R.color.text_grey));
            }
            if (countCheck == 0) {
                tv_title.setText("Select");
                linear_bottom.setVisibility(View.GONE);
            } else {
                if (countCheck == songModels.size()) {
                    tv_title.setText("Select[All]");
                    linear_bottom.setVisibility(View.VISIBLE);
                } else {
                    linear_bottom.setVisibility(View.VISIBLE);
                    tv_title.setText("Select[" + countCheck + "]");
                }
            }
        } else {
            // Any current playback is stopped and reset before the toggle, so at most one track
            // sounds at a time.
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
            // The tapped row keeps its own play flag, because that flag decides below whether this
            // tap starts or stops it.
            for (int i = 0; i < songModels.size(); i++) {
                if (position != i) {
                    songModels.get(i).setPlay(false);
                }
            }
            this.position = position;
            // Trace: a row with play=false gives isPlaying=false, so onPlay marks it and starts a
            // new player. A second tap reads true, so onPlay clears the flag. Because the player
            // was already reset above, pausePlaying finds it not playing, and a third tap starts
            // the track from the beginning.
            isPlaying = songModels.get(this.position).isPlay();
            onPlay(isPlaying, songModels);
            isPlaying = !isPlaying;
        }
        myStudioAdapter.notifyDataSetChanged();
    }

    /**
     * start is the row's current play state: false marks the row and starts playback, true clears
     * the row and calls pausePlaying.
     */
    private void onPlay(boolean start, ArrayList<SongModel> songModels) {
        if (!start) {
            songModels.get(this.position).setPlay(true);
            startPlaying(songModels);
        } else {
            songModels.get(this.position).setPlay(false);
            pausePlaying();
        }
    }

    /**
     * Acts only on a player that is playing. It stops and resets that player, so playing again
     * needs the new player that startPlaying makes.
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

    @Override
    public void onClickItem(int position) {
    }

    /**
     * Ignores a tap that comes within 1000 ms of the last accepted one. For example, taps at 5,000
     * and 5,400 ms give 400 < 1000, so the second is dropped. mLastClickTime moves only when a tap
     * is accepted.
     */
    @Override
    public void onClickMore(int position, View view) {
        // Mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        this.position = position;
        // relay_frame stays visible while the popup is open; the dismiss listener hides it again.
        relay_frame.setVisibility(View.VISIBLE);
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                relay_frame.setVisibility(View.GONE);
            }
        });

        // Force the popup menu to show item icons
        try {
            // Any exception from the reflection is caught and ignored, and the menu is still
            // shown.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class)
                    .invoke(menuPopupHelper, true);
        } catch (Exception e) {
        }
        // Share and edit read the method's own position argument, while rename, detail and delete
        // read the field, which was set from that same argument above.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_rename:
                        showDialogRename();
                        break;
                    case R.id.item_share:
                        isClickPlay = false;
                        Util.shareFile(songModels.get(position).getmPath(), mActivity);
                        break;
                    case R.id.item_detail:
                        showDialogDetail();
                        break;
                    case R.id.item_delete:
                        showDialogDelete(1);
                        break;
                    case R.id.item_edit:
                        // Playback is stopped and the play flags are cleared before
                        // EditSoundActivity opens with the row's path, name and duration.
                        for (int i = 0; i < songModels.size(); i++) {
                            songModels.get(i).setPlay(false);
                        }
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                        }
                        myStudioAdapter.notifyDataSetChanged();
                        Intent intent = new Intent(mActivity, EditSoundActivity.class);
                        intent.putExtra(Const.KEY_PATH_AUDIO, songModels.get(position).getmPath());
                        intent.putExtra(Const.KEY_NAME_AUDIO, songModels.get(position).getmSongsName());
                        intent.putExtra(Const.KEY_PATH_DURATION, songModels.get(position).getmDuration());
                        startActivity(intent);
                        popup.dismiss();
                        break;
                }
                return true;
            }
        });
        popup.inflate(R.menu.menu_layout);
        popup.show();
    }

    /**
     * Shows the row at position in a dialog 90% of the screen wide; a 1080 px wide screen gives
     * 972 px.
     */
    private void showDialogDetail() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_detail);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);

        // The dialog cannot be cancelled by touch, but its key listener dismisses it on back and
        // returns true, which consumes every key press.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView tv_name = dialog.findViewById(R.id.tv_name);
        TextView tv_link = dialog.findViewById(R.id.tv_link);
        TextView tv_size = dialog.findViewById(R.id.tv_size);
        TextView tv_date = dialog.findViewById(R.id.tv_date);
        TextView tv_time = dialog.findViewById(R.id.tv_time);

        tv_name.setText(songModels.get(position).getmSongsName());
        tv_link.setText(songModels.get(position).getmPath());
        // The size text is the whole kilobyte count from loadData, parsed back into an int for
        // Util.formatSize.
        tv_size.setText(Util.formatSize(Integer.parseInt(songModels.get(position).getSize())));
        tv_date.setText(songModels.get(position).getDate());
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        // The duration text is parsed as an int and divided by 1000 with integer division, so
        // "125400" becomes 125.
        tv_time.setText(Util.makeShortTimeString(mActivity, Integer.parseInt(songModels.get(position).getmDuration()) / 1000));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * type 1 deletes the row at position; any other value, 2 from the bottom bar, deletes every
     * checked row. The dialog is the full screen width and, like the details dialog, closes only
     * by its buttons or the back key.
     */
    private void showDialogDelete(int type) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        int width = getResources().getDisplayMetrics().widthPixels;

        dialog.setCancelable(false);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        final TextView btn_setup = dialog.findViewById(R.id.btn_setup);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // The path is rebuilt from the folder string and the row's name, not from the
                    // stored path; showDialogRename updates both the name and the path, so the two
                    // stay in step.
                    String path = Util.getRecordFolder("trim") + songModels.get(position).getmSongsName();
                    File file = new File(path);
                    if (file.exists()) {
                        boolean deleted = file.delete();
                        if (deleted) {
                            // The playing row's index is found before removeAt, so it is compared
                            // with position in the numbering from before the removal; it stays 0
                            // when no row is playing.
                            int positionPlay = 0;
                            isClickPlay = false;
                            if (songModels.size() > 0) {
                                for (int i = 0; i < songModels.size(); i++) {
                                    if (songModels.get(i).isPlay()) {
                                        positionPlay = i;
                                        break;
                                    }
                                }
                            }
                            myStudioAdapter.removeAt(position);
                            Toast.makeText(mActivity, "Delete Success", Toast.LENGTH_SHORT).show();
                            if (songModels.size() == 0) {
                                tv_select.setVisibility(View.GONE);
                                linear_bottom.setVisibility(View.GONE);
                                tv_all.setVisibility(View.GONE);
                                linear_no_data.setVisibility(View.VISIBLE);
                            }
                            if (positionPlay == position) {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.pause();
                                    mMediaPlayer.stop();
                                    mMediaPlayer.reset();
                                }
                            }
                            myStudioAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(mActivity, "Delete Fail", Toast.LENGTH_SHORT).show();
                        }
                    }
                    myStudioAdapter.notifyDataSetChanged();
                } else {
                    // Checked rows and their files are first collected into two lists in the same
                    // order, so index i names one row in both. The loop below then walks these
                    // copies rather than a list that removeItem changes.
                    ArrayList<File> files = new ArrayList<>();
                    // This local list shadows the field, which is why the size checks below name
                    // MyStudioActivity.this.songModels.
                    ArrayList<SongModel> songModels = new ArrayList<>();
                    for (int i = 0; i < myStudioAdapter.songModels.size(); i++) {
                        if (myStudioAdapter.songModels.get(i).isCheck()) {
                            songModels.add(myStudioAdapter.songModels.get(i));
                            File file = new File(myStudioAdapter.songModels.get(i).getmPath());
                            files.add(file);
                        }
                    }

                    for (int i = 0; i < songModels.size(); i++) {
                        // Each file's own delete result decides whether its row is removed, so a
                        // file that fails stays listed and checked while the others go, and a
                        // toast shows for every file.
                        boolean result = files.get(i).delete();
                        if (result) {
                            myStudioAdapter.removeItem(songModels.get(i));
                            Toast.makeText(mActivity, "Delete Success", Toast.LENGTH_SHORT).show();
                            if (MyStudioActivity.this.songModels.size() == 0) {
                                tv_select.setVisibility(View.GONE);
                                linear_bottom.setVisibility(View.GONE);
                                tv_all.setVisibility(View.GONE);
                                linear_bottom.setVisibility(View.GONE);
                                img_left.setVisibility(View.VISIBLE);
                                img_cancel.setVisibility(View.GONE);
                                tv_title.setText("My Studio");
                                linear_no_data.setVisibility(View.VISIBLE);
                            }
                            // When rows remain, the title returns to "Select" with the bar hidden
                            // and any playback is stopped, so the screen stays in selection mode.
                            if (MyStudioActivity.this.songModels.size() > 0) {
                                tv_title.setText("Select");
                                linear_bottom.setVisibility(View.GONE);
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.pause();
                                    mMediaPlayer.stop();
                                    mMediaPlayer.reset();
                                }
                            }
                            myStudioAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(mActivity, "Delete Fail", Toast.LENGTH_SHORT).show();
                            myStudioAdapter.notifyDataSetChanged();
                        }
                    }
                    myStudioAdapter.notifyDataSetChanged();
                }
                // The dialog closes after either branch, whatever the delete results were.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Resumes only a track that onPause paused, so a track the user had stopped stays silent. For
     * example, a pause at 42,000 ms seeks back to 42,000 and starts again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // When onPause paused the player, playback restarts from the position saved there.
        if (mMediaPlayer != null && pausedByLeaving) {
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
            // The position is saved so onResume can seek back to where a playing track paused.
            timeCurrentPlay = mMediaPlayer.getCurrentPosition();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                // The position is saved for any existing player, but the flag is set only when a
                // track was actually playing.
                pausedByLeaving = true;
                if (myStudioAdapter != null) {
                    myStudioAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Prefills the current name with the cursor at the end. An empty entry shows "No Empty". A
     * trimmed name equal to any row's name, including the row's own current name, shows "File name
     * already exists". Any other name renames the file in the record folder.
     */
    private void showDialogRename() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_rename);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        int width = getResources().getDisplayMetrics().widthPixels;

        dialog.setCancelable(false);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        final EditText editText = dialog.findViewById(R.id.temp);
        final TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        final TextView btn_setup = dialog.findViewById(R.id.btn_setup);

        editText.setText(songModels.get(position).getmSongsName());
        editText.setSelection(editText.getText().length());

        // New names are appended straight to the folder string, the same way the single delete
        // builds its path.
        final String pathRoot = Util.getRecordFolder("trim");
        final String path = pathRoot + songModels.get(position).getmSongsName();

        Log.d("Dong", "loadData: " + path);
        // The source file is fixed when the dialog opens, from the row's name at that moment.
        final File fromFile = new File(path);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop covers every row, including the one being renamed.
                boolean nameExists = false;
                for (int i = 0; i < songModels.size(); i++) {
                    if (editText.getText().toString().trim().equals(songModels.get(i).getmSongsName())) {
                        nameExists = true;
                        break;
                    }
                }
                if (editText.getText().toString().isEmpty()) {
                    Toast.makeText(mActivity, "No Empty", Toast.LENGTH_SHORT).show();
                } else if (!editText.getText().toString().trim().equals(songModels.get(position).getmSongsName()) && !nameExists) {
                    File toFile = new File(pathRoot + editText.getText().toString().trim());
                    // On success both the name and the path are updated, so playback and the
                    // single delete both use the renamed file.
                    boolean renamed = Util.rename(fromFile, toFile);
                    if (renamed) {
                        songModels.get(position).setmSongsName(editText.getText().toString().trim());
                        songModels.get(position).setmPath(pathRoot + editText.getText().toString().trim());
                        myStudioAdapter.notifyDataSetChanged();
                        Toast.makeText(mActivity, "Save Success", Toast.LENGTH_SHORT).show();
                    } else {
                        myStudioAdapter.notifyDataSetChanged();
                        Toast.makeText(mActivity, "Save Fail", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "File name already exists", Toast.LENGTH_SHORT).show();
                }

                // updateData runs on every outcome, including a failed rename and a rejected name.
                if (songModels != null) {
                    myStudioAdapter.updateData(songModels);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * img_left is visible only outside selection mode. There, back opens MainActivity; inside
     * selection mode, back leaves it exactly as img_cancel does.
     */
    @Override
    public void onBackPressed() {
        if (img_left.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(mActivity, MainActivity.class);
            // CLEAR_TASK combined with NEW_TASK clears the whole task before MainActivity starts,
            // so back from MainActivity does not return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            linear_bottom.setVisibility(View.GONE);
            img_left.setVisibility(View.VISIBLE);
            img_cancel.setVisibility(View.GONE);
            tv_title.setText("My Studio");
            tv_select.setVisibility(View.VISIBLE);
            tv_all.setVisibility(View.GONE);
            for (int i = 0; i < songModels.size(); i++) {
                SongModel songModel = songModels.get(i);
                songModel.setClickSelect(false);
                songModel.setCheck(false);
            }
            myStudioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * After both grants, in the requested order of read then write, initPermission runs again and
     * now loads the list. Otherwise Util's permission dialog is shown only when the system reports
     * that no rationale should be shown, as it does after the user chose not to be asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == Const.REQUEST_ID_MULTIPLE_PERMISSIONS) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                initPermission();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Util.showDialogPermission(this, getResources().getString(R.string.permission_read_storage));
                }
            }
        }
    }

    /**
     * Stops a playing track, always releases an existing player, and unregisters the receiver that
     * createView registered.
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

    /**
     * Pauses playback while the phone rings and starts it again once the call state returns to
     * idle, only when ringing paused it. The off-hook state changes nothing. Both branches act on
     * the row at the position field while it is in the list.
     */
    BroadcastReceiver phonestatereceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras carries no state and is ignored.
            if (bundle != null) {
                String state = bundle.getString(TelephonyManager.EXTRA_STATE);
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // A player exists only once the list is loaded.
                    pausedByCall = mMediaPlayer != null && mMediaPlayer.isPlaying();
                    if (pausedByCall) {
                        if (position < songModels.size())
                            songModels.get(position).setPlay(false);
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                        }
                        myStudioAdapter.notifyDataSetChanged();
                    }
                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (pausedByCall) {
                        pausedByCall = false;
                        if (position < songModels.size())
                            songModels.get(position).setPlay(true);
                        if (mMediaPlayer != null) {
                            // The player was paused, not stopped, so start continues from the
                            // point where the ringing paused it.
                            mMediaPlayer.start();
                        }
                        myStudioAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

}
