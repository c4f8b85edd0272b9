/*
 * Loads an audio file into a scrollable waveform, lets the user pick a range with two draggable
 * markers, plays that range with tempo and pitch controls, and exports it with an ffmpeg trimmer
 * or reverses the whole file. createView reads the intent extras and format preferences, then
 * initViews resets all editing state, starts a 100 ms timer that keeps the start and end time
 * fields in sync, and calls loadFromFile, which decodes on a background thread and posts
 * finishOpeningSoundFile back to the main-thread handler. Marker and waveform callbacks change the
 * shared pixel positions mStartPos, mEndPos, mOffset and mOffsetGoal, and each of them ends in
 * updateDisplay, which animates the scroll, moves the playback cursor and positions both markers.
 * Export and reverse report back through onStartMPeg, onProgress, onSuccess and onFailure. A
 * finished reverse reloads the editor from the reversed file, and a finished trim copies the
 * output and opens MyStudioActivity.
 */
package com.zenvivel.pitchchanger.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.base.BaseActivity;
import com.zenvivel.pitchchanger.bills.BillingActivity;
import com.zenvivel.pitchchanger.bills.SharePref;
import com.zenvivel.pitchchanger.customview.CustomSeekBar;
import com.zenvivel.pitchchanger.ffmpeg.FFmpeg;
import com.zenvivel.pitchchanger.ffmpeg.audio.ReverseAudio;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.MarkerView;
import com.zenvivel.pitchchanger.utils.SamplePlayer;
import com.zenvivel.pitchchanger.utils.SharePreferenceUtils;
import com.zenvivel.pitchchanger.utils.SongMetadataReader;
import com.zenvivel.pitchchanger.utils.SoundFile;
import com.zenvivel.pitchchanger.utils.Util;
import com.zenvivel.pitchchanger.utils.WaveformView;
import com.zenvivel.pitchchanger.utils.dialog.DialogLoading;
import com.zenvivel.videocutter2019.ffmpeg.audio.AudioTrimmer;
import com.zenvivel.videocutter2019.ffmpeg.callback.FFMpegCallback;
import com.zenvivel.videocutter2019.ffmpeg.utils.OutputType;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * mStartPos, mEndPos, mOffset, mOffsetGoal and mMaxPos are all pixels of the waveform at its
 * current zoom, and waveform converts them to milliseconds, seconds or frames. Because a zoom
 * changes the scale, the zoom callbacks read every one of these values back from waveform rather
 * than scaling them here.
 */
