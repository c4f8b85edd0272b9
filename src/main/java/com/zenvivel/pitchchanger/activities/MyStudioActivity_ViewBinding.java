/*
 * Connects MyStudioActivity's view fields to the views of an inflated layout, and sends clicks on
 * eight of those views to the activity's single onViewClicked handler. The constructor looks up
 * each id under the source view, casts it to the field's type and stores it on the target. Each
 * clickable view also gets a debouncing listener, and this object keeps its own reference to it.
 * unbind reverses this and may run only once: it nulls every target field, then detaches the eight
 * listeners through the kept references.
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

/**
 * The target is held only from construction until unbind, and a null target marks the bindings as
 * cleared.
 */
public class MyStudioActivity_ViewBinding implements Unbinder {
  private MyStudioActivity target;

  /**
   * Kept apart from the target's fields so that unbind can still remove the listener after those
   * fields are nulled; the same holds for the seven view fields below.
   */
  private View imgLeftView;

  private View lnLeftView;

  private View tvAllView;

  private View lnRightView;

  private View tvSelectView;

  private View imgCancelView;

  private View linearShareView;

  private View linearDeleteView;

  /**
   * Binds against the window's decor view, so every id is searched for across the whole activity
   * window.
   */
  @UiThread
  public MyStudioActivity_ViewBinding(MyStudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id makes Butterknife's Utils throw with the description
   * string in the message, and a view of another class fails the cast. The layout must therefore
   * hold all 17 ids with matching types.
   */
  @UiThread
  public MyStudioActivity_ViewBinding(final MyStudioActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are first fetched untyped, so that the same View can be cast into the field,
    // kept for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onViewClicked'");
    target.img_left = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
    imgLeftView = view;
    // The debouncing listener filters out repeat taps that come in quick succession. Every
    // forwarder calls the same onViewClicked, which has to tell views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_left, "field 'lnLeft' and method 'onViewClicked'");
    target.ln_left = Utils.castView(view, R.id.ln_left, "field 'lnLeft'", LinearLayout.class);
    lnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are bound in one typed lookup and need no reference here.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.edt_search = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    target.img_clear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.ln_edt_search = Utils.findRequiredViewAsType(source, R.id.ln_edt_search, "field 'lnEdtSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'onViewClicked'");
    target.tv_all = Utils.castView(view, R.id.tv_all, "field 'tvAll'", TextView.class);
    tvAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_right, "field 'lnRight' and method 'onViewClicked'");
    target.ln_right = Utils.castView(view, R.id.ln_right, "field 'lnRight'", LinearLayout.class);
    lnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlHeaderBar = Utils.findRequiredViewAsType(source, R.id.rlHeaderBar, "field 'rlHeaderBar'", RelativeLayout.class);
    target.rcv_my_studio = Utils.findRequiredViewAsType(source, R.id.rcv_my_studio, "field 'rcvMyStudio'", RecyclerView.class);
    target.linear_no_data = Utils.findRequiredViewAsType(source, R.id.linear_no_data, "field 'linearNoData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tvSelect' and method 'onViewClicked'");
    target.tv_select = Utils.castView(view, R.id.tv_select, "field 'tvSelect'", TextView.class);
    tvSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_cancel, "field 'imgCancel' and method 'onViewClicked'");
    target.img_cancel = Utils.castView(view, R.id.img_cancel, "field 'imgCancel'", ImageView.class);
    imgCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_share, "field 'linearShare' and method 'onViewClicked'");
    target.linear_share = Utils.castView(view, R.id.linear_share, "field 'linearShare'", LinearLayout.class);
    linearShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_delete, "field 'linearDelete' and method 'onViewClicked'");
    target.linear_delete = Utils.castView(view, R.id.linear_delete, "field 'linearDelete'", LinearLayout.class);
    linearDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linear_bottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
    target.relay_frame = Utils.findRequiredViewAsType(source, R.id.relay_frame, "field 'relayFrame'", RelativeLayout.class);
  }

  /**
   * Works once per binding: a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyStudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity holds no view references, so activity code may use
    // these fields only between bind and unbind.
    target.img_left = null;
    target.ln_left = null;
    target.tv_title = null;
    target.edt_search = null;
    target.img_clear = null;
    target.ln_edt_search = null;
    target.tv_all = null;
    target.ln_right = null;
    target.rlHeaderBar = null;
    target.rcv_my_studio = null;
    target.linear_no_data = null;
    target.tv_select = null;
    target.img_cancel = null;
    target.linear_share = null;
    target.linear_delete = null;
    target.linear_bottom = null;
    target.relay_frame = null;

    // Each listener captures the target, so removing it drops the view's reference to the
    // activity. The kept View fields are needed because the target's fields are already null at
    // this point.
    imgLeftView.setOnClickListener(null);
    imgLeftView = null;
    lnLeftView.setOnClickListener(null);
    lnLeftView = null;
    tvAllView.setOnClickListener(null);
    tvAllView = null;
    lnRightView.setOnClickListener(null);
    lnRightView = null;
    tvSelectView.setOnClickListener(null);
    tvSelectView = null;
    imgCancelView.setOnClickListener(null);
    imgCancelView = null;
    linearShareView.setOnClickListener(null);
    linearShareView = null;
    linearDeleteView.setOnClickListener(null);
    linearDeleteView = null;
  }
}
