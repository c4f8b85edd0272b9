package com.zenvivel.pitchchanger.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvivel.pitchchanger.R;

/**
 * The equalizer shown on the playing row: a looping frame animation, started and stopped by the
 * list adapters. Without an animation of its own from the layout it uses R.drawable.home_equalizer.
 */
public class AnimImageView extends AppCompatImageView {

    public AnimImageView(Context context) {
        this(context, null);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!(getDrawable() instanceof AnimationDrawable)) {
            setImageResource(R.drawable.home_equalizer);
        }
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable && !((AnimationDrawable) drawable).isRunning()) {
            ((AnimationDrawable) drawable).start();
        }
    }

    // Stops on the first frame, so a row that plays again starts from the same picture.
    public void stopAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            ((AnimationDrawable) drawable).selectDrawable(0);
        }
    }
}
