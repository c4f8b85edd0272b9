/*
 * Connects SettingActivity's @BindView fields and its onViewClicked handler to the views of its
 * layout, and undoes that in unbind. The constructor looks up each view id under the given root,
 * casts it to the field's type and assigns it to the target. For the back row, the format row and
 * the quality row, it also attaches a debouncing click listener that forwards to onViewClicked,
 * and it keeps each of those views so unbind can detach the listener. Unbind clears the target
 * reference, so a second call to unbind throws.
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvivel.pitchchanger.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind and serves as the marker that the bindings are already cleared.
   */
  private SettingActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View lnLeftClickView;

  private View relayFileFormatClickView;

  private View relayFileQualityClickView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
    // another type, so the layout must contain every id listed here.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    // Found once and used for both the field and the click listener. The description names both
    // uses, so an error for a missing view shows what depends on it.
    view = Utils.findRequiredView(source, R.id.ln_left, "field 'lnLeft' and method 'onViewClicked'");
    target.lnLeft = Utils.castView(view, R.id.ln_left, "field 'lnLeft'", LinearLayout.class);
    lnLeftClickView = view;
    // DebouncingOnClickListener drops clicks that arrive while one is still being handled, so a
    // quick double tap reaches onViewClicked once. p0 is the clicked view, whose id onViewClicked
    // switches on.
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
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.lnRight = Utils.findRequiredViewAsType(source, R.id.ln_right, "field 'lnRight'", LinearLayout.class);
    target.rlHeaderBar = Utils.findRequiredViewAsType(source, R.id.rlHeaderBar, "field 'rlHeaderBar'", RelativeLayout.class);
    target.appBarQuestion = Utils.findRequiredViewAsType(source, R.id.app_bar_question, "field 'appBarQuestion'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.relay_file_format, "field 'relayFileFormat' and method 'onViewClicked'");
    target.relayFileFormat = Utils.castView(view, R.id.relay_file_format, "field 'relayFileFormat'", RelativeLayout.class);
    relayFileFormatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relay_file_quality, "field 'relayFileQuality' and method 'onViewClicked'");
    target.relayFileQuality = Utils.castView(view, R.id.relay_file_quality, "field 'relayFileQuality'", RelativeLayout.class);
    relayFileQualityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgSearchHint = Utils.findRequiredViewAsType(source, R.id.img_search_hint, "field 'imgSearchHint'", ImageView.class);
    target.edtSearchAudio = Utils.findRequiredViewAsType(source, R.id.edt_search_audio, "field 'edtSearchAudio'", EditText.class);
    target.imgClearAudio = Utils.findRequiredViewAsType(source, R.id.img_clear_audio, "field 'imgClearAudio'", ImageView.class);
    target.rlEdtSearch = Utils.findRequiredViewAsType(source, R.id.rl_edt_search, "field 'rlEdtSearch'", RelativeLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    // These are the two labels where SettingActivity writes the stored quality and format.
    target.tvQuality = Utils.findRequiredViewAsType(source, R.id.tv_quality, "field 'tvQuality'", TextView.class);
    target.tvTypeFormat = Utils.findRequiredViewAsType(source, R.id.tv_type_format, "field 'tvTypeFormat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so a second call sees null and
    // throws instead of clearing the views twice.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the activity's views be released. Any code that reads
    // these fields afterwards gets null.
    target.imgLeft = null;
    target.lnLeft = null;
    target.tvTitle = null;
    target.edtSearch = null;
    target.imgClear = null;
    target.lnEdtSearch = null;
    target.imgRight = null;
    target.lnRight = null;
    target.rlHeaderBar = null;
    target.appBarQuestion = null;
    target.relayFileFormat = null;
    target.relayFileQuality = null;
    target.imgSearchHint = null;
    target.edtSearchAudio = null;
    target.imgClearAudio = null;
    target.rlEdtSearch = null;
    target.tvCancel = null;
    target.rlSearch = null;
    target.tvQuality = null;
    target.tvTypeFormat = null;

    // Listeners are removed before the kept views are cleared, because each anonymous listener
    // holds the target and would keep it reachable through its view.
    lnLeftClickView.setOnClickListener(null);
    lnLeftClickView = null;
    relayFileFormatClickView.setOnClickListener(null);
    relayFileFormatClickView = null;
    relayFileQualityClickView.setOnClickListener(null);
    relayFileQualityClickView = null;
  }
}
