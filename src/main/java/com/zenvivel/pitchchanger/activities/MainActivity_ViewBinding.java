/*
 * Connects a MainActivity to its layout. The two-argument constructor finds the title, header,
 * recent-items list and container views under the root, checks their types, and stores them in the
 * activity. Six of them (imgSetting, linearAudio, linearRecord, linearVideo, tvSeeAll and
 * relayFrame) also forward their clicks to onViewClicked. unbind nulls those fields and removes
 * the six listeners. The binding is made on the UI thread after the layout exists, and may be
 * unbound only once.
 */
package com.zenvivel.pitchchanger.activities;

import android.view.View;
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

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null only after unbind, which is the state unbind's guard checks.
   */
  private MainActivity target;

  /**
   * The six view7f… fields keep the clickable views solely so their listeners can be detached
   * later.
   */
  private View view7f080087;

  private View view7f080099;

  private View view7f08009e;

  private View view7f0800a1;

  private View view7f08013f;

  private View view7f0800d5;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches under the window's decor view, so the content view must be set first, or a required
    // lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view class throws IllegalStateException, and the quoted field text is
    // included in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_setting, "field 'imgSetting' and method 'onViewClicked'");
    target.imgSetting = Utils.castView(view, R.id.img_setting, "field 'imgSetting'", ImageView.class);
    view7f080087 = view;
    // All six listeners pass the tapped view to the single onViewClicked, which has to tell them
    // apart. The debouncing listener ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlHeaderBar = Utils.findRequiredViewAsType(source, R.id.rlHeaderBar, "field 'rlHeaderBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_audio, "field 'linearAudio' and method 'onViewClicked'");
    target.linearAudio = Utils.castView(view, R.id.linear_audio, "field 'linearAudio'", LinearLayout.class);
    view7f080099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_record, "field 'linearRecord' and method 'onViewClicked'");
    target.linearRecord = Utils.castView(view, R.id.linear_record, "field 'linearRecord'", LinearLayout.class);
    view7f08009e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_video, "field 'linearVideo' and method 'onViewClicked'");
    target.linearVideo = Utils.castView(view, R.id.linear_video, "field 'linearVideo'", LinearLayout.class);
    view7f0800a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_see_all, "field 'tvSeeAll' and method 'onViewClicked'");
    target.tvSeeAll = Utils.castView(view, R.id.tv_see_all, "field 'tvSeeAll'", TextView.class);
    view7f08013f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // tvNoData and rcvStudio are plain bindings, and the activity decides which to show.
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.rcvStudio = Utils.findRequiredViewAsType(source, R.id.rcv_studio, "field 'rcvStudio'", RecyclerView.class);
    target.relayMain = Utils.findRequiredViewAsType(source, R.id.relay_main, "field 'relayMain'", RelativeLayout.class);
    // relayFrame is both a bound RelativeLayout and a click source. Its listener ends the list of
    // six.
    view = Utils.findRequiredView(source, R.id.relay_frame, "field 'relayFrame' and method 'onViewClicked'");
    target.relayFrame = Utils.castView(view, R.id.relay_frame, "field 'relayFrame'", RelativeLayout.class);
    view7f0800d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Rejects a second unbind before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null, so activity code must stop using them from then on.
    target.tvTitle = null;
    target.imgSetting = null;
    target.rlHeaderBar = null;
    target.linearAudio = null;
    target.linearRecord = null;
    target.linearVideo = null;
    target.tvSeeAll = null;
    target.tvNoData = null;
    target.rcvStudio = null;
    target.relayMain = null;
    target.relayFrame = null;

    // The listeners capture target. Removing them stops the views from keeping the activity
    // reachable.
    view7f080087.setOnClickListener(null);
    view7f080087 = null;
    view7f080099.setOnClickListener(null);
    view7f080099 = null;
    view7f08009e.setOnClickListener(null);
    view7f08009e = null;
    view7f0800a1.setOnClickListener(null);
    view7f0800a1 = null;
    view7f08013f.setOnClickListener(null);
    view7f08013f = null;
    view7f0800d5.setOnClickListener(null);
    view7f0800d5 = null;
  }
}
