/*
 * Connects an EditSoundActivity to its layout. That layout combines a header, a waveform with
 * start and end markers, start/end text fields, playback buttons, and tempo and pitch seek bars.
 * The two-argument constructor finds each required view under the root, checks its type, and
 * assigns it to the activity. Eleven views (lnLeft, lnRight, imgRepeat, imgReverse, edtStart,
 * edtEnd, imgPreview, imgPlay, imgNext, imgRefreshTempo and imgRefreshPitch) also send their
 * clicks to onViewClicked. unbind nulls every bound field and detaches those eleven listeners. It
 * runs on the UI thread once the layout is set, and only one unbind is allowed.
 */
package com.zenvivel.pitchchanger.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.utils.MarkerView;
import com.zenvivel.pitchchanger.utils.WaveformView;

public class EditSoundActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null check in unbind depends on it to reject a
   * second call.
   */
  private EditSoundActivity target;

  /**
   * The eleven view7f… fields each keep one clickable view, so unbind can remove its listener.
   * They are not exposed to the activity.
   */
  private View view7f0800a5;

  private View view7f0800a6;

  private View view7f080083;

  private View view7f080084;

  private View view7f080054;

  private View view7f080050;

  private View view7f080080;

  private View view7f08007f;

  private View view7f08007d;

  private View view7f080082;

  private View view7f080081;

  @UiThread
  public EditSoundActivity_ViewBinding(EditSoundActivity target) {
    // Searches from the window's decor view, so setContentView must already have run. Otherwise
    // the first required lookup throws IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSoundActivity_ViewBinding(final EditSoundActivity target, View source) {
    this.target = target;

    View view;
    // Every required lookup throws IllegalStateException, with the quoted field text in the
    // message, when the id is missing or the view has the wrong class. Binding therefore stops at
    // the first layout mismatch, and later fields stay unset.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    // For clickable views the raw View is found first, then cast for the field. The same uncast
    // instance gets the listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.ln_left, "field 'lnLeft' and method 'onViewClicked'");
    target.lnLeft = Utils.castView(view, R.id.ln_left, "field 'lnLeft'", LinearLayout.class);
    view7f0800a5 = view;
    // All eleven listeners call one onViewClicked with the tapped view, so any new clickable view
    // needs a matching case there. Butter Knife's debouncing listener ignores quick repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The search row and cancel views are bound here without listeners, unlike in the audio list
    // binding, so in this screen their clicks are not routed to onViewClicked.
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.lnEdtSearch = Utils.findRequiredViewAsType(source, R.id.ln_edt_search, "field 'lnEdtSearch'", RelativeLayout.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ln_right, "field 'lnRight' and method 'onViewClicked'");
    target.lnRight = Utils.castView(view, R.id.ln_right, "field 'lnRight'", LinearLayout.class);
    view7f0800a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlHeaderBar = Utils.findRequiredViewAsType(source, R.id.rlHeaderBar, "field 'rlHeaderBar'", RelativeLayout.class);
    target.imgSearchHint = Utils.findRequiredViewAsType(source, R.id.img_search_hint, "field 'imgSearchHint'", ImageView.class);
    target.edtSearchAudio = Utils.findRequiredViewAsType(source, R.id.edt_search_audio, "field 'edtSearchAudio'", EditText.class);
    target.imgClearAudio = Utils.findRequiredViewAsType(source, R.id.img_clear_audio, "field 'imgClearAudio'", ImageView.class);
    target.rlEdtSearch = Utils.findRequiredViewAsType(source, R.id.rl_edt_search, "field 'rlEdtSearch'", RelativeLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    // waveform, startmarker and endmarker are this project's own view classes. A layout that
    // declares them as some other type fails the type check here.
    target.waveform = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'waveform'", WaveformView.class);
    target.startmarker = Utils.findRequiredViewAsType(source, R.id.startmarker, "field 'startmarker'", MarkerView.class);
    target.endmarker = Utils.findRequiredViewAsType(source, R.id.endmarker, "field 'endmarker'", MarkerView.class);
    // imgRepeat and imgReverse are image toggles whose taps also go through onViewClicked.
    view = Utils.findRequiredView(source, R.id.img_repeat, "field 'imgRepeat' and method 'onViewClicked'");
    target.imgRepeat = Utils.castView(view, R.id.img_repeat, "field 'imgRepeat'", ImageView.class);
    view7f080083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_reverse, "field 'imgReverse' and method 'onViewClicked'");
    target.imgReverse = Utils.castView(view, R.id.img_reverse, "field 'imgReverse'", ImageView.class);
    view7f080084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.markStart = Utils.findRequiredViewAsType(source, R.id.mark_start, "field 'markStart'", TextView.class);
    // edtStart is an EditText that also has a click listener. Taps on it reach onViewClicked as
    // well as the normal text-editing behaviour.
    view = Utils.findRequiredView(source, R.id.edt_start, "field 'edtStart' and method 'onViewClicked'");
    target.edtStart = Utils.castView(view, R.id.edt_start, "field 'edtStart'", EditText.class);
    view7f080054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.startL = Utils.findRequiredViewAsType(source, R.id.startL, "field 'startL'", LinearLayout.class);
    target.markEnd = Utils.findRequiredViewAsType(source, R.id.mark_end, "field 'markEnd'", TextView.class);
    // edtEnd is wired the same way as edtStart, with its own view7f… field for cleanup.
    view = Utils.findRequiredView(source, R.id.edt_end, "field 'edtEnd' and method 'onViewClicked'");
    target.edtEnd = Utils.castView(view, R.id.edt_end, "field 'edtEnd'", EditText.class);
    view7f080050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.endL = Utils.findRequiredViewAsType(source, R.id.endL, "field 'endL'", LinearLayout.class);
    // The three playback controls are bound as AppCompatImageView rather than ImageView. The
    // layout must supply that class or a subclass.
    view = Utils.findRequiredView(source, R.id.img_preview, "field 'imgPreview' and method 'onViewClicked'");
    target.imgPreview = Utils.castView(view, R.id.img_preview, "field 'imgPreview'", AppCompatImageView.class);
    view7f080080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onViewClicked'");
    target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", AppCompatImageView.class);
    view7f08007f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "field 'imgNext' and method 'onViewClicked'");
    target.imgNext = Utils.castView(view, R.id.img_next, "field 'imgNext'", AppCompatImageView.class);
    view7f08007d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // toolLayout is a ConstraintLayout, which the type check enforces.
    target.toolLayout = Utils.findRequiredViewAsType(source, R.id.toolLayout, "field 'toolLayout'", ConstraintLayout.class);
    // Each seek bar has a refresh button bound just before it. Only the button is wired for clicks
    // here, and the SeekBar itself gets no listener from this binding.
    view = Utils.findRequiredView(source, R.id.img_refresh_tempo, "field 'imgRefreshTempo' and method 'onViewClicked'");
    target.imgRefreshTempo = Utils.castView(view, R.id.img_refresh_tempo, "field 'imgRefreshTempo'", ImageView.class);
    view7f080082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.seekbarTempo = Utils.findRequiredViewAsType(source, R.id.seekbar_tempo, "field 'seekbarTempo'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.img_refresh_pitch, "field 'imgRefreshPitch' and method 'onViewClicked'");
    target.imgRefreshPitch = Utils.castView(view, R.id.img_refresh_pitch, "field 'imgRefreshPitch'", ImageView.class);
    view7f080081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.seekbarPitch = Utils.findRequiredViewAsType(source, R.id.seekbar_pitch, "field 'seekbarPitch'", SeekBar.class);
    target.linearBottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvTempo = Utils.findRequiredViewAsType(source, R.id.tv_tempo, "field 'tvTempo'", TextView.class);
    target.tvPitch = Utils.findRequiredViewAsType(source, R.id.tv_pitch, "field 'tvPitch'", TextView.class);
    // appBarQuestion is a Material AppBarLayout. It is the last view bound, so it is only assigned
    // if every earlier lookup succeeded.
    target.appBarQuestion = Utils.findRequiredViewAsType(source, R.id.app_bar_question, "field 'appBarQuestion'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSoundActivity target = this.target;
    // Rejects a repeated unbind before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means the guard works even if the nulling below stops partway.
    this.target = null;

    // Nulls every activity field this binding set. Activity code that runs after unbind and still
    // reads them will see null.
    target.imgLeft = null;
    target.lnLeft = null;
    target.tvTitle = null;
    target.edtSearch = null;
    target.imgClear = null;
    target.lnEdtSearch = null;
    target.imgRight = null;
    target.lnRight = null;
    target.rlHeaderBar = null;
    target.imgSearchHint = null;
    target.edtSearchAudio = null;
    target.imgClearAudio = null;
    target.rlEdtSearch = null;
    target.tvCancel = null;
    target.rlSearch = null;
    target.waveform = null;
    target.startmarker = null;
    target.endmarker = null;
    target.imgRepeat = null;
    target.imgReverse = null;
    target.markStart = null;
    target.edtStart = null;
    target.startL = null;
    target.markEnd = null;
    target.edtEnd = null;
    target.endL = null;
    target.imgPreview = null;
    target.imgPlay = null;
    target.imgNext = null;
    target.toolLayout = null;
    target.imgRefreshTempo = null;
    target.seekbarTempo = null;
    target.imgRefreshPitch = null;
    target.seekbarPitch = null;
    target.linearBottom = null;
    target.tvInfo = null;
    target.tvTempo = null;
    target.tvPitch = null;
    target.appBarQuestion = null;

    // Each listener captures target, so the views would keep the activity reachable until the
    // listeners are removed.
    view7f0800a5.setOnClickListener(null);
    view7f0800a5 = null;
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
    view7f080083.setOnClickListener(null);
    view7f080083 = null;
    view7f080084.setOnClickListener(null);
    view7f080084 = null;
    view7f080054.setOnClickListener(null);
    view7f080054 = null;
    view7f080050.setOnClickListener(null);
    view7f080050 = null;
    view7f080080.setOnClickListener(null);
    view7f080080 = null;
    view7f08007f.setOnClickListener(null);
    view7f08007f = null;
    view7f08007d.setOnClickListener(null);
    view7f08007d = null;
    view7f080082.setOnClickListener(null);
    view7f080082 = null;
    view7f080081.setOnClickListener(null);
    // Nulling the last kept view leaves this binding holding nothing.
    view7f080081 = null;
  }
}
