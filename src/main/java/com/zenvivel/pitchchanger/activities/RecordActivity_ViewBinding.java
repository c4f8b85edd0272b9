/*
 * Wires RecordActivity's @BindView fields and its @OnClick handler to an inflated record layout.
 * The constructor resolves 22 view ids under the source view and assigns each to the matching
 * activity field with a type check. The four views listed in RecordActivity's @OnClick, which are
 * ln_left, btn_bin, btn_record and btn_check, get debouncing listeners that forward to
 * onViewClicked. unbind, allowed once, nulls all 22 activity fields and detaches those four
 * listeners.
 */
package com.zenvivel.pitchchanger.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.customview.WaveRecordView;

/**
 * The target is non-null from construction until unbind, and that null check is how a repeated
 * unbind is detected.
 */
public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  /**
   * References to the four clickable views, held so that their listeners can be removed after the
   * activity's fields are nulled.
   */
  private View lnLeftView;

  private View btnBinView;

  private View btnRecordView;

  private View btnCheckView;

  /**
   * Uses the window's decor view as the search root, so the ids may sit anywhere in the activity's
   * content.
   */
  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of another class throws at bind time with the
   * field named in the message, rather than leaving a null for RecordActivity to meet later.
   */
  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    // imgLeft itself gets no listener; only ln_left forwards clicks.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ln_left, "field 'lnLeft' and method 'onViewClicked'");
    target.lnLeft = Utils.castView(view, R.id.ln_left, "field 'lnLeft'", LinearLayout.class);
    lnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.lnEdtSearch = Utils.findRequiredViewAsType(source, R.id.ln_edt_search, "field 'lnEdtSearch'", RelativeLayout.class);
    // lnRight is bound without a listener, and RecordActivity only hides it in initViews.
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.lnRight = Utils.findRequiredViewAsType(source, R.id.ln_right, "field 'lnRight'", LinearLayout.class);
    target.rlHeaderBar = Utils.findRequiredViewAsType(source, R.id.rlHeaderBar, "field 'rlHeaderBar'", RelativeLayout.class);
    target.imgSearchHint = Utils.findRequiredViewAsType(source, R.id.img_search_hint, "field 'imgSearchHint'", ImageView.class);
    target.edtSearchAudio = Utils.findRequiredViewAsType(source, R.id.edt_search_audio, "field 'edtSearchAudio'", EditText.class);
    target.imgClearAudio = Utils.findRequiredViewAsType(source, R.id.img_clear_audio, "field 'imgClearAudio'", ImageView.class);
    target.rlEdtSearch = Utils.findRequiredViewAsType(source, R.id.rl_edt_search, "field 'rlEdtSearch'", RelativeLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.appBarQuestion = Utils.findRequiredViewAsType(source, R.id.app_bar_question, "field 'appBarQuestion'", AppBarLayout.class);
    target.edtInputName = Utils.findRequiredViewAsType(source, R.id.edt_input_name, "field 'edtInputName'", EditText.class);
    target.tvTimeRecord = Utils.findRequiredViewAsType(source, R.id.tv_time_record, "field 'tvTimeRecord'", TextView.class);
    // The view must be a WaveRecordView, because RecordActivity feeds it sample batches from the
    // recorder.
    target.waveRecord = Utils.findRequiredViewAsType(source, R.id.wave_record, "field 'waveRecord'", WaveRecordView.class);
    view = Utils.findRequiredView(source, R.id.btn_bin, "field 'btnBin' and method 'onViewClicked'");
    target.btnBin = Utils.castView(view, R.id.btn_bin, "field 'btnBin'", ImageView.class);
    btnBinView = view;
    // Each forwarder calls the same onViewClicked, which switches on the view id, and rapid repeat
    // taps are filtered out before that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'onViewClicked'");
    target.btnRecord = Utils.castView(view, R.id.btn_record, "field 'btnRecord'", AppCompatImageView.class);
    btnRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check, "field 'btnCheck' and method 'onViewClicked'");
    target.btnCheck = Utils.castView(view, R.id.btn_check, "field 'btnCheck'", ImageView.class);
    btnCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws, because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every view field on the activity is null, so activity code may touch them only
    // between bind and unbind.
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
    target.appBarQuestion = null;
    target.edtInputName = null;
    target.tvTimeRecord = null;
    target.waveRecord = null;
    target.btnBin = null;
    target.btnRecord = null;
    target.btnCheck = null;

    // The listeners capture the activity, so clearing them drops the views' references to it.
    lnLeftView.setOnClickListener(null);
    lnLeftView = null;
    btnBinView.setOnClickListener(null);
    btnBinView = null;
    btnRecordView.setOnClickListener(null);
    btnRecordView = null;
    btnCheckView.setOnClickListener(null);
    btnCheckView = null;
  }
}
