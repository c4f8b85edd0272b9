/*
 * Lists the device's videos in a searchable list, previews a chosen video in a dialog, and
 * extracts its audio to an MP3 with FFmpeg before opening EditSoundActivity on the result.
 * createView registers two phone-state receivers, loads videoModels through Util.getVideoList, and
 * attaches a text watcher that filters into videoModelsSearch and swaps in a new adapter on each
 * change. Picking a video whose getTime value exceeds 10000 passes a storage-permission check,
 * then convertVideo prunes old outputs and starts ffmpeg, whose handler drives a progress bar and
 * swaps the list and progress panels back. The fields videoView, playPosition, duration,
 * currentPosition, isCancel and mLastClickTime are shared by the preview dialog, the call
 * receivers, the lifecycle callbacks and the conversion handler.
 */
package com.zenvivel.pitchchanger.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.adapters.AudioAdapter;
import com.zenvivel.pitchchanger.adapters.VideoAdapter;
import com.zenvivel.pitchchanger.base.BaseActivity;
import com.zenvivel.pitchchanger.bills.BillingActivity;
import com.zenvivel.pitchchanger.bills.SharePref;
import com.zenvivel.pitchchanger.broadcast.CallReceiver;
import com.zenvivel.pitchchanger.ffmpeg.ExecuteBinaryResponseHandler;
import com.zenvivel.pitchchanger.ffmpeg.FFmpeg;
import com.zenvivel.pitchchanger.interfaces.OnListenerVideo;
import com.zenvivel.pitchchanger.models.VideoModel;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Acts as the click listener for adapters built over the full videoModels list, and as the
 * OnListenerVideo that callReceiver uses to pause and resume the preview during calls.
 */
public class VideoActivity extends BaseActivity implements VideoAdapter.OnItemCLickListener, AudioAdapter.OnItemCLickListener, OnListenerVideo {
    private static final String TAG = "DEVLOG";

