/*
 * Fills the view fields of an AudioAdapter.MyViewHolder from the row view passed as source, and
 * nulls them again in unbind. A missing id or a view of the wrong type throws an error naming the
 * quoted field. No listeners are attached here; the adapter sets the click handlers when it binds
 * a row.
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

public class AudioAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null; a second unbind finds null and throws.
   */
  private AudioAdapter.MyViewHolder target;

  @UiThread
  public AudioAdapter$MyViewHolder_ViewBinding(AudioAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", ImageView.class);
    target.relayLeft = Utils.findRequiredViewAsType(source, R.id.relay_left, "field 'relayLeft'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.linearRight = Utils.findRequiredViewAsType(source, R.id.linear_right, "field 'linearRight'", LinearLayout.class);
    // img_equalizer must be an AnimImageView in the row layout, because the adapter calls its
    // startAnimation and stopAnimation.
    target.imgEqualizer = Utils.findRequiredViewAsType(source, R.id.img_equalizer, "field 'imgEqualizer'", AnimImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPlay = null;
    target.relayLeft = null;
    target.tvName = null;
    target.tvTime = null;
    target.linearRight = null;
    target.imgEqualizer = null;
  }
}
