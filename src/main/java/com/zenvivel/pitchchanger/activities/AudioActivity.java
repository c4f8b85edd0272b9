/*
 * Lists audio files with preview playback, a name filter and a hand-off to EditSoundActivity for
 * editing. The full list is filled once from two Util.getSongList calls. Each edit of the search
 * text builds a filtered copy and swaps in a new adapter whose callbacks work on that copy. Both
 * lists share one MediaPlayer. The fields position and type record which list and item it last
 * played, and the phone-state receiver, the completion callback and onPause/onResume all read that
 * shared state. Each SongModel's play flag drives what the adapter shows, so every change to a
 * flag is followed by notifyDataSetChanged.
 */
package com.zenvivel.pitchchanger.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.adapters.AudioAdapter;
import com.zenvivel.pitchchanger.base.BaseActivity;
import com.zenvivel.pitchchanger.models.SongModel;
import com.zenvivel.pitchchanger.utils.Const;
import com.zenvivel.pitchchanger.utils.Util;

import java.io.IOException;
import java.util.ArrayList;

public class AudioActivity extends BaseActivity implements AudioAdapter.OnItemCLickListener {
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.tv_no_find)
    TextView tvNoFind;
    @BindView(R.id.ln_left)
    LinearLayout lnLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.ln_right)
    LinearLayout lnRight;
    @BindView(R.id.rcv_audio)
    RecyclerView rcvAudio;
    @BindView(R.id.rlHeaderBar)
    RelativeLayout rlHeaderBar;
    @BindView(R.id.linear_no_data)
    LinearLayout linearNoData;
    @BindView(R.id.img_search_hint)
    ImageView imgSearchHint;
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
    @BindView(R.id.relay_rcv_audio)
    RelativeLayout relayRcvAudio;

    private AudioAdapter audioAdapter;
    /**
     * songModels holds every item, and songModelsSearch holds the current filter's matches as the
     * same SongModel objects. That sharing is what lets indexOf in afterTextChanged map a search
     * index back to a full-list index.
     */
    private ArrayList<SongModel> songModels, songModelsSearch;
    /**
     * Index of the item last played or toggled. It is valid only against the list that type
     * selects.
     */
    private int position;
    private boolean isPlaying = false;
    /**
     * Playback offset saved by onPause and used by onResume to seek back before restarting.
     */
    private int timeCurrentPlay;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Set when a ringing call paused a playing preview, so that only that preview starts again
     * when the phone goes idle.
     */
    private boolean pausedByCall;
    /**
     * Set when onPause paused a playing preview, so that only that preview starts again in
     * onResume.
     */
    private boolean pausedByLeaving;
    private int type = 1; // 1: full list, 2: search results
    /**
     * elapsedRealtime of the last accepted item click, used by both onClickItem handlers to drop
     * repeat taps.
     */
    private long mLastClickTime = 0;
    @Override
    protected void createView() {
        initViews();
        initData();
    }

    /**
     * Order matters here: the adapter must exist before loadData calls notifyDataSetChanged on it,
     * and the list must be filled before the empty-state check chooses which view to show. The
     * phone receiver registered here is unregistered in onDestroy.
     */
    private void initViews() {
        imgClearAudio.setVisibility(View.GONE);
        songModels = new ArrayList<>();
        songModelsSearch = new ArrayList<>();
        audioAdapter = new AudioAdapter(this, songModels, this);
        rcvAudio.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phonestatereceiver, filter);
        loadData();
        rcvAudio.setAdapter(audioAdapter);

        if (songModels.size() == 0) {
            linearNoData.setVisibility(View.VISIBLE);
            relayRcvAudio.setVisibility(View.GONE);
        } else {
            linearNoData.setVisibility(View.GONE);
            relayRcvAudio.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Wires the search field. A non-empty text rebuilds songModelsSearch by a case-insensitive
     * substring match on names, and an empty text shows the full list again with the activity
     * itself as listener.
     */
    private void initData() {
        edtSearchAudio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    // The search list is rebuilt below, so an index into it moves to the same
                    // song's index in the full list first.
                    if (type == 2) {
                        position = songModels.indexOf(songModelsSearch.get(position));
                        type = 1;
                    }
                    songModelsSearch.clear();
                    imgClearAudio.setVisibility(View.VISIBLE);
                    for (int i = 0; i < songModels.size(); i++) {
                        // Both sides are upper-cased, so "ab" matches "Cabin" ("CABIN" contains
                        // "AB").
                        if (songModels.get(i).getmSongsName().toUpperCase().
                                contains(editable.toString().toUpperCase())) {
                            songModelsSearch.add(songModels.get(i));
                        }
                    }
                    if (songModelsSearch.size() == 0) {
                        rcvAudio.setVisibility(View.GONE);
                        tvNoFind.setVisibility(View.VISIBLE);
                    } else {
                        rcvAudio.setVisibility(View.VISIBLE);
                        tvNoFind.setVisibility(View.GONE);
                    }
                    // A new adapter is built on every edit, and its callbacks index
                    // songModelsSearch rather than songModels.
                    audioAdapter = new AudioAdapter(AudioActivity.this, songModelsSearch, new AudioAdapter.OnItemCLickListener() {
                        @Override
                        public void onClickPlay(int pos) {
                            // The duration string is parsed as a whole number and must exceed 1000
                            // to play; shorter items only get the 1s notice. A duration that is
                            // not numeric would throw here. All full-list flags are cleared first
                            // because the search items are the same objects.
                            if (Integer.parseInt(songModelsSearch.get(pos).getmDuration()) > 1000) {
                                for (int i = 0; i < songModels.size(); i++) {
                                    songModels.get(i).setPlay(false);
                                }
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.pause();
                                    mMediaPlayer.stop();
                                    mMediaPlayer.reset();
                                }
                                for (int j = 0; j < songModelsSearch.size(); j++) {
                                    if (pos != j) {
                                        songModelsSearch.get(j).setPlay(false);

                                    }
                                }
                                // Search mode, so the phone receiver resolves position against
                                // songModelsSearch. Both are set only for an item that is played.
                                position = pos;
                                type = 2;
                                // The tapped item's flag decides the toggle: true means it is
                                // playing, so onPlay stops it, and false means onPlay starts it.
                                // isPlaying is then inverted to match the new state.
                                isPlaying = songModelsSearch.get(pos).isPlay();
                                onPlay(isPlaying, songModelsSearch);
                                isPlaying = !isPlaying;
                                audioAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(AudioActivity.this, getString(R.string.notify_run_audio_1s), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onClickItem(int pos) {
                            // A tap within 1000 ms of the last accepted one is ignored. For
                            // example, a tap at 5400 after one at 5000 returns here, so a double
                            // tap opens the editor only once.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            Util.hideKeyboard(AudioActivity.this, edtSearchAudio);
                            // Only items whose duration exceeds 10000 open EditSoundActivity, with
                            // name, path and duration as extras. In either case the preview below
                            // is then stopped and its flag cleared.
                            if (Integer.parseInt(songModelsSearch.get(pos).getmDuration()) > 10000) {
                                Intent intent = new Intent(AudioActivity.this, EditSoundActivity.class);
                                intent.putExtra(Const.KEY_NAME_AUDIO, songModelsSearch.get(pos).getmSongsName());
                                intent.putExtra(Const.KEY_PATH_AUDIO, songModelsSearch.get(pos).getmPath());
                                intent.putExtra(Const.KEY_PATH_DURATION, songModelsSearch.get(pos).getmDuration());
                                startActivity(intent);
                            } else {
                                Toast.makeText(AudioActivity.this, getString(R.string.notify_edit_audio_10s), Toast.LENGTH_SHORT).show();
                            }
                            songModelsSearch.get(pos).setPlay(false);
                            if (mMediaPlayer != null) {
                                mMediaPlayer.pause();
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                            }
                            audioAdapter.notifyDataSetChanged();

                        }
                    });
                    rcvAudio.setAdapter(audioAdapter);
                    audioAdapter.notifyDataSetChanged();
                } else {
                    // Empty text restores the full list. The empty-state check here uses
                    // songModels, not the search results.
                    if (songModels.size() == 0) {
                        rcvAudio.setVisibility(View.GONE);
                        tvNoFind.setVisibility(View.VISIBLE);
                    } else {
                        rcvAudio.setVisibility(View.VISIBLE);
                        tvNoFind.setVisibility(View.GONE);
                    }
                    imgClearAudio.setVisibility(View.GONE);
                    audioAdapter = new AudioAdapter(AudioActivity.this, songModels, AudioActivity.this);
                    rcvAudio.setAdapter(audioAdapter);
                    audioAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void loadData() {
        // Results from the call with true come first, followed by those from the call with false.
        songModels.addAll(Util.getSongList(getApplicationContext(), true, null));
        songModels.addAll(Util.getSongList(getApplicationContext(), false, null));
        audioAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio;
    }

    @OnClick({R.id.ln_left, R.id.ln_right, R.id.tv_cancel, R.id.img_clear_audio})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ln_left:
                finishActivity();
                break;
            // Swaps the header for the search bar and focuses the field with the keyboard shown.
            case R.id.ln_right:
                rlHeaderBar.setVisibility(View.GONE);
                rlSearch.setVisibility(View.VISIBLE);
                edtSearchAudio.requestFocus();
                Util.showKeyboard(this, edtSearchAudio);
                break;
            case R.id.tv_cancel:
                // Setting the text to empty also runs afterTextChanged's empty branch, so the full
                // list is shown even before the adapter below replaces it again.
                edtSearchAudio.setText("");
                rlHeaderBar.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.GONE);
                Util.hideKeyboard(this, edtSearchAudio);
                audioAdapter = new AudioAdapter(this, songModels, this);
                rcvAudio.setAdapter(audioAdapter);
                audioAdapter.notifyDataSetChanged();
                break;
            case R.id.img_clear_audio:
                // Clearing the text hands off to afterTextChanged's empty branch, which restores
                // the full list.
                edtSearchAudio.setText("");
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // With the search bar open, back closes it as cancel does, and a player that is currently
        // playing is stopped, released and set to null. Otherwise back leaves the activity.
        if (rlSearch.getVisibility() == View.VISIBLE) {
            edtSearchAudio.setText("");
            rlHeaderBar.setVisibility(View.VISIBLE);
            rlSearch.setVisibility(View.GONE);
            Util.hideKeyboard(AudioActivity.this, edtSearchAudio);
            audioAdapter = new AudioAdapter(AudioActivity.this, songModels, this);
            rcvAudio.setAdapter(audioAdapter);
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        } else {
            finishActivity();
        }

    }

    /**
     * Play toggle for the full list. Any current playback is stopped and reset, and every other
     * item's flag is cleared, so at most one item shows as playing. For example, tapping playing
     * item 3 reads its flag as true and stops it, and tapping it again reads false and starts a
     * new player.
     */
    @Override
    public void onClickPlay(int pos) {
        position = pos;
        type = 1;
        if (Integer.parseInt(songModels.get(pos).getmDuration()) > 1000) {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
            for (int i = 0; i < songModels.size(); i++) {
                if (pos != i)
                    songModels.get(i).setPlay(false);
            }
            isPlaying = songModels.get(position).isPlay();
            onPlay(isPlaying, songModels);
            isPlaying = !isPlaying;
            audioAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, getString(R.string.notify_run_audio_1s), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * start is the item's current flag, not a request: false starts playback of the item at
     * position, and true clears its flag and stops the player. The list parameter shadows the
     * field so that the search list can be passed instead.
     */
    private void onPlay(boolean start, ArrayList<SongModel> songModels) {
        if (!start) {
            songModels.get(position).setPlay(true);
            startPlaying(songModels);
        } else {
            songModels.get(position).setPlay(false);
            pausePlaying();
        }
    }


    /**
     * The player is stopped and reset rather than only paused, so it holds no data source
     * afterwards. This is why the next play always goes through startPlaying.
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
     * Builds a player for the item at position in the given list and calls prepare()
     * synchronously. Playback is started from the OnPreparedListener rather than directly after
     * prepare().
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
                    // The completion handler clears the flag of whatever item position points to
                    // at that moment in the list captured here. The player is reset but not
                    // released; the next startPlaying releases it.
                    songModels.get(position).setPlay(false);
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                    audioAdapter.notifyDataSetChanged();
                }
            });
        } catch (IOException e) {
            // A failed setDataSource or prepare is logged and the item's flag is cleared, as
            // nothing plays.
            Log.e("AudioActivity", "prepare() failed");
            songModels.get(position).setPlay(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a preview that onPause itself paused is restarted, at the saved offset. A player
        // that was already stopped stays idle.
        if (mMediaPlayer != null && pausedByLeaving) {
            pausedByLeaving = false;
            mMediaPlayer.seekTo(timeCurrentPlay);
            mMediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            // The offset is saved whenever a player exists, even one that is not playing.
            timeCurrentPlay = mMediaPlayer.getCurrentPosition();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                pausedByLeaving = true;
            }
        }
    }


    BroadcastReceiver phonestatereceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored.
            Bundle b = intent.getExtras();
            if (b != null) {
                String state = b.getString(TelephonyManager.EXTRA_STATE);
                // Ringing pauses a playing item and clears its flag. Idle sets the flag and
                // starts the player again, only for an item that ringing paused. Both use the
                // list selected by type, at position.
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // This is recomputed on every ringing broadcast. A second ring while playback
                    // is already paused therefore sets it to false, and the next idle state will
                    // not resume.
                    pausedByCall = mMediaPlayer != null && mMediaPlayer.isPlaying();
                    if (type == 1) {
                        // Skipped when the selected list is empty or nothing plays.
                        if (songModels.size() > 0 && pausedByCall) {
                            songModels.get(position).setPlay(false);
                            if (mMediaPlayer != null) {
                                mMediaPlayer.pause();
                            }
                            audioAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (songModelsSearch.size() > 0 && pausedByCall) {
                            songModelsSearch.get(position).setPlay(false);
                            if (mMediaPlayer != null) {
                                mMediaPlayer.pause();
                            }
                            audioAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (type == 1) {
                        if (songModels.size() > 0 && pausedByCall) {
                            pausedByCall = false;
                            songModels.get(position).setPlay(true);
                            if (mMediaPlayer != null) {
                                mMediaPlayer.start();
                            }
                            audioAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (songModelsSearch.size() > 0 && pausedByCall) {
                            pausedByCall = false;
                            songModelsSearch.get(position).setPlay(true);
                            if (mMediaPlayer != null) {
                                mMediaPlayer.start();
                            }
                            audioAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }

    };

    /**
     * Full-list counterpart of the search adapter's onClickItem, indexing songModels with the same
     * 1000 ms tap guard and 10000 duration threshold.
     */
    @Override
    public void onClickItem(int pos) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Util.hideKeyboard(AudioActivity.this, edtSearchAudio);
        if (Integer.parseInt(songModels.get(pos).getmDuration()) > 10000) {
            Intent intent = new Intent(this, EditSoundActivity.class);
            intent.putExtra(Const.KEY_NAME_AUDIO, songModels.get(pos).getmSongsName());
            intent.putExtra(Const.KEY_PATH_AUDIO, songModels.get(pos).getmPath());
            intent.putExtra(Const.KEY_PATH_DURATION, songModels.get(pos).getmDuration());
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.notify_edit_audio_10s), Toast.LENGTH_SHORT).show();
        }
        // The preview is stopped whether or not the editor opened, so nothing keeps playing behind
        // EditSoundActivity or after the 10s notice.
        songModels.get(pos).setPlay(false);
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
        audioAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // A playing player is stopped first; any player is released at destroy time.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The receiver field is assigned at construction and never reassigned, so this undoes the
        // registration made in initViews.
        if (phonestatereceiver != null) {
            unregisterReceiver(phonestatereceiver);
        }
    }


}