    @BindView(R.id.ln_left)
    LinearLayout lnLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ln_right)
    LinearLayout lnRight;
    @BindView(R.id.rcv_video)
    RecyclerView rcvVideo;
    @BindView(R.id.ln_edt_search)
    RelativeLayout lnEdtSearch;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.rl_edt_search)
    RelativeLayout rlEdtSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.edt_search_audio)
    EditText edtSearchAudio;
    @BindView(R.id.img_clear_audio)
    ImageView imgClearAudio;
    @BindView(R.id.img_search_hint)
    ImageView imgSearchHint;
    @BindView(R.id.rlHeaderBar)
    RelativeLayout rlHeaderBar;
    @BindView(R.id.tv_no_find)
    TextView tvNoFind;
    private VideoAdapter videoAdapter;
    /**
     * Full video list, filled once by loadData; currentPosition and the activity's own click
     * handlers index into it.
     */
    private ArrayList<VideoModel> videoModels;
    /**
     * Filtered subset, cleared and refilled on every non-empty query; it holds the same objects as
     * videoModels, which is what lets indexOf map a search position back to a full-list index.
     */
    private ArrayList<VideoModel> videoModelsSearch;
    /**
     * These three are set only in showDialogPlayVideo and are not cleared on dismiss, so after the
     * first preview the lifecycle and call callbacks keep acting on the last dialog's views.
     */
    private ImageView imgPause;
    private ImageView imgPlay;
    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    /**
     * Playback position saved whenever the preview is paused for a call, onPause or onPauseVideo,
     * and passed to seekTo when playback resumes.
     */
    private int playPosition;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.relay_video)
    RelativeLayout relayVideo;
    @BindView(R.id.linear_convert)
    LinearLayout linearConvert;
    @BindView(R.id.img_cancel)
    ImageView imgCancel;
    /**
     * Output MP3 of the latest conversion; onSuccess reads dest and filePath, so starting a new
     * conversion replaces them.
     */
    private File dest;
    private Activity activity;
    private String filePath;
    /**
     * Parsed getTime value of the chosen video; onStart makes it the progress bar maximum, so it
     * must share units with the millisecond times parsed in onProgress.
     */
    private int duration;
    private FFmpeg ffmpeg;
    private int currentPosition = 0;
    /**
     * Set by the cancel button and reset in onStart; while true, onSuccess does not open the
     * editor and onFinish leaves the panels alone.
     */
    private boolean isCancel = false;
    private Dialog dialog;
    CallReceiver callReceiver = new CallReceiver();
    @BindView(R.id.relay_rcv_video)
    RelativeLayout relayRcvVideo;
    @BindView(R.id.linear_no_data)
    LinearLayout linearNoData;
    /**
     * 1 when the preview came from the full list, 2 when it came from search results.
     */
    private int type = 1;
    private int position;
    /**
     * One timestamp shared by every play and item tap, so a tap of either kind within 1000 ms of
     * the last accepted tap is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Billing status read from SharePref under "STATUS"; refreshed on every onResume.
     */
    String pay;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.img_left)
    ImageView imgLeft;

    /**
     * Both receivers listen for phone-state broadcasts and are unregistered unconditionally in
     * onDestroy, so the two registrations here must stay paired with those calls. initViews
     * allocates the lists the search watcher reads, so it has to run before any text can change.
     */
    @Override
    protected void createView() {
        activity = this;
        callReceiver.setOnListenerVideo(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phonestatereceiver, intentFilter);
        registerReceiver(callReceiver, intentFilter);

        initPermission();
        initViews();
        initData();
        // The FFmpeg instance is fetched only once; the result of isSupported is not checked here.
        if (ffmpeg == null) {
            ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.isSupported();
        }
    }

    private void initData() {
        edtSearchAudio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Matching is a case-insensitive substring test: with query "cat", both sides are
            // uppercased, so "My_Cat_Clip" matches as "MY_CAT_CLIP" contains "CAT".
            @Override
            public void afterTextChanged(Editable editable) {

                if (!editable.toString().isEmpty()) {
                    videoModelsSearch.clear();
                    imgClearAudio.setVisibility(View.VISIBLE);
                    for (int j = 0; j < videoModels.size(); j++) {
                        if (videoModels.get(j).getName().toUpperCase().contains(editable.toString().toUpperCase())) {
                            videoModelsSearch.add(videoModels.get(j));
                        }
                    }
                    if (videoModelsSearch.size() == 0) {
                        rcvVideo.setVisibility(View.GONE);
                        tvNoFind.setVisibility(View.VISIBLE);
                    } else {
                        rcvVideo.setVisibility(View.VISIBLE);
                        tvNoFind.setVisibility(View.GONE);
                    }
                    // Search results need their own listener because the positions it receives
                    // index videoModelsSearch, while the activity's own onClickPlay and
                    // onClickItem index videoModels.
                    videoAdapter = new VideoAdapter(VideoActivity.this, new VideoAdapter.OnItemCLickListener() {
                        @Override
                        public void onClickPlay(int position) {
                            // Example: a tap at 5000 ms is accepted, one at 5600 ms is dropped
                            // (600 < 1000), and one at 6100 ms is accepted.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            type = 2;
                            showDialogPlayVideo(position, videoModelsSearch);
                        }

                        @Override
                        public void onClickItem(int position) {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            Util.hideKeyboard(activity, edtSearchAudio);
                            duration = Integer.parseInt(videoModelsSearch.get(position).getTime());
                            // A value of 10000 is rejected with the toast; 10001 goes on to
                            // conversion.
                            if (duration > 10000) {
                                // Kept as the index in videoModels, which a permission grant
                                // converts from.
                                currentPosition = videoModels.indexOf(videoModelsSearch.get(position));
                                makeConvert(position, videoModelsSearch);
                            } else {
                                Toast.makeText(activity, getString(R.string.notifi_select_video_10s), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, videoModelsSearch);

                    rcvVideo.setAdapter(videoAdapter);
                } else {
                    // With an empty query, tvNoFind appears only when the whole list is empty, and
                    // the full list goes back under this activity's listener.
                    if (videoModels.size() == 0) {
                        rcvVideo.setVisibility(View.GONE);
                        tvNoFind.setVisibility(View.VISIBLE);
                    } else {
                        rcvVideo.setVisibility(View.VISIBLE);
                        tvNoFind.setVisibility(View.GONE);
                    }
                    imgClearAudio.setVisibility(View.GONE);
                    videoAdapter = new VideoAdapter(VideoActivity.this, VideoActivity.this, videoModels);
                    rcvVideo.setAdapter(videoAdapter);
                }
            }
        });
    }

    /**
     * The no-data panel is chosen once here from the initial list; later empty search results use
     * tvNoFind instead, and the list is not reloaded afterward.
     */
    private void initViews() {
        tvTitle.setText("Video");
        videoModels = new ArrayList<>();
        videoModelsSearch = new ArrayList<>();
        videoAdapter = new VideoAdapter(this, this, videoModels);
        rcvVideo.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        loadData();
        rcvVideo.setAdapter(videoAdapter);
        if (videoModels.size() == 0) {
            linearNoData.setVisibility(View.VISIBLE);
            relayRcvVideo.setVisibility(View.GONE);
        } else {
            linearNoData.setVisibility(View.GONE);
            relayRcvVideo.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        videoModels.addAll(Util.getVideoList(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @OnClick({R.id.ln_left, R.id.ln_right, R.id.img_clear_audio, R.id.tv_cancel, R.id.img_cancel})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            // isCancel is set before the process is killed, so the handler callbacks that follow
            // neither open the editor nor toggle the panels; the list panel is restored here
            // instead.
            case R.id.img_cancel:
                isCancel = true;
                relayVideo.setVisibility(View.VISIBLE);
                linearConvert.setVisibility(View.GONE);
                if (ffmpeg != null)
                    ffmpeg.killLastProcesses();
                break;
            case R.id.ln_left:
                onBackPressed();
                break;
            // Swaps the header for the search bar and focuses the search field with the keyboard
            // up.
            case R.id.ln_right:
                rlHeaderBar.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
                edtSearchAudio.requestFocus();
                Util.showKeyboard(activity, edtSearchAudio);
                break;
            case R.id.tv_cancel:
                // Clearing the text fires the watcher's empty-query branch, which hides the clear
                // icon and resets list visibility before the full-list adapter is set again below.
                edtSearchAudio.setText("");
                Util.hideKeyboard(activity, edtSearchAudio);
                rlHeaderBar.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.GONE);
                videoAdapter = new VideoAdapter(VideoActivity.this, VideoActivity.this, videoModels);
                rcvVideo.setAdapter(videoAdapter);
                break;
            case R.id.img_clear_audio:
                // Only clears the query; the watcher restores the full list while the search bar
                // stays open.
                edtSearchAudio.setText("");
                break;
        }
    }

    @Override
    public void onClickPlay(int position) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        this.position = position;
        type = 1;
        // Passes videoModels, so position is an index in the full list.
        showDialogPlayVideo(position, videoModels);
    }

    /**
     * Builds a preview dialog at 90% of the screen width, e.g. 1080 px gives 972 px. The dialog's
     * views go into fields so the lifecycle and call callbacks can control playback; a one-element
     * array lets the lambdas update a flag.
     */
    private void showDialogPlayVideo(int position, ArrayList<VideoModel> videoModels) {
        boolean[] isPlaying = {true};
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_play_video);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9F);
        // Not cancelable, so back and outside touches do not close it; only relayCancel dismisses
        // it.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        RelativeLayout relayCancel = dialog.findViewById(R.id.relay_cancel);
        imgPlay = dialog.findViewById(R.id.img_play);
        imgPause = dialog.findViewById(R.id.img_pause);
        videoView = dialog.findViewById(R.id.video_view);
        TextView tvName = dialog.findViewById(R.id.tv_name);
        tvName.setText(videoModels.get(position).getName());
        videoView.setVideoPath(videoModels.get(position).getPath());
        imgPlay.setOnClickListener(v -> {
            videoView.start();
            imgPlay.setVisibility(View.GONE);
            imgPause.setVisibility(View.VISIBLE);
            isPlaying[0] = false;
        });
        imgPause.setOnClickListener(v -> {
            videoView.pause();
            imgPlay.setVisibility(View.VISIBLE);
            imgPause.setVisibility(View.GONE);
            isPlaying[0] = true;
        });
        // The white background covers the VideoView until it is prepared, then becomes
        // transparent; start is called before preparation, and VideoView begins playing once it is
        // ready.
        videoView.setBackgroundColor(Color.WHITE);
        videoView.start();
        videoView.setOnPreparedListener(mp -> videoView.setBackgroundColor(Color.TRANSPARENT));
        // On completion the play icon comes back so the user can replay through imgPlay.
        videoView.setOnCompletionListener(mp -> {
            imgPlay.setVisibility(View.VISIBLE);
            imgPause.setVisibility(View.GONE);
            isPlaying[0] = true;
        });

        relayCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * While ringing, saves the position and pauses the preview; when the phone returns to idle, it
     * seeks back and restarts playback whether or not the video was playing when the call came in.
     */
    BroadcastReceiver phonestatereceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String state = bundle.getString(TelephonyManager.EXTRA_STATE);
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    if (videoView != null) {
                        playPosition = videoView.getCurrentPosition();
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        imgPause.setVisibility(View.GONE);
                        imgPlay.setVisibility(View.VISIBLE);
                    }
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (videoView != null) {
                        imgPause.setVisibility(View.VISIBLE);
                        imgPlay.setVisibility(View.GONE);
                        videoView.seekTo(playPosition);
                        videoView.start();
                    }
                }
            }
        }
    };

    @Override
    public void onClickItem(int position) {
        // The billing check runs before the debounce, so a blocked tap does not update
        // mLastClickTime. A null status counts as not billed. pay is re-read in onResume, so
        // returning from BillingActivity picks up a new status.
        if (pay == null || pay.equals("NOT_BILLING")) {
            startActivity(new Intent(this, BillingActivity.class));
            return;
        }
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Util.hideKeyboard(activity, edtSearchAudio);
        // Example: a time of "15000" gives 15000, which is above 10000, so currentPosition records
        // the index and conversion starts.
        duration = Integer.parseInt(videoModels.get(position).getTime());
        if (duration > 10000) {
            currentPosition = position;
            makeConvert(position, videoModels);
        } else {
            Toast.makeText(activity, getString(R.string.notifi_select_video_10s), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the preview position so onResume can seek back to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            playPosition = videoView.getCurrentPosition();
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Once any preview has been shown, resuming restarts it from playPosition even if the dialog
     * was closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            imgPause.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.GONE);
            videoView.seekTo(playPosition);
            videoView.start();
        }
        pay = SharePref.getStringValue("STATUS", this);
    }

    /**
     * Request code 12 ties this request to onRequestPermissionsResult, which calls back in with
     * currentPosition over videoModels after a grant. If permission is not yet held, nothing
     * converts until then.
     */
    private void makeConvert(int position, ArrayList<VideoModel> videoModels) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        12);
            } else {
                convertVideo(position, videoModels);
            }
    }

    /**
     * Shows the progress panel, names the output after the video and the current time, prunes old
     * outputs, then runs ffmpeg. Example: "clip" at 14:05:09 becomes "clip_140509.mp3".
     */
    private void convertVideo(int position, ArrayList<VideoModel> videoModels) {
        relayVideo.setVisibility(View.GONE);
        linearConvert.setVisibility(View.VISIBLE);
        File folder = Util.getRecordFolderVideo("convert_video_to_audio");
        File cacheAudio = Util.getFile(folder, true, true);
        String path = videoModels.get(position).getPath();
        Date now = new Date(System.currentTimeMillis());

        dest = new File(cacheAudio, videoModels.get(position).getName() + "_" + new SimpleDateFormat("HHmmss").format(now)
                + ".mp3");
        filePath = dest.getAbsolutePath();
        if (cacheAudio != null) {
            File[] files = cacheAudio.listFiles();
            if (files != null) {
                // remove converted files older than one day
                for (int i = 0; i < files.length; i++) {
                    // The new output file does not exist yet, so pruning cannot delete it.
                    // Example: a file modified 90000 s ago gives 90000 > 86400 and is removed.
                    long diff = new Date().getTime() - files[i].lastModified();
                    if (diff / 1000 > 86400)
                        files[i].delete();
                }
            }
        }
        // Overwrite without asking (-y), drop the video stream (-vn), and encode 44100 Hz stereo
        // MP3 at 256 kbit/s into filePath.
        String[] cmd = new String[]{"-y", "-i", path, "-vn", "-ar", "44100", "-ac", "2", "-b:a", "256k", "-f", "mp3", filePath};
        execFFmpegBinary(cmd);
    }

    private void execFFmpegBinary(String[] command) {
        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
            @Override
            public void onFailure(String s) {
                relayVideo.setVisibility(View.VISIBLE);
                linearConvert.setVisibility(View.GONE);
                Toast.makeText(activity, "Video error, can't extract audio from video", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String s) {
                if (!isCancel) {
                    Intent intent = new Intent(VideoActivity.this, EditSoundActivity.class);
                    intent.putExtra(Const.KEY_PATH_AUDIO, filePath);
                    intent.putExtra(Const.KEY_NAME_AUDIO, dest.getName());
                    intent.putExtra(Const.KEY_PATH_DURATION, Util.getDuration(dest));
                    startActivity(intent);
                }
            }

            // Example: "time=00:00:05.500 bitrate=..." yields "00:00:05.500". Parsed as 1970-01-01
            // in UTC, this becomes epoch offset 5500 ms. With a maximum of 20000, the label shows
            // 5500*100/20000 = 27% after integer division.
            @Override
            public void onProgress(String s) {
                // ffmpeg reports progress as "time=HH:mm:ss.SSS bitrate=..."
                int start = s.indexOf("time=");
                int last = s.indexOf(" bitrate");
                if (start != -1 && last != -1) {
                    String txt = s.substring(start + 5, last);
                    if (txt != "") {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            // UTC makes the epoch base zero, so getTime equals the elapsed
                            // milliseconds with no local offset.
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date dt = sdf.parse("1970-01-01 " + txt);
                            int time = (int) dt.getTime();
                            progress.setProgress(time);
                            tvPercent.setText(time * 100 / progress.getMax() + "%");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                isCancel = false;
                progress.setMax(duration);
                progress.setProgress(0);
                tvPercent.setText("0%");
            }

            @Override
            public void onFinish() {
                if (!isCancel) {
                    relayVideo.setVisibility(View.VISIBLE);
                    linearConvert.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * After a grant, conversion is retried for the remembered full-list index. When the user
     * denies and no rationale should be shown, which is how Android reports a permanent denial, a
     * dialog about storage access is shown instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                makeConvert(currentPosition, videoModels);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Util.showDialogPermission(this, getResources().getString(R.string.permission_read_storage));
                }
            }
        }
    }

    private void initPermission() {
    }

    /**
     * Restores the panels, closes any preview and unregisters both receivers registered in
     * createView. The listener is detached so callReceiver holds no reference to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (relayVideo != null && linearConvert != null) {
            relayVideo.setVisibility(View.VISIBLE);
            linearConvert.setVisibility(View.GONE);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (phonestatereceiver != null) {
            unregisterReceiver(phonestatereceiver);
        }
        unregisterReceiver(callReceiver);
        callReceiver.setOnListenerVideo(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Called through OnListenerVideo by callReceiver; it saves and pauses the same way onPause
     * does.
     */
    @Override
    public void onPauseVideo() {
        if (videoView != null) {
            playPosition = videoView.getCurrentPosition();
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Back first closes an open search bar and restores the full list; only when search is hidden
     * does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (rlSearch.getVisibility() == View.VISIBLE) {
            edtSearchAudio.setText("");
            Util.hideKeyboard(activity, edtSearchAudio);
            rlHeaderBar.setVisibility(View.VISIBLE);
            rlSearch.setVisibility(View.GONE);
            videoAdapter = new VideoAdapter(VideoActivity.this, VideoActivity.this, videoModels);
            rcvVideo.setAdapter(videoAdapter);
        } else {
            finishActivity();
        }
    }

    /**
     * Counterpart of onPauseVideo: seeks to the saved position and restarts the preview.
     */
    @Override
    public void onPlayVideo() {
        if (videoView != null) {
            imgPause.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.GONE);
            videoView.seekTo(playPosition);
            videoView.start();
        }
    }


}
