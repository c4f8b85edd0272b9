/*
 * Connects a VideoActivity to the views in its layout. The constructor finds each required view by
 * id, casts it to the field's type and stores it on the activity, and gives five of those views
 * click listeners. All five listeners call the same target.onViewClicked(v), so the activity must
 * tell the clicks apart by the view it receives. The clickable views are also kept in this object
 * so that unbind can remove their listeners after it has nulled every view field on the activity.
 * unbind works only once per binding.
 */
package com.zenvivel.pitchchanger.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivel.pitchchanger.R;

public class VideoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, and a second unbind call
   * detects that and throws.
   */
  private VideoActivity target;

  /**
   * Holds ln_left, which gets a click listener, so that unbind can remove the listener later.
   */
  private View view7f0800a5;

  /**
   * Holds ln_right so that unbind can remove its listener.
   */
  private View view7f0800a6;

  /**
   * Holds tv_cancel so that unbind can remove its listener.
   */
  private View view7f080133;

  /**
   * Holds img_clear_audio so that unbind can remove its listener.
   */
  private View view7f080079;

  /**
   * Holds img_cancel so that unbind can remove its listener.
   */
  private View view7f080076;

  /**
   * Looks up views under the window's decor view, so the activity's content view must already be
   * set; otherwise the required lookups fail and this throws.
   */
  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of another type makes Utils throw, and the
   * quoted string names the field in that error.
   */
  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    // A clickable view is found once as a plain View, then cast for the field, kept for unbind and
    // given the listener, so all three refer to the same view.
    view = Utils.findRequiredView(source, R.id.ln_left, "field 'lnLeft' and method 'onViewClicked'");
    target.lnLeft = Utils.castView(view, R.id.ln_left, "field 'lnLeft'", LinearLayout.class);
    view7f0800a5 = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until a runnable it posts
    // after the first click has run, then calls doClick, which here only forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.lnEdtSearch = Utils.findRequiredViewAsType(source, R.id.ln_edt_search, "field 'lnEdtSearch'", RelativeLayout.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ln_right, "field 'lnRight' and method 'onViewClicked'");
    target.lnRight = Utils.castView(view, R.id.ln_right, "field 'lnRight'", LinearLayout.class);
    view7f0800a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlHeaderBar = Utils.findRequiredViewAsType(source, R.id.rlHeaderBar, "field 'rlHeaderBar'", RelativeLayout.class);
    target.imgSearchHint = Utils.findRequiredViewAsType(source, R.id.img_search_hint, "field 'imgSearchHint'", ImageView.class);
    target.edtSearchAudio = Utils.findRequiredViewAsType(source, R.id.edt_search_audio, "field 'edtSearchAudio'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_clear_audio, "field 'imgClearAudio' and method 'onViewClicked'");
    target.imgClearAudio = Utils.castView(view, R.id.img_clear_audio, "field 'imgClearAudio'", ImageView.class);
    view7f080079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlEdtSearch = Utils.findRequiredViewAsType(source, R.id.rl_edt_search, "field 'rlEdtSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view7f080133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.rcvVideo = Utils.findRequiredViewAsType(source, R.id.rcv_video, "field 'rcvVideo'", RecyclerView.class);
    target.linearNoData = Utils.findRequiredViewAsType(source, R.id.linear_no_data, "field 'linearNoData'", LinearLayout.class);
    target.relayVideo = Utils.findRequiredViewAsType(source, R.id.relay_video, "field 'relayVideo'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_cancel, "field 'imgCancel' and method 'onViewClicked'");
    target.imgCancel = Utils.castView(view, R.id.img_cancel, "field 'imgCancel'", ImageView.class);
    view7f080076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.linearConvert = Utils.findRequiredViewAsType(source, R.id.linear_convert, "field 'linearConvert'", LinearLayout.class);
    target.tvNoFind = Utils.findRequiredViewAsType(source, R.id.tv_no_find, "field 'tvNoFind'", TextView.class);
    target.relayRcvVideo = Utils.findRequiredViewAsType(source, R.id.relay_rcv_video, "field 'relayRcvVideo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, so any use of them after unbind sees null.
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
    target.rcvVideo = null;
    target.linearNoData = null;
    target.relayVideo = null;
    target.imgCancel = null;
    target.progress = null;
    target.tvPercent = null;
    target.linearConvert = null;
    target.tvNoFind = null;
    target.relayRcvVideo = null;

    // The listeners are detached before the views are released, because each anonymous listener
    // holds the activity through the captured target.
    view7f0800a5.setOnClickListener(null);
    view7f0800a5 = null;
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
    view7f080079.setOnClickListener(null);
    view7f080079 = null;
    view7f080133.setOnClickListener(null);
    view7f080133 = null;
    view7f080076.setOnClickListener(null);
    view7f080076 = null;
  }
}
