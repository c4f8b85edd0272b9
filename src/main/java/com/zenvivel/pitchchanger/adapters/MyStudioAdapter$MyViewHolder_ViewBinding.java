/*
 * Fills the eleven view fields of a MyStudioAdapter.MyViewHolder from the row view given as
 * source, and nulls them in unbind. Every lookup is required: a missing id or a view of the wrong
 * type throws an error naming the quoted field.
 */
package com.zenvivel.pitchchanger.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.pitchchanger.R;
import com.zenvivel.pitchchanger.customview.AnimImageView;

public class MyStudioAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * unbind clears this and throws IllegalStateException if it is already null, so each binding can
   * be unbound only once.
   */
  private MyStudioAdapter.MyViewHolder target;

  @UiThread
  public MyStudioAdapter$MyViewHolder_ViewBinding(MyStudioAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", ImageView.class);
    target.imgEqualizer = Utils.findRequiredViewAsType(source, R.id.img_equalizer, "field 'imgEqualizer'", AnimImageView.class);
    target.relayLeft = Utils.findRequiredViewAsType(source, R.id.relay_left, "field 'relayLeft'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.linearRight = Utils.findRequiredViewAsType(source, R.id.linear_right, "field 'linearRight'", LinearLayout.class);
    // The more button, the two check icons and the two relay_show areas are the views the adapter
    // switches between play mode and selection mode.
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
    target.imgUnCheck = Utils.findRequiredViewAsType(source, R.id.img_uncheck, "field 'imgUnCheck'", ImageView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
    target.relayShowPlay = Utils.findRequiredViewAsType(source, R.id.relay_show_play, "field 'relayShowPlay'", RelativeLayout.class);
    target.relayShowCheck = Utils.findRequiredViewAsType(source, R.id.relay_show_check, "field 'relayShowCheck'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyStudioAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPlay = null;
    target.imgEqualizer = null;
    target.relayLeft = null;
    target.tvName = null;
    target.tvTime = null;
    target.linearRight = null;
    target.imgMore = null;
    target.imgUnCheck = null;
    target.imgCheck = null;
    target.relayShowPlay = null;
    target.relayShowCheck = null;
  }
}
