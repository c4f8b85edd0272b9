/*
 * Binds the six view fields of a video row holder to the views inside an inflated row, and clears
 * them again. The constructor looks up each id in the source view and casts it to the field's
 * type, throwing if a view is missing or has another type. unbind drops the holder reference and
 * every bound field.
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

public class VideoAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private VideoAdapter.MyViewHolder target;

  @UiThread
  public VideoAdapter$MyViewHolder_ViewBinding(VideoAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.imgThumnail = Utils.findRequiredViewAsType(source, R.id.img_thumnail, "field 'imgThumnail'", ImageView.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", ImageView.class);
    target.relayLeft = Utils.findRequiredViewAsType(source, R.id.relay_left, "field 'relayLeft'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.linearRight = Utils.findRequiredViewAsType(source, R.id.linear_right, "field 'linearRight'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdapter.MyViewHolder target = this.target;
    // A second call finds the reference already null and throws, so each binding can be cleared at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared before the fields, so any later unbind call fails at the
    // check above.
    this.target = null;

    target.imgThumnail = null;
    target.imgPlay = null;
    target.relayLeft = null;
    target.tvName = null;
    target.tvTime = null;
    target.linearRight = null;
  }
}