public class EditSoundActivity extends BaseActivity implements
        WaveformView.WaveformListener,
        MarkerView.MarkerListener,
        CustomSeekBar.OnProgressChange,
        SeekBar.OnSeekBarChangeListener,FFMpegCallback
        {
    @BindView(R.id.img_clear_audio)
    ImageView imgClearAudio;
    @BindView(R.id.img_search_hint)
    ImageView imgSearchHint;
    @BindView(R.id.ln_right)
    LinearLayout lnRight;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.rlHeaderBar)
    RelativeLayout rlHeaderBar;
    @BindView(R.id.app_bar_question)
    AppBarLayout appBarQuestion;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rl_edt_search)
    RelativeLayout rlEdtSearch;
    @BindView(R.id.edt_search_audio)
    EditText edtSearchAudio;
    @BindView(R.id.ln_edt_search)
    RelativeLayout lnEdtSearch;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edt_start)
    EditText edtStart;
    @BindView(R.id.edt_end)
    EditText edtEnd;
    @BindView(R.id.waveform)
    WaveformView waveform;
    @BindView(R.id.startmarker)
    MarkerView startmarker;
    @BindView(R.id.endmarker)
    MarkerView endmarker;
    @BindView(R.id.toolLayout)
    ConstraintLayout toolLayout;



    @BindView(R.id.seekbar_tempo)
    SeekBar seekbarTempo;
    @BindView(R.id.seekbar_pitch)
    SeekBar seekbarPitch;

    @BindView(R.id.tv_tempo)
    TextView tvTempo;
    @BindView(R.id.tv_pitch)
    TextView tvPitch;

    @BindView(R.id.img_play)
    AppCompatImageView imgPlay;
    @BindView(R.id.img_repeat)
    ImageView imgRepeat;
    @BindView(R.id.img_reverse)
    ImageView imgReverse;
    @BindView(R.id.img_refresh_tempo)
    ImageView imgRefreshTempo;
    @BindView(R.id.img_refresh_pitch)
    ImageView imgRefreshPitch;
    @BindView(R.id.linear_bottom)
    LinearLayout linearBottom;
    @BindView(R.id.img_preview)
    AppCompatImageView imgPreview;
    @BindView(R.id.img_next)
    AppCompatImageView imgNext;
    @BindView(R.id.ln_left)
    LinearLayout lnLeft;
    @BindView(R.id.mark_start)
    TextView markStart;
    @BindView(R.id.startL)
    LinearLayout startL;
    @BindView(R.id.mark_end)
    TextView markEnd;
    @BindView(R.id.endL)
    LinearLayout endL;
    


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_sound;
    }

    private TextView textViewPercent;
    public String TAG = EditSoundActivity.class.getSimpleName();
    private String path, name, nameReverse, pathReverse;
    private String typeFormat, typeQuality;
    private static final String ROOTPATH = Util.getRecordFolder("trim");
    /**
     * Trim output is written to this folder first, and onSuccess copies it to the final trim
     * folder. pathDelete points into this folder so that a cancelled trim, or leaving before a
     * save, can remove the partial file.
     */
    private static final String ROOTPATH_TEMP = Util.getRecordFolder("trim_temp");
    private static final String ROOTPATH_REVERSE = Util.getRecordFolder("audio_reverse");

    /**
     * Returned by the loading progress listener on every call. onDestroy and the progress dialog's
     * cancel listener clear it, and the load thread checks it afterwards to decide whether to post
     * finishOpeningSoundFile.
     */
    private boolean mLoadingKeepGoing;
    private boolean mFinishActivity;
    private ProgressDialog mProgressDialog;
    /**
     * Written by the load thread and read on the main thread only after finishOpeningSoundFile has
     * been posted through mHandler.
     */
    private SoundFile mSoundFile;
    private File mFile;
    private String mTitle;
    private String mArtist;
    private float mDensity;
    private Thread mLoadSoundFileThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void markerDraw() {

    }

    /**
     * Saves the finger position and both marker positions, so each move is measured from where the
     * drag began rather than added up step by step. Playback is paused for the whole drag.
     */
    @Override
    public void markerTouchStart(MarkerView marker, float pos) {
        mTouchDragging = true;
        mTouchStart = pos;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
        handlePause();
    }

    /**
     * Dragging the start marker shifts the whole selection. trap clamps each end on its own, so
     * the selection shrinks at an edge: with start 100, end 300, mMaxPos 350 and delta +80, the
     * result is start 180 and end 350. Dragging the end marker moves only the end, and the end is
     * never allowed below the start.
     */
    @Override
    public void markerTouchMove(MarkerView marker, float pos) {
        float delta = pos - mTouchStart;
        if (marker == startmarker) {
            mStartPos = trap((int) (mTouchInitialStartPos + delta));
            mEndPos = trap((int) (mTouchInitialEndPos + delta));
        } else {
            mEndPos = trap((int) (mTouchInitialEndPos + delta));
            if (mEndPos < mStartPos){
                mEndPos = mStartPos;
            }

        }
        updateDisplay();
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        // mTouchDragging is cleared before the goal is set because setOffsetGoalNoUpdate ignores
        // goals while a drag is in progress. The view then scrolls to centre the released marker.
        mTouchDragging = false;
        if (marker == startmarker) {
            setOffsetGoalStart();
        } else {
            setOffsetGoalEnd();
        }
    }

    /**
     * Sets the scroll goal without a redraw and schedules the redraw 100 ms later. Clearing
     * mKeyDown lets waveformDraw animate toward the new goal.
     */
    @Override
    public void markerFocus(MarkerView marker) {
        mKeyDown = false;
        if (marker == startmarker) {
            setOffsetGoalStartNoUpdate();
        } else {
            setOffsetGoalEndNoUpdate();
        }

        mHandler.postDelayed(() -> updateDisplay(), 100);
    }

    /**
     * A goal of the marker position minus half the view width puts the marker in the centre of the
     * view.
     */
    private void setOffsetGoalEndNoUpdate() {
        setOffsetGoalNoUpdate(mEndPos - mWidth / 2);
    }

    private void setOffsetGoalStartNoUpdate() {
        setOffsetGoalNoUpdate(mStartPos - mWidth / 2);
    }

    /**
     * Steps a marker back by velocity pixels. For the start marker, the end moves by the distance
     * the start actually moved after trap, so with start 5 and velocity 10 the start stops at 0
     * and the end moves back only 5. For the end marker, a collapsed selection moves as one point;
     * otherwise only the end moves.
     */
    @Override
    public void markerLeft(MarkerView marker, int velocity) {
        mKeyDown = true;
        if (marker == startmarker) {
            int saveStart = mStartPos;
            mStartPos = trap(mStartPos - velocity);
            mEndPos = trap(mEndPos - (saveStart - mStartPos));
            setOffsetGoalStart();
        }

        if (marker == endmarker) {
            if (mEndPos == mStartPos) {
                mStartPos = trap(mStartPos - velocity);
                mEndPos = mStartPos;
            } else {
                mEndPos = trap(mEndPos - velocity);
            }

            setOffsetGoalEnd();
        }

        updateDisplay();
    }

    private void setOffsetGoalEnd() {
        setOffsetGoal(mEndPos - mWidth / 2);
    }

    private void setOffsetGoalStart() {
        setOffsetGoal(mStartPos - mWidth / 2);
    }

    private void setOffsetGoal(int offsetGoal) {
        setOffsetGoalNoUpdate(offsetGoal);
        updateDisplay();
    }

    /**
     * No goal is set during a drag, because the drag controls mOffset directly. The goal is kept
     * between 0 and the value that puts mMaxPos at the view centre. The lower bound is applied
     * last, so it wins on short files: with mWidth 1000 and mMaxPos 300, a goal of -200 becomes 0.
     */
    private void setOffsetGoalNoUpdate(int offsetGoal) {
        if (mTouchDragging) {
            return;
        }

        mOffsetGoal = offsetGoal;
        if (mOffsetGoal + mWidth / 2 > mMaxPos)
            mOffsetGoal = mMaxPos - mWidth / 2;
        if (mOffsetGoal < 0)
            mOffsetGoal = 0;
    }

    /**
     * Steps a marker forward by velocity pixels, clamped at mMaxPos. Moving the start carries the
     * end by the same distance, then the end is clamped on its own, so the selection can shrink at
     * the file's end. Moving the end marker leaves the start where it is.
     */
    @Override
    public void markerRight(MarkerView marker, int velocity) {
        mKeyDown = true;
        if (marker == startmarker) {
            int saveStart = mStartPos;
            mStartPos += velocity;
            if (mStartPos > mMaxPos)
                mStartPos = mMaxPos;
            mEndPos += (mStartPos - saveStart);
            if (mEndPos > mMaxPos)
                mEndPos = mMaxPos;

            setOffsetGoalStart();
        }

        if (marker == endmarker) {
            mEndPos += velocity;
            if (mEndPos > mMaxPos)
                mEndPos = mMaxPos;

            setOffsetGoalEnd();
        }

        updateDisplay();
    }

    @Override
    public void markerEnter(MarkerView marker) {

    }

    /**
     * Clearing mKeyDown lets waveformDraw resume animating mOffset toward mOffsetGoal.
     */
    @Override
    public void markerKeyUp() {
        mKeyDown = false;
        updateDisplay();
    }

    private void initData() {

    }

    /**
     * Main-thread handler, created in initViews. It runs the field timer, delayed redraws and
     * results posted from the load thread.
     */
    private Handler mHandler;
    private float mTouchStart;
    /**
     * Playback and export factors, 1.0 meaning unchanged. onProgressChanged sets them, and
     * saveTrim passes them to the trimmer.
     */
    private float pitch = 1.0f;
    private float tempo = 1.0f;
    /**
     * Waveform width in pixels, cached by waveformDraw. It is used to centre a position (position
     * minus mWidth / 2).
     */
    private int mWidth;
    private int mMaxPos;
    private int mStartPos;
    private int mEndPos;
    private boolean mStartVisible;
    private boolean mEndVisible;

    /**
     * The positions last written to the time fields. A value of -1 forces the timer to rewrite
     * both fields on its next tick.
     */
    private int mLastDisplayedStartPos;
    private int mLastDisplayedEndPos;
    private int mOffset;
    /**
     * The scroll target. updateDisplay eases mOffset toward it a step at a time, unless a fling is
     * active.
     */
    private int mOffsetGoal;
    private int mFlingVelocity;
    /**
     * The playback window in milliseconds. onPlay sets it; updateDisplay and the seek buttons keep
     * the player inside it.
     */
    private int mPlayStartMsec;
    private int mPlayEndMsec;
    private boolean mIsPlaying;
    private boolean isRepeat;
    private boolean isReverse;
    private boolean mTouchDragging;
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;
    private long mWaveformTouchStartMsec;
    private Activity activity;
    private Dialog dialogSave;
    private ProgressBar progressBarDialog;
    private ProgressBar progressBarCircleDialog;

    private DecimalFormat precision;
    private int totalTime;

    /**
     * KEY_PATH_DURATION holds the length in milliseconds as a string; elsewhere it is divided by
     * 1000 to get seconds. If the extra is absent or not a whole number, Integer.parseInt throws
     * NumberFormatException. typeFormat and typeQuality are read once here and used later by both
     * saveTrim and reverse.
     */
    @Override
    protected void createView() {
        activity = EditSoundActivity.this;
        setWindowLightStatusBarSoundEdit(activity);
        name = getIntent().getStringExtra(Const.KEY_NAME_AUDIO);
        path = getIntent().getStringExtra(Const.KEY_PATH_AUDIO);
        totalTime = Integer.parseInt(getIntent().getStringExtra(Const.KEY_PATH_DURATION));
        imgRight.setImageResource(R.mipmap.ic_save);
        precision = new DecimalFormat("0.00");




        int color = getResources().getColor(R.color.orange_image);
        imgRight.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        appBarQuestion.setBackgroundColor(Color.parseColor("#1E1F33"));
        imgLeft.setColorFilter(ContextCompat.getColor(activity, R.color.white));
        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.white));


        typeFormat = SharePreferenceUtils.getStringData(activity, Const.KEY_TYPE_FORMAT);
        typeQuality = SharePreferenceUtils.getStringData(this, Const.KEY_TYPE_QUALITY);
        initViews();
        initData();
        loadFFMpegLibrary();


    }

    /**
     * Fetches the FFmpeg instance only while the field is still null, so running createView again
     * reuses it.
     */
    private void loadFFMpegLibrary() {
        if (fFmpeg == null) {
            fFmpeg = FFmpeg.getInstance(EditSoundActivity.this);
            fFmpeg.isSupported();
        }
    }

    /**
     * Set only by the trim dialog's cancel button. onDestroy deletes this file unless onSuccess
     * has marked a save with isSaveFile.
     */
    private String pathDelete;

    /**
     * Runs from createView, when reverse is turned off, and after a finished reverse. Each run
     * resets tempo, pitch, playback, markers and scroll, and then loads either the original file
     * or the reversed one, depending on isReverse.
     */
    private void initViews() {

        if (!isReverse) {
            tvTitle.setText(name);
        } else {
            tvTitle.setText(nameReverse);
        }

        dialogLoading = new DialogLoading(activity, "Saving");

        // Initialize the handler that will update the screen. The timer of an earlier load is
        // removed first, so one timer runs at a time.
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimerRunnable);
        }
        mHandler = new Handler();
        mHandler.postDelayed(mTimerRunnable, 100);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;

        waveform.setListener(this);
        tempo = 1;
        pitch = 1;
        mIsPlaying = false;

        mMaxPos = 0;
        mWaveformTouchStartMsec = 0;

        mStartPos = 0;
        // A placeholder end position. finishOpeningSoundFile replaces it with mMaxPos, so the
        // whole file starts selected.
        mEndPos = 15;

        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;

        mKeyDown = false;

        mProgressDialog = null;

        mLoadSoundFileThread = null;
        mRecordAudioThread = null;
        mSaveSoundFileThread = null;

        // Only applies when a decoded file exists but the waveform has none yet. Without it,
        // mMaxPos would stay 0 until the new load finishes.
        if (mSoundFile != null && !waveform.hasSoundFile()) {
            waveform.setSoundFile(mSoundFile);
            waveform.recomputeHeights(mDensity);
            mMaxPos = waveform.maxPos();
        }
        // Tempo progress is a percent, where 100 means 1.0x. Pitch progress runs 0 to 2400 with
        // 1200 at the centre, where both pitch label formulas give 0 and the label shows 0.00. The
        // listeners are attached after this first progress is set, so on the first run these calls
        // do not reach onProgressChanged.
        seekbarTempo.setMax(300);
        seekbarTempo.setProgress(100);
        seekbarPitch.setMax(2400);
        seekbarPitch.setProgress(seekbarPitch.getMax() / 2);
        tvPitch.setText(precision.format((seekbarPitch.getProgress() - 1200)));
        seekbarPitch.setOnSeekBarChangeListener(this);
        seekbarTempo.setOnSeekBarChangeListener(this);

        startmarker.setListener(this);
        startmarker.setAlpha(1.0f);
        startmarker.setFocusable(true);
        startmarker.setFocusableInTouchMode(true);
        mStartVisible = true;

        endmarker.setListener(this);
        endmarker.setAlpha(1.0f);
        endmarker.setFocusable(true);
        endmarker.setFocusableInTouchMode(true);
        mEndVisible = true;

        // pathReverse is a full file path here only after onSuccess has stored the reversed
        // output.
        if (!isReverse) loadFromFile(path);
        else loadFromFile(pathReverse);
    }

    /**
     * Every 100 ms, writes the start and end times into their fields when the position has changed
     * since the last write. A field that has focus is skipped, so typing in it is not overwritten.
     * The runnable reposts itself until initViews or onDestroy removes it.
     */
    private Runnable mTimerRunnable = new Runnable() {
        public void run() {
            if (mStartPos != mLastDisplayedStartPos && !edtStart.hasFocus()) {
                edtStart.setText(formatTime(mStartPos));
                mLastDisplayedStartPos = mStartPos;
            }

            if (mEndPos != mLastDisplayedEndPos && !edtEnd.hasFocus()) {
                edtEnd.setText(formatTime(mEndPos));
                mLastDisplayedEndPos = mEndPos;
            }

            mHandler.postDelayed(mTimerRunnable, 100);
        }
    };

    /**
     * Polls every 100 ms while the player reports that it is playing, and stops posting itself as
     * soon as it does not.
     */
    private Runnable runnableSeekTime = new Runnable() {
        public void run() {
            if (mPlayer != null) {
                mPlayer.getCurrentPosition();
                if (!mPlayer.isPlaying()) {
                    handleSeekTime.removeCallbacks(runnableSeekTime);
                } else {
                    handleSeekTime.postDelayed(runnableSeekTime, 100);
                }
            }
        }
    };
    private Handler handleSeekTime = new Handler();

    private SamplePlayer mPlayer;

    /**
     * Sets mFile, reads the title and artist, and shows a horizontal loading dialog before
     * starting the decode thread. The thread ends by posting one of two things to mHandler: an
     * error alert, or finishOpeningSoundFile.
     */
    private void loadFromFile(String path) {
        mFile = new File(path);

        SongMetadataReader metadataReader = new SongMetadataReader(this, path);
        mTitle = metadataReader.mTitle;
        mArtist = metadataReader.mArtist;

        String titleLabel = mTitle;
        if (mArtist != null && mArtist.length() > 0) {
            titleLabel += " - " + mArtist;
        }

        mLoadingLastUpdateTime = getCurrentTime();
        mLoadingKeepGoing = true;
        mFinishActivity = false;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnCancelListener(dialog -> {
            mLoadingKeepGoing = false;
            mFinishActivity = true;
        });
        mProgressDialog.show();
        // Updates the dialog at most once every 100 ms. With a dialog max of 100, a fraction of
        // 0.37 shows 37. The return value tells the loader whether to keep going.
        final SoundFile.ProgressListener listener = fractionComplete -> {
            long now = getCurrentTime();
            if (now - mLoadingLastUpdateTime > 100) {
                mProgressDialog.setProgress(
                        (int) (mProgressDialog.getMax() * fractionComplete));
                mLoadingLastUpdateTime = now;
            }
            return mLoadingKeepGoing;
        };

        // Load the sound file in a background thread
        mLoadSoundFileThread = new Thread() {
            public void run() {
                try {
                    mSoundFile = SoundFile.create(mFile.getAbsolutePath(), listener);

                    // A null result is reported using the file's extension. "song.xyz" splits into
                    // {"song", "xyz"} and gives the bad-extension message plus " xyz". "song",
                    // which has no dot, gives the no-extension message. The alert is posted to
                    // mHandler so that it is built on the main thread.
                    if (mSoundFile == null) {
                        mProgressDialog.dismiss();
                        String name = mFile.getName().toLowerCase();
                        String[] components = name.split("\\.");
                        String finalErr;
                        if (components.length < 2) {
                            finalErr = getResources().getString(
                                    R.string.no_extension_error);
                        } else {
                            finalErr = getResources().getString(
                                    R.string.bad_extension_error) + " " +
                                    components[components.length - 1];
                        }
                        final String finalError = finalErr;

                        Runnable runnable = new Runnable() {
                            public void run() {
                                showFinalAlert(new Exception(), finalError);
                            }
                        };
                        mHandler.post(runnable);
                        return;
                    }
                    // The player of the file loaded before is released before it is replaced.
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = new SamplePlayer(mSoundFile);
                } catch (final Exception e) {
                    mProgressDialog.dismiss();
                    e.printStackTrace();
                    mInfoContent = e.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            tvInfo.setText(mInfoContent);
                        }
                    });

                    Runnable runnable = new Runnable() {
                        public void run() {
                            showFinalAlert(e, getResources().getText(R.string.read_error));
                        }
                    };
                    mHandler.post(runnable);
                    return;
                }
                mProgressDialog.dismiss();
                // The editor is finished only if no cancel or onDestroy has cleared
                // mLoadingKeepGoing. The posted runnable makes finishOpeningSoundFile touch the
                // views on the main thread.
                if (mLoadingKeepGoing) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            finishOpeningSoundFile();
                        }
                    };
                    mHandler.post(runnable);
                } else if (mFinishActivity) {
                    Toast.makeText(EditSoundActivity.this, "Finish", Toast.LENGTH_SHORT).show();
                }
            }
        };
        mLoadSoundFileThread.start();
    }

    private String mInfoContent;
    private String mCaption = "";
    private int mNewFileKind;
    private boolean mKeyDown;
    private int mMarkerLeftInset = 0;
    private int mMarkerRightInset = 0;
    private int mMarkerTopOffset = 0;
    private int mMarkerBottomOffset = 0;

    /**
     * Runs on the main thread once decoding succeeds. It hands the file to the waveform, takes
     * mMaxPos from the waveform, and selects everything from the current start to the end of the
     * file. It also resets scroll and fling, and forces the timer to rewrite both time fields. The
     * caption is built but the info line is hidden.
     */
    private void finishOpeningSoundFile() {
        waveform.setSoundFile(mSoundFile);
        waveform.recomputeHeights(mDensity);
        mMaxPos = waveform.maxPos();
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;

        mTouchDragging = false;

        mOffset = 0;
        mOffsetGoal = 0;
        mFlingVelocity = 0;
        mEndPos = mMaxPos;

        mCaption =
                mSoundFile.getFiletype() + ", " +
                        mSoundFile.getSampleRate() + " Hz, " +
                        mSoundFile.getAvgBitrateKbps() + " kbps, " +
                        formatTime(mMaxPos) + " seconds.";
        tvInfo.setText(mCaption);
        tvInfo.setVisibility(View.GONE);
        updateDisplay();
    }

    private long mLoadingLastUpdateTime;

    /**
     * Milliseconds from the monotonic nanoTime clock. Callers use it only to measure intervals,
     * such as the loading throttle and the tap timing.
     */
    private long getCurrentTime() {
        return System.nanoTime() / 1000000;
    }

    /**
     * Works as a toggle: if the player is already playing, the call pauses instead. The end of
     * playback depends on where it starts. With selection 200 to 600 px, starting at 100 plays
     * until pixel 200, starting at 700 plays to the end of the file, and starting at 300 plays
     * until 600.
     */
    private synchronized void onPlay(int startPosition) {
        if (mPlayer == null) {
            // Not initialized yet
            return;
        }

        if (mPlayer.isPlaying()) {
            handlePause();
            return;
        }

        try {
            mPlayStartMsec = waveform.pixelsToMillisecs(startPosition);
            if (startPosition < mStartPos) {
                mPlayEndMsec = waveform.pixelsToMillisecs(mStartPos);
            } else if (startPosition > mEndPos) {
                mPlayEndMsec = waveform.pixelsToMillisecs(mMaxPos);
            } else {
                mPlayEndMsec = waveform.pixelsToMillisecs(mEndPos);
            }
            // This completion listener lasts only until the next updateDisplay, which installs its
            // own listener; one of those runs is posted 100 ms below.
            mPlayer.setOnCompletionListener(() -> {
                if (isRepeat) {
                    mPlayer.seekTo(mPlayStartMsec);
                    mPlayer.start();
                } else handlePause();
            });
            mIsPlaying = true;

            mPlayer.seekTo(mPlayStartMsec);
            mPlayer.start();
            startSeek();
            mHandler.postDelayed(() -> updateDisplay(), 100);
            enableDisableButtons();
        } catch (Exception e) {
            showFinalAlert(e, "Error when play");
        }
    }

    /**
     * Passes -1 to setPlayback in place of the pixel position that updateDisplay passes while
     * playing. It also restores the play icon.
     */
    private synchronized void handlePause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        waveform.setPlayback(-1);
        mIsPlaying = false;
        enableDisableButtons();
    }

    private void startSeek() {
        handleSeekTime.post(runnableSeekTime);
    }

    private Thread mRecordAudioThread;
    private Thread mSaveSoundFileThread;

    private String getStackTrace(Exception e) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        return result.toString();
    }

    /**
     * A non-null exception gives a failure title and sets RESULT_CANCELED; a null exception gives
     * a success title. The dialog cannot be cancelled, and its one button finishes the activity.
     */
    private void showFinalAlert(Exception e, CharSequence message) {
        CharSequence title;
        if (e != null) {
            title = getResources().getText(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getResources().getText(R.string.alert_title_success);
        }

        new AlertDialog.Builder(EditSoundActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        R.string.alert_ok_button,
                        (dialog, whichButton) -> EditSoundActivity.this
                                .finish())
                .setCancelable(false)
                .show();
    }

    private void enableDisableButtons() {
        if (mIsPlaying) {
            imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_record_pause));

        } else {
            imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_circle));
        }
    }

    /**
     * Clamps a pixel position to 0 through mMaxPos. With mMaxPos 500, -3 becomes 0 and 620 becomes
     * 500.
     */
    private int trap(int pos) {
        if (pos < 0)
            return 0;
        if (pos > mMaxPos)
            return mMaxPos;
        return pos;
    }

    /**
     * A waveform touch shorter than this many milliseconds counts as a tap, which waveformTouchEnd
     * uses for seeking.
     */
    private int WAVEFORM_TOUCH_START_DELAY = 300;

    /**
     * Starts a drag of the whole waveform. It stops any fling and saves the time so that the
     * release can tell a tap from a drag.
     */
    @Override
    public void waveformTouchStart(float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialOffset = mOffset;
        mFlingVelocity = 0;
        mWaveformTouchStartMsec = getCurrentTime();
    }

    private int mTouchInitialOffset;

    /**
     * Moving the finger left scrolls forward. From a touch at 400 with offset 50, moving to 300
     * gives an offset of 150. This path clamps with trap to 0 through mMaxPos, not with the
     * half-width limit used for goals.
     */
    @Override
    public void waveformTouchMove(float x) {
        mOffset = trap((int) (mTouchInitialOffset + (mTouchStart - x)));
        updateDisplay();
    }

    /**
     * Setting the goal to the current offset stops the view from sliding back after the drag. A
     * tap while playing seeks to the touched pixel plus the scroll offset when that point is
     * inside the play window; otherwise it pauses.
     */
    @Override
    public void waveformTouchEnd() {
        mTouchDragging = false;
        mOffsetGoal = mOffset;

        long elapsedMsec = getCurrentTime() - mWaveformTouchStartMsec;
        if (elapsedMsec < WAVEFORM_TOUCH_START_DELAY && mIsPlaying) {
            int seekMsec = waveform.pixelsToMillisecs(
                    (int) (mTouchStart + mOffset));
            if (seekMsec >= mPlayStartMsec && seekMsec < mPlayEndMsec) {
                mPlayer.seekTo(seekMsec);
            } else {
                handlePause();
            }
        }
    }

    /**
     * The velocity is negated, so a leftward fling, which has a negative x velocity, scrolls
     * forward. updateDisplay then uses up the velocity frame by frame.
     */
    @Override
    public void waveformFling(float x) {
        mTouchDragging = false;
        mOffsetGoal = mOffset;
        mFlingVelocity = (int) (-x);
        updateDisplay();
    }

    /**
     * Caches the measured width. It asks for another update while the offset is still easing
     * toward its goal (and no key is held), while playing, or while a fling is active. Each update
     * invalidates the waveform again, which keeps the animation going until none of these holds.
     */
    @Override
    public void waveformDraw() {
        mWidth = waveform.getMeasuredWidth();
        if (mOffsetGoal != mOffset && !mKeyDown) {
            updateDisplay();
        } else if (mIsPlaying) {
            updateDisplay();
        } else if (mFlingVelocity != 0) {
            updateDisplay();
        }
    }

    /**
     * The waveform rescales its positions on zoom, so every pixel field is read back from it.
     * Setting the goal equal to the offset avoids a scroll animation after the zoom.
     */
    @Override
    public void waveformZoomIn() {
        waveform.zoomIn();
        mStartPos = waveform.getStart();
        mEndPos = waveform.getEnd();
        mMaxPos = waveform.maxPos();
        mOffset = waveform.getOffset();
        mOffsetGoal = mOffset;
        updateDisplay();
    }

    @Override
    public void waveformZoomOut() {
        waveform.zoomOut();
        mStartPos = waveform.getStart();
        mEndPos = waveform.getEnd();
        mMaxPos = waveform.maxPos();
        mOffset = waveform.getOffset();
        mOffsetGoal = mOffset;
        updateDisplay();
    }

    /**
     * Runs as the frame step for playback, fling and scroll easing, and then repositions the
     * waveform and both markers. It is synchronized with onPlay and handlePause because it can
     * pause or restart the player.
     */
    private synchronized void updateDisplay() {
        // While playing, the cursor follows the player position, and the scroll goal keeps the
        // cursor centred. At the end of the play window, playback either loops back to
        // mPlayStartMsec or pauses.
        if (mIsPlaying) {
            int now = mPlayer.getCurrentPosition();
            int frames = waveform.millisecsToPixels(now);
            waveform.setPlayback(frames);
            setOffsetGoalNoUpdate(frames - mWidth / 2);
            if (now >= mPlayEndMsec) {
                if (isRepeat) {
                    if (mPlayer != null) {
                        mPlayer.seekTo(mPlayStartMsec);
                        mPlayer.start();
                    }
                } else handlePause();
            }
        }

        if (!mTouchDragging) {
            int offsetDelta;

            // A fling moves velocity/30 pixels per frame, and the velocity decays by 80 each
            // frame. For 400, the steps are 13, 10, 8, 5 and 2 pixels: 80 is not above 80, so the
            // velocity drops to 0 after its step. Hitting either scroll limit ends the fling at
            // once.
            if (mFlingVelocity != 0) {
                offsetDelta = mFlingVelocity / 30;
                if (mFlingVelocity > 80) {
                    mFlingVelocity -= 80;
                } else if (mFlingVelocity < -80) {
                    mFlingVelocity += 80;
                } else {
                    mFlingVelocity = 0;
                }

                mOffset += offsetDelta;

                if (mOffset + mWidth / 2 > mMaxPos) {
                    mOffset = mMaxPos - mWidth / 2;
                    mFlingVelocity = 0;
                }
                if (mOffset < 0) {
                    mOffset = 0;
                    mFlingVelocity = 0;
                }
                mOffsetGoal = mOffset;
            } else {
                // Without a fling, the offset closes a tenth of the remaining gap while the gap is
                // over 10 pixels, then one pixel per frame. A gap of 250 moves 25; a gap of 7
                // moves 1.
                offsetDelta = mOffsetGoal - mOffset;

                if (offsetDelta > 10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }

                mOffset += offsetDelta;
            }
        }

        waveform.setParameters(mStartPos, mEndPos, mOffset);
        waveform.invalidate();

        // The start marker's left edge sits at its pixel minus the scroll. Once it is fully off
        // the left side it becomes transparent and is parked at x 0. Showing it again is posted to
        // the handler.
        int startX = mStartPos - mOffset - mMarkerLeftInset;
        if (startX + startmarker.getWidth() >= 0) {
            if (!mStartVisible) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mStartVisible = true;
                        startmarker.setAlpha(1.0f);
                    }
                }, 0);
            }
        } else {
            if (mStartVisible) {
                startmarker.setAlpha(0.0f);
                mStartVisible = false;
            }
            startX = 0;
        }

        // The end marker is drawn to the left of its pixel, shifted by its own width, and it is
        // hidden by the same rule as the start marker.
        int endX = mEndPos - mOffset - endmarker.getWidth();
        if (endX + endmarker.getWidth() >= 0) {
            if (!mEndVisible) {
                mHandler.postDelayed(() -> {
                    mEndVisible = true;
                    endmarker.setAlpha(1.0f);
                }, 0);
            }
        } else {
            if (mEndVisible) {
                endmarker.setAlpha(0.0f);
                mEndVisible = false;
            }
            endX = 0;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                startX,
                mMarkerTopOffset,
                -startmarker.getWidth(),
                -startmarker.getHeight());
        startmarker.setLayoutParams(params);
        RelativeLayout.LayoutParams paramsEnd = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The end marker is placed along the bottom edge of the waveform, while the start marker
        // uses the top offset.
        paramsEnd.setMargins(
                endX,
                waveform.getMeasuredHeight() - endmarker.getHeight()
                        - mMarkerBottomOffset,
                -startmarker.getWidth(),
                -startmarker.getHeight());
        endmarker.setLayoutParams(paramsEnd);
        // Replaces the completion listener on every update. With repeat on, a finished clip
        // restarts through onPlay at the selection start; otherwise it pauses.
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(() -> {
                if (isRepeat) onPlay(mStartPos);
                else handlePause();
            });
        }
    }

    /**
     * Tempo: progress below 30 is pushed back to 30, which calls this method again with 30. The
     * factor is progress/100 clamped to 0.5 through 2.0, so 30 shows "30%" but plays at 0.5, and
     * 250 plays at 2.0. Pitch: the label is progress*0.01-12, so 1800 shows 6.00. The factor is
     * progress/2400+0.5, so 1800 gives 1.25, and the player's relative speed becomes 44100*1.25,
     * which is 55125. Without a player the pitch factor is not updated.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        switch (seekBar.getId()) {
            case R.id.seekbar_tempo:
                if (i <= 30) {
                    seekBar.setProgress(30);
                }
                if (i >= 30) {
                    tvTempo.setText(i + "%");
                    float value = seekBar.getProgress() / 100F;
                    if (value <= 0.5F){
                        value = 0.5f;
                    }else if (value >= 2.0F){
                        value = 2.0f;
                    }
                    mPlayer.speed(value);
                    tempo = value;
                }
                break;
            case R.id.seekbar_pitch:
                tvPitch.setText(precision.format((seekBar.getProgress() * 0.01) - 12));
                float f = 1.0F / seekBar.getMax();
                if (mPlayer != null) {
                    pitch = f * i + 0.5F;
                    mPlayer.setRelativePlaybackSpeed(44100.0F * pitch);
                }
                break;
        }

    }

    @Override
    public void onProgressValueChange(int left, int right) {


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * type 1 edits the start field and any other value edits the end field. The current field text
     * is split on ':' into minutes and seconds, so "01:30" preselects 1 and 30 and means 90 s, and
     * "01:02:05" preselects 62 and 5.
     */
    private void showDialogSetTime(EditText edt, int type) {
        final Dialog showDialog = new Dialog(activity);
        showDialog.setContentView(R.layout.dialog_timer);
        showDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int widthDialog = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
        showDialog.setCancelable(false);
        showDialog.getWindow().setLayout(widthDialog, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView btnCancel = showDialog.findViewById(R.id.btn_cancel);
        TextView btnApply = showDialog.findViewById(R.id.btn_setup);
        NumberPicker npvMinute = showDialog.findViewById(R.id.np_minutes);
        NumberPicker npvSecond = showDialog.findViewById(R.id.np_second);
        // Minutes run 0 to 99 and seconds 0 to 59, and each picker shows its values as two-digit
        // strings.
        npvMinute.setMinValue(0);
        npvMinute.setMaxValue(99);
        npvSecond.setMinValue(0);
        npvSecond.setMaxValue(59);

        final ArrayList<String> minutes = new ArrayList<>();
        final ArrayList<String> seconds = new ArrayList<>();

        for (int i = 0; i < 100; i++) {
            minutes.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            seconds.add(String.format("%02d", i));
        }
        npvMinute.setDisplayedValues(minutes.toArray(new String[minutes.size()]));
        npvSecond.setDisplayedValues(seconds.toArray(new String[seconds.size()]));
        String data = edt.getText().toString();
        String[] datas = data.split(":");
        // The field is mm:ss, or hh:mm:ss from an hour on.
        int fieldSeconds = toSeconds(datas);
        npvMinute.setValue(fieldSeconds / 60);
        npvSecond.setValue(fieldSeconds % 60);

        // For the start field, a start at or after the end field's seconds is rejected. For the
        // end field, an end before the start, or beyond the audio length, is rejected: with
        // totalTime 185400, 03:05 is accepted and 03:06 is refused. An accepted value is written
        // to the field, converted to pixels for the marker, and playback pauses.
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (type == 1) {
                        int timeStart = npvMinute.getValue() * 60 + npvSecond.getValue();
                        String[] timeEnds = edtEnd.getText().toString().split(":");
                        int timeEnd = toSeconds(timeEnds);
                        if (timeStart >= timeEnd) {
                            Toast.makeText(activity, "Start time is not greater than the end time", Toast.LENGTH_SHORT).show();
                        } else {
                            edt.setText(String.format("%02d", npvMinute.getValue()) + ":"
                                    + String.format("%02d", npvSecond.getValue()));
                            mStartPos = waveform.secondsToPixels(npvMinute.getValue() * 60 + npvSecond.getValue());
                            handlePause();
                            updateDisplay();
                        }
                    } else {
                        int timeEnd = npvMinute.getValue() * 60 + npvSecond.getValue();
                        String[] timeStarts = edtStart.getText().toString().split(":");
                        int timeStart = toSeconds(timeStarts);
                        if (timeEnd < timeStart) {
                            Toast.makeText(activity, "The end time is not less than the start time", Toast.LENGTH_SHORT).show();
                        } else if (timeEnd > totalTime / 1000) {
                            Toast.makeText(activity, "The time you set is too large compared to the time of the audio", Toast.LENGTH_SHORT).show();
                        } else {
                            edt.setText(String.format("%02d", npvMinute.getValue()) + ":"
                                    + String.format("%02d", npvSecond.getValue()));
                            mEndPos = waveform.secondsToPixels(npvMinute.getValue() * 60 + npvSecond.getValue());
                            handlePause();
                            updateDisplay();
                        }
                    }
                } catch (NumberFormatException nfe) {

                }

                showDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismiss();
            }
        });
        showDialog.show();
    }

    /**
     * Rounds to two decimals as text. 3.456 gives "3.46", and 2.999 carries into "3.00". A
     * negative input yields a negative fraction and a "-" in the text: -0.3 gives "0.0-29", which
     * formatTime turns into "00:00".
     */
    private String formatDecimal(double decimal) {
        int whole = (int) decimal;
        decimal -= whole;
        int frac = (int) (0.5 + (decimal * 100));
        if (frac >= 100) {
            frac -= 100;
            whole++;
            if (frac < 10)
                frac *= 10;
        }
        if (frac < 10)
            return "" + whole + ".0" + frac;
        return "" + whole + "." + frac;
    }

    /**
     * Pixels become seconds, which are rounded to two decimals, then truncated to whole seconds
     * and formatted. For example, 89.996 s becomes "90.00", then 90, then "01:30". Before the
     * waveform is initialized the result is an empty string.
     */
    private String formatTime(int pixels) {
        if (waveform != null && waveform.isInitialized()) {
            String init = formatDecimal(waveform.pixelsToSeconds(pixels));
            if (init.contains("-")) {
                return "00:00";
            }
            int seconds = (int) Double.parseDouble(init);
            return timeConversion(seconds);
        } else {
            return "";
        }
    }

    /**
     * Minutes of 60 or more roll over into an hours field. 125 gives "02:05", and 3725 gives
     * "01:02:05".
     */
    public static String timeConversion(int seconds) {

        int sec = seconds % 60;
        int mins = seconds / 60;
        int minsB = mins % 60;
        int hours = mins / 60;

        String timeString = "";

        if (hours != 0) {
            timeString = String.format(Locale.US, "%02d:%02d:%02d", hours, minsB, sec);
        } else {
            timeString = String.format(Locale.US, "%02d:%02d", minsB, sec);
        }

        return timeString;
    }

    /**
     * The seconds in a time field split on ':', the inverse of timeConversion: {"02", "05"} gives
     * 125 and {"01", "02", "05"} gives 3725.
     */
    private static int toSeconds(String[] parts) {
        int seconds = 0;
        for (String part : parts) seconds = seconds * 60 + Integer.parseInt(part);
        return seconds;
    }

    private FFmpeg fFmpeg;
    private int currentPosition = 0;
    private boolean isCheckPlay = false;
    private boolean isSaveFile = false;
    private long currentTime;
    private DialogLoading dialogLoading;

    /**
     * A selection must be longer than 10 seconds: 10.0 is refused and 10.5 goes on. The file name
     * drops the last four characters of the title, so "song.mp3" becomes "song".
     */
    private void onSave() {
        double startTimeSecond = waveform.pixelsToSeconds(mStartPos);
        double endTimeSecond = waveform.pixelsToSeconds(mEndPos);
        double total = endTimeSecond - startTimeSecond;
        if (total <= 10) {
            Toast.makeText(activity, "Trim seconds should be greater than 10 seconds", Toast.LENGTH_SHORT).show();
        } else {
            if (mIsPlaying) {
                handlePause();
            }
            String nameFile = tvTitle.getText().toString().substring(0, tvTitle.getText().toString().length() - 4);
            saveTrim(nameFile);
        }
    }

    /**
     * The start and end are truncated to whole seconds before they go to the trimmer. The quality
     * is the first word of typeQuality plus "k", so a value starting "192 " gives "192k". The
     * format passed is typeFormat without its first character, and the whole typeFormat ends the
     * output file name.
     */
    private void saveTrim(final String title) {


        double startTime = waveform.pixelsToSeconds(mStartPos);
        double endTime = waveform.pixelsToSeconds(mEndPos);
        final int startFrame = waveform.secondsToFrames(startTime);
        final int endFrame = waveform.secondsToFrames(endTime);
        String startTimeFFMpeg = Util.timeConversion((int) startTime);
        String endTimeFFMpeg = Util.timeConversion((int) endTime);
        dialogSave = new Dialog(activity);
        dialogSave.setContentView(R.layout.dialog_save_trim);
        dialogSave.getWindow().setBackgroundDrawableResource(android.R.color.white);
        int widthDialog = getResources().getDisplayMetrics().widthPixels;
        dialogSave.setCancelable(false);
        dialogSave.getWindow().setLayout(widthDialog, LinearLayout.LayoutParams.MATCH_PARENT);
        progressBarDialog = dialogSave.findViewById(R.id.progress_dialog);
        textViewPercent = dialogSave.findViewById(R.id.tv_percent);
        ImageView imgCancel = dialogSave.findViewById(R.id.img_cancel);
        String[] bit = typeQuality.split(" ");
        final String bitRate = bit[0];
        String formatTrim = typeFormat.substring(1);
        // The time is captured once so that the cancel button rebuilds exactly the output name
        // given to the trimmer. For example, "song" at 14:05:09 with ".mp3" gives
        // "song_140509.mp3".
        Date date = new Date(System.currentTimeMillis());
        imgCancel.setOnClickListener(view -> {
            isSaveFile = false;
            pathDelete = ROOTPATH_TEMP + title + "_"+ new SimpleDateFormat("HHmmss").format(date)+ typeFormat;
            File file = new File(pathDelete);
            if (file.exists()) {
                file.delete();
            }
            AudioTrimmer.Companion.killFfMpeg();
            dialogSave.dismiss();
        });
        dialogSave.show();
        AudioTrimmer audioTrimmer = AudioTrimmer.Companion.with(activity);
        audioTrimmer.setFile(mFile);
        audioTrimmer.setStartTime(startTimeFFMpeg)
                .setEndTime(endTimeFFMpeg)
                .setPitch(pitch)
                .setTempo(tempo)
                .setQuality(bitRate+"k")
                .setTypeFormat(formatTrim)
                .setOutputPath(ROOTPATH_TEMP)
                .setOutputFileName(title + "_" + new SimpleDateFormat("HHmmss").format(date) + typeFormat)
                .setCallback(this)
                .trim();
    }

    /**
     * The billing status, reloaded from preferences in every onResume. A null value or
     * "NOT_BILLING" sends the save button to BillingActivity instead of saving.
     */
    String pay;

    /**
     * Leaves at once only when nothing has changed: pitch and tempo are 1, reverse is off, and the
     * fields read "00:00" and the full length (totalTime 185400 gives "03:05"). Otherwise a dialog
     * asks first, and only its apply button finishes the activity.
     */
    public void onBackPressed() {
        if (pitch == 1 && tempo == 1 && !isReverse && edtStart.getText().toString().equals("00:00") && edtEnd.getText().toString().equals(timeConversion(totalTime/1000))){
            super.onBackPressed();
        }else {
            Dialog showDialog = new Dialog(activity);
            showDialog.setContentView(R.layout.dialog_note);
            showDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            int widthDialog = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
            showDialog.setCancelable(false);
            showDialog.getWindow().setLayout(widthDialog, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView btnCancel = showDialog.findViewById(R.id.btn_cancel);
            TextView btnApply = showDialog.findViewById(R.id.btn_setup);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog.dismiss();
                }
            });
            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog.dismiss();
                    finish();
                }
            });
            showDialog.show();
        }
    }

    @OnClick({R.id.edt_end, R.id.edt_start, R.id.img_next, R.id.img_play, R.id.img_preview, R.id.ln_left, R.id.ln_right, R.id.img_refresh_pitch, R.id.img_refresh_tempo, R.id.img_repeat, R.id.img_reverse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edt_end:
                showDialogSetTime(edtEnd, 2);
                break;
            case R.id.edt_start:
                showDialogSetTime(edtStart, 1);
                break;
            // While playing, jumps ahead 5 s for clips up to 30 s and 10 s otherwise, capped at
            // the play end. When stopped, it focuses the end marker and scrolls to it.
            case R.id.img_next:
                if (mIsPlaying) {
                    int millis = 0;
                    if (totalTime <= 30 * 1000) {
                        millis = 5 * 1000;
                    } else {
                        millis = 10 * 1000;
                    }
                    int time = mPlayer.getCurrentPosition() + millis;
                    if (time > mPlayEndMsec) {
                        time = mPlayEndMsec;
                    }
                    mPlayer.seekTo(time);
                } else {
                    endmarker.requestFocus();
                    markerFocus(endmarker);
                    return;
                }
                break;
            case R.id.ln_right:
                if (pay == null || pay.equals("NOT_BILLING")){
                    startActivity(new Intent(this, BillingActivity.class));
                }else {
                    onSave();
                }
                break;
            case R.id.ln_left:
                onBackPressed();
                break;
            // The mirror of the forward jump: it steps back 5 s or 10 s, floored at the play
            // start. When stopped, it focuses the start marker instead.
            case R.id.img_preview:
                if (mIsPlaying) {
                    int millis = 0;
                    if (totalTime <= 30 * 1000) {
                        millis = 5 * 1000;
                    } else {
                        millis = 10 * 1000;
                    }
                    int time = mPlayer.getCurrentPosition() - millis;
                    if (time < mPlayStartMsec) {
                        time = mPlayStartMsec;
                    }
                    mPlayer.seekTo(time);
                } else {
                    startmarker.requestFocus();
                    markerFocus(startmarker);
                    return;
                }
                break;
            case R.id.img_play:
                onPlay(mStartPos);
                break;
            case R.id.img_repeat:
                if (isRepeat) {
                    imgRepeat.setImageResource(R.mipmap.ic_repeat);
                    isRepeat = false;
                } else {
                    imgRepeat.setImageResource(R.mipmap.ic_repeat_on);
                    isRepeat = true;
                }
                mHandler.postDelayed(() -> updateDisplay(), 100);

                break;
            // Turning reverse off reloads the original path through initViews. Turning it on shows
            // the spinner version of the save dialog and writes a reversed copy of mFile. Its name
            // is "reverse", then the name without its last four characters, then the current
            // milliseconds, then typeFormat.
            case R.id.img_reverse:
                if (mIsPlaying){
                    handlePause();
                }
                if (isReverse) {
                    imgReverse.setImageResource(R.mipmap.ic_revert);
                    isReverse = false;
                    initViews();
                } else {
                    imgReverse.setImageResource(R.mipmap.ic_revert_on);
                    isReverse = true;
                    dialogSave = new Dialog(activity);
                    dialogSave.setContentView(R.layout.dialog_save_trim);
                    dialogSave.getWindow().setBackgroundDrawableResource(android.R.color.white);
                    int widthDialog = getResources().getDisplayMetrics().widthPixels;
                    dialogSave.setCancelable(false);
                    dialogSave.getWindow().setLayout(widthDialog, LinearLayout.LayoutParams.MATCH_PARENT);
                    progressBarDialog = dialogSave.findViewById(R.id.progress_dialog);
                    progressBarCircleDialog = dialogSave.findViewById(R.id.progress_circle_dialog);
                    progressBarDialog.setVisibility(View.GONE);
                    progressBarCircleDialog.setVisibility(View.VISIBLE);
                    textViewPercent = dialogSave.findViewById(R.id.tv_percent);
                    ImageView imgCancel = dialogSave.findViewById(R.id.img_cancel);
                    // Cancel stops ffmpeg and turns the flag back, which here means off, since it
                    // was just switched on.
                    imgCancel.setOnClickListener(view1 -> {
                        AudioTrimmer.Companion.killFfMpeg();
                        if (isReverse) {
                            imgReverse.setImageResource(R.mipmap.ic_revert);
                            isReverse = false;
                        } else {
                            imgReverse.setImageResource(R.mipmap.ic_revert_on);
                            isReverse = true;
                        }

                        dialogSave.dismiss();
                    });
                    dialogSave.show();
                    currentTime = System.currentTimeMillis();
                    nameReverse = "reverse"+name.substring(0,name.length() - 4) + currentTime + typeFormat;
                    // For now pathReverse names only the folder. onSuccess replaces it with the
                    // output file path, and onFailure compares it with the folder to tell that a
                    // reverse was in progress.
                    pathReverse = ROOTPATH_REVERSE;
                    ReverseAudio audioReverse = ReverseAudio.Companion.with(activity);
                    audioReverse.setFile(mFile);
                    audioReverse.setOutputPath(ROOTPATH_REVERSE)
                            .setOutputFileName(nameReverse)
                            .setCallback(this)
                            .reverse();
                }
                break;
            // Setting the bars back to 100 and the 1200 centre goes through onProgressChanged,
            // which returns the player to 1.0 for both tempo and pitch.
            case R.id.img_refresh_tempo:
                seekbarTempo.setProgress(100);
                break;
            case R.id.img_refresh_pitch:
                seekbarPitch.setProgress(1200);
                break;
        }
    }

    @Override
    public void onProgress(@NotNull String message, @NotNull String type) {
        // Lines of ffmpeg output that lack either "time=" or " bitrate" are ignored. From
        // "time=00:01:40.00 bitrate=...", the text between the two markers is "00:01:40.00".
        int indexTime = message.indexOf("time=");
        int indexBitrate = message.indexOf(" bitrate");

        if ((indexTime != -1) && (indexBitrate != -1)) {
            indexTime += 5;
            String time = message.substring(indexTime, indexBitrate);
            if (time != "") {
                try {
                    // Prefixing the epoch date and parsing in UTC makes getTime() return the clock
                    // value as milliseconds. For example, "00:01:40.00" gives 100000.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date reference = simpleDateFormat.parse("1970-01-01 " + time);
                    long millis = reference.getTime();
                    // A trim measures against the bar's max, its output length set in onStartMPeg;
                    // a reverse against totalTime. With 200000 and 100000 elapsed, the text shows
                    // 100000 / (200000 / 100) = 50%.
                    progressBarDialog.setProgress((int) millis);
                    int total = type.equals(OutputType.Companion.getTYPE_REVERSE()) ? totalTime : progressBarDialog.getMax();
                    textViewPercent.setText((int)millis/(total/100)+"%");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStartMPeg() {
        // The output is the selection in the whole seconds ffmpeg cuts, made shorter or longer by
        // pitch and tempo.
        int totalProgress = (int) (((int) waveform.pixelsToSeconds(mEndPos) - (int) waveform.pixelsToSeconds(mStartPos))
                * 1000 / (pitch * tempo));
        progressBarDialog.setMax(totalProgress);
        progressBarDialog.setProgress(0);
        textViewPercent.setText("0%");
    }

    /**
     * A failed trim or reverse closes its dialog and shows the failure. A failed reverse also
     * turns the reverse flag and icon back off, as its cancel does; pathReverse still names only
     * the folder then.
     */
    @Override
    public void onFailure(@NotNull Exception exception) {
        Toast.makeText(activity, getString(R.string.alert_title_failure), Toast.LENGTH_SHORT).show();
        dialogSave.dismiss();
        if (isReverse && ROOTPATH_REVERSE.equals(pathReverse)) {
            imgReverse.setImageResource(R.mipmap.ic_revert);
            isReverse = false;
        }
    }

    @Override
    public void onSuccess(@NotNull File file, @NotNull String type) {
        Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();
        // Both the save dialog and the loading dialog are dismissed, because either one can be
        // showing.
        dialogSave.dismiss();
        mProgressDialog.dismiss();
        // A finished reverse becomes the working file. Its path and name replace the reverse
        // fields, and initViews reloads the editor from it.
        if (type.equals(OutputType.Companion.getTYPE_REVERSE())){
            mFile = file;
            pathReverse = file.getAbsolutePath();
            nameReverse = file.getName();
            initViews();
        }else {
            // The final name takes a fresh HHmmss time, so it can differ from the temporary file's
            // name.
            File outFolder = Util.getFile(Util.getRecordFolderVideo("trim"), true, true);
            Date date = new Date(System.currentTimeMillis());
            File outFile = new File(outFolder, tvTitle.getText().toString().substring(0, tvTitle.getText().toString().length() - 4) + "_"+ new SimpleDateFormat("HHmmss").format(date)+ typeFormat);
            try {
                Util.copyFile(file, outFile);
            } catch (IOException e) {
                // Not saved: the failure is shown and the editor stays open.
                e.printStackTrace();
                Toast.makeText(activity, getString(R.string.alert_title_failure), Toast.LENGTH_SHORT).show();
                return;
            }
            // Setting isSaveFile keeps onDestroy from deleting pathDelete. The new task then
            // replaces this editor with MyStudioActivity.
            isSaveFile = true;
            Intent intent = new Intent(activity, MyStudioActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onNotAvailable(@NotNull Exception exception) {

    }

    @Override
    public void onFinish() {
    }

    /**
     * Clearing mLoadingKeepGoing first makes the loading listener return false from its next call,
     * before closeThread waits on the load thread. An unsaved trim output is deleted and ffmpeg is
     * stopped. The player is stopped and released last.
     */
    @Override
    protected void onDestroy() {
        mLoadingKeepGoing = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimerRunnable);
        }
        closeThread(mLoadSoundFileThread);
        closeThread(mSaveSoundFileThread);

        mLoadSoundFileThread = null;
        mRecordAudioThread = null;
        mSaveSoundFileThread = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (pathDelete != null && !pathDelete.isEmpty() && !isSaveFile) {
            File file = new File(pathDelete);
            if (file.exists()) {
                file.delete();
            }
            AudioTrimmer.Companion.killFfMpeg();
        }

            if (mPlayer != null) {
                if (mPlayer.isPlaying() || mPlayer.isPaused()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        super.onDestroy();
    }

    /**
     * Blocks the calling thread until the given thread ends. An interruption ends the wait early
     * without any report.
     */
    private void closeThread(Thread thread) {
        if (thread != null && thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Remembers the position and pauses, but leaves mIsPlaying set, so onResume can tell that
     * playback was running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null)
            if (mPlayer.isPlaying()) {
                isCheckPlay = true;
                currentPosition = mPlayer.getCurrentPosition();
                mPlayer.pause();
            }
    }

    /**
     * Resumes only playback that onPause stopped while it was still flagged as playing. The
     * billing status is read on every resume, so a return from BillingActivity takes effect on the
     * next save click.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            if (isCheckPlay && mIsPlaying) {
                mPlayer.seekTo(currentPosition);
                mPlayer.start();
            }
        }
        pay = SharePref.getStringValue("STATUS", this);

    }
}
