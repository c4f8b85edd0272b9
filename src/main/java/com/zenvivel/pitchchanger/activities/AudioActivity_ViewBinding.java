/*
 * Connects an AudioActivity to its layout. The two-argument constructor looks up every required
 * view by resource id under the given root, checks its type, and stores it in the matching
 * activity field. Four of those views (lnLeft, lnRight, imgClearAudio, tvCancel) also get a click
 * listener that forwards to the activity's onViewClicked. unbind reverses this by nulling the
 * activity's fields and detaching those four listeners. Create the binding on the UI thread after
 * the layout is in place, and call unbind at most once, because a second call throws.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivel.pitchchanger.R;

public class AudioActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It stays non-null until unbind runs, so null is what marks the
   * bindings as already cleared.
   */
  private AudioActivity target;

  /**
   * The view7f… fields hold the clickable views only so that unbind can detach their listeners.
   * The activity's own fields are nulled separately.
   */
  private View view7f0800a5;

  private View view7f0800a6;

  private View view7f080079;

  private View view7f080133;

  @UiThread
  public AudioActivity_ViewBinding(AudioActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view has to be
    // set before this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioActivity_ViewBinding(final AudioActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType throws IllegalStateException if the id is absent under
    // source or the view is not of the given class. The quoted text names the field in that error
    // message.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    // Clickable views are found and cast in two steps, because the uncast View is needed both for
    // the listener and for the view7f… field.
    view = Utils.findRequiredView(source, R.id.ln_left, "field 'lnLeft' and method 'onViewClicked'");
    target.lnLeft = Utils.castView(view, R.id.ln_left, "field 'lnLeft'", LinearLayout.class);
    view7f0800a5 = view;
    // Every listener in this binding calls the same onViewClicked with the clicked view, so the
    // activity has to tell lnLeft, lnRight, imgClearAudio and tvCancel apart itself. The
    // debouncing base class drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without a click method are bound in a single typed lookup and keep no extra reference
    // here.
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
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlHeaderBar = Utils.findRequiredViewAsType(source, R.id.rlHeaderBar, "field 'rlHeaderBar'", RelativeLayout.class);
    target.rcvAudio = Utils.findRequiredViewAsType(source, R.id.rcv_audio, "field 'rcvAudio'", RecyclerView.class);
    target.linearNoData = Utils.findRequiredViewAsType(source, R.id.linear_no_data, "field 'linearNoData'", LinearLayout.class);
    target.imgSearchHint = Utils.findRequiredViewAsType(source, R.id.img_search_hint, "field 'imgSearchHint'", ImageView.class);
    target.edtSearchAudio = Utils.findRequiredViewAsType(source, R.id.edt_search_audio, "field 'edtSearchAudio'", EditText.class);
    // imgClearAudio is wired for clicks, while imgClear above it is bound only as a field.
    view = Utils.findRequiredView(source, R.id.img_clear_audio, "field 'imgClearAudio' and method 'onViewClicked'");
    target.imgClearAudio = Utils.castView(view, R.id.img_clear_audio, "field 'imgClearAudio'", ImageView.class);
    view7f080079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlEdtSearch = Utils.findRequiredViewAsType(source, R.id.rl_edt_search, "field 'rlEdtSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view7f080133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.tvNoFind = Utils.findRequiredViewAsType(source, R.id.tv_no_find, "field 'tvNoFind'", TextView.class);
    target.relayRcvAudio = Utils.findRequiredViewAsType(source, R.id.relay_rcv_audio, "field 'relayRcvAudio'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioActivity target = this.target;
    // Fails fast on a second unbind, rather than running into the view fields, which are already
    // null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the target before the fields are nulled, so the guard above holds even if a later
    // step throws.
    this.target = null;

    // After this, any activity code that touches these fields gets null, so it must not run after
    // unbind.
    target.imgLeft = null;
    target.lnLeft = null;
    target.tvTitle = null;
    target.edtSearch = null;
    target.imgClear = null;
    target.lnEdtSearch = null;
    target.imgRight = null;
    target.lnRight = null;
    target.rlHeaderBar = null;
    target.rcvAudio = null;
    target.linearNoData = null;
    target.imgSearchHint = null;
    target.edtSearchAudio = null;
    target.imgClearAudio = null;
    target.rlEdtSearch = null;
    target.tvCancel = null;
    target.rlSearch = null;
    target.tvNoFind = null;
    target.relayRcvAudio = null;

    // The anonymous listeners capture target, so detaching them stops the views from keeping the
    // activity reachable.
    view7f0800a5.setOnClickListener(null);
    view7f0800a5 = null;
    view7f0800a6.setOnClickListener(null);
    view7f0800a6 = null;
    view7f080079.setOnClickListener(null);
    view7f080079 = null;
    view7f080133.setOnClickListener(null);
    view7f080133 = null;
  }
}
