/*
 * Records audio into a user-named file through RecordWavMaster and hands a long enough take to
 * EditSoundActivity. On creation it proposes the first free name of the form Audio1, Audio2 and so
 * on. It then builds the recorder, whose sample and progress callbacks are pushed to the UI thread
 * to draw the waveform and the elapsed-time label. The record button starts a take after
 * permission and name checks, then toggles between pause and resume. Check stops the take and
 * either forwards the file or deletes it if it is under 10 seconds, bin stops and deletes it, and
 * back deletes an unfinished take and releases the recorder.
 */
package com.zenvivel.pitchchanger.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.base.BaseActivity;
import com.zenvivel.pitchchanger.customview.WaveRecordView;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.RecordWavMaster;
import com.zenvivel.pitchchanger.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements ProgressRecord so that the recorder can report elapsed milliseconds to
 * onRecordProgress.
 */
public class RecordActivity extends BaseActivity implements RecordWavMaster.ProgressRecord {
    @BindView(R.id.wave_record)
    WaveRecordView waveRecord;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.ln_left)
    LinearLayout lnLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.ln_edt_search)
    RelativeLayout lnEdtSearch;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.ln_right)
    LinearLayout lnRight;
    @BindView(R.id.rlHeaderBar)
    RelativeLayout rlHeaderBar;
    @BindView(R.id.img_search_hint)
    ImageView imgSearchHint;
    @BindView(R.id.edt_search_audio)
    EditText edtSearchAudio;
    @BindView(R.id.img_clear_audio)
    ImageView imgClearAudio;
    @BindView(R.id.rl_edt_search)
    RelativeLayout rlEdtSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.app_bar_question)
    AppBarLayout appBarQuestion;
    @BindView(R.id.edt_input_name)
    EditText edtInputName;
    @BindView(R.id.tv_time_record)
    TextView tvTimeRecord;
    @BindView(R.id.btn_bin)
    ImageView btnBin;
    @BindView(R.id.btn_record)
    AppCompatImageView btnRecord;
    @BindView(R.id.btn_check)
    ImageView btnCheck;
    /**
     * Alias of this, set in initViews and used as the context for toasts, permission checks and
     * the keyboard helper.
     */
    private Activity activity;
    /**
     * Created in initRecord, and replaced when initRecord runs again after a permission grant.
     * Every button handler and onBackPressed go through it.
     */
    private RecordWavMaster recordWavMaster;

    /**
     * initViews must run first because it sets activity. checkNameFile fills the name field, and
     * initRecord builds the recorder before any click can reach makeRecord.
     */
    @Override
    protected void createView() {
        initViews();
        checkNameFile();
        initRecord();
        initData();
    }

    /**
     * Tries Audio1, Audio2 and onward, and stops at the first count for which Util.getFile returns
     * null for the .raw, .wav and .m4a paths alike, putting that name in the field. For example,
     * if any Audio1 path yields non-null but none of the Audio2 paths do, the field shows Audio2.
     * The loop ends only when such a count is found.
     */
    private void checkNameFile() {
        int count = 1;
        String nameTemp;
        File rawFile, wavFile, m4aFile;

        while (true) {
            nameTemp = getFileName(count);
            rawFile = Util.getFile(Util.getRecordFolder() + nameTemp + ".raw", false, false);
            wavFile = Util.getFile(Util.getRecordFolder() + nameTemp + ".wav", false, false);
            m4aFile = Util.getFile(Util.getRecordFolder() + nameTemp + ".m4a", false, false);

            if (rawFile == null && wavFile == null && m4aFile == null) {
                edtInputName.setText(nameTemp);
                break;
            }
            count++;
        }
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale; a count of 3 gives Audio3.
     */
    private String getFileName(int count) {
        return String.format(Locale.US, "Audio%d", count);
    }

    private void initRecord() {
        recordWavMaster = new RecordWavMaster();
        // Each sample batch is handed to the UI thread before it is set on waveRecord; an
        // exception thrown while posting is ignored.
        recordWavMaster.setAudioDataListener(samples -> {
            try {
                runOnUiThread(() -> waveRecord.setSamples(samples));
            } catch (Exception e) {
            }
        });
        recordWavMaster.setRecordProgress(this);
    }

    private void initData() {

    }

    /**
     * INVISIBLE hides bin, check and the right header while keeping their layout space; makeRecord
     * shows bin and check once a take starts.
     */
    private void initViews() {
        activity = this;
        btnBin.setVisibility(View.INVISIBLE);
        btnCheck.setVisibility(View.INVISIBLE);
        lnRight.setVisibility(View.INVISIBLE);

        tvTitle.setText("Record");
    }

    /**
     * Four ids reach here through the binding's forwarders. Any other id falls through the switch
     * and does nothing.
     */
    @OnClick({R.id.ln_left, R.id.btn_record, R.id.btn_check, R.id.btn_bin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ln_left:
                // The keyboard is hidden before back is handled, and onBackPressed also discards
                // any take still in progress.
                Util.hideKeyboard(activity, edtInputName);
                onBackPressed();
                break;
            case R.id.btn_record:
                makeRecord();
                break;
            case R.id.btn_check:
                makeSaveSound();
                break;
            case R.id.btn_bin:
                makeBin();
                break;
        }
    }

    /**
     * stop returns the take's path, and Util.getDuration gives its length as a millisecond string
     * that is parsed here. A take under 10000 ms, say 8500, is deleted and the screen reset. A
     * longer take sends its absolute path, file name and duration to EditSoundActivity.
     */
    private void makeSaveSound() {
        Toast.makeText(activity, "Stop", Toast.LENGTH_SHORT).show();
        String path = recordWavMaster.stop();
        File file = new File(path);

        String duration = Util.getDuration(file);
        if (Integer.parseInt(duration) < 10000) {
            Toast.makeText(activity, "Audio duration not enough 10s, please try again", Toast.LENGTH_LONG).show();
            new File(path).delete();
            // Posted to the label's UI queue, so it lands behind any progress update that
            // onRecordProgress has already queued.
            tvTimeRecord.post(() -> tvTimeRecord.setText("00:00:00"));
            // Restores the idle icon, and the 15-pixel padding is reapplied after every icon
            // change.
            btnRecord.setImageResource(R.mipmap.ic_record);
            btnRecord.setPadding(15, 15, 15, 15);
            btnBin.setVisibility(View.INVISIBLE);
            btnCheck.setVisibility(View.INVISIBLE);
            edtInputName.setEnabled(true);
        } else {
            Intent intent = new Intent(activity, EditSoundActivity.class);
            intent.putExtra(Const.KEY_PATH_AUDIO, file.getAbsolutePath());
            intent.putExtra(Const.KEY_NAME_AUDIO, file.getName());
            intent.putExtra(Const.KEY_PATH_DURATION, Util.getDuration(file));
            Log.d("Marlo", "makeSaveSound: "+file.getName());
            startActivity(intent);
            tvTimeRecord.post(new Runnable() {
                @Override
                public void run() {
                    tvTimeRecord.setText("00:00:00");
                }
            });
            btnRecord.setImageResource(R.mipmap.ic_record);
            btnRecord.setPadding(15, 15, 15, 15);
            btnBin.setVisibility(View.INVISIBLE);
            btnCheck.setVisibility(View.INVISIBLE);
            // The saved name is taken, so the field is editable again for the next recording.
            edtInputName.setEnabled(true);
        }
    }

    /**
     * Stops the take and deletes its file. resultRemove stays false when the file is missing or
     * the delete fails, and either case shows the error toast. The UI returns to idle whether or
     * not the deletion worked.
     */
    private void makeBin() {
        String path = recordWavMaster.stop();
        edtInputName.setEnabled(true);
        File file = new File(path);
        boolean resultRemove = false;
        if (file.exists()) {
            resultRemove = file.delete();
            if (resultRemove) {
                Toast.makeText(activity, "Cancel success", Toast.LENGTH_SHORT).show();
            }
        }
        if (!resultRemove) {
            Toast.makeText(activity, "Sorry, we have encountered an error. Please try again later", Toast.LENGTH_SHORT).show();
        }
        tvTimeRecord.post(new Runnable() {
            @Override
            public void run() {
                tvTimeRecord.setText("00:00:00");
            }
        });
        btnRecord.setImageResource(R.mipmap.ic_record);
        btnRecord.setPadding(15, 15, 15, 15);
        btnBin.setVisibility(View.INVISIBLE);
        btnCheck.setVisibility(View.INVISIBLE);
    }

    private void makeRecord() {
        // Both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE must be granted. If either is missing both
        // are requested, and on success onRequestPermissionsResult calls back into this method.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // A new take starts only when not recording; while recording, the same button toggles
            // pause and resume.
            if (!recordWavMaster.isRecording()) {
                String fileName = edtInputName.getText().toString().trim();
                // Checks the .raw and .wav paths for the typed name, and either one existing
                // blocks the start.
                File file = new File(Util.getRecordFolder() + fileName + ".raw");
                File file2 = new File(Util.getRecordFolder() + fileName + ".wav");
                if (file.exists() || file2.exists()) {
                    Toast.makeText(activity, "File name existed, please change", Toast.LENGTH_SHORT).show();
                } else {
                    // The name is trimmed first. An empty name, or one that Util.isFilenameSafe
                    // rejects, is refused before anything starts.
                    if (fileName.isEmpty() || !Util.isFilenameSafe(fileName)) {
                        Toast.makeText(activity, "File name not valid", Toast.LENGTH_SHORT).show();
                    } else {
                        // The name field is locked while recording. Discarding or a save unlocks
                        // it.
                        edtInputName.setEnabled(false);
                        btnRecord.setImageResource(R.mipmap.ic_pause_record);
                        btnRecord.setPadding(15, 15, 15, 15);
                        btnBin.setVisibility(View.VISIBLE);
                        btnCheck.setVisibility(View.VISIBLE);
                        // The recorder starts last, after the UI already shows the pause icon and
                        // the bin and check buttons.
                        recordWavMaster.start(fileName);
                    }
                }
            } else {
                // The icon tracks the state: the pause icon while capturing and the play icon
                // while paused.
                if (recordWavMaster.isPause()) {
                    recordWavMaster.resume();
                    btnRecord.setImageResource(R.mipmap.ic_pause_record);
                    btnRecord.setPadding(15, 15, 15, 15);
                } else {
                    recordWavMaster.pause();
                    btnRecord.setImageResource(R.mipmap.ic_play_record);
                    btnRecord.setPadding(15, 15, 15, 15);
                }
            }
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Const.REQUEST_ID_RECORD_AUDIO_PERMISSION);
        }
    }

    /**
     * The recorder calls this with elapsed milliseconds, and the label update goes through
     * runOnUiThread. A fresh formatter is built for each call.
     */
    @Override
    public void onRecordProgress(int miliSecond) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Elapsed time has no hours field, so the minutes wrap after 59. For example,
                // 65040 ms shows as 01:05:40. The format runs in UTC, so no zone offset is added.
                SimpleDateFormat format = new SimpleDateFormat("mm:ss:SS", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                tvTimeRecord.setText(format.format(new Date(miliSecond)));
            }
        });
    }

    /**
     * Indexes 0 and 1 follow the request order in makeRecord: RECORD_AUDIO, then
     * WRITE_EXTERNAL_STORAGE.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == Const.REQUEST_ID_RECORD_AUDIO_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // When both are granted the recorder is rebuilt and makeRecord is retried, so the
                // tap that asked for permission carries on.
                initRecord();
                makeRecord();
            } else {
                // When the platform says no rationale should be shown for RECORD_AUDIO, a dialog
                // with the permission_record text appears; otherwise the denial passes silently.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    Util.showDialogPermission(this, getResources().getString(R.string.permission_record));
                }
            }
        }
    }

    /**
     * super runs first. A take still in progress is then stopped and its file deleted, and the
     * recorder is released in every case.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (recordWavMaster.isRecording()) {
            String path = recordWavMaster.stop();
            new File(path).delete();
        }
        recordWavMaster.release();
    }

    /**
     * The layout resource for this screen, supplied to BaseActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }
}
